/*
 * Holds one payment order and its customer details. They come from an Android Bundle at
 * construction and, when an order reference is given, from an XML gateway reached over HTTP. The
 * constructor picks the source: an empty order reference keeps the caller's own amount, currency
 * and description; a URL starting with "localhost" picks built-in demo orders; anything else
 * fetches order details from the gateway. Each gateway call builds a GET URL with URL-encoded
 * query values, parses the reply through DownloadXML and then walks the children of the root
 * element. Most outcomes are reported in the public sError and nError fields, so callers should
 * read sError after each call.
 */
package nl.brarivan.lib.empayment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nl.brarivan.lib.R;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class OrderInfo {
	
    /** The context this {@link OrderInfo} lives in. */
    Context context;
    /**
     * Merchant and device identifiers come from the Bundle and are sent, URL-encoded, with every
     * order request.
     */
    private String mMerchantID;
    private String mDeviceID;

    public Date mPaidDate;
    private String _displayname = "";
    private String[] _bankaccounts = null;
    private String _phonenumber = "";
	
	public String mOrderID;
	public String Description = "";
	public String ShortDescription = "";
	public String Amount = "";
	public String Amount_Currency = "";
	public String Merchant_Name = "";
    public String Address_Invoice_Street = "";
    public String Address_Invoice_Street2 = "";
    public String Address_Invoice_housenumber = "";
    public String Address_Invoice_postalcode = "";
    public String Address_Invoice_town = "";
    public String Address_Invoice_country = "";

    public String Address_Delivery_Street = "";
    public String Address_Delivery_Street2 = "";
    public String Address_Delivery_housenumber = "";
    public String Address_Delivery_postalcode = "";
    public String Address_Delivery_town = "";
    public String Address_Delivery_country = "";
    /**
     * Holds the error text of the last gateway call. In communicateWithGateWay an empty value
     * means success, and it is also what that method returns.
     */
    public String sError;
    private String mUrl;
    public Boolean bNewUser = false;
    public String debug;
	private boolean mInvoicePaid =false;
	/**
	 * Both flags default to true and are overwritten only after a successful GetOrderDetails
	 * reply.
	 */
	public boolean bIdentifierRequired=true;
	public boolean bSmsVerificationRequire=true;
	/**
	 * Set from the MessageID element when MakePayment reports failure. It is reset to 0 first, so
	 * a reply without an ID leaves 0.
	 */
	public int nError=0;


	/**
	 * The Bundle must hold the order ID key, because mOrderID is dereferenced below. The url may
	 * be null only when that ID is empty.
	 */
	public OrderInfo(Context context, String url, Bundle orderInfo) {
		this.context = context;
		this._displayname = "";
		this._bankaccounts = null;
		this._phonenumber = "";
		
		sError = "";
		
        mMerchantID = orderInfo.getString(Payment.ORDERINFO_MERCHANTID);
        mDeviceID = orderInfo.getString(Payment.ORDERINFO_DEVICEID);
        mOrderID = orderInfo.getString(Payment.ORDERINFO_ORDERID);
        Amount = orderInfo.getString(Payment.ORDERINFO_AMOUNT);
        Amount_Currency = orderInfo.getString(Payment.ORDERINFO_CURRENCY);
        ShortDescription = orderInfo.getString(Payment.ORDERINFO_DESCRIPTION);
        Description = orderInfo.getString(Payment.ORDERINFO_DESCRIPTION);
        emailAddress = orderInfo.getString(Payment.ORDERINFO_EMAIL);
        phoneNumber = orderInfo.getString(Payment.ORDERINFO_PHONE);
        firstname = orderInfo.getString(Payment.ORDERINFO_FIRSTNAME);
        lastname = orderInfo.getString(Payment.ORDERINFO_LASTNAME);
        Address_Delivery_postalcode = orderInfo.getString(Payment.ORDERINFO_ZIPCODE);
        Address_Delivery_town = orderInfo.getString(Payment.ORDERINFO_CITY);

		mUrl = url;
		debug = "";

		
		this._bankaccounts = new String[1];
		this._bankaccounts[0] = "218386143";

		
		// An empty order reference means the order is defined entirely by the caller's Bundle
		// values, so no request is made.
		if ( mOrderID.equalsIgnoreCase("")) {
			// ONLY ORDER DATA - set the order data from the parameters 
			readOrderDataFromParams(Amount, Amount_Currency, Description);
		} else {
			// ORDER DATA and GATEWAY
			if ( !url.toLowerCase().startsWith("localhost") ) {
				 // The boolean result is dropped; the outcome survives only in sError and the
				 // filled fields.
				 readOrderDataFromGateWay(url, mMerchantID, mDeviceID, mOrderID);
			}
			else {
				 getDemoOrders(mOrderID);
			}
		}
	}
	
	/**
	 * Copies the given values into the public fields, with ShortDescription mirroring the
	 * description and no merchant name.
	 */
	private void readOrderDataFromParams(String amount, String currency, String description) {
		
		// set the order data from the parameters 
		Amount_Currency = currency;
		Amount = amount;
		Description = description;
		ShortDescription = description;
		Merchant_Name = "";
		clearAddressData();

	}


	/**
	 * The order ID is matched case-insensitively against fixed demo references. An unmatched ID
	 * only sets sError, so the fields keep their Bundle values.
	 */
	private void getDemoOrders(String orderID) {

		if ( orderID.equalsIgnoreCase("12345")) {
			Amount_Currency = "EUR";
			Amount = "25,-";
			Description = "2 tickets The Muppets 3D 19:00";
			ShortDescription = "2 tickets";
			Merchant_Name = "Pathe Unlimited";
			Address_Invoice_Street = "Voorbeeldstraat ";Address_Invoice_Street2 = "Unit K";Address_Invoice_housenumber = "2"; 
			Address_Invoice_postalcode = "1234 AB";Address_Invoice_town = "Voorbeeldstad";Address_Invoice_country = "NL";
			
			Address_Delivery_Street = "Voorbeeldstraat";Address_Delivery_Street2 = "Unit K";Address_Delivery_housenumber = "2"; 
			Address_Delivery_postalcode = "1234 AB";Address_Delivery_town = "Voorbeeldstad";Address_Delivery_country = "NL";
			
		}
		else if ( orderID.equalsIgnoreCase("0001")) {
			Amount_Currency = "$";
			Amount = "4,50";
			Description = "Game Angry Bird";
			ShortDescription = "Android game";
			Merchant_Name = "Game vision";
			Address_Invoice_Street = "Teststraat ";Address_Invoice_Street2 = "";Address_Invoice_housenumber = "14"; 
			Address_Invoice_postalcode = "5678CD";Address_Invoice_town = "Testdorp";Address_Invoice_country = "NL";

			Address_Delivery_Street = "";Address_Delivery_Street2 = "";Address_Delivery_housenumber = ""; 
			Address_Delivery_postalcode = "";Address_Delivery_town = "";Address_Delivery_country = "";
		}
		else if ( orderID.equalsIgnoreCase("") ) {
			Amount_Currency = "EUR";
			Amount = "1,50";
			Description = "SMS BELINFO Aan";
			ShortDescription = "BELINFO Aan";
			Merchant_Name = "";
			clearAddressData();
		}
		else {
			sError = "Order ID (OREF) not valid";
		}
		
		// Runs for every branch, including the invalid one, and replaces the bank account list set
		// by the constructor.
		this._bankaccounts = new String[1];
		this._bankaccounts[0] = "356186341";

		// Appends a marker to debug on each call, so repeated calls grow the string.
		this.debug = this.debug + ";localhost";
	}
	
	
	/**
	 * Uses the stage-1 error strings, so a failed lookup leaves one of those two resource messages
	 * in sError unless the gateway sends its own message.
	 */
	private boolean readOrderDataFromGateWay(String url, String merchantID, String deviceID, String oref) {
		return communicateWithGateWay(url, merchantID, deviceID, oref,
                                          R.string.error_gateway_1_general,
                                          R.string.error_gateway_1_details);
	}
	
	/**
	 * Asks the gateway to carry out the payment and returns true only when the root element has a
	 * Success child whose text is "true" (any case).
	 */
	public boolean submitOrderDataToGateWay() {
		
		boolean ordervalid = false;

        sError = context.getString(R.string.error_gateway_2_general);

		String readOREF = mUrl.concat("/FrontEndGatewayService.svc/pox/MakePayment?merchantID=" + encodeParam(mMerchantID) + "&deviceID=" + encodeParam(mDeviceID) + "&oref=" + encodeParam(mOrderID) );

		// Without an order reference, the gateway has no stored order, so currency, amount and
		// description are sent with the request.
		if ( mOrderID.equalsIgnoreCase("")) {

			readOREF = readOREF + "&currency=" + encodeParam(Amount_Currency) + "&amount=" + encodeParam(Amount) + "&description=" + encodeParam(Description);

		}

		
		Log.d("XML", readOREF);


		Document docOrder = DownloadXML(readOREF);
		// This runs whether or not the download worked, so after any call sError holds the details
		// message or the gateway's own message.
		sError = context.getString(R.string.error_gateway_2_details);

		if (docOrder!=null) {
			if ( docOrder.getChildNodes().getLength()>0) {
				// getNodeForKey looks only at direct children of the root element, so Success,
				// Message and MessageID must sit at that level.
				Node SuccessNode = getNodeForKey(docOrder, "Success");
				ordervalid = getNodeStringValue(SuccessNode).equalsIgnoreCase("true");
			    
			    if( ordervalid != true) {
					Node MessageNode = getNodeForKey(docOrder, "Message");
					String message = getNodeStringValue(MessageNode);
					if( !message.equalsIgnoreCase("")) {
						sError  = message;
					}
					
					// Get MessageID
					Node MessageIDNode = getNodeForKey(docOrder, "MessageID");
					String messageID = getNodeStringValue(MessageIDNode);
					nError = 0;
					if( !messageID.equalsIgnoreCase("")) {
						// A MessageID that is not a plain integer throws NumberFormatException out
						// of this method.
						nError = Integer.valueOf(messageID);
					}
					
			    }
			}
		}
		
		
		return ordervalid;

	}

	
    /**
     * Fetches GetOrderDetails and fills the order fields by position, not by name. sError moves
     * from the general message, to the detail message once a document parses, to empty on success.
     * The return value is true only when it ends empty. Example: a failed download returns false
     * with the general message; a reply with Success "false" and Message "Expired" returns false
     * with sError "Expired".
     */
    private boolean communicateWithGateWay(String url, String merchantID, String deviceID, String oref, int generalError, int detailError) {
        boolean ordervalid;
		clearAddressData();

        sError = context.getString(generalError);

		String readOREF = url.concat("/FrontEndGatewayService.svc/pox/GetOrderDetails?merchantID=" + encodeParam(merchantID) + "&deviceID=" + encodeParam(deviceID) + "&oref=" + encodeParam(oref) );
		Log.d("XML", readOREF);

		Document docOrder = DownloadXML(readOREF);
		if (docOrder!=null) {
			Log.d("XML len", docOrder.getChildNodes().getLength()+"");
			sError = context.getString(detailError);
			if ( docOrder.getChildNodes().getLength()>0) {
				
			    // The first child of the document is the root element, and its first child must be
			    // Success. Whitespace text nodes between elements would shift every position read
			    // below.
			    Node paymentRequestResult = docOrder.getChildNodes().item(0);
			    Node Success = paymentRequestResult.getFirstChild();
			    ordervalid = getNodeStringValue(Success).equalsIgnoreCase("true");
			    Log.d("XML", Success.getNodeName() + "=" + getNodeStringValue(Success));
			    if( !ordervalid ) {
			    	// On failure the element right after Success is read as the message text.
			    	Node Message = Success.getNextSibling();
			    	Log.d("XML", "order not valid");
			    	String message = getNodeStringValue(Message);
			    	if( !message.equalsIgnoreCase("")) {
				    	sError  = message;
			    	}

			    	Log.d("XML", Message.getNodeName() + "=" + message);
			    	return ordervalid;
			    }
			    else
			    {
			    	// order is valid
		    		sError ="";
			    }
			    // the result fields follow each other in a fixed order
			    Node PaymentRequest = Success.getNextSibling();
			    Node BankAccountVerificationRequired = PaymentRequest.getNextSibling();
			    Node UserIdGuaranteeRequired = BankAccountVerificationRequired.getNextSibling();
			    Node NewUserPaymentPossible = UserIdGuaranteeRequired.getNextSibling();
			    Node SMSVerificationRequire = NewUserPaymentPossible.getNextSibling();
			    Node NewPhoneRequirePassword = SMSVerificationRequire.getNextSibling();
			    Node PaymentAccountStatus = NewPhoneRequirePassword.getNextSibling();
			    Node SavedBankAccount = PaymentAccountStatus.getNextSibling();
			    Node SmsPhoneNumber = SavedBankAccount.getNextSibling();
			    Node SmsVerification = SmsPhoneNumber.getNextSibling();
			    Node PaymentAuthSMSRequired = SmsVerification.getNextSibling();
			    
			    // bIdentifierRequired is taken from PaymentAuthSMSRequired and
			    // bSmsVerificationRequire from SmsVerification. The other flags in the chain are
			    // only logged or skipped.
			    bIdentifierRequired = getNodeStringValue(PaymentAuthSMSRequired).equalsIgnoreCase("true");
			    bSmsVerificationRequire = getNodeStringValue(SmsVerification).equalsIgnoreCase("true");
			    
		    	
		    	Log.d("XML", SMSVerificationRequire.getNodeName() + "=" + getNodeStringValue(SMSVerificationRequire));
		    	Log.d("XML", SmsVerification.getNodeName() + "=" + getNodeStringValue(SmsVerification));
		    	Log.d("XML", PaymentAuthSMSRequired.getNodeName() + "=" + getNodeStringValue(PaymentAuthSMSRequired));

			    // Inside PaymentRequest the merchant name comes first, followed by the payment
			    // block whose children are matched by lowercased name.
			    Node Merchant = PaymentRequest.getFirstChild();
			    Merchant_Name = getNodeStringValue(Merchant);				    	
			    Log.d("XML", Merchant.getNodeName() + "=" + Merchant_Name);
			    
			    Node CustomerPayment = Merchant.getNextSibling();
			    for (int i=0; i<CustomerPayment.getChildNodes().getLength(); i++){
			    	Node ChildNode = CustomerPayment.getChildNodes().item(i);
    				String Name = ChildNode.getNodeName().toLowerCase();
    				String Value = getNodeStringValue(ChildNode);
				    Log.d("XML", Name + "=" + Value);
				    
				    if (Name.equals("paymentamount"))
				    	Amount = Value;
				    
				    // Name is already lowercased, so this comparison behaves like the exact
				    // matches around it.
				    if (Name.equalsIgnoreCase("currency"))
				    	Amount_Currency = Value;
				    
				    if (Name.equals("purchasedescription"))
				    {
				    	Description = Value;
				    	ShortDescription = Value;
				    }

			    }
				// The customer block is optional; when it is absent, the address fields keep the
				// values that were set before.
				Node Customer = CustomerPayment.getNextSibling();
				if ( Customer!= null ) {
					Log.d("XML", "found customer");
					Node CustomerPerson = Customer.getFirstChild();
					// Addresses must be the second child of Customer, right after the person
					// element.
					Node Addresses = CustomerPerson.getNextSibling();
					
					Log.d("XML", "address count=" + Addresses.getChildNodes().getLength());
					for (int i=0; i<Addresses.getChildNodes().getLength(); i++){
						Node Address = Addresses.getChildNodes().item(i);
						
						// The type decides which field set receives each value: "del" in any case
						// fills the delivery fields, and every other type fills the invoice
						// fields.
						String AddressType = getAddressType(Address);
						
						for(int j=0; j<Address.getChildNodes().getLength(); j++){

		    				Node ChildAddress = Address.getChildNodes().item(j);
		    				String Name = ChildAddress.getNodeName().toLowerCase();
		    				String Value = getNodeStringValue(ChildAddress);
	    				    Log.d("XML", "address:" + Name + "=" + Value);
	    				    
	    				    if (Name.equals("street")){
	    				    	if( isDeliveryAddress(AddressType) ) {
	    				    		Address_Delivery_Street = Value;
	    				    	} else {
	    				    		Address_Invoice_Street = Value;
	    				    	}
	    				    }
	    				    if (Name.equals("number")){
	    				    	if( isDeliveryAddress(AddressType) ) {
	    				    		Address_Delivery_housenumber = Value;
	    				    	} else {
	    				    		Address_Invoice_housenumber = Value;
	    				    	}
	    				    }
	    				    if (Name.equals("city")){
	    				    	if( isDeliveryAddress(AddressType) ) {
	    				    		Address_Delivery_town = Value;
	    				    	} else {
	    				    		Address_Invoice_town = Value;
	    				    	}
	    				    }
	    				    if (Name.equals("zipcode")){
	    				    	if( isDeliveryAddress(AddressType) ) {
	    				    		Address_Delivery_postalcode = Value;
	    				    	} else {
	    				    		Address_Invoice_postalcode = Value;
	    				    	}
	    				    }

	    				    if (Name.equals("country")){
	    				    	if( isDeliveryAddress(AddressType) ) {
	    				    		// Countries arrive as numeric codes and are stored as names.
	    				    		// Codes the lookup does not know become an empty string.
	    				    		Address_Delivery_country = getCountryNameByISO3166(Value);
	    				    	} else {
	    				    		Address_Invoice_country = getCountryNameByISO3166(Value);
	    				    	}
	    				    }

	    				    
			    			}
		
			    	}
	
				}
				
			}
						
		}
		
		return sError.equalsIgnoreCase("");
	}

	private boolean isDeliveryAddress(String AddressType) {
		return AddressType.equalsIgnoreCase("del");
	}

	/**
	 * String.valueOf turns null into the text "null", so a missing value is sent literally. UTF-8
	 * support is required on every Java platform, so the catch only guards the checked exception.
	 */
	static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}


    /**
     * Returns the text of the first child of the first "addresstypes" element. It defaults to
     * "DEL", so an address without a type counts as delivery.
     */
    private String getAddressType(Node address) {
        String AddressType = "DEL";

        for(int j=0; j<address.getChildNodes().getLength(); j++){
			
			Node ChildAddress = address.getChildNodes().item(j);
			String Name = ChildAddress.getNodeName().toLowerCase();
			String Value = getNodeStringValue(ChildAddress);
			
			if (Name.equals("addresstypes")){
				Log.d("XML", "address count=" + ChildAddress.getChildNodes().getLength());
				Log.d("XML", "address name=" + ChildAddress.getChildNodes().item(0).getNodeName());
				Log.d("XML", "address value=" + getNodeStringValue(ChildAddress.getChildNodes().item(0)));
				AddressType = getNodeStringValue(ChildAddress.getChildNodes().item(0));
				Log.d("XML", "address type=" + AddressType);
				break;
			}
		}
        return AddressType;
    }

	/**
	 * Compares the code against the two numeric codes in the table and returns the paired name, or
	 * an empty string for any other code, including an empty one.
	 */
	private String getCountryNameByISO3166(String countryISO3166) {
		if(countryISO3166.equalsIgnoreCase("804"))
			return "Ukraine";
		else if(countryISO3166.equalsIgnoreCase("528"))
			return "Nederland";
		else
			return "";
	}

	private void clearAddressData()
    {
    }
	
    /**
     * Scans only the direct children of the document's root element and compares names
     * case-insensitively. It returns the first match, or null when doc is null or nothing matches.
     */
    Node getNodeForKey(Document doc, String key) {
    	Node node = null;
    	if(doc != null) {
    		NodeList list = doc.getChildNodes();
    		if(list != null) {
    			node = list.item(0);
    			if(node != null) {
        			node = node.getFirstChild();
        			while (node != null) {
        				if(node.getNodeName().equalsIgnoreCase(key.toLowerCase())) {
        					return node;
        				}
        				node = node.getNextSibling();
        			}
        			node = null;
    			}
    		}
    	}
    	return node;
	}
	
	/**
	 * Returns the value of the node's first child, normally its text. A null node or a childless
	 * node gives "". If the first child is an element, DOM returns null for its value.
	 */
	String getNodeStringValue(Node node) {
		String value = "";
		if(node == null)
			value = "";
		else {
			NodeList children = node.getChildNodes();
			if(children == null)
				value = "";
			else {
				Node firstChild = children.item(0);
				if(firstChild == null)
					value = "";
				else
					value = firstChild.getNodeValue();
			}
		}
		return value;
	}
	
	/**
	 * Reads the text under the root element and returns true only if it equals "true" in any case.
	 * A failed download, a missing node or any other exception gives false.
	 */
	public boolean VerifySMS(String url, String phonenumber) { 
		boolean smsValid = false;
		try {
			// test to read xml
			String readPhone = url.concat("/FrontEndGatewayService.svc/pox/PPTCheckSMSClickedWithinTimeInterval?Phonenumber=").concat(encodeParam(phonenumber));
			Document docSMS = DownloadXML(readPhone);
			if ( docSMS!=null) {
				if ( docSMS.getChildNodes().getLength()>0) {
					Boolean smsvalid = docSMS.getChildNodes().item(0).getFirstChild().getNodeValue().equalsIgnoreCase("true");
					if(smsvalid) {
						smsValid = true;
					}
				}
			}
			
			
		}
		catch (Exception ex) {
		}
        return smsValid;
	}
	/**
	 * Leaves the result in sError. The general message stays when the download fails. Otherwise
	 * errormessage is used, with every "%s" replaced by the phone number, and it is cleared only
	 * when the root's text differs from the constant compared below.
	 */
	public void VerifyPhoneNumber(String url, String deviceid, String phonenumber, String errormessage) { 
		sError = context.getString(R.string.error_gateway_3_general);
		try {
			// test to read xml
			String readPhone = url.concat("/FrontEndGatewayService.svc/pox/PPTAccountVerificationByPhoneNumber?deviceID=").concat(encodeParam(deviceid)).concat("&phonenumber=").concat(encodeParam(phonenumber));
			Log.d("xml", readPhone);
			Document docSMS = DownloadXML(readPhone);
			if ( docSMS != null ) {
				Log.d("xml", "docsms!=null");
				sError = context.getString(R.string.error_gateway_3_general);
				// replaceAll treats "%s" as a regex and the phone number as a replacement string,
				// so a "$" or "\" in the number would be read as a group reference or escape.
				sError = errormessage.replaceAll("%s", phonenumber);
				if ( docSMS.getChildNodes().getLength()>0) {
					Log.d("xml", "getLength>0");
					Boolean smsvalid = !docSMS.getChildNodes().item(0).getFirstChild().getNodeValue().equalsIgnoreCase("00000000-0000-0000-0000-000000000000");
					Log.d("xml", "smsvalid=" + smsvalid.toString());
					if(smsvalid) {
						Log.d("xml", "smsvalid");
						sError = "";
					}
				}
			}
			
			
		}
		catch (Exception ex) {
			String msg = "error " + ex.getMessage();
			Log.d("VerifyPhonenumber", msg);
		}
	}

	/**
	 * Get phonenumber of this account.
	 * @return phonenumber
	 */
	public String get_phonenumber() {
		return _phonenumber;
	}


	/**
	 * Set phonenumber
	 * @param value phonenumber
	 */
	public void set_phonenumber(String value) {
		this._phonenumber = value;
	}

	/**
	 * Get display name of this account.
	 * @return display name
	 */
	public String get_displayname() {
		return _displayname;
	}


	/**
	 * Set display name
	 * @param value display name
	 */
	public void set_displayname(String value) {
		this._displayname = value;
	}


	/**
	 * Set bank accounts
	 * @param _bankaccounts string array with banknumbers
	 */
	public void set_bankaccounts(String[] _bankaccounts) {
		this._bankaccounts = _bankaccounts;
	}

	
	/**
	 * Get list of bank accounts.
	 * @return string array list of bank accounts
	 */
	public String[] get_bankaccounts() {
		return _bankaccounts;
	}	
	
	public boolean IsPaid() {
		return mInvoicePaid ;
		}
	public Date PaymentReceived() {
		return mPaidDate ;
		}
	
	/**
	 * The date is stamped at the moment of the call, even when fPaid is false.
	 */
	public void SetPaid(boolean fPaid) {
		mInvoicePaid = fPaid;
		mPaidDate = new Date();
		
	}
	
	public String emailAddress = "";
	public String firstname = "";
	public String lastname = "";
    public String phoneNumber = "";
    public String transactionKey = "";
    public String transactionStatus = "";

	/**
	 * Every gateway call in this class goes through this GET overload.
	 */
	Document DownloadXML(String URL) { return DownloadXML( URL, false); }
	/**
	 * Returns null on any failure. A non-200 reply makes the connection helper return a null
	 * stream, parse(null) then throws IllegalArgumentException, and the generic catch handles it.
	 */
	private Document DownloadXML(String URL, boolean postrequest) {
		Document doc = null;
		
		try {
			InputStream xml = null;

			if ( postrequest == false) {
				 xml = OpenHttpGETConnection(URL);
			}
			else
			{
				 xml = OpenHttpPOSTConnection(URL);
			}
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Rejecting DOCTYPE declarations stops the parser from loading external entities.
				// Parsers that do not know the feature go on without it.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// parser does not support this feature
			}

		    try {
		    	
		      DocumentBuilder db = dbf.newDocumentBuilder();
		      doc = db.parse(xml); 

		    } catch (ParserConfigurationException e) {
		    	String msg = "" + e.getMessage();
				Log.d("xml1", msg);
		    } catch (SAXException e) {
		    	String msg = "" + e.getMessage();
				Log.d("xml2", msg);
		    }catch (Exception e) {
		    	String msg = "" + e.getMessage();
				Log.d("xml3", msg);
		    }
			finally {
			  if( doc!=null )
				  doc.getDocumentElement().normalize();
			  if( xml!=null )
				  xml.close();
			}
				
		} catch (Exception ex) {
			String msg = "error " + ex.getMessage();
			Log.d("xml4", msg);
		}
				
		return doc;
	}	
	

    /**
     * Turns any connection error into a logged null stream, which DownloadXML then turns into a
     * null document.
     */
    private InputStream OpenHttpGETConnection(String urlString) {
    	
        InputStream xml = null;
        
        try {
        	xml = OpenHttpConnection(urlString, "GET");
        }
        catch (Exception ex) {
			String msg = "" + ex.getMessage();
			Log.d("XML", "HTTP GET " + msg);
        	
        }
        return xml;
    }

    private InputStream OpenHttpPOSTConnection(String urlString) {
    	
        InputStream xml = null;
        
        try {
        	xml = OpenHttpConnection(urlString, "POST");
        }
        catch (Exception ex) {
			String msg = "" + ex.getMessage();
			Log.d("XML", "HTTP POST " + msg);
        	
        }
        return xml;
    }
    
    /**
     * Uses 60-second connect and read timeouts and follows redirects. It returns the body only for
     * HTTP 200; any other status disconnects and returns null. A non-HTTP URL throws before the
     * try block, and errors inside it are rethrown as IOException with the original message.
     */
    private InputStream OpenHttpConnection(String urlString, String requestmethod)  throws IOException {
    	
    	InputStream in = null;
        HttpURLConnection httpConn = null;
    	
    	URL url = new URL(urlString);
    	URLConnection conn = url.openConnection();
        conn.setConnectTimeout(60000);
        conn.setReadTimeout(60000);

        if (!(conn instanceof HttpURLConnection))
            throw new IOException("Not an HTTP connection");
        
        try
        {
            httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod(requestmethod);
            httpConn.connect();
            
            int response = httpConn.getResponseCode(); 
            
            if (response == HttpURLConnection.HTTP_OK) {
            	in = httpConn.getInputStream();
           } else {
            	httpConn.disconnect();
           }
           
        }
        catch (Exception ex) {
			throw new IOException("Error connecting " + ex.getMessage());
        	
        }
        
        return in; 

    }

	/**
	 * This value is never changed in the class, so getCountryCode returns 528 on both branches.
	 */
	private int countryNumber=528;

    public int getCountryCode() {
    	if( Address_Delivery_country.equalsIgnoreCase("NL"))
    		return 528;
    	else
    		return countryNumber;
		
	}
    
    
}
