/*
 * Declares the Bundle keys under which callers pass order and customer data to OrderInfo's
 * constructor. The class is an Activity whose onCreate only calls the platform implementation.
 */
package nl.brarivan.lib.empayment;

import android.app.Activity;
import android.os.Bundle;

public class Payment extends Activity {
	/**
	 * Each key must match the name OrderInfo reads; a missing key yields null for that field.
	 */
	public static final String ORDERINFO_MERCHANTID = "orderinfo_merchantid";
	public static final String ORDERINFO_DEVICEID = "orderinfo_deviceid";
	public static final String ORDERINFO_ORDERID = "orderinfo_orderid";
	public static final String ORDERINFO_AMOUNT = "orderinfo_amount";
	public static final String ORDERINFO_CURRENCY = "orderinfo_currency";
	public static final String ORDERINFO_DESCRIPTION =  "orderinfo_description";
	
	public static final String ORDERINFO_EMAIL =  "orderinfo_email";
	public static final String ORDERINFO_PHONE =  "orderinfo_phone";
	public static final String ORDERINFO_FIRSTNAME =  "orderinfo_firstname";
	public static final String ORDERINFO_LASTNAME =  "orderinfo_lastname";
	public static final String ORDERINFO_ZIPCODE =  "orderinfo_zipcode";
	public static final String ORDERINFO_CITY =  "orderinfo_city";
	public static final String ORDERINFO_GSM =  "orderinfo_gsm";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
