/*
 * Callbacks for an action's outcome: success with its transaction key and return URL, or an error
 * message.
 */
package nl.brarivan.lib.empayment;

import nl.brarivan.lib.empayment.PaymentTransaction.PaymentAction;

public interface OnResultListener {
    void onSuccess(PaymentAction action, final String transactionKey, final String returnUrl);

    void onError(String error);
}
