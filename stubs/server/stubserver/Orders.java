/*
 * Part of the stand-in for the company's API server (see StubServer): the receive-goods calls (order list, box-code checks, receipts, ending car-sales orders).
 */
package stubserver;

import com.alibaba.fastjson.*;

import java.util.*;

import static stubserver.StubServer.*;

/**
 * Receiving goods by box codes. An order's items hold their box codes (Relations, receiveStatus 0/1);
 * an order is "closed" (an internal key, not sent) once received or ended, and then leaves the list.
 */
class Orders {
    static final String ORDER = "id orderSn orderType customerName customerCode address createDatetime";
    static final String PRODUCT = "productGoodsId pdtName pdtCode productGoodsCode convertNumber qty qtyShipped qtyReceived qtyShipBox isGift relations";

    /** Seed orders name a product and its box codes; "done" orders are fully received (and closed). */
    static void seed() {
        int i = 0;
        for (Object x : arr("orders")) {
            JSONObject o = (JSONObject) x, c = Returns.customer(o.getString("customerCode"));
            boolean done = o.getBooleanValue("done");
            o.put("id", ++i);
            o.put("customerName", c.getString("custName"));
            o.put("address", c.getString("locationDes"));
            o.put("createDatetime", day(o.getIntValue("dayOffset")) + 10 * 3600000L - i * 60000L);
            o.put("closed", done);
            JSONArray items = new JSONArray();
            for (Object y : o.getJSONArray("items")) {
                JSONObject it = (JSONObject) y, p = null;
                for (Object z : arr("products")) {
                    if (((JSONObject) z).getIntValue("productGoodsId") == it.getIntValue("p")) p = (JSONObject) ((JSONObject) z).clone();
                }
                JSONArray rel = new JSONArray();
                for (Object b : it.getJSONArray("boxes")) {
                    rel.add(new JSONObject(true).fluentPut("barCode", b).fluentPut("orderSn", o.getString("orderSn"))
                            .fluentPut("productGoodsId", it.getIntValue("p")).fluentPut("receiveStatus", done ? 1 : 0));
                }
                int qty = rel.size() * p.getIntValue("convertNumber");
                items.add(p.fluentPut("qtyShipBox", rel.size()).fluentPut("qty", qty).fluentPut("qtyShipped", qty)
                        .fluentPut("qtyReceived", done ? qty : 0).fluentPut("isGift", it.getIntValue("isGift")).fluentPut("relations", rel));
            }
            o.put("orderItems", items);
            o.remove("items");
            o.remove("dayOffset");
            o.remove("done");
        }
    }

    static JSONObject order(String sn) {
        for (Object x : arr("orders")) {
            if (((JSONObject) x).getString("orderSn").equals(sn)) return (JSONObject) x;
        }
        return null;
    }

    /** {order, product, relation} of a box code, or null. */
    static JSONObject[] find(String code) {
        for (Object x : arr("orders")) {
            for (Object y : ((JSONObject) x).getJSONArray("orderItems")) {
                for (Object z : ((JSONObject) y).getJSONArray("relations")) {
                    if (((JSONObject) z).getString("barCode").equals(code)) return new JSONObject[]{(JSONObject) x, (JSONObject) y, (JSONObject) z};
                }
            }
        }
        return null;
    }

    static JSONObject vo(Req q, JSONObject o) {
        JSONArray items = new JSONArray();
        for (Object y : o.getJSONArray("orderItems")) {
            JSONObject p = pick((JSONObject) y, PRODUCT);
            items.add(p.fluentPut("productGoodsUrl", base(q) + "/files/goods_" + p.get("productGoodsId") + ".png"));
        }
        return pick(o, ORDER).fluentPut("orderItems", items);
    }

    static void receive(JSONObject p, JSONObject r) {
        if (r.getIntValue("receiveStatus") == 1) return;
        r.put("receiveStatus", 1);
        p.put("qtyReceived", Math.min(p.getIntValue("qtyShipped"), p.getIntValue("qtyReceived") + p.getIntValue("convertNumber")));
    }

