/*
 * Part of the stand-in for the company's API server (see StubServer): the return-goods calls (customer search, return box codes, return orders).
 */
package stubserver;

import com.alibaba.fastjson.*;

import java.util.*;

import static stubserver.StubServer.*;

/**
 * Customers and returns. A box can be returned by the customer its order went to, once received and
 * not yet in a return order.
 */
class Returns {
    static final String LIST = "id returnOrderNo customerName customerNo agencyName agencyNo createDatetime returnOrderState isDelete";

    static JSONObject customer(String custNo) {
        for (Object x : arr("customers")) {
            if (((JSONObject) x).getString("custNo").equals(custNo)) return (JSONObject) x;
        }
        return null;
    }

    /** Seed returns name a customer and codes; they get an id, a number, a time and their items. */
    static void seed() {
        for (Object x : arr("returns")) {
            JSONObject r = (JSONObject) x;
            JSONArray codes = r.getJSONArray("codes");
            r.remove("codes");
            create(r, codes, day(r.getIntValue("dayOffset")) + 14 * 3600000L);
            r.remove("dayOffset");
        }
    }

    static void create(JSONObject r, JSONArray codes, long at) {
        int id = 0;
        for (Object x : arr("returns")) id = Math.max(id, ((JSONObject) x).getIntValue("id"));
        JSONObject c = customer(r.getString("customerNo"));
        r.fluentPut("id", id + 1).fluentPut("createDatetime", at).fluentPut("isDelete", 0)
                .put("returnOrderNo", "TH" + fmt("yyyyMMdd", at) + String.format("%03d", id + 1));
        if (c != null) r.fluentPut("customerName", c.getString("custName")).fluentPut("agencyName", c.getString("agencyName")).put("agencyNo", c.getString("agencyNo"));
        JSONArray items = new JSONArray();
        for (Object code : codes) items.add(box((String) code).fluentPut("returnOrderId", id + 1).fluentPut("createDatetime", at));
        r.put("barCodeReturnItemVos", items);
    }

    /** The ReturnBarCode of a known box code. */
    static JSONObject box(String code) {
        JSONObject[] f = Orders.find(code);
        return new JSONObject(true).fluentPut("barCode", code).fluentPut("orderSn", f[0].getString("orderSn"))
                .fluentPut("pdtName", f[1].getString("pdtName")).fluentPut("pdtCode", f[1].getString("pdtCode"))
                .fluentPut("productGoodsCode", f[1].getString("productGoodsCode")).fluentPut("orderCreateTime", f[0].get("createDatetime"))
                .fluentPut("isGIft", f[1].getIntValue("isGift"));
    }

    /** Why a code can't be returned by this customer, or null. */
    static String refuse(String code, String custNo) {
        JSONObject[] f = code == null ? null : Orders.find(code);
        if (f == null) return "箱码" + code + "不存在";
        if (!f[0].getString("customerCode").equals(custNo)) return code + "不属于当前客户";
        if (f[2].getIntValue("receiveStatus") == 0) return code + "尚未收货，不能退货";
        for (Object x : arr("returns")) {
            for (Object y : ((JSONObject) x).getJSONArray("barCodeReturnItemVos")) {
                if (code.equals(((JSONObject) y).getString("barCode"))) return code + "已退货";
            }
        }
        return null;
    }

    static void init() {
        API.put("/app/customer/get_customer.htm", q -> {
            JSONObject f = q.json("query");
            String w = f.getString("searchWord");
            List<Object> l = new ArrayList<>();
            for (Object x : arr("customers")) {
                JSONObject c = (JSONObject) x;
                if ((f.getString("custType") == null || f.getString("custType").equals(c.getString("custType")))
                        && (w == null || has(c.getString("custName"), w) || has(c.getString("custNo"), w) || has(c.getString("custContacter"), w))) l.add(c);
            }
            return ok(paged(l, f, true));
        });
        API.put("/app/return/scan_bar_code.htm", q -> {
            String why = refuse(q.p("barCode"), q.p("customerCode"));
            return why != null ? fail(why) : ok(box(q.p("barCode")));
        });
        API.put("/app/return/save_bar_code_return.htm", q -> {
            JSONObject vo = q.json("barCodeReturnInfoVo");
            JSONArray items = vo.getJSONArray("barCodeReturnItemVos"), codes = new JSONArray();
            if (items == null || items.isEmpty()) return fail("请扫描需要退货的箱码");
            for (Object x : items) {
                String code = ((JSONObject) x).getString("barCode"), why = refuse(code, vo.getString("customerNo"));
                if (why != null) return fail(why);
                if (codes.contains(code)) return fail(code + "重复");
                codes.add(code);
            }
            JSONObject r = pick(vo, "customerName customerNo agencyName agencyNo").fluentPut("returnOrderState", 0);
            create(r, codes, now());
            arr("returns").add(r);
            return ok(null);
        });
        API.put("/app/return/bar_code_return_info_list.htm", q -> {
            JSONObject f = q.json("query");
            List<JSONObject> l = new ArrayList<>();
            for (Object x : arr("returns")) {
                JSONObject r = (JSONObject) x;
                if (f.getString("customerName") == null || has(r.getString("customerName"), f.getString("customerName"))) l.add(r);
            }
            newestFirst(l);
            List<Object> list = new ArrayList<>();
            for (Object r : page(l, f.getString("page"), f.getString("rows"))) list.add(pick((JSONObject) r, LIST));
            return ok(new JSONObject().fluentPut("list", list.isEmpty() ? null : list));
        });
        API.put("/app/return/bar_code_return_item_list.htm", q -> {
            for (Object x : arr("returns")) {
                if (((JSONObject) x).getString("id").equals(q.p("id"))) return ok(x);
            }
            return fail("退货单不存在");
        });
    }
}
