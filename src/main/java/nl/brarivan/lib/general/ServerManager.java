/*
 * Holds the webservice base URL and the app mode as static state; ServerUrl maps one of the server
 * constants to the base URL that requests append their paths to.
 */
package nl.brarivan.lib.general;

import android.util.Log;

import nl.brarivan.lib.model.User;

public class ServerManager {
    public static String webserviceURL;

    public static int PRODUCTION = 1;
    public static int ACCEPTATIE = 2;
    public static int TEST = 3;

    private static String TAG = "SlimLib - Communication";
    public static int AppId = User.APP_SLIM;

    public static void ServerUrl(int serverUrl) {
        // 0 is what SessionStore.getServerUrl returns when nothing was stored, so this fails at
        // once rather than leaving the URL unset.
        if (serverUrl == 0) {
            Log.e(TAG, "Geen serverUrl bekend. Is de functie 'Register.user' wel gebruikt?");
            throw new RuntimeException("Geen serverUrl bekend. Is de functie 'Register.user' wel gebruikt?");
        }

        // Any other unknown value leaves webserviceURL unchanged.
        if (serverUrl == ACCEPTATIE)
            webserviceURL = "http://secure.payments.example/AcceptatieServer/";
        if (serverUrl == PRODUCTION)
            webserviceURL = "https://secure.payments.example/ProductieServer/";
        if (serverUrl == TEST)
            webserviceURL = "http://payments.example:8080/TestServer/";
    }
}
