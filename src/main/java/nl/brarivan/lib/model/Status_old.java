/*
 * Older status code table whose numbers can mean something else in Status, e.g. 101 is
 * ORDER_NOT_FOUND here but JSON_NOT_CORRECT there.
 */
package nl.brarivan.lib.model;

public class Status_old {

    public final static int ERROR = 100;
    public final static int ORDER_NOT_FOUND = 101;


    public final static int NEW = 10;
    public final static int PUSH_SEND = 30;
    public final static int PUSH_SEND_FAILED = 130;
    public final static int PUSH_SEND_FAILED_USER_NOT_REGISTERED = 131;

    public final static int NOT_PAYED = 120;

    public final static int CONFIRMED_PAYMENT = 21;

}
