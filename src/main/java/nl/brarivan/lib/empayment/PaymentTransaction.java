package nl.brarivan.lib.empayment;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Asks the gateway for a payment of an order (transaction key and return URL) or for the status
 * of that payment, and tells the result listener.
 */
public class PaymentTransaction {

    public enum PaymentAction {
        ACTION_NONE, ACTION_PAYMENTREQUEST, ACTION_STATUSREQUEST
    }

    private Activity activity;
    private String url;
    private String merchantId;
    private OrderInfo orderInfo;
    private OnResultListener onResultListener;
    private String transactionKey;
    private String returnUrl;
    private String error;

    public PaymentTransaction(Activity activity, String url, String merchantId) {
        this.activity = activity;
        this.url = url;
        this.merchantId = merchantId;
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public void setPaymentData(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void submitRequest(PaymentAction action) {
        error = null;
        Document doc;
        if (action == PaymentAction.ACTION_PAYMENTREQUEST) {
            doc = download(url + "/FrontEndGatewayService.svc/pox/PaymentRequest?merchantID=" + encode(merchantId)
                    + "&oref=" + encode(orderInfo.mOrderID) + "&amount=" + encode(orderInfo.Amount)
                    + "&currency=" + encode(orderInfo.Amount_Currency) + "&description=" + encode(orderInfo.Description));
        } else if (action == PaymentAction.ACTION_STATUSREQUEST) {
            doc = download(url + "/FrontEndGatewayService.svc/pox/StatusRequest?merchantID=" + encode(merchantId)
                    + "&transactionKey=" + encode(orderInfo.transactionKey));
        } else {
            return;
        }

        if (doc == null) {
            error = "Geen antwoord van de betaalserver.";
        } else if (!"true".equalsIgnoreCase(value(doc, "Success"))) {
            error = value(doc, "Message");
        } else if (action == PaymentAction.ACTION_PAYMENTREQUEST) {
            transactionKey = value(doc, "TransactionKey");
            returnUrl = value(doc, "ReturnUrl");
            orderInfo.transactionKey = transactionKey;
        } else {
            transactionKey = orderInfo.transactionKey;
            orderInfo.transactionStatus = value(doc, "Status");
            if ("Paid".equalsIgnoreCase(orderInfo.transactionStatus)) {
                orderInfo.SetPaid(true);
            }
        }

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

    private static String value(Document doc, String name) {
        NodeList nodes = doc.getElementsByTagName(name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Document download(String address) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.d("PaymentTransaction", "error " + e.getMessage());
            return null;
        }
    }
}
