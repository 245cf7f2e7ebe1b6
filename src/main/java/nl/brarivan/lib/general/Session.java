/*
 * Process-wide singleton that keeps the current order, the main screen and the verification code
 * in memory only, unlike SessionStore. The static accessors dereference instance directly, so
 * init() must run first, as MainActivity.onCreate does. init() keeps an existing instance, so
 * values survive across activities.
 */
package nl.brarivan.lib.general;

import nl.brarivan.lib.MainScreenActivity;
import nl.brarivan.lib.model.MobileOrder;

public class Session {
    private static Session instance;

    public static void init() {
        if (instance == null) {
            instance = new Session();
        }
    }

    private Session() {}

    private MobileOrder mobileOrder;
    public static MobileOrder getMobileOrder(){
        return instance.mobileOrder;
    }
    public static void setMobileOrder(MobileOrder mobileOrder) {
        instance.mobileOrder = mobileOrder;
    }

    private MainScreenActivity mainScreenActivity;
    public static MainScreenActivity getMainScreenActivity(){ return instance.mainScreenActivity; }
    public static void setMainScreenActivity(MainScreenActivity mainScreenActivity) {
        instance.mainScreenActivity = mainScreenActivity;
    }

    private String verificationCode;
    public static String getVerificationCode(){ return instance.verificationCode; }
    public static void setVerificationCode(String verificationCode) {
        instance.verificationCode = verificationCode;
    }
}
