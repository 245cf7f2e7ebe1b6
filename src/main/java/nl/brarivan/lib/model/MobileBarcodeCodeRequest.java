package nl.brarivan.lib.model;

/**
 * Asks users/register (POST) for a code of one type for a session.
 */
public class MobileBarcodeCodeRequest {
    public final static int QR_CODE = 1;
    public final static int SHORT_CODE = 2;
    public final static int OFFLINE_QR_CODE = 3;

    private String sessionId;
    private int appId;
    private int codeType;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }
}
