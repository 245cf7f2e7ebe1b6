/*
 * Stand-in for the EM payment gateway (FrontEndGatewayService.svc/pox/<call>): answers from the
 * orders that merchants open here, pays them, verifies phone numbers by an SMS with a link, and
 * runs payment transactions whose return page completes the payment.
 */
package standin;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Gateway {
    private static final String NO_ACCOUNT = "00000000-0000-0000-0000-000000000000";

    /** An order as a merchant opens it (POST merchant/OpenOrder, JSON with these names). */
    static class Order {
        String oref, merchant, amount, currency, description;
        Customer customer;
        boolean paid;
    }

    static class Customer {
        String phone, firstname, lastname;
        Address[] addresses = new Address[0];
    }

    /** type: DEL for delivery, INV for invoice; country: the ISO 3166 number. */
    static class Address {
        String type, street, number, zipcode, city, country;
    }

    private final StandIn standIn;
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Order> transactions = new HashMap<>();
    private final Map<String, Long> clicked = new HashMap<>();

    Gateway(StandIn standIn) {
        this.standIn = standIn;
    }

    synchronized String[] handle(String call, Map<String, String> q, String body) {
        switch (call) {
            case "merchant/OpenOrder":
                Order opened = new Gson().fromJson(body, Order.class);
                orders.put(opened.oref, opened);
                return new String[] {"text/plain", opened.oref};
            case "pox/GetOrderDetails":
                return xml("GetOrderDetailsResult", orderDetails(orders.get(q.get("oref"))));
            case "pox/MakePayment":
                return xml("MakePaymentResult", pay(q));
            case "pox/PPTAccountVerificationByPhoneNumber":
                String phone = q.get("phonenumber");
                String account = accountId(phone);
                if (!account.equals(NO_ACCOUNT)) {
                    standIn.sendSms(phone, "Bevestig je telefoonnummer: " + standIn.baseUrl()
                            + "/FrontEndGatewayService.svc/SmsLink?phone=" + phone);
                }
                return xml("guid", account);
            case "SmsLink":
                clicked.put(q.get("phone"), System.currentTimeMillis());
                return page("Je telefoonnummer is bevestigd.");
            case "pox/PPTCheckSMSClickedWithinTimeInterval":
                Long time = clicked.get(q.get("Phonenumber"));
                return xml("boolean", String.valueOf(time != null && System.currentTimeMillis() - time < 300000));
            case "pox/PaymentRequest":
                return xml("PaymentRequestResult", paymentRequest(q));
            case "Return":
                Order order = transactions.get(q.get("key"));
                if (order == null) {
                    return null;
                }
                order.paid = true;
                return page("Betaling voltooid.");
            case "pox/StatusRequest":
                Order ofTransaction = transactions.get(q.get("transactionKey"));
                return xml("StatusRequestResult", ofTransaction == null ? failure("Transaction not found", 3)
                        : element("Success", "true") + element("Status", ofTransaction.paid ? "Paid" : "Open"));
            default:
                return null;
        }
    }

    /** Opens an order from the merchant's code, as merchant/OpenOrder does. */
    public synchronized void openOrder(String oref, String merchant, String amount, String currency, String description,
                                       String phone, String[]... addresses) {
        Order order = new Order();
        order.oref = oref;
        order.merchant = merchant;
        order.amount = amount;
        order.currency = currency;
        order.description = description;
        order.customer = new Customer();
        order.customer.phone = phone;
        order.customer.addresses = new Address[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            Address address = order.customer.addresses[i] = new Address();
            address.type = addresses[i][0];
            address.street = addresses[i][1];
            address.number = addresses[i][2];
            address.zipcode = addresses[i][3];
            address.city = addresses[i][4];
            address.country = addresses[i][5];
        }
        orders.put(oref, order);
    }

    public synchronized boolean isPaid(String oref) {
        return orders.containsKey(oref) && orders.get(oref).paid;
    }

    private String orderDetails(Order order) {
        if (order == null) {
            return failure("Order not found", 1);
        }
        StringBuilder result = new StringBuilder(element("Success", "true")).append("<PaymentRequest>")
                .append(element("Merchant", order.merchant)).append("<CustomerPayment>")
                .append(element("PaymentAmount", order.amount)).append(element("Currency", order.currency))
                .append(element("PurchaseDescription", order.description)).append("</CustomerPayment>");
        if (order.customer != null) {
            result.append("<Customer><CustomerPerson>").append(element("Phone", order.customer.phone))
                    .append("</CustomerPerson><Addresses>");
            for (Address a : order.customer.addresses) {
                result.append("<Address><AddressTypes>").append(element("AddressType", a.type)).append("</AddressTypes>")
                        .append(element("Street", a.street)).append(element("Number", a.number))
                        .append(element("ZipCode", a.zipcode)).append(element("City", a.city))
                        .append(element("Country", a.country)).append("</Address>");
            }
            result.append("</Addresses>").append(element("CustomerId", accountId(order.customer.phone))).append("</Customer>");
        }
        result.append("</PaymentRequest>");
        for (String flag : new String[] {"BankAccountVerificationRequired", "UserIdGuaranteeRequired",
                "NewUserPaymentPossible", "SMSVerificationRequire", "NewPhoneRequirePassword", "PaymentAccountStatus",
                "SavedBankAccount", "SmsPhoneNumber", "SmsVerification", "PaymentAuthSMSRequired"}) {
            result.append(element(flag, flag.equals("SmsPhoneNumber") ? phoneOf(order) : "false"));
        }
        return result.toString();
    }

    private String pay(Map<String, String> q) {
        String oref = q.get("oref");
        Order order = oref.isEmpty() ? adHoc(q) : orders.get(oref);
        if (order == null) {
            return failure("Order not found", 1);
        }
        if (order.paid) {
            return failure("Order already paid", 2);
        }
        order.paid = true;
        return element("Success", "true") + element("Message", "") + element("MessageID", "");
    }

    private String paymentRequest(Map<String, String> q) {
        String oref = q.get("oref");
        Order order = oref.isEmpty() ? adHoc(q) : orders.get(oref);
        if (order == null || order.paid) {
            return order == null ? failure("Order not found", 1) : failure("Order already paid", 2);
        }
        String key = UUID.randomUUID().toString();
        transactions.put(key, order);
        return element("Success", "true") + element("TransactionKey", key)
                + element("ReturnUrl", standIn.baseUrl() + "/FrontEndGatewayService.svc/Return?key=" + key);
    }

    /** An order without an oref: the caller gives its amount, currency and description. */
    private Order adHoc(Map<String, String> q) {
        Order order = new Order();
        order.oref = "";
        order.amount = q.get("amount");
        order.currency = q.get("currency");
        order.description = q.get("description");
        return order;
    }

    /** The account of a phone that an order's customer gave. */
    private String accountId(String phone) {
        for (Order order : orders.values()) {
            if (phone != null && phone.equals(phoneOf(order))) {
                return UUID.nameUUIDFromBytes(phone.getBytes()).toString();
            }
        }
        return NO_ACCOUNT;
    }

    private static String phoneOf(Order order) {
        return order.customer == null ? "" : order.customer.phone;
    }

    private static String failure(String message, int id) {
        return element("Success", "false") + element("Message", message) + element("MessageID", String.valueOf(id));
    }

    private static String element(String name, String text) {
        String escaped = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    private static String[] xml(String root, String content) {
        return new String[] {"text/xml", "<" + root + ">" + content + "</" + root + ">"};
    }

    private static String[] page(String text) {
        return new String[] {"text/html", "<html><body>" + text + "</body></html>"};
    }
}
