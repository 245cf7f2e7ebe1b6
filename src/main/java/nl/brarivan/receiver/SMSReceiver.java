/*
 * For each message in the broadcast, finds the first standalone four-digit number and stores it in
 * Session. If a RegisterUserActivity is registered there, it calls that activity's Register2.
 * Session.init must have run first.
 */
package nl.brarivan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.brarivan.RegisterUserActivity;
import nl.brarivan.general.Session;

/**
 * Takes the 4-digit verification code from a received SMS and hands it to the open
 * RegisterUserActivity.
 */
public class SMSReceiver extends BroadcastReceiver {
    /**
     * \b rules out matches inside longer digit runs: "code 1234" gives 1234, while "123456" gives
     * nothing.
     */
    private static final Pattern CODE = Pattern.compile("\\b(\\d{4})\\b");

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher matcher = CODE.matcher(message.getMessageBody());
            if (matcher.find()) {
                Session.setVerificationCode(matcher.group(1));
                RegisterUserActivity activity = Session.getRegisterUserActivity();
                if (activity != null) {
                    activity.Register2();
                }
                // Stops at the first message with a code, so later messages in the same broadcast
                // are ignored.
                return;
            }
        }
    }
}
