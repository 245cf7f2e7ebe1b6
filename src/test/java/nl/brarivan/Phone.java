/*
 * Drives activities under Robolectric the way a device would. start() pushes activities onto its
 * own stack and pauses and stops the one below. until() runs the main looper in rounds; after each
 * round it starts the activities that were launched and removes finished ones, handing their
 * result back to the activity below. The StandIn server is created once, kept in a static field
 * and shared by every Phone. Static helpers register numbers with the server, turn text into an
 * incoming SMS broadcast, and read toasts, progress dialogs, QR codes and the visible screen.
 */
package nl.brarivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import nl.brarivan.general.ServerManager;
import nl.brarivan.lib.general.SessionStore;
import nl.brarivan.lib.model.User;
import standin.StandIn;

/**
 * The phone that runs and tests use under Robolectric: starts the activities that the app
 * starts, hands results back to the activity that asked for them, and lets the SMS that the
 * stand-in sends arrive as the phone network would.
 */
public class Phone {
    private static StandIn standIn;
    /**
     * Controllers of the started activities, bottom first. requestCodes is kept in step with this
     * list and holds the request code recorded for each activity, or -1 when none was set.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * How many of the application's shown toasts newToasts has already returned.
     */
    private int toastsSeen;
    /**
     * Added by newNumber so that two calls in the same microsecond still give different numbers.
     */
    private static int numbers;

    /**
     * Starts the shared server first, then resets the static app settings and Session, clearing
     * any cached mobile order.
     */
    public Phone() {
        standIn();
        nl.brarivan.lib.general.ServerManager.AppId = User.APP_SLIM;
        nl.brarivan.lib.general.MainActivity.registering = false;
        nl.brarivan.lib.general.Session.init();
        nl.brarivan.lib.general.Session.setMobileOrder(null);
    }

    /** A mobile number that no test used before. */
    public static String newNumber() {
        // Builds 06 followed by eight digits: the microsecond clock plus the counter, taken modulo
        // 100000000 and zero-padded. For example, 123456789012 microseconds with counter 1 gives
        // 0656789013.
        return String.format("06%08d", (System.nanoTime() / 1000 + ++numbers) % 100000000);
    }

    /** Registers this number as the app does, with the code of the stand-in's SMS, and stores the session. */
    public static String register(String number) throws Exception {
        // Makes the same server calls as registration does. The code is read from the SMS that
        // StandIn holds for the number, every non-digit is stripped, and the result is passed to
        // RegisterPush. The session id it returns is then stored as the app would store it.
        ServerManager server = new ServerManager();
        server.RegisterUser(number);
        String sessionId = server.RegisterPush(number, "push", standIn().sms(number).replaceAll("\\D", ""));
        SessionStore.setSlimUserId(RuntimeEnvironment.getApplication(), number);
        SessionStore.setSessionId(RuntimeEnvironment.getApplication(), sessionId);
        return sessionId;
    }

    /** Ends the activities, as leaving the app does. */
    public void close() {
        // Walks from the top down. Only the top activity is still resumed, so only it is paused
        // and stopped before being destroyed; start has already stopped the ones below.
        for (int i = stack.size() - 1; i >= 0; i--) {
            (i == stack.size() - 1 ? stack.get(i).pause().stop() : stack.get(i)).destroy();
        }
        stack.clear();
    }

    /**
     * Synchronized so that concurrent callers start a single server. An IOException from starting
     * it becomes unchecked so callers need not declare it, and useForApp runs once, right after
     * the start.
     */
    public static synchronized StandIn standIn() {
        if (standIn == null) {
            try {
                standIn = StandIn.start(0, 0);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            standIn.useForApp();
        }
        return standIn;
    }

    /**
     * Pauses the current top before the new activity's setup and stops it only afterwards, the
     * order Android uses when one activity opens another. The request code stays -1 unless
     * moveActivities sets it.
     */
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        stack.add(controller);
        requestCodes.add(-1);
        controller.setup();
        if (previous != null) {
            previous.stop();
        }
        return controller.get();
    }

