package nl.brarivan.lib.empayment;

public interface OnTransactionReceivedListener {
    /**
     * Called when the GetTransaction task is complete
     *
     * @param transactionKey String
     * @param returnUrl      String
     * @param error          String
     */
    void onTransactionReceived(String transactionKey, String returnUrl, String error);
}
