/*
 * Stand-in for the SDK backend's payment paths (part of the Backend stand-in): the payment methods
 * offered (paymentprofile), the charge help page, the charge notice, order creation and the Alipay
 * company setting. Orders are kept in memory and stay unpaid: nothing here ever marks one paid.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ChargeServer {

    /** Methods offered: 1 Alipay, 2 UnionPay, 3 card (Yeepay), 4 phone bill, 9 one the client does not know. */
    static final String METHODS = "{\"result\":["
            + method(1, "支付宝", 5000, 30, "[10,30,50,100,200,500]")
            + "," + method(2, "银联", 5000, 50, "[10,30,50,100,200,500]")
            + "," + method(3, "充值卡", 500, 50, "[10,30,50,100]")
            + "," + method(4, "话费", 100, 10, "[10,30]")
            + "," + method(9, "其他", 100, 10, "[10]")
            + "]}";

    private static String method(int id, String name, int max, int def, String values) {
        return "{\"identifier\":" + id + ",\"name\":\"" + name + "\",\"max_value\":" + max
                + ",\"default_value\":" + def + ",\"list_values\":" + values
                + ",\"support_values\":[],\"codes\":[]}";
    }

    static void register(final Backend b) {
        final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
        final AtomicInteger next = new AtomicInteger(1000);

        b.handle("paymentprofile", r -> r.params.get("game_id") == null
                ? new Backend.Reply(400, "{\"error_code\":400,\"error\":\"game_id missing\"}")
                : new Backend.Reply(200, METHODS));
        b.handle("paymentprofile/help", r -> new Backend.Reply(200,
                "{\"code\":200,\"version\":2,\"content\":\"<html><body><h3>充值帮助</h3><p>stand-in help, version 2</p></body></html>\"}"));
        b.handle("get_charge_notice", r -> new Backend.Reply(200,
                "{\"start_date\":\"2026-01-01\",\"end_date\":\"2026-12-31\",\"money_identifier\":\"50\","
                        + "\"content\":\"充值50元送5元\",\"content_url\":\"" + b.url() + "notice\"}"));
        b.handle("payments/alipay_company", r -> new Backend.Reply(200, "{\"result\":{\"company\":0}}"));
        // 下单：记下订单（未付款）并回答订单号；金额不是正数时拒绝
        b.handle("payments/create", r -> {
            float price;
            try {
                price = Float.parseFloat(r.params.get("price"));
            } catch (Exception e) {
                price = 0;
            }
            if (price <= 0 || r.params.get("paymethod") == null) {
                return new Backend.Reply(400, "{\"error_code\":400,\"error\":\"bad order\"}");
            }
            String id = "order-" + next.incrementAndGet();
            Map<String, String> order = new LinkedHashMap<String, String>(r.params);
            order.put("paid", "false");
            synchronized (orders) {
                orders.put(id, order);
            }
            return new Backend.Reply(200, "{\"code\":200,\"id\":\"" + id + "\",\"paymethod\":" + r.params.get("paymethod")
                    + ",\"price\":" + price + ",\"amount\":" + price + ",\"quantity\":1,\"extra\":\"tn-" + id
                    + "\",\"orderstate\":true,\"paymentstate\":false}");
        });
    }
}
