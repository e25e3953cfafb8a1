/*
 * Part of the stand-in for the company's API server (see StubServer): the messages calls (notice counts, lists, read state).
 */
package stubserver;

import com.alibaba.fastjson.*;

import java.util.*;

import static stubserver.StubServer.*;

/** Messages: searchType 0 notice, 2 knowledge, 3 approval (isDeal 0 = pending), 4 work. */
class News {
    static final String[][] TYPES = {{"0", "NOTICE"}, {"2", "SHARE"}, {"3", "EXAMINE"}, {"4", "WORK"}};

    /** hoursAgo -> createDatetime. */
    static void seed() {
        for (Object x : arr("notices")) {
            JSONObject o = (JSONObject) x;
            o.put("createDatetime", now() - o.getIntValue("hoursAgo") * 3600000L);
            o.remove("hoursAgo");
        }
    }

    static void init() {
        API.put("/app/notice/find_notice_counts.htm", q -> {
            JSONObject d = new JSONObject(true);
            int total = 0, pending = 0;
            long pendingAt = 0;
            for (String[] t : TYPES) {
                int unread = 0;
                long last = 0;
                for (Object x : arr("notices")) {
                    JSONObject o = (JSONObject) x;
                    if (!t[0].equals(o.getString("searchType"))) continue;
                    if (o.getIntValue("isRead") == 0) unread++;
                    last = Math.max(last, o.getLongValue("createDatetime"));
                    if (t[0].equals("3") && o.getIntValue("isDeal") == 0) {
                        pending++;
                        pendingAt = Math.max(pendingAt, o.getLongValue("createDatetime"));
                    }
                }
                total += unread;
                d.put(t[1], String.valueOf(unread));
                if (last > 0) d.put(t[1] + "_DATE", last);
            }
            d.put("TOTAL", String.valueOf(total));
            d.put("DAIBAN", String.valueOf(pending));
            if (pendingAt > 0) d.put("DAIBAN_DATE", pendingAt);
            return ok(d);
        });
        API.put("/app/notice/find_notice.htm", q -> {
            JSONObject f = q.json("query");
            List<JSONObject> l = new ArrayList<>();
            for (Object x : arr("notices")) {
                JSONObject o = (JSONObject) x;
                if ((f.getString("searchType") == null || f.getString("searchType").equals(o.getString("searchType")))
                        && (f.getString("isRead") == null || f.getString("isRead").equals(o.getString("isRead")))) l.add(o);
            }
            newestFirst(l);
            String web = "http://" + q.host.replaceAll(":\\d+$", "") + ":8040";
            JSONObject d = paged(l, f, false);
            JSONArray records = new JSONArray();
            for (Object x : d.getJSONArray("records")) {
                JSONObject o = (JSONObject) x, v = pick(o, "id messageText createDatetime searchType isRead isDeal");
                if (o.getString("url") != null) v.put("url", web + o.getString("url"));
                records.add(v);
            }
            return ok(d.fluentPut("records", records));
        });
        API.put("/app/notice/update_notice.htm", q -> {
            String ids = q.p("ids") == null ? null : "," + q.p("ids") + ",", type = q.p("type");
            if (ids == null && type == null) return fail("请选择消息");
            int n = 0;
            for (Object x : arr("notices")) {
                JSONObject o = (JSONObject) x;
                if (has(ids, "," + o.getString("id") + ",") || (type != null && type.equals(o.getString("searchType")))) {
                    o.put("isRead", 1);
                    n++;
                }
            }
            return ids != null && n == 0 ? fail("消息不存在") : ok("1");
        });
    }
}
