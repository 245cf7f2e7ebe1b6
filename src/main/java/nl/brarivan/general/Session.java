/*
 * Holds the registration state for the whole process in one lazily made instance: the SMS
 * verification code and the open registration activities. Every static accessor dereferences that
 * instance, so init must have run first or the accessor throws NullPointerException.
 */
package nl.brarivan.general;

import nl.brarivan.RegisterPushActivity;
import nl.brarivan.RegisterUserActivity;

public class Session {
    private static Session instance;

    /**
     * Repeated calls keep the first instance, so values stored earlier survive a second init.
     */
    public static void init() {
        if (instance == null) {
            instance = new Session();
        }
    }

    private Session() {}

    private String verificationCode;
    public static String getVerificationCode(){ return instance.verificationCode; }
    public static void setVerificationCode(String verificationCode) {
        instance.verificationCode = verificationCode;
    }

    private RegisterUserActivity registerUserActivity;
    public static RegisterUserActivity getRegisterUserActivity(){ return instance.registerUserActivity; }
    public static void setRegisterUserActivity(RegisterUserActivity registerUserActivity) {
        instance.registerUserActivity = registerUserActivity;
    }

    private RegisterPushActivity registerPushActivity;
    public static void setRegisterPushActivity(RegisterPushActivity registerPushActivity) {
        instance.registerPushActivity = registerPushActivity;
    }
}
