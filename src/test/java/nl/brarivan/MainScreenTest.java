/*
 * Drives the main screen after a registered start through SplashScreenActivity. It checks the
 * offline QR code, the short code and its expiry, the behaviour without network, clock drift and
 * the Util checksum round trip. close resets the StandIn's time offset and calls useForApp, so one
 * test's drift does not reach the next.
 */
package nl.brarivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import nl.brarivan.lib.MainScreenActivity;
import nl.brarivan.lib.general.SessionStore;
import nl.brarivan.lib.general.Util;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Phone phone = new Phone();

    @After
    public void close() {
        phone.close();
        Phone.standIn().time.offset = 0;
        Phone.standIn().useForApp();
    }

    /**
     * Registers a fresh number before the start, and expects MainScreenActivity on top within 5 s.
     */
    private MainScreenActivity openMainScreen() throws Exception {
        Phone.register(Phone.newNumber());
        phone.start(SplashScreenActivity.class);
        assertTrue(phone.untilOn(MainScreenActivity.class, 5000));
        return (MainScreenActivity) phone.top();
    }

    private String qr(MainScreenActivity main) {
        return Phone.qrText((ImageView) main.findViewById(R.id.imageViewBarcode));
    }

    @Test
    public void offlineQrCarriesTimeAppAndSessionWithTheChecksum() throws Exception {
        MainScreenActivity main = openMainScreen();
        assertTrue(phone.until(() -> qr(main) != null, 10000));
        String qr = qr(main);
        // The QR text is an encoded payload followed by 40 characters of SHA-1 hex. The decoded
        // payload starts with three base-62 characters for the UTC hour, minute and second, then 1
        // and the session id.
        String text = Util.decode(qr.substring(0, qr.length() - 40));
        assertEquals("1" + SessionStore.getSessionId(main), text.substring(3));

        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Each base-62 character holds one field, e.g. 14:05:59 gives the values 14, 5 and 59. The
        // rebuilt time must lie within 10 s of now.
        time.set(Calendar.HOUR_OF_DAY, Util.value62FromString(text.substring(0, 1)));
        time.set(Calendar.MINUTE, Util.value62FromString(text.substring(1, 2)));
        time.set(Calendar.SECOND, Util.value62FromString(text.substring(2, 3)));
        time.set(Calendar.MILLISECOND, 0);
        assertTrue(Math.abs(time.getTimeInMillis() - System.currentTimeMillis()) < 10000);
        // The digest is the SHA-1 of the checksum made from that time and the stored offline
        // sequence numbers.
        assertEquals(Util.SHA1(Util.generateCheckSum(time, SessionStore.getOfflineSequenceNumbers(main))),
                qr.substring(qr.length() - 40));

        // The screen renews the code by itself: within 15 s the image must show a different text.
        assertTrue(phone.until(() -> qr(main) != null && !qr.equals(qr(main)), 15000));
    }

    @Test
    public void withoutSequenceCharactersInternetIsAskedAndTheShortCodeCanBeAskedAgain() throws Exception {
        Phone.register(Phone.newNumber());
        // Port 1 as the HTTP proxy makes requests fail. No sequence characters can then be
        // fetched, so the barcode stays invisible and a toast asks for internet.
        System.setProperty("http.proxyPort", "1"); // no network
        phone.start(SplashScreenActivity.class);
        assertTrue(phone.until(() -> phone.newToasts().contains("Er is internet nodig om weer te kunnen betalen."), 10000));
        assertEquals(View.INVISIBLE, phone.top().findViewById(R.id.imageViewBarcode).getVisibility());

        View button = phone.top().findViewById(R.id.buttonShortCode);
        button.performClick();
        // After the click, the button must be enabled again within 5 s, even though the request
        // cannot succeed.
        assertTrue(phone.until(button::isEnabled, 5000));
    }

    @Test
    public void shortCodeShowsUntilItExpires() throws Exception {
        MainScreenActivity main = openMainScreen();
        TextView code = main.findViewById(R.id.textViewShortCode);
        View button = main.findViewById(R.id.buttonShortCode);
        // Puts the short code's time 241 s in the past, which the screen must treat as expired:
        // the button shows and the code hides.
        ReflectionHelpers.setField(main, "dateShortCode", new Date(System.currentTimeMillis() - 241000));
        assertTrue(phone.until(() -> button.getVisibility() == View.VISIBLE && code.getVisibility() == View.INVISIBLE, 10000));

        button.performClick();
        assertTrue(phone.until(() -> code.getVisibility() == View.VISIBLE, 10000));
        // A newly requested short code is five digits and hides the button again.
        assertTrue(code.getText().toString().matches("\\d{5}"));
        assertEquals(View.INVISIBLE, button.getVisibility());
    }

    @Test
    public void clockDriftIsStoredAndTold() throws Exception {
        // The time source runs 7 minutes ahead, past the 5 minutes named in the warning toast. The
        // stored offset must be within 1 s of 420000 ms.
        Phone.standIn().time.offset = 7 * 60000;
        MainScreenActivity main = openMainScreen();
        assertTrue(phone.until(() -> phone.newToasts().contains("Je tijd wijkt meer dat 5 minuut af."), 10000));
        assertTrue(Math.abs(SessionStore.getTimeOffset(main) - 7 * 60000) < 1000);
    }

    @Test
    public void checksumGivesBackTheTimeWhenTheSecondsEndInNine() throws Exception {
        // Builds 100 base-62 characters in ten blocks of ten, each with value (block * 7 + digit)
        // % 62, e.g. block 9, digit 9 gives 72 % 62 = 10.
        StringBuilder sequence = new StringBuilder();
        for (int block = 0; block < 10; block++) {
            for (int digit = 0; digit < 10; digit++) {
                sequence.append(Util.value62ToString((block * 7 + digit) % 62));
            }
        }
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        time.setTimeInMillis(1781234569000L);
        String checkSum = Util.generateCheckSum(time, sequence.toString());
        assertEquals(10, checkSum.length());
        assertEquals(1781234569L, Util.decompileCheckSum(checkSum, sequence.toString()));
        // With the same sequence, another time gives a different checksum.
        assertNotEquals(checkSum, Util.generateCheckSum(new java.util.GregorianCalendar(2026, 0, 1), sequence.toString()));
    }
}
