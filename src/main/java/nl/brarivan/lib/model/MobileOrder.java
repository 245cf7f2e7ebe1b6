package nl.brarivan.lib.model;

/**
 * An open order as users/order (PUT) gives it; amount is in cents.
 */
public class MobileOrder {
    private int status;
    private String id;
    private String orderDescription;
    /**
     * For example, 350 is 3.50. An answer without an amount leaves 0.
     */
    private int amount;

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getOrderDescription() {
        return orderDescription;
    }

    public int getAmount() {
        return amount;
    }
}
