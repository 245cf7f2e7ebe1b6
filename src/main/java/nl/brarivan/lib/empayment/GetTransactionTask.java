/*
 * Runs a payment or status request in the background behind a progress dialog whose message
 * depends on the action, then reports the transaction key, return URL and error to a listener.
 * doInBackground creates a PaymentTransaction on first run, wiring in onResultListener, then sets
 * the order data and submits the action; onPostExecute dismisses the dialog and reads the results
 * from that same transaction. setOnResultListener must therefore be called before execute.
 */
package nl.brarivan.lib.empayment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import nl.brarivan.lib.R;
import nl.brarivan.lib.empayment.PaymentTransaction.PaymentAction;

public class GetTransactionTask extends AsyncTask<String, Void, Void> {

    private ProgressDialog progressDialog;
    private OnTransactionReceivedListener onReceivedListener = null;
    private OnResultListener onResultListener = null;
    private Activity activity;
    private String merchantId;
    private String url;
    /**
     * Package-visible, so code in this package may preset it; doInBackground then reuses it and
     * does not attach onResultListener.
     */
    PaymentTransaction paymentTransaction = null;
    private OrderInfo orderInfo;
    private PaymentAction action = PaymentAction.ACTION_NONE;

    /**
     * Retrieve Transactionkey from server
     */
    public GetTransactionTask(final Activity myActivity, final String myUrl, final String myMerchantId, final OrderInfo myOrderInfo, final PaymentAction myAction) {
        activity = myActivity;
        orderInfo = myOrderInfo;
        merchantId = myMerchantId;
        url = myUrl;
        action = myAction;
    }

    @Override
    protected Void doInBackground(final String... params) {
        if (paymentTransaction == null) {
            paymentTransaction = new PaymentTransaction(activity, url, merchantId);
            paymentTransaction.setOnResultListener(onResultListener);
        }
        paymentTransaction.setPaymentData(orderInfo);
        paymentTransaction.submitRequest(action);
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String message = activity.getString(R.string.title_loading);
        // Any other action, such as the default ACTION_NONE, keeps the generic loading message.
        switch (action) {
            case ACTION_PAYMENTREQUEST:
                message = activity.getString(R.string.title_prepare);
                break;
            case ACTION_STATUSREQUEST:
                message = activity.getString(R.string.title_getstatus);
                break;
        }
        progressDialog = ProgressDialog.show(activity, activity.getString(R.string.app_name), message);
    }

    @Override
    protected void onPostExecute(final Void nothing) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (onReceivedListener != null) {
            onReceivedListener.onTransactionReceived(paymentTransaction.getTransactionKey(), paymentTransaction.getReturnUrl(), paymentTransaction.getError());
        }
    }

    /**
     * Register to receive the retrieved transaction
     */
    public void setOnTransactionReceivedListener(OnTransactionReceivedListener myListener) {
        onReceivedListener = myListener;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }
}
