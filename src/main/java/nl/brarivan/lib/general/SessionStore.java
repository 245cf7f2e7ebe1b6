/*
 * Persists the session id, user id, server choice, offline sequence numbers and a time offset in
 * one private SharedPreferences file. String setters store "" for null and string getters turn ""
 * back into null, so null and empty read the same; int getters return 0 when unset. Every setter
 * writes with commit(), which finishes the write before returning.
 */
package nl.brarivan.lib.general;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {
    /**
     * File name shared by every getter and setter; changing it makes all previously stored values
     * unreachable.
     */
    private static String nameStore = "BrariVanLib";
    
    public static void setSessionId(Context context, String sessionId) {
        SharedPreferences prefs = context.getSharedPreferences(nameStore, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Stores "" rather than removing the key, so getSessionId then reports null.
        if (sessionId != null) {
            editor.putString("sessionId", sessionId);
        } else {
            editor.putString("sessionId", "");
        }

        editor.commit();
    }

    public static String getSessionId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(nameStore, android.content.Context.MODE_PRIVATE);
        // Both a missing key and a stored "" come back as null, so callers need only one null
        // check.
        String sessionId = prefs.getString("sessionId", "");
        if (sessionId == null || sessionId.length() == 0) {
            sessionId = null;
        }

        return sessionId;
    }

    /**
     * Takes one of ServerManager's server constants.
     */
    public static void setServerUrl(Context context, int serverUrl) {
        SharedPreferences prefs = context.getSharedPreferences(nameStore, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("serverUrl", serverUrl);

        editor.commit();
    }

    public static int getServerUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(nameStore, android.content.Context.MODE_PRIVATE);
        // 0 means no server was ever stored, and ServerManager.ServerUrl throws on that value.
        return prefs.getInt("serverUrl", 0);
    }

    public static void setSlimUserId(Context context, String slimUserId) {
        SharedPreferences prefs = context.getSharedPreferences(nameStore, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (slimUserId != null) {
            editor.putString("slimUserId", slimUserId);
        } else {
            editor.putString("slimUserId", "");
        }

        editor.commit();
    }

    /**
     * Null when unset or empty, so MainActivity's id comparison fails and a new registration
     * follows.
     */
    public static String getSlimUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(nameStore, android.content.Context.MODE_PRIVATE);
        String slimUserId = prefs.getString("slimUserId", "");
        if (slimUserId == null || slimUserId.length() == 0) {
            slimUserId = null;
        }

        return slimUserId;
    }

    /**
     * A null value is stored as "", which getOfflineSequenceNumbers returns as null.
     */
    public static void setOfflineSequenceNumbers(Context context, String sequenceNumbers) {
        SharedPreferences prefs = context.getSharedPreferences(nameStore, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (sequenceNumbers != null) {
            editor.putString("sequenceNumbers", sequenceNumbers);
        } else {
            editor.putString("sequenceNumbers", "");
        }

        editor.commit();
    }

    public static String getOfflineSequenceNumbers(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(nameStore, android.content.Context.MODE_PRIVATE);
        String SequenceNumbers = prefs.getString("sequenceNumbers", "");
        if (SequenceNumbers == null || SequenceNumbers.length() == 0) {
            SequenceNumbers = null;
        }

        return SequenceNumbers;
    }

    public static void setTimeOffset(Context context, int timeOffset) {
        SharedPreferences prefs = context.getSharedPreferences(nameStore, android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("timeOffset", timeOffset);

        editor.commit();
    }

    public static int getTimeOffset(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(nameStore, android.content.Context.MODE_PRIVATE);
        // 0 when never set.
        return prefs.getInt("timeOffset", 0);
    }
}
