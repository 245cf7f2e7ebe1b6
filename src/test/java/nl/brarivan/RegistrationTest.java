/*
 * Robolectric tests of registration: entering a mobile number and its checks, the SMS code
 * arriving by itself or typed by hand, wrong codes, registration started by another app, and
 * sessions replaced by a later registration. Each test uses a fresh Phone, which resets static app
 * state, and the StandIn server that all Phones share. enterNumber starts at the splash screen,
 * waits for RegisterUserActivity and submits a number. Numbers come from Phone.newNumber, so
 * registrations use a freshly generated number.
 */
package nl.brarivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import nl.brarivan.general.ServerManager;
import nl.brarivan.lib.MainScreenActivity;
import nl.brarivan.lib.general.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private final Phone phone = new Phone();

    @After
    public void close() {
        phone.close();
    }

    /**
     * Waits up to 10 seconds for the splash screen to hand over to registration, then types the
     * number and presses save without waiting for the outcome. The activity is returned so that a
     * test can enter more numbers on it.
     */
    private RegisterUserActivity enterNumber(String number) {
        phone.start(SplashScreenActivity.class);
        assertTrue(phone.untilOn(RegisterUserActivity.class, 10000));
        RegisterUserActivity activity = (RegisterUserActivity) phone.top();
        ((EditText) activity.findViewById(R.id.editTextMobileNumber)).setText(number);
        activity.findViewById(R.id.buttonSave).performClick();
        return activity;
    }

    @Test
    public void splashLeadsToRegistrationAndAStoredSessionToTheMainScreen() throws Exception {
        // An empty number keeps the registration screen open. close then clears the stack, so the
        // splash screen can start again as on a fresh launch.
        enterNumber("");
        assertNotNull(phone.top().findViewById(R.id.editTextMobileNumber));
        phone.close();

        // With a session stored by Phone.register, the splash screen goes straight to the main
        // screen.
        Phone.register(Phone.newNumber());
        phone.start(SplashScreenActivity.class);
        assertTrue(phone.untilOn(MainScreenActivity.class, 5000));
    }

    @Test
    public void numberIsCheckedThenAnSmsIsAwaited() throws Exception {
        // Each bad number gets its own toast, in order. 061234567 has nine digits, 0712345678
        // starts with 07, and 06123456a8 contains a letter.
        RegisterUserActivity activity = enterNumber("061234567");
        for (String number : new String[] {"0712345678", "06123456a8"}) {
            ((EditText) activity.findViewById(R.id.editTextMobileNumber)).setText(number);
            activity.findViewById(R.id.buttonSave).performClick();
        }
        assertEquals(Arrays.asList("Een mobiel nummer betaat uit 10 cijfers", "Een mobiel nummer begint met 06",
                "Ongeldig mobiel nummer"), phone.newToasts());

        String number = Phone.newNumber();
        ((EditText) activity.findViewById(R.id.editTextMobileNumber)).setText(number);
        activity.findViewById(R.id.buttonSave).performClick();
        // A valid new number is stored as the user id, the progress message shows while the code
        // is awaited, and the server holds an SMS for the number.
        assertTrue(phone.until(() -> "Controle mobiel nummer...".equals(Phone.progressMessage()), 10000));
        assertEquals(number, SessionStore.getSlimUserId(activity));
        assertNotNull(Phone.standIn().sms(number));
    }

    @Test
    public void smsCodeCompletesRegistration() throws Exception {
        String number = Phone.newNumber();
        enterNumber(number);
        // The SMS the server sent is delivered as an incoming broadcast, so the app reads the code
        // itself and finishes registering.
        assertTrue(phone.until(() -> Phone.progressMessage() != null && Phone.progressMessage().startsWith("Controle"), 10000));
        Phone.receiveSms(Phone.standIn().sms(number));
        assertTrue(phone.untilOn(MainScreenActivity.class, 10000));
        assertTrue(SessionStore.getSessionId(phone.top()).length() > 5);
        assertTrue(phone.newToasts().contains("Registratie voltooid."));
    }

    @Test
    public void wrongSmsCodesAreRefusedAndTheThirdEndsTheCode() throws Exception {
        String number = Phone.newNumber();
        enterNumber(number);
        assertTrue(phone.until(() -> Phone.progressMessage() != null && Phone.progressMessage().startsWith("Controle"), 10000));
        // Picks a code that is sure to differ from the real one: 1111 when the real text ends in
        // 0000, otherwise 0000.
        String wrong = Phone.standIn().sms(number).endsWith("0000") ? "1111" : "0000";
        // Drops the toasts shown so far, so only those for the three wrong codes are compared.
        phone.newToasts();
        for (int i = 0; i < 3; i++) {
            Phone.receiveSms("Je code is " + wrong);
            // One second of looper time per SMS lets each answer arrive before the next SMS is
            // sent.
            phone.until(() -> false, 1000);
        }
        assertEquals(Arrays.asList("De ingevoerde code is onjuist. Probeer het nogmaals.",
                "De ingevoerde code is onjuist. Probeer het nogmaals.",
                "De ingevoerde code is onjuist. En het is niet meer mogelijk je te registeren. Neem contact op met BrariVan."),
                phone.newToasts());
        // After the third wrong code, no session is stored.
        assertEquals(null, SessionStore.getSessionId(phone.top()));
    }

    @Test
    public void codeByHandWithThePushRegistration() throws Exception {
        String number = Phone.newNumber();
        enterNumber(number);
        assertTrue(phone.until(() -> Phone.standIn().sms(number) != null, 10000));
        // The push registration screen is opened directly. A three-digit code is refused with a
        // toast, and the digits of the sent SMS complete the registration.
        RegisterPushActivity push = phone.start(RegisterPushActivity.class);
        ((EditText) push.findViewById(R.id.editTextVerificationCode)).setText("123");
        push.findViewById(R.id.buttonSave).performClick();
        assertTrue(phone.newToasts().contains("Ongeldig verificatie code."));

        ((EditText) push.findViewById(R.id.editTextVerificationCode)).setText(Phone.standIn().sms(number).replaceAll("\\D", ""));
        push.findViewById(R.id.buttonSave).performClick();
        assertTrue(phone.untilOn(MainScreenActivity.class, 10000));
        assertNotNull(SessionStore.getSessionId(push));
    }

    @Test
    public void anotherAppRegistersItsUserAndIsSilentlyRegisteredAgain() throws Exception {
        String number = Phone.newNumber();
        // Starts the main screen with the extras of another app: a user id and the non-production
        // flag. The number is then registered without the registration screens, and a session is
        // stored.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainScreenActivity.class)
                .putExtra("slimUserId", number).putExtra("productionServer", false);
        MainScreenActivity main = phone.start(MainScreenActivity.class, intent);
        assertTrue(phone.until(() -> SessionStore.getSessionId(main) != null, 10000));
        String first = SessionStore.getSessionId(main);
        assertEquals(number, SessionStore.getSlimUserId(main));

        // A second registration voids the first session. Putting the old session back and
        // recreating the main screen must produce a new session while the main screen stays open.
        Phone.register(number); // logged in elsewhere: the first session is void
        SessionStore.setSessionId(main, first);
        main.recreate();
        assertTrue(phone.until(() -> SessionStore.getSessionId(main) != null && !first.equals(SessionStore.getSessionId(main)), 10000));
        assertFalse(main.isFinishing());
    }

    @Test
    public void badNumberIsRefusedAndAReplacedSessionLeadsBackToRegistration() throws Exception {
        ServerManager server = new ServerManager();
        // The test expects RegisterUser to answer 112 for 0712345678 and 10 for a new 06 number.
        assertEquals("112", server.RegisterUser("0712345678"));
        String number = Phone.newNumber();
        assertEquals("10", server.RegisterUser(number));
        // Registering twice leaves the first session id stale. Storing that id again makes the
        // splash screen send the user back to registration with a toast, after which the stored
        // session differs from the stale one.
        String session = Phone.register(number);
        Phone.register(number);
        SessionStore.setSessionId(RuntimeEnvironment.getApplication(), session);
        phone.start(SplashScreenActivity.class);
        assertTrue(phone.untilOn(RegisterUserActivity.class, 10000));
        assertTrue(phone.newToasts().contains("Je bent ergens anders ingelogd. Je dient je opnieuw in te loggen."));
        assertNotEquals(session, SessionStore.getSessionId(phone.top()));
    }
}
