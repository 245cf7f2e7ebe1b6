/*
 * Stand-in for Google's retired C2DM push client: this device's registration id is made once
 * and kept in the app's SharedPreferences. No push messages are received.
 */
package c2dm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class C2DMessaging {
    private static final String PREFERENCES = "c2dm";

    public static synchronized String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = prefs.getString("registrationId", null);
        // Real C2DM gives an empty string until registered; this stub makes and stores an id.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registrationId", id).commit();
        }
        return id;
    }
}
