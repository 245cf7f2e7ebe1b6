/*
 * Builds a PaymentRequest or StatusRequest URL on the gateway from the merchant id and the
 * OrderInfo given to setPaymentData. It reads the XML answer with that OrderInfo's node helpers
 * and keeps the key, return URL or error on this object. The outcome is also written into the
 * shared OrderInfo (transaction key, status, paid flag), so a later status request can reuse the
 * key. Afterwards the listener is told, if one is set.
 */
package nl.brarivan.lib.empayment;

import android.app.Activity;

import org.w3c.dom.Document;

/**
 * Asks the gateway for a payment of an order (transaction key and return URL) or for the status
 * of that payment, and tells the result listener. The gateway is read as OrderInfo reads it.
 */
public class PaymentTransaction {

    public enum PaymentAction {
        ACTION_NONE, ACTION_PAYMENTREQUEST, ACTION_STATUSREQUEST
    }

    private String url;
    private String merchantId;
    private OrderInfo orderInfo;
    private OnResultListener onResultListener;
    private String transactionKey;
    private String returnUrl;
    private String error;

    public PaymentTransaction(Activity activity, String url, String merchantId) {
        this.url = url;
        this.merchantId = merchantId;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public void setPaymentData(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * setPaymentData must come first, since both request kinds read orderInfo. ACTION_NONE returns
     * before any download and never reaches the listener.
     */
    public void submitRequest(PaymentAction action) {
        // Clears the previous call's error, so getError reflects only this request.
        error = null;
        Document doc;
        if (action == PaymentAction.ACTION_PAYMENTREQUEST) {
            doc = orderInfo.DownloadXML(url + "/FrontEndGatewayService.svc/pox/PaymentRequest?merchantID=" + OrderInfo.encodeParam(merchantId)
                    + "&oref=" + OrderInfo.encodeParam(orderInfo.mOrderID) + "&amount=" + OrderInfo.encodeParam(orderInfo.Amount)
                    + "&currency=" + OrderInfo.encodeParam(orderInfo.Amount_Currency) + "&description=" + OrderInfo.encodeParam(orderInfo.Description));
        } else if (action == PaymentAction.ACTION_STATUSREQUEST) {
            doc = orderInfo.DownloadXML(url + "/FrontEndGatewayService.svc/pox/StatusRequest?merchantID=" + OrderInfo.encodeParam(merchantId)
                    + "&transactionKey=" + OrderInfo.encodeParam(orderInfo.transactionKey));
        } else {
            return;
        }

        if (doc == null) {
            error = "Geen antwoord van de betaalserver.";
        } else if (!"true".equalsIgnoreCase(value(doc, "Success"))) {
            // Any Success value other than true, in any case, counts as failure, and the gateway's
            // Message becomes the error.
            error = value(doc, "Message");
        } else if (action == PaymentAction.ACTION_PAYMENTREQUEST) {
            transactionKey = value(doc, "TransactionKey");
            returnUrl = value(doc, "ReturnUrl");
            // Kept in the OrderInfo so a later ACTION_STATUSREQUEST sends the same key.
            orderInfo.transactionKey = transactionKey;
        } else {
            // A status request reports the key it asked about, not one from the answer. returnUrl
            // keeps whatever an earlier payment request on this object stored.
            transactionKey = orderInfo.transactionKey;
            orderInfo.transactionStatus = value(doc, "Status");
            // Only Paid sets the paid flag; another status such as Open leaves the flag unchanged.
            if ("Paid".equalsIgnoreCase(orderInfo.transactionStatus)) {
                orderInfo.SetPaid(true);
            }
        }

        // Without a listener the result can still be read through the getters.
        if (onResultListener != null) {
            if (error == null) {
                onResultListener.onSuccess(action, transactionKey, returnUrl);
            } else {
                onResultListener.onError(error);
            }
        }
    }

    public String getTransactionKey() {
        return transactionKey;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getError() {
        return error;
    }

    private String value(Document doc, String name) {
        return orderInfo.getNodeStringValue(orderInfo.getNodeForKey(doc, name));
    }
}