    static void init() {
        API.put("/order/find_receive_orders.htm", q -> {
            JSONObject f = q.json("query");
            String k = f.getString("keyWord");
            List<JSONObject> l = new ArrayList<>();
            for (Object x : arr("orders")) {
                JSONObject o = (JSONObject) x;
                if (!o.getBooleanValue("closed") && (k == null || has(o.getString("customerName"), k)
                        || has(o.getString("customerCode"), k) || has(o.getString("orderSn"), k))) l.add(o);
            }
            newestFirst(l);
            List<Object> list = new ArrayList<>();
            for (Object o : page(l, f.getString("page"), f.getString("rows"))) list.add(vo(q, (JSONObject) o));
            return ok(new JSONObject(true).fluentPut("onePageCount", f.getString("rows") == null ? 15 : f.getIntValue("rows")).fluentPut("list", list));
        });
        API.put("/order/receive_scan.htm", q -> {
            String code = q.p("barCode");
            JSONObject o = order(q.p("orderSn")), r = new JSONObject(true).fluentPut("barCode", code);
            JSONObject[] f = code == null ? null : find(code);
            if (o == null || o.getBooleanValue("closed")) {
                return jr(false, "订单不存在或已完成收货", r.fluentPut("errorType", 4).fluentPut("message", "订单不存在或已完成收货"));
            }
            if (f == null) r.fluentPut("errorType", 3).put("message", code + "箱码不存在");
            else if (f[0] != o) r.fluentPut("errorType", 2).put("message", code + "不属于该订单");
            else if (f[2].getIntValue("receiveStatus") == 1) r.fluentPut("errorType", 1).put("message", code + "已收货");
            else r.fluentPut("errorType", 0).put("productGoodsId", f[1].getIntValue("productGoodsId"));
            return ok(r);
        });
        API.put("/order/receive_confirmation.htm", q -> {
            JSONObject o = order(q.p("orderSn"));
            if (o == null || o.getBooleanValue("closed")) return fail("订单不存在或已完成收货");
            JSONArray codes = q.p("barCodes") == null ? new JSONArray() : JSON.parseArray(q.p("barCodes"));
            JSONObject loc = q.json("receiveLocation");
            if (codes.isEmpty()) return fail("请先扫码");
            if (loc.getString("urls") == null || loc.getString("urls").isEmpty()) return fail("请上传收货照片");
            for (Object c : codes) {
                JSONObject[] f = find((String) c);
                if (f == null || f[0] != o) return fail(c + "不属于该订单");
                if (f[2].getIntValue("receiveStatus") == 1) return fail(c + "已收货");
            }
            for (Object c : codes) {
                JSONObject[] f = find((String) c);
                receive(f[1], f[2]);
            }
            // The scanned boxes confirm the whole shipment, except for car sales where only they count.
            boolean left = false;
            for (Object y : o.getJSONArray("orderItems")) {
                for (Object z : ((JSONObject) y).getJSONArray("relations")) {
                    if (o.getIntValue("orderType") != 8) receive((JSONObject) y, (JSONObject) z);
                    left |= ((JSONObject) z).getIntValue("receiveStatus") == 0;
                }
            }
            o.put("closed", !left);
            arr("receipts").add(new JSONObject(true).fluentPut("orderSn", o.getString("orderSn")).fluentPut("barCodes", codes)
                    .fluentPut("receiveLocation", pick(loc, "longitude latitude address urls")).fluentPut("userId", q.user).fluentPut("createDatetime", now()));
            return ok(null);
        });
        API.put("/order/complete_order.htm", q -> {
            JSONObject o = order(q.p("orderSn"));
            if (o == null || o.getBooleanValue("closed")) return fail("订单不存在或已结束");
            if (o.getIntValue("orderType") != 8) return fail("只有车销订单可以结束");
            o.put("closed", true);
            return ok(null);
        });
        API.put("/order/no_receive_bar_codes.htm", q -> {
            JSONObject o = order(q.p("orderSn"));
            if (o == null) return fail("订单不存在");
            List<Object> l = new ArrayList<>();
            for (Object y : o.getJSONArray("orderItems")) {
                for (Object z : ((JSONObject) y).getJSONArray("relations")) {
                    if (((JSONObject) z).getIntValue("receiveStatus") == 0) l.add(((JSONObject) z).getString("barCode"));
                }
            }
            return ok(l);
        });
    }
}
