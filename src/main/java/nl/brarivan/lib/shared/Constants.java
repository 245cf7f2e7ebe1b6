/*
 * Holder of request path strings that cannot be instantiated; each getter joins the users module
 * name with a route suffix, giving "users/register" and "users/order".
 */
package nl.brarivan.lib.shared;

public class Constants {

    private Constants() {}

    public static final String MODULE_USER = "users";
    public static final String REGISTER_USER = "/register";

    public static String getMobileUserPath()
    {
        return MODULE_USER + REGISTER_USER;
    }

    public static final String ORDER = "/order";


    public static String getMobileOrderPath()
    {
        return MODULE_USER + ORDER;
    }



}
