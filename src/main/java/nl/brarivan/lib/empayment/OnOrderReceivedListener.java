package nl.brarivan.lib.empayment;

public interface OnOrderReceivedListener {
	/**
	 * Called when the GetOrder task is complete
	 * @param orderInfo OrderInfo
	 */
	void onOrderReceived(OrderInfo orderInfo);
}
