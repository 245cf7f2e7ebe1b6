package nl.brarivan.lib.model;

/**
 * Asks users/register (POST) for a code of one type for a session.
 */
public class MobileBarcodeCodeRequest extends UserSession {
    public final static int QR_CODE = 1;
    public final static int SHORT_CODE = 2;
    public final static int OFFLINE_QR_CODE = 3;

    /**
     * One of QR_CODE, SHORT_CODE or OFFLINE_QR_CODE. It stays 0 when never set.
     */
    private int codeType;

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }
}
