/*
 * Exercises the EM-payment library against the StandIn from Phone.standIn(). It covers reading an
 * order through GetOrderTask and the OrderInfo constructor, paying and verifying the phone on
 * OrderInfo, payment and status requests through GetTransactionTask, and the two payment screens.
 * Each test instance gets its own order reference and customer number, so orders on the shared
 * StandIn don't carry over between tests.
 */
package nl.brarivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.brarivan.lib.ConfirmEmPaymentActivity;
import nl.brarivan.lib.RegisterEmPaymentActivity;
import nl.brarivan.lib.empayment.GetOrderTask;
import nl.brarivan.lib.empayment.GetTransactionTask;
import nl.brarivan.lib.empayment.OnResultListener;
import nl.brarivan.lib.empayment.OrderInfo;
import nl.brarivan.lib.empayment.Payment;
import nl.brarivan.lib.empayment.PaymentTransaction.PaymentAction;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class EmPaymentTest {
    private final Phone phone = new Phone();
    private final StandIn standIn = Phone.standIn();
    private final String url = standIn.baseUrl();
    /**
     * A plain activity set up by Robolectric, used as the Context passed to the tasks and to
     * OrderInfo.
     */
    private final Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * nanoTime makes the reference differ per test instance, so openOrder never reuses an order
     * another test has already paid.
     */
    private final String oref = "O" + System.nanoTime();
    private final String customer = Phone.newNumber();

    @After
    public void close() {
        phone.close();
    }

    /**
     * Opens oref for customer with a delivery and an invoice address. Each address is type,
     * street, house number, postal code, town and a country number, which is read back as a
     * country name, as the first test asserts.
     */
    private void openOrder() {
        standIn.gateway.openOrder(oref, "Bakker Bart", "1234", "EUR", "Brood", customer,
                new String[] {"DEL", "Dorpsstraat", "1", "1234 AB", "Utrecht", "528"},
                new String[] {"INV", "Kerkweg", "2", "5678 CD", "Delft", "804"});
    }

    /**
     * Builds an OrderInfo at once, without a task. When orderId is empty, the bundle's 7,50 EUR
     * Bloemen is what comes back; a known id is read from the gateway instead.
     */
    private OrderInfo order(String gateway, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString(Payment.ORDERINFO_ORDERID, orderId);
        bundle.putString(Payment.ORDERINFO_AMOUNT, "7,50");
        bundle.putString(Payment.ORDERINFO_CURRENCY, "EUR");
        bundle.putString(Payment.ORDERINFO_DESCRIPTION, "Bloemen");
        return new OrderInfo(shop, gateway, bundle);
    }

    @Test
    public void getOrderTaskReadsTheGatewaysOrder() {
        openOrder();
        List<OrderInfo> received = new ArrayList<>();
        GetOrderTask task = new GetOrderTask(shop, url, oref);
        task.setOnOrderReceivedListener(received::add);
        task.execute();
        // Waits up to 10 s for the task's result; false means the listener never ran.
        assertTrue(phone.until(() -> !received.isEmpty(), 10000));
        OrderInfo info = received.get(0);
        assertEquals("", info.sError);
        assertEquals("Bakker Bart", info.Merchant_Name);
        assertEquals("1234 EUR Brood", info.Amount + " " + info.Amount_Currency + " " + info.Description);
        assertEquals("Dorpsstraat 1 1234 AB Utrecht Nederland", info.Address_Delivery_Street + " " + info.Address_Delivery_housenumber
                + " " + info.Address_Delivery_postalcode + " " + info.Address_Delivery_town + " " + info.Address_Delivery_country);
        assertEquals("Kerkweg Delft Ukraine", info.Address_Invoice_Street + " " + info.Address_Invoice_town + " " + info.Address_Invoice_country);

        // A second order with an empty description and house number. The concatenation below
        // equals the empty string only if both fields come back as empty strings; a null would
        // give "nullnull".
        standIn.gateway.openOrder(oref + "e", "Bakker Bart", "1234", "EUR", "", customer,
                new String[] {"DEL", "Dorpsstraat", "", "1234 AB", "Utrecht", "528"});
        OrderInfo empty = order(url, oref + "e");
        assertEquals("Bakker Bart Utrecht", empty.Merchant_Name + " " + empty.Address_Delivery_town);
        assertEquals("", empty.Description + empty.Address_Delivery_housenumber);
    }

    @Test
    public void orderComesFromDemoOrdersOrTheBundleOrIsNotFound() {
        // With the gateway localhost, ids 12345 and 0001 give demo orders and another id such as
        // 999 gives the OREF error.
        assertEquals("Pathe Unlimited", order("localhost", "12345").Merchant_Name);
        assertEquals("Game vision", order("localhost", "0001").Merchant_Name);
        assertEquals("Order ID (OREF) not valid", order("localhost", "999").sError);
        OrderInfo fromBundle = order(url, "");
        assertEquals("7,50 EUR Bloemen", fromBundle.Amount + " " + fromBundle.Amount_Currency + " " + fromBundle.Description);
        // An unknown id on the StandIn gives Order not found instead of the bundle's values.
        assertEquals("Order not found", order(url, "unknown").sError);
    }

    @Test
    public void paymentIsMadeOnceAndThePhoneVerified() throws Exception {
        openOrder();
        OrderInfo info = order(url, oref);
        // The first submit pays the order at the gateway. A second submit is refused, and its
        // error text and nError 2 are checked together as one string.
        assertTrue(info.submitOrderDataToGateWay());
        assertTrue(standIn.gateway.isPaid(oref));
        assertFalse(info.submitOrderDataToGateWay());
        assertEquals("Order already paid 2", info.sError + " " + info.nError);

        // The last argument is a format whose %s receives the number, so an unknown number gives
        // Onbekend nummer 0600000000. The known customer leaves sError empty.
        info.VerifyPhoneNumber(url, "device", "0600000000", "Onbekend nummer %s");
        assertEquals("Onbekend nummer 0600000000", info.sError);
        info.VerifyPhoneNumber(url, "device", customer, "Onbekend nummer %s");
        assertEquals("", info.sError);
        // VerifySMS stays false until the link in the customer's SMS has been opened; the link is
        // taken from the first http to the end.
        assertFalse(info.VerifySMS(url, customer));
        String sms = standIn.sms(customer);
        new URL(sms.substring(sms.indexOf("http"))).openStream().close();
        assertTrue(info.VerifySMS(url, customer));
    }

    private String[] transaction(OrderInfo info, PaymentAction action) {
        // Slot 0 holds the transaction listener's key, return URL and error joined with spaces.
        // Slots 1 and 2 hold the key and URL from onSuccess, and slot 3 holds the text from
        // onError.
        String[] result = new String[4];
        GetTransactionTask task = new GetTransactionTask(shop, url, "merchant", info, action);
        task.setOnTransactionReceivedListener((key, returnUrl, error) -> result[0] = key + " " + returnUrl + " " + error);
        task.setOnResultListener(new OnResultListener() {
            public void onSuccess(PaymentAction done, String key, String returnUrl) {
                result[1] = key;
                result[2] = returnUrl;
            }

            public void onError(String error) {
                result[3] = error;
            }
        });
        task.execute();
        // Waits only for slot 0, up to 10 s.
        assertTrue(phone.until(() -> result[0] != null, 10000));
        return result;
    }

    @Test
    public void transactionGivesKeyAndReturnUrlAndThenItsStatus() throws Exception {
        openOrder();
        OrderInfo info = order(url, oref);
        String[] request = transaction(info, PaymentAction.ACTION_PAYMENTREQUEST);
        assertNotNull(request[1]);
        // On success the error is null, so slot 0 ends in the text null.
        assertEquals(request[1] + " " + request[2] + " null", request[0]);
        transaction(info, PaymentAction.ACTION_STATUSREQUEST);
        // Before the return URL is visited, a status request gives Open and leaves the order
        // unpaid.
        assertEquals("Open", info.transactionStatus);
        assertFalse(info.IsPaid());

        // Opening the return URL pays the order at the StandIn, so the next status request makes
        // IsPaid true.
        new URL(request[2]).openStream().close();
        transaction(info, PaymentAction.ACTION_STATUSREQUEST);
        assertTrue(info.IsPaid());
        // A new payment request for a paid order ends in onError with the gateway's message.
        assertEquals("Order already paid", transaction(info, PaymentAction.ACTION_PAYMENTREQUEST)[3]);

        String[] failed = transaction(order(url, "unknown"), PaymentAction.ACTION_PAYMENTREQUEST);
        assertEquals("Order not found", failed[3]);
        // The transaction listener is also called on failure, with the error text as its last
        // part.
        assertTrue(failed[0].endsWith(" Order not found"));
    }

    @Test
    public void paymentScreensOpenWithTheirLayouts() {
        // Each screen must find the view ids of its layout. performClick on Save returns true only
        // if a click listener is set.
        assertNotNull(phone.start(ConfirmEmPaymentActivity.class).findViewById(R.id.webview_payment));
        RegisterEmPaymentActivity register = phone.start(RegisterEmPaymentActivity.class);
        assertNotNull(register.findViewById(R.id.editTextEmail));
        assertTrue(register.findViewById(R.id.buttonSave).performClick());
    }
}