    public <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public Activity top() {
        // Returns null when no activity is open, for example after close.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper and the activity changes for this long. */
    public void run(long millis) {
        // A condition that never holds makes until run for the full time.
        until(() -> false, millis);
    }

    /** Runs the main looper and the activity changes until the condition holds; false after the time. */
    public boolean until(BooleanSupplier condition, long millis) {
        // Always runs at least one round, even for zero millis. The condition is checked only
        // after idling the looper and moving activities, so it sees their effects. Rounds are
        // about 20 ms apart.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            moveActivities();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    public boolean untilOn(Class<? extends Activity> cls, long millis) {
        return until(() -> cls.isInstance(top()), millis);
    }

    /**
     * Works in two passes. The first takes each activity's next recorded start, starts that
     * activity and stores the recorded request code for the new top. It rescans from index 0 after
     * each start, because the new activity may itself have started another. The second pass
     * removes the topmost finishing activity. If that activity was on top, its result code and
     * intent go to the one below through the protected onActivityResult, and that one is restarted
     * and resumed unless it is finishing too.
     */
    private void moveActivities() {
        for (int i = 0; i < stack.size(); i++) {
            ShadowActivity.IntentForResult started = shadowOf(stack.get(i).get()).getNextStartedActivityForResult();
            if (started != null) {
                start(classOf(started.intent), started.intent);
                requestCodes.set(stack.size() - 1, started.requestCode);
                i = -1;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            ActivityController<? extends Activity> controller = stack.remove(i);
            int requestCode = requestCodes.remove(i);
            (wasTop ? controller.pause().stop() : controller).destroy();
            if (wasTop && !stack.isEmpty()) {
                Activity parent = top();
                // A negative request code means no result was asked for, so nothing is delivered.
                if (requestCode >= 0) {
                    ReflectionHelpers.callInstanceMethod(Activity.class, parent, "onActivityResult",
                            ClassParameter.from(int.class, requestCode),
                            ClassParameter.from(int.class, shadowOf(activity).getResultCode()),
                            ClassParameter.from(Intent.class, shadowOf(activity).getResultIntent()));
                }
                if (!parent.isFinishing()) {
                    // Restart then resume brings the parent back to the foreground, since start
                    // had stopped it.
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
            // Handles one finished activity per call. The recursion rescans from scratch because
            // the stack and its indices have changed, and any further starts or finishes are
            // handled there.
            moveActivities();
            return;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent must name an explicit component; its class is loaded so that start can
            // build that activity.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets an SMS with this text arrive, as 3GPP PDUs. */
    public static void receiveSms(String text) throws Exception {
        // Broadcasts the intent the platform sends for an incoming SMS, with a single PDU and the
        // 3gpp format, so a receiver registered in the application gets it.
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {deliverPdu("3197001234", text)});
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /**
     * Builds an SMS-DELIVER PDU by hand. The sender's length is counted in digits, and the digits
     * are packed two per byte, low nibble first, with F added when the count is odd: the digits 1
     * then 2 give the byte 0x21.
     */
    private static byte[] deliverPdu(String from, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x91); // international number
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0); // protocol
        pdu.write(0); // GSM 7-bit
        pdu.writeBytes(new byte[] {0x62, 0x21, 0x21, 0x21, 0x00, 0x00, 0x00}); // time stamp
        pdu.writeBytes(GsmAlphabet.stringToGsm7BitPacked(text)); // length and text
        return pdu.toByteArray();
    }

    /** The texts of the toasts shown since the last call. */
    public List<String> newToasts() {
        // Each toast's text is read from the private text field of its shadow. toastsSeen moves
        // past every toast returned, so each toast is reported only once per Phone.
        List<String> result = new ArrayList<>();
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            result.add(ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        return result;
    }

    /** The message of the progress dialog that shows, or null. */
    public static String progressMessage() {
        // Only the latest dialog counts, and only while it is a ProgressDialog that is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing()
                ? String.valueOf(shadowOf((ProgressDialog) dialog).getMessage()) : null;
    }

    /** The text of the QR code that this image view shows, or null. */
    public static String qrText(ImageView view) {
        // Copies the bitmap onto a white canvas 10 pixels larger on every side, giving the reader
        // a quiet zone even when the bitmap is cropped tight. A 100 by 100 bitmap becomes 120 by
        // 120, and its pixel (0,0) lands at index 10 * 120 + 10 = 1210.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight(), border = 10;
        int[] pixels = new int[(width + 2 * border) * (height + 2 * border)];
        java.util.Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[(y + border) * (width + 2 * border) + x + border] = bitmap.getPixel(x, y);
            }
        }
        // Any decode failure, such as no code being found, gives null instead of an exception.
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width + 2 * border, height + 2 * border, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** The screen as the user sees it: the activity, then each shown view with an id and its text. */
    public String screen() {
        // Calls newToasts, so the toasts listed here are consumed and later calls to newToasts
        // will not return them.
        Activity activity = top();
        StringBuilder result = new StringBuilder("== " + (activity == null ? "no activity" : activity.getClass().getName()) + "\n");
        if (activity != null) {
            describe(activity.getWindow().getDecorView(), result);
        }
        String progress = progressMessage();
        if (progress != null) {
            result.append("   dialog: ").append(progress).append('\n');
        }
        for (String toast : newToasts()) {
            result.append("   toast: ").append(toast).append('\n');
        }
        return result.toString();
    }

    private static void describe(View view, StringBuilder result) {
        // Views that are not visible are skipped, together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews and ImageViews with a resource id are listed, under their entry name.
        // Views without an id are still walked for their children.
        if (view.getId() > 0 && (view instanceof TextView || view instanceof ImageView)) {
            result.append("   ").append(view.getResources().getResourceEntryName(view.getId())).append(": ");
            if (view instanceof TextView) {
                result.append('"').append(((TextView) view).getText()).append('"');
            } else {
                String qr = qrText((ImageView) view);
                result.append(qr != null ? "QR " + qr : "image");
            }
            result.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), result);
            }
        }
    }

    /**
     * Restores the interrupt flag instead of throwing, so until keeps polling until its time is
     * up.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
