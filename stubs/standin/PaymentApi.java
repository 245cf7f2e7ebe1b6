/*
 * Stand-in for the payment server behind ServerManager's URLs: registration by SMS code,
 * sessions, QR, short and offline codes, and the orders that a till opens for a customer.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PaymentApi {
    static final int APP_MYORDER = 2, QR_CODE = 1, SHORT_CODE = 2, OFFLINE_QR_CODE = 3;
    private static final String CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private static class Customer {
        String phone, code, sessionId, shortCode, qrCode;
        int wrongCodes;
        long shortCodeTime, qrCodeTime;
    }

    private static class Order {
        String id, phone, description, state = "open";
        int amount;
    }

    private final StandIn standIn;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Customer> customers = new HashMap<>();
    private final Map<String, Customer> sessions = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();

    PaymentApi(StandIn standIn) {
        this.standIn = standIn;
    }

    public synchronized String[] handle(String method, String path, String body) {
        JsonObject request = gson.fromJson(body, JsonObject.class);
        Object answer;
        if (path.endsWith("/users/register") && method.equals("PUT")) {
            answer = register(text(request, "slimUserId"), request.get("appId").getAsInt(), text(request, "verificationCode"));
        } else if (path.endsWith("/users/register") && method.equals("POST")) {
            answer = code(sessions.get(text(request, "sessionId")), request.get("codeType").getAsInt());
        } else if (path.endsWith("/users/order") && method.equals("PUT")) {
            answer = openOrder(sessions.get(text(request, "sessionId")));
        } else if (path.endsWith("/users/order") && method.equals("POST")) {
            answer = confirm(sessions.get(text(request, "sessionId")), orders.get(text(request, "orderId")), request.get("status").getAsInt());
        } else {
            return null;
        }
        return new String[] {"application/json", gson.toJson(answer)};
    }

    private Object register(String phone, int appId, String code) {
        Customer customer = customers.computeIfAbsent(phone, p -> new Customer());
        customer.phone = phone;
        if (appId == APP_MYORDER) {
            return newSession(customer);
        }
        if (code == null) {
            if (phone == null || !phone.matches("06\\d{8}")) {
                return 112;
            }
            customer.code = String.format("%04d", random.nextInt(10000));
            customer.wrongCodes = 0;
            // No text message goes out here: the code only lands in StandIn's outbox, where a run
            // or test reads it with sms(phone) or GET /sms?to=, while the payment server it
            // imitates texts the code to the phone.
            standIn.sendSms(phone, "Je BrariVan code is " + customer.code);
            return 10;
        }
        if (code.equals(customer.code)) {
            customer.code = null;
            return newSession(customer);
        }
        if (customer.code != null && ++customer.wrongCodes >= 3) {
            customer.code = null;
            return 111;
        }
        return 110;
    }

    private String newSession(Customer customer) {
        sessions.remove(customer.sessionId);
        customer.sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(customer.sessionId, customer);
        return customer.sessionId;
    }

    private Map<String, Object> code(Customer customer, int type) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", customer == null ? 150 : 1);
        if (customer != null && type == SHORT_CODE) {
            customer.shortCode = String.format("%05d", random.nextInt(100000));
            customer.shortCodeTime = System.currentTimeMillis();
            answer.put("code", customer.shortCode);
        } else if (customer != null && type == QR_CODE) {
            customer.qrCode = UUID.randomUUID().toString().replace("-", "");
            customer.qrCodeTime = System.currentTimeMillis();
            answer.put("code", customer.qrCode);
        } else if (customer != null && type == OFFLINE_QR_CODE) {
            answer.put("code", sequenceCharacters());
        }
        return answer;
    }

    /** Ten blocks of ten: block i gives for each digit 0-9 its character at position i. */
    private String sequenceCharacters() {
        StringBuilder result = new StringBuilder();
        List<Character> characters = new ArrayList<>();
        for (char c : CHARACTERS.toCharArray()) {
            characters.add(c);
        }
        for (int block = 0; block < 10; block++) {
            Collections.shuffle(characters, random);
            for (int digit = 0; digit < 10; digit++) {
                result.append(characters.get(digit));
            }
        }
        return result.toString();
    }

    private Map<String, Object> openOrder(Customer customer) {
        Map<String, Object> answer = new HashMap<>();
        Order order = customer == null ? null : findOpenOrder(customer.phone);
        answer.put("status", customer == null ? 150 : order == null ? 160 : 1);
        if (order != null) {
            answer.put("id", order.id);
            answer.put("orderDescription", order.description);
            answer.put("amount", order.amount);
        }
        return answer;
    }

    private Order findOpenOrder(String phone) {
        for (Order order : orders.values()) {
            if (order.phone.equals(phone) && order.state.equals("open")) {
                return order;
            }
        }
        return null;
    }

    private int confirm(Customer customer, Order order, int status) {
        if (customer == null) {
            return 150;
        }
        if (order == null || !order.phone.equals(customer.phone) || !order.state.equals("open")) {
            return 160;
        }
        order.state = status == 21 ? "paid" : "refused";
        return status == 21 ? 1 : 120;
    }

    /**
     * The till's side. POST /till/order?amount=&description= and code= (a short code or QR text
     * that this stand-in issued and that is still valid) or phone=: opens an order, answers its id.
     * GET /till/order?id=: the order's state (open, paid or refused).
     */
    public synchronized String[] till(String method, Map<String, String> query) {
        if (method.equals("GET")) {
            Order order = orders.get(query.get("id"));
            return order == null ? null : new String[] {"text/plain", order.state};
        }
        String phone = query.get("phone");
        String code = query.get("code");
        long now = System.currentTimeMillis();
        for (Customer customer : customers.values()) {
            if (code != null && (code.equals(customer.shortCode) && now - customer.shortCodeTime < 240000
                    || code.equals(customer.qrCode) && now - customer.qrCodeTime < 300000)) {
                phone = customer.phone;
            }
        }
        if (phone == null || !customers.containsKey(phone)) {
            return null;
        }
        Order order = new Order();
        order.id = UUID.randomUUID().toString().substring(0, 8);
        order.phone = phone;
        order.amount = Integer.parseInt(query.get("amount"));
        order.description = query.get("description");
        orders.put(order.id, order);
        return new String[] {"text/plain", order.id};
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }
}
