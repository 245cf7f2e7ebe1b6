/*
 * Runs an order lookup off the UI thread behind a progress dialog and hands the resulting
 * OrderInfo to a listener. onPreExecute shows the dialog, doInBackground builds an OrderInfo from
 * the activity, URL and a Bundle holding only the order ID, and onPostExecute dismisses the dialog
 * and notifies the listener. Arguments passed to execute are ignored.
 */
package nl.brarivan.lib.empayment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import nl.brarivan.lib.R;

public class GetOrderTask extends AsyncTask<String, Void, Void> {

	private Activity activity;
	private String orderID;
	private String url;
	private OrderInfo orderInfo;
	private ProgressDialog progressDialog;
	private OnOrderReceivedListener listener = null;
	
	/**
	 * Retrieve OrderInfo from server
	 */
	public GetOrderTask(final Activity myActivity, final String myUrl, final String myOrderID) {
		activity  = myActivity;
		orderID = myOrderID;
		url = myUrl;
	}
	
	protected Void doInBackground(String... params) {
		Bundle orderBundle = new Bundle();
		orderBundle.putString(Payment.ORDERINFO_ORDERID, orderID);
		orderInfo = new  OrderInfo(activity, url, orderBundle);
		return null;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(activity, activity.getString(R.string.app_name),
					activity.getString(R.string.title_loading));
	}
  
	protected void onPostExecute(final Void nothing) {
		if (progressDialog!=null) {
				progressDialog.dismiss();
		}
		// A listener registered after the task finishes never receives this result.
		if (listener!=null) {
			listener.onOrderReceived(orderInfo);
		}
	}
	/**
	 * Register to receive retrieved OrderInfo
	 */
	public void setOnOrderReceivedListener(OnOrderReceivedListener myListener) {
		listener = myListener;
	}
}
