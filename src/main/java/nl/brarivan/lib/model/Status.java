/*
 * Integer status codes held as plain constants, plus a lookup that turns a code into a Dutch text
 * for display. Nothing here stores or validates a status; callers pass the int around and ask for
 * its label when needed. Every constant has its own distinct value, so each code matches at most
 * one name.
 */
package nl.brarivan.lib.model;

public class Status {

    public final static int SUCCEED = 1;
    public final static int ERROR = 100;
    public final static int JSON_NOT_CORRECT = 101;
    public final static int VERIFICATION_ID_SEND = 10;
    public final static int VERIFICATION_NOT_CORRECT = 110;
    public final static int VERIFICATION_TOO_MANY = 111;
    public final static int MOBILE_NUMBER_NOT_CORRECT = 112;
    public final static int NOT_PAYED = 120;
    public final static int REFUNDED = 121;
    public final static int POS_ERROR_ORDER_REFUNDED = 122;
    public final static int NOT_PAYED_NO_PAYMENT_METHODE = 123;

    public final static int POS_NOT_RESPONDING = 145;

    public final static int NEW_ORDER = 60;

    public final static int CUSTOMER_NOT_FOUND = 150;
    public final static int CUSTOMER_DOES_NOT_SUPPORT_PAYMENT_TYPE = 151;
    public final static int CUSTOMER_NEED_TO_UPDATE_CLIENT = 152;


    public final static int ORDER_NOT_FOUND = 160;
    public final static int ORDER_CANCELED = 161;

    public final static int PAYED = 20;
    public final static int READY_FOR_PAYING = 21;
    public final static int TEST_PAYMENT = 22;







    //myorder system error responce
    public final static int MYORDER_ERROR = 200;
    public final static int MYORDER_INSUFFICIENT_BALANCE = 201;


    /**
     * Compares the code against each labelled constant in turn and returns the first match.
     * Because all values are distinct, reordering the checks does not change any result. Codes
     * with no check of their own, such as 161 (ORDER_CANCELED), 1 (SUCCEED) or 201
     * (MYORDER_INSUFFICIENT_BALANCE), and any number outside the table fall through to "Status
     * onbekend".
     */
    public static String GetStatusName(int status) {

        if(status == PAYED) {
            return "Betaald";
        }

        if(status == NOT_PAYED) {
            return "Niet Betaald";
        }

        if(status == NOT_PAYED_NO_PAYMENT_METHODE) {
            return "Geen betaalmethode beschikbaar.";
        }

        if(status == REFUNDED) {
            return "Order bedrag terug betaald aan klant";
        }

        if(status == POS_ERROR_ORDER_REFUNDED) {
            return "De order kon niet afgeleverd worden. het bedrag is terug betaald aan de klant.";
        }

        if(status == POS_NOT_RESPONDING) {
            return "De kassa heeft de order niet ontvangen.";
        }



        if(status == NEW_ORDER) {
            return "Nieuw";
        }

        if(status == CUSTOMER_NOT_FOUND) {
            return "Klant niet bekend";
        }

        if(status == CUSTOMER_DOES_NOT_SUPPORT_PAYMENT_TYPE) {
            return "Klant ondersteund deze bataal optie niet";
        }



        if(status == ERROR) {
            return "Onbekende fout";
        }

        if(status == JSON_NOT_CORRECT) {
            return "Onjuist bericht";
        }



        // This text only describes the mobile number format; the method does not check any number
        // itself.
        if(status == MOBILE_NUMBER_NOT_CORRECT) {
            return "Het mobiele nummer is onjuist, deze dient met 06 te beginnen en uit 10 cijfers te bestaan.";
        }

        if(status == ORDER_NOT_FOUND) {
            return "Bestelling niet gevonden";
        }

        return "Status onbekend";
    }

}
