/*
 * Robolectric tests of the order screen. Each test starts the app on a Phone, opens an order at
 * the till through the payments handler of the shared StandIn server, and checks what
 * OrderActivity shows, its toasts and result, and the state the server records afterwards.
 * orderFromTheTill keeps the new order's id in orderId so a test can later ask state() about that
 * order. close() ends the activities after each test.
 */
package nl.brarivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.brarivan.lib.MainScreenActivity;
import nl.brarivan.lib.OrderActivity;
import nl.brarivan.lib.general.Session;
import nl.brarivan.lib.model.MobileOrder;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * A fresh Phone for each test. Its constructor resets the static Session and ServerManager
     * settings and clears any cached mobile order, so tests do not see each other's orders.
     */
    private final Phone phone = new Phone();
    private String orderId;

    @After
    public void close() {
        phone.close();
    }

    /**
     * Opens an order at the till with a POST to the StandIn payments handler. The second element
     * of the returned array is what orderFromTheTill keeps as the order id.
     */
    private static String till(String number, int amount, String description) {
        Map<String, String> query = new HashMap<>();
        query.put("phone", number);
        query.put("amount", String.valueOf(amount));
        query.put("description", description);
        return Phone.standIn().payments.till("POST", query)[1];
    }

    /**
     * Asks the same handler, with a GET, for the order's state, which the tests compare with
     * "paid" or "refused".
     */
    private static String state(String order) {
        Map<String, String> query = new HashMap<>();
        query.put("id", order);
        return Phone.standIn().payments.till("GET", query)[1];
    }

    /**
     * The number is registered first so that the splash screen leads to the main screen. The
     * looper then runs 2.5 seconds more, and the main screen must still be on top before the till
     * opens the order. The test then waits up to 10 seconds for OrderActivity to come on top.
     */
    private OrderActivity orderFromTheTill(String number, int amount) throws Exception {
        Phone.register(number);
        phone.start(SplashScreenActivity.class);
        assertTrue(phone.untilOn(MainScreenActivity.class, 5000));
        phone.run(2500);
        assertTrue(phone.top() instanceof MainScreenActivity);
        orderId = till(number, amount, "Koffie");
        assertTrue(phone.untilOn(OrderActivity.class, 10000));
        return (OrderActivity) phone.top();
    }

    @Test
    public void openOrderOfTheTillIsShownAndPaid() throws Exception {
        String number = Phone.newNumber();
        OrderActivity order = orderFromTheTill(number, 1234);
        assertEquals("Koffie", ((TextView) order.findViewById(R.id.textViewMessage)).getText().toString());
        // The amount is in cents and shows as euros after a leading space, with a comma and two
        // decimals: 1234 becomes 12,34.
        assertEquals(" \u20ac 12,34", ((TextView) order.findViewById(R.id.textViewAmount)).getText().toString());

        // Back alone does not leave the order: it only asks for confirmation by toast, and the
        // activity keeps running.
        order.onBackPressed();
        assertTrue(phone.newToasts().contains("Bevestig de betaling."));
        assertFalse(order.isFinishing());

        order.findViewById(R.id.buttonYes).performClick();
        assertTrue(phone.untilOn(MainScreenActivity.class, 10000));
        // Yes ends the activity with result code 1, and the server then reports the order as paid.
        assertEquals(1, org.robolectric.Shadows.shadowOf(order).getResultCode());
        assertEquals("paid", state(orderId));
    }

    @Test
    public void refusedOrderIsTold() throws Exception {
        String number = Phone.newNumber();
        OrderActivity order = orderFromTheTill(number, 50);
        // No returns to the main screen with a toast, and the server records the order as refused.
        order.findViewById(R.id.buttonNo).performClick();
        assertTrue(phone.untilOn(MainScreenActivity.class, 10000));
        assertTrue(phone.newToasts().contains("Betaling afgewezen."));
        assertEquals("refused", state(orderId));
    }

    @Test
    public void amountsInCentsShowInEuros() {
        // This test uses no server and no registration: the order is put straight into Session,
        // built by Gson from JSON with the amount in cents, so only the formatting is checked. 5
        // cents shows as 0,05, keeping both zeros.
        Session.init();
        for (String[] amount : new String[][] {{"50", " \u20ac 0,50"}, {"5", " \u20ac 0,05"}}) {
            Session.setMobileOrder(new Gson().fromJson("{status:1,id:'a',orderDescription:'x',amount:" + amount[0] + "}", MobileOrder.class));
            OrderActivity order = phone.start(OrderActivity.class);
            assertEquals(amount[1], ((TextView) order.findViewById(R.id.textViewAmount)).getText().toString());
        }
    }

    @Test
    public void withoutCachedOrderItIsFetchedOrNoneIsTold() throws Exception {
        String number = Phone.newNumber();
        Phone.register(number);
        // With no cached order and none open at the till, the activity finishes with a toast. Once
        // the till has opened an order for this number, a new OrderActivity shows that order's
        // description.
        OrderActivity empty = phone.start(OrderActivity.class);
        assertTrue(phone.until(empty::isFinishing, 10000));
        assertTrue(phone.newToasts().contains("Er is geen betaalopdracht gevonden."));

        till(number, 250, "Thee");
        OrderActivity order = phone.start(OrderActivity.class);
        assertTrue(phone.until(() -> "Thee".contentEquals(((TextView) order.findViewById(R.id.textViewMessage)).getText()), 10000));
    }
}
