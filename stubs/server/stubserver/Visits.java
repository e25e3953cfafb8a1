/*
 * Part of the stand-in for the company's API server (see StubServer): the day plan and visit calls (plans, sign-in, visit detail, photos, work logs, daily reports).
 */
package stubserver;

import com.alibaba.fastjson.*;

import java.util.*;

import static stubserver.StubServer.*;

/** Day plans and visits (a plan's id is its visit id), task types, switch codes, daily work reports. */
class Visits {
    static final String DAY_PLAN = "id status businessType businessKey storeName address userId custId custNo createDatetime endDatetime visitDatetime";
    static final String VISIT = "id userId businessType storeName custNo custId gps photoInfos worklog visitDatetime";

    /** dayOffset -> dates: created at 08:00 of that day, visit time from 09:00 on in seed order, done plans end an hour later. */
    static void seed() {
        int i = 0;
        for (Object x : arr("plans")) {
            JSONObject o = (JSONObject) x;
            long d = day(o.getIntValue("dayOffset"));
            o.remove("dayOffset");
            o.put("createDatetime", d + 8 * 3600000L);
            o.put("visitDatetime", d + 9 * 3600000L + (i++) * 1200000L);
            if (o.getIntValue("status") == 3) o.put("endDatetime", o.getLongValue("visitDatetime") + 3600000L);
            if (o.containsKey("gps")) o.getJSONObject("gps").put("gpsDatetime", o.get("visitDatetime"));
        }
    }

    static JSONObject plan(Req q, String id) {
        for (Object x : arr("plans")) {
            JSONObject o = (JSONObject) x;
            if (o.getString("id").equals(id) && o.getString("userId").equals(q.user)) return o;
        }
        return null;
    }

    /** A signed-in visit of the user, or the reason why not. */
    static Object open(Req q, String id) {
        JSONObject o = plan(q, id);
        if (o == null) return "拜访计划不存在";
        if (o.getIntValue("status") == 1) return "尚未签到";
        if (o.getIntValue("status") == 3) return "该拜访已结束";
        return o;
    }

    static JSONArray photos(JSONArray urls) {
        JSONArray a = new JSONArray();
        for (Object u : urls == null ? new JSONArray() : urls) a.add(new JSONObject(true).fluentPut("url", u).fluentPut("pathUrl", u));
        return a;
    }

    static void init() {
        API.put("/app/visit/get_daily_project.htm", q -> {
            String d = q.p("visitDateQuery");
            if (d == null) return fail("请选择日期");
            List<Object> l = new ArrayList<>();
            for (Object x : arr("plans")) {
                JSONObject o = (JSONObject) x;
                if (o.getString("userId").equals(q.user) && fmt("yyyy-MM-dd", o.getLongValue("visitDatetime")).equals(d)) l.add(pick(o, DAY_PLAN));
            }
            return ok(page(l, q.p("page"), q.p("rows")));
        });
        API.put("/app/visit/isexist_visitproject_ing.htm", q -> {
            List<Object> l = new ArrayList<>();
            for (Object x : arr("plans")) {
                JSONObject o = (JSONObject) x;
                if (o.getString("userId").equals(q.user) && o.getIntValue("status") == 2) l.add(pick(o, VISIT));
            }
            return ok(l);
        });
        API.put("/app/visit/insert_visit_gps.htm", q -> {
            JSONObject g = q.json("gps");
            JSONObject o = plan(q, g.getString("cloudId"));
            if (o == null) return fail("拜访计划不存在");
            if (o.getIntValue("status") == 3) return fail("该拜访已结束");
            if (g.getString("latitude") == null || g.getString("longitude") == null) return fail("定位信息不完整，不能签到");
            o.put("gps", pick(g, "address gpsDatetime cloudId userId type latitude longitude"));
            o.put("status", 2);
            return ok(null);
        });
        API.put("/app/visit/get_visit_project_detail.htm", q -> {
            JSONObject o = plan(q, q.p("visitId"));
            return o == null ? fail("拜访不存在") : ok(pick(o, VISIT));
        });
        API.put("/app/visit/insert_visit_log.htm", q -> {
            JSONObject w = q.json("workLog");
            Object o = open(q, w.getString("cloudId"));
            if (o instanceof String) return fail((String) o);
            if (w.getString("logContent") == null || w.getString("logContent").trim().isEmpty()) return fail("请填写拜访情况");
            JSONObject log = pick(w, "logContent cloudId userId type urls").fluentPut("createDatetime", now());
            ((JSONObject) o).put("worklog", log.fluentPut("photos", photos(w.getJSONArray("urls"))));
            return ok(null);
        });
        API.put("/app/visit/insert_visit_photo.htm", q -> {
            JSONArray a = q.p("photoInfos") == null ? new JSONArray() : JSON.parseArray(q.p("photoInfos"));
            if (a.isEmpty()) return fail("请上传照片");
            Object o = open(q, a.getJSONObject(0).getString("cloudId"));
            if (o instanceof String) return fail((String) o);
            JSONArray kept = new JSONArray();
            for (Object x : a) {
                JSONObject ph = (JSONObject) x;
                if (ph.getString("url") == null || ph.getString("url").isEmpty()) return fail("照片尚未上传完成");
                kept.add(pick(ph, "userId cloudId custId type fileName url longitude latitude address").fluentPut("pathUrl", ph.get("url")));
            }
            ((JSONObject) o).put("photoInfos", kept);
            return ok(null);
        });
        API.put("/app/visit/done_visitproject.htm", q -> {
            Object o = open(q, q.p("visitId"));
            if (o instanceof String) return fail((String) o);
            ((JSONObject) o).fluentPut("status", 3).put("endDatetime", now());
            return ok(null);
        });
        API.put("/app/visit_func/get_func_code.htm", q -> ok(arr("funcCodes")));
        API.put("/code/find_task_check_type_detail.htm", q -> ok(arr("taskTypes")));
        API.put("/app/daily/insert_daily_log.htm", q -> {
            JSONObject w = q.json("workLogVo");
            if (w.getString("logContent") == null || w.getString("logContent").trim().isEmpty()) return fail("请填写日志内容");
            JSONObject log = pick(w, "logContent address createDatetime urls url type").fluentPut("userId", q.user);
            if (!log.containsKey("createDatetime")) log.put("createDatetime", now());
            arr("dailyLogs").add(log.fluentPut("photos", photos(w.getJSONArray("urls"))));
            return ok(null);
        });
    }
}
