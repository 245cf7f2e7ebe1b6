package nl.brarivan.lib.model;

/**
 * The user's answer to an order, sent to users/order (POST): status 21 confirms, 120 refuses.
 */
public class MobileOrderConfimation {
    /**
     * Boxed, so Gson leaves a null id out of the JSON. The int fields are always sent.
     */
    private Long id;
    private String sessionId;
    private String orderId;
    private int status;
    private int appId;

    public MobileOrderConfimation(Long id, String sessionId, String orderId, int status, int appId) {
        this.id = id;
        this.sessionId = sessionId;
        this.orderId = orderId;
        this.status = status;
        this.appId = appId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
