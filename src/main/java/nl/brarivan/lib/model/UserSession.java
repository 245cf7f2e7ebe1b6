/*
 * Session id and app id carried in session-based requests; MobileBarcodeCodeRequest adds a code
 * type.
 */
package nl.brarivan.lib.model;

public class UserSession {
    private String sessionId;
    private int appId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }
}
