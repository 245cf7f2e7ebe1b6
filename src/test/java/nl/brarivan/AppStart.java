package nl.brarivan;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * Starts the stand-in and then the app from its launcher, SplashScreenActivity, under Robolectric,
 * and prints each screen that it reaches. The steps (-Dsteps="step; step; ...") are what a user,
 * a till or the phone network does meanwhile:
 * type ID TEXT, click ID, back, wait SECONDS, sms PHONE (the stand-in's last SMS to PHONE arrives),
 * smscode PHONE ID (the user types the code of that SMS into field ID),
 * start CLASS [KEY=VALUE...] (an intent with string extras; true/false become booleans),
 * till KEY=VALUE&... (the till opens an order: amount, description and code or phone),
 * elsewhere PHONE (the user logs in on another phone), drift MILLISECONDS (the time source's offset).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        StandIn standIn = Phone.standIn();
        Phone phone = new Phone();
        phone.start(SplashScreenActivity.class);
        System.out.print(phone.screen());
        // Steps are split on ';', so a typed TEXT can't contain one. With no steps given, the app
        // just runs 3 seconds.
        for (String step : System.getProperty("steps", "wait 3").split(";")) {
            // The limit of 3 keeps the spaces inside the TEXT of a type step.
            String[] words = step.trim().split(" ", 3);
            System.out.println("> " + step.trim());
            switch (words[0]) {
                case "type": ((TextView) view(phone, words[1])).setText(words.length > 2 ? words[2] : ""); break;
                case "click": view(phone, words[1]).performClick(); break;
                case "back": phone.top().onBackPressed(); break;
                case "wait": break;
                case "sms": Phone.receiveSms(standIn.sms(words[1])); break;
                // Keeps only the SMS's digits. "Code 1234" gives 1234, but any other digit in the
                // SMS is kept too.
                case "smscode": ((TextView) view(phone, words[2])).setText(standIn.sms(words[1]).replaceAll("\\D", "")); break;
                // substring(6) drops "start " and keeps CLASS and its pairs.
                case "start": start(phone, step.trim().substring(6).split(" ")); break;
                case "till": String[] order = standIn.payments.till("POST", query(words[1]));
                    System.out.println(order == null ? "  no such customer" : "  order " + order[1]);
                    break;
                case "elsewhere":
                    JsonObject user = new JsonObject();
                    user.addProperty("slimUserId", words[1]);
                    // Logging in with appId 2 (APP_MYORDER) stands for the user's other phone.
                    user.addProperty("appId", 2);
                    standIn.payments.handle("PUT", "/users/register", user.toString());
                    break;
                case "drift": standIn.time.offset = Long.parseLong(words[1]); break;
                default: System.out.println("  unknown step");
            }
            // Every step is followed by 1.5 s of running, or by the given seconds for wait: "wait
            // 0.5" runs 500 ms. A wait without a number throws.
            phone.run(words[0].equals("wait") ? (long) (Double.parseDouble(words[1]) * 1000) : 1500);
            System.out.print(phone.screen());
        }
    }

    private static android.view.View view(Phone phone, String id) {
        // An unknown name resolves to 0, and no view is found.
        return phone.top().findViewById(phone.top().getResources().getIdentifier(id, "id", "nl.brarivan"));
    }

    @SuppressWarnings("unchecked")
    private static void start(Phone phone, String[] words) throws Exception {
        Class<? extends android.app.Activity> cls = (Class<? extends android.app.Activity>) Class.forName(words[0]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 1; i < words.length; i++) {
            // A pair without '=' throws here.
            String[] pair = words[i].split("=", 2);
            // Only lowercase true and false become booleans. "TRUE" stays a string.
            if (pair[1].equals("true") || pair[1].equals("false")) {
                intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
            } else {
                intent.putExtra(pair[0], pair[1]);
            }
        }
        phone.start(cls, intent);
    }

    private static Map<String, String> query(String text) {
        Map<String, String> result = new HashMap<>();
        for (String pair : text.split("&")) {
            // Splits at the first '=', so a value may contain '='. A pair without '=' throws.
            result.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        return result;
    }
}
