/*
 * Holds the fields Gson turns into the users/register body. mobileType and appId are Integer, so
 * they stay null until set, and Gson by default leaves null fields out.
 */
package nl.brarivan.lib.model;

/**
 * A mobile user as sent to users/register; the field names are the JSON names.
 */
public class User {
    public final static int ANDROID = 1;

    /**
     * ServerManager.register always sends APP_SLIM. AppStart's elsewhere step sends appId 2, which
     * is the APP_MYORDER value.
     */
    public final static int APP_SLIM = 1;
    public final static int APP_MYORDER = 2;

    private String slimUserId;
    private Integer mobileType;
    private Integer appId;
    private String pushId;
    private String verificationCode;

    public User(String slimUserId) {
        this.slimUserId = slimUserId;
    }

    public void setMobileType(int mobileType) {
        this.mobileType = mobileType;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
