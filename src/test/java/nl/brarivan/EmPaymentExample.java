/*
 * Builds ShopActivity under Robolectric against the StandIn's base URL. Its onCreate starts
 * GetOrderTask for ORDER-1. The order listener pay prints the order and then starts
 * GetTransactionTask with a payment request, whose listener prints the key, return URL and error.
 * The test asserts nothing; it only prints.
 */
package nl.brarivan;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.brarivan.lib.empayment.GetOrderTask;
import nl.brarivan.lib.empayment.GetTransactionTask;
import nl.brarivan.lib.empayment.OrderInfo;
import nl.brarivan.lib.empayment.PaymentTransaction.PaymentAction;

/**
 * Example of the EM-payment library in another app's activity: it reads an order from the
 * gateway, then asks for its payment, and prints what comes back. Run it against the stand-in with
 * mvn -q test -Dtest=EmPaymentExample.
 */
@RunWith(RobolectricTestRunner.class)
public class EmPaymentExample {
    /**
     * Static because Robolectric builds the activity through its no-argument constructor; it must
     * be set before the activity is built, since onCreate reads it.
     */
    static String gateway;

    public static class ShopActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            GetOrderTask orderTask = new GetOrderTask(this, gateway, "ORDER-1");
            // The payment is only requested once the order has been read and delivered to this
            // listener.
            orderTask.setOnOrderReceivedListener(this::pay);
            orderTask.execute();
        }

        private void pay(OrderInfo order) {
            System.out.println("Order: " + order.Merchant_Name + ", " + order.Description + ", " + order.Amount + " "
                    + order.Amount_Currency + ", deliver to " + order.Address_Delivery_town + " " + order.Address_Delivery_country
                    + (order.sError.isEmpty() ? "" : ", error: " + order.sError));
            GetTransactionTask transactionTask = new GetTransactionTask(this, gateway, "shop", order, PaymentAction.ACTION_PAYMENTREQUEST);
            transactionTask.setOnTransactionReceivedListener((key, returnUrl, error) ->
                    System.out.println("Payment: key " + key + ", pay at " + returnUrl + ", error " + error));
            transactionTask.execute();
        }
    }

    @Test
    public void run() {
        gateway = Phone.standIn().baseUrl();
        // The order must exist on the gateway before the activity is built, because onCreate
        // fetches it at once.
        Phone.standIn().gateway.openOrder("ORDER-1", "Bakker Bart", "350", "EUR", "Brood", "0612345678",
                new String[] {"DEL", "Dorpsstraat", "1", "1234 AB", "Utrecht", "528"});
        Robolectric.buildActivity(ShopActivity.class).setup();
        // Gives Phone 3000 ms to run, so both tasks can deliver and print before the test ends.
        new Phone().run(3000);
    }
}
