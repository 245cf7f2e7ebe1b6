package nl.brarivan.general;

import android.util.Log;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import nl.brarivan.lib.model.User;
import nl.brarivan.lib.shared.Constants;

/**
 * The app's own calls to the server, made synchronously; the URLs are the lib's.
 */
public class ServerManager extends nl.brarivan.lib.general.ServerManager {
    private static final String TAG = "Slim - Communication";
    /**
     * Static, so a change applies to every instance and to every later register call.
     */
    public static int serverUrl = ACCEPTATIE;

    /**
     * Asks for an SMS with a verification code; the answer is 10 or a status number.
     */
    public String RegisterUser(String mobileNumber) {
        return register(new User(mobileNumber));
    }

    /**
     * Sends the verification code; the answer is a session id or a status number.
     */
    public String RegisterPush(String slimUserId, String pushId, String verificationCode) {
        User user = new User(slimUserId);
        user.setPushId(pushId);
        user.setVerificationCode(verificationCode);
        return register(user);
    }

    /**
     * Both public calls end here, so mobile type and app id are always Android and APP_SLIM.
     * Returns null on any failure, which keeps it apart from the status numbers.
     */
    private String register(User user) {
        user.setMobileType(User.ANDROID);
        user.setAppId(User.APP_SLIM);
        ServerUrl(serverUrl);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(webserviceURL + Constants.getMobileUserPath()).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(new Gson().toJson(user).getBytes("UTF-8"));
            // The body must be closed before the answer is read.
            out.close();
            Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
            try {
                // The answer is parsed as a JSON string, so the server sends it quoted.
                return new Gson().fromJson(in, String.class);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "No answer: " + e);
            return null;
        }
    }
}
