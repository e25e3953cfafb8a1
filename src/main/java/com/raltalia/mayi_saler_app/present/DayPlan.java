/*
 * Wraps the server calls for a salesperson's day: menu permissions, new-task types, the day plan,
 * work reports, sign-in, visit start, status, details and end, and the competitor switch list.
 * Each static method fills a String-to-String parameter map, hands it to the matching DataUtils
 * request with a NetWorkTask.SuccessCallBack, and unwraps the reply in layers. The layers are the
 * success flag and a non-null object, then JsonResultControl.isValiResult on the RequestResult,
 * then in most methods a JsonResult whose isOk and getData decide the outcome. Parsed data goes to
 * the caller's OneCallback, and failures show a toast. No state is shared, so calls are
 * independent, but commitVisitSta, visitInfo, overVisit and check do not call back on some failure
 * paths.
 */
package com.raltalia.mayi_saler_app.present;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.DayPlanVo;
import com.raltalia.mayi_saler_app.model.JsonResult;
import com.raltalia.mayi_saler_app.model.MenuData2;
import com.raltalia.mayi_saler_app.model.NewTaskBean;
import com.raltalia.mayi_saler_app.model.RequestResult;
import com.raltalia.mayi_saler_app.model.VisitInfo;
import com.raltalia.mayi_saler_app.model.WorkLogVo;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.raltalia.mayi_saler_app.utils.network.JsonResultControl;
import com.raltalia.mayi_saler_app.utils.network.NetWorkTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayPlan {

    /**
     * Loads the index menu data with an empty parameter map and passes on only its permission map,
     * or null.
     */
    public static void loadIndexData(final Activity context, final OneCallback callback) {
        Map<String, String> map = new HashMap<>();
        DataUtils.loadIndexData(context, map, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                // Both the transport flag and a non-null object are needed before the cast to
                // RequestResult below.
                if (result && !ObjectUtil.isNullObject(object)) {
                    RequestResult requestResult = (RequestResult) object;
                    // When validation fails, the RequestResult's own msg is shown after the caller
                    // has already received null.
                    if (JsonResultControl.isValiResult(requestResult, context)) {
                        // Unlike the other methods, the data is parsed straight into MenuData2
                        // with fastjson, with no JsonResult envelope and no isOk check.
                        MenuData2 menuData = JSON.parseObject(requestResult.getData(), MenuData2.class);
                        // A missing menu object and a missing permission map both give null
                        // without a toast, so callers must treat null as "no permissions
                        // available".
                        if (!ObjectUtil.isNullObject(menuData) && !ObjectUtil.isNullObject(menuData.getPermissionMap())) {
                            callback.callBack(menuData.getPermissionMap());
                        } else {
                            callback.callBack(null);
                        }
                    } else {
                        callback.callBack(null);
                        JUtils.Toast(context, requestResult.getMsg());
                    }
                } else {
                    callback.callBack(null);
                    // Transport failure or an empty response: the callback gets null first, then a
                    // fixed network-error toast.
                    JUtils.Toast(context, "网络错误");
                }
            }
        });
    }

    /**
     * 查询新建任务列表
     *
     * @param context
     * @param callback
     */
    public static void findTaskCheckTypeDetail(final Activity context, final OneCallback callback) {
        // No parameters are sent; the endpoint returns every new-task check type for the current
        // session.
        Map<String, String> map = new HashMap<>();
        DataUtils.findTaskCheckTypeDetail(context, map, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                if (result && !ObjectUtil.isNullObject(object)) {
                    RequestResult requestResult = (RequestResult) object;
                    if (JsonResultControl.isValiResult(requestResult, context)) {
                        // The RequestResult data is itself a JSON envelope, and its isOk flag and
                        // inner data string carry the real answer.
                        JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                        if (jsonResult.isOk()) {
                            String data = jsonResult.getData();
                            // The anonymous TypeReference subclass keeps the generic type, so
                            // fastjson builds NewTaskBean elements rather than plain JSON objects.
                            List<NewTaskBean> list = JSON.parseObject(data, new TypeReference<List<NewTaskBean>>() {
                            });
                            // An empty list counts as failure: the caller gets null and a fixed
                            // "no new tasks" toast, unlike dapPlanUpload, which stays silent on
                            // empty.
                            if (!ObjectUtil.isNullObject(list) && list.size() > 0) {
                                callback.callBack(list);
                            } else {
                                callback.callBack(null);
                                JUtils.Toast(context, "没有新建任务！");
                            }
                        } else {
                            // A server-side rejection shows the envelope's message before the null
                            // callback.
                            JUtils.Toast(context, jsonResult.getMessage());
                            callback.callBack(null);
                        }
                    } else {
                        callback.callBack(null);
                        JUtils.Toast(context, requestResult.getMsg());
                    }
                } else {
                    callback.callBack(null);
                    JUtils.Toast(context, "网络错误");
                }
            }
        });

    }

    /**
     * 获取日计划
     *
     * @param context
     * @param day
     * @param callback
     */
    public static void dapPlanUpload(final Activity context, String day, final OneCallback callback,
                                     boolean isdialog) {
        // visitDateQuery carries the day string unchanged, so its format must match what the
        // server expects.
        Map<String, String> map = new HashMap<>();
        map.put("visitDateQuery", day);
        // Only page 1 with up to 100 rows is requested, and this call makes no follow-up request
        // for later pages.
        map.put("page", "1");
        map.put("rows", "100");
        // isdialog is passed through as the last argument of gainDayPlan, after the callback, to
        // control the request's dialog.
        DataUtils.gainDayPlan(context, map, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                if (result && !ObjectUtil.isNullObject(object)) {
                    RequestResult requestResult = (RequestResult) object;
                    if (JsonResultControl.isValiResult(requestResult, context)) {
                        JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                        if (jsonResult.isOk()) {
                            String data = jsonResult.getData();
                            // The unchecked cast relies on ToolUtils.json2Object returning the
                            // list built from the TypeReference.
                            List<DayPlanVo> dayPlanVoList = (List<DayPlanVo>) ToolUtils.json2Object(data, new TypeReference<List<DayPlanVo>>() {
                            });
                            // An empty or missing plan list gives null with no toast, so callers
                            // cannot tell "no plans" from a null parse.
                            if (!ObjectUtil.isNullObject(dayPlanVoList) && dayPlanVoList.size() > 0) {
                                callback.callBack(dayPlanVoList);
                            } else {
                                callback.callBack(null);
                            }
                        } else {
                            // A rejected envelope toasts the server message, and the callback
                            // still gets null.
                            JUtils.Toast(context, jsonResult.getMessage());
                            callback.callBack(null);
                        }
                    } else {
                        callback.callBack(null);
                        JUtils.Toast(context, requestResult.getMsg());
                    }
                } else {
                    callback.callBack(null);
                    JUtils.Toast(context, "网络错误");
                }
            }
        }, isdialog);
    }

    /**
     * 上传工作报告
     *
     * @param context
     * @param workLogVo
     * @param oneCallback
     */
    public static void upLoadWorkReport(final Activity context, String workLogVo, final OneCallback oneCallback) {
        // The report arrives already serialized by the caller and is sent as the workLogVo form
        // field.
        Map<String, String> map = new HashMap<>();
        map.put("workLogVo", workLogVo);
        DataUtils.upDayWorkReport(context, map, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                if (result && !ObjectUtil.isNullObject(object)) {
                    RequestResult requestResult = (RequestResult) object;
                    if (JsonResultControl.isValiResult(requestResult, context)) {
                        JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                        // The callback receives Boolean true only here; every other branch passes
                        // false, so each response yields exactly one call.
                        if (jsonResult.isOk()) {
                            JUtils.Toast(context, "日志提交成功");
                            oneCallback.callBack(true);
                        } else {
                            JUtils.Toast(context, jsonResult.getMessage());
                            oneCallback.callBack(false);
                        }
                    } else {
                        oneCallback.callBack(false);
                        JUtils.Toast(context, requestResult.getMsg());
                    }
                } else {
                    JUtils.Toast(context, "网络错误");
                    oneCallback.callBack(false);
                }
            }
        });
    }

    /**
     * 签到
     *
     * @param context
     * @param gps
     * @param oneCallback
     */
    public static void signIn(final Activity context, String gps, final OneCallback oneCallback) {
        Map<String, String> map = new HashMap<>();
        // The gps string is forwarded as-is; this method does no formatting or validation of it.
        map.put("gps", gps);
        DataUtils.localSigin(context, map, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                if (result && !ObjectUtil.isNullObject(object)) {
                    RequestResult requestResult = (RequestResult) object;
                    if (JsonResultControl.isValiResult(requestResult, context)) {
                        JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                        // A success toast appears before the true callback, and the three failure
                        // branches each toast and then pass false.
                        if (jsonResult.isOk()) {
                            JUtils.Toast(context, "签到成功");
                            oneCallback.callBack(true);
                        } else {
                            JUtils.Toast(context, jsonResult.getMessage());
                            oneCallback.callBack(false);
                        }
                    } else {
                        JUtils.Toast(context, requestResult.getMsg());
                        oneCallback.callBack(false);
                    }
                } else {
                    JUtils.Toast(context, "网络错误");
                    oneCallback.callBack(false);
                }
            }
        });

    }

    /**
     * 提交照片和拜访信息
     *
     * @param workLogVo
     * @param context
     * @param oneCallback
     */
    public static void commitVisitSta(WorkLogVo workLogVo, final Activity context, final OneCallback oneCallback) {
        Map<String, String> map = new HashMap<>();
        // Unlike upLoadWorkReport, the WorkLogVo is serialized here with fastjson and sent under
        // the key workLog.
        String data = JSON.toJSONString(workLogVo);
        map.put("workLog", data);
        DataUtils.commitVisitStatus(context, map, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                if (result && !ObjectUtil.isNullObject(object)) {
                    RequestResult requestResult = (RequestResult) object;
                    if (JsonResultControl.isValiResult(requestResult, context)) {
                        JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                        if (jsonResult.isOk()) {
                            // Success is signalled by calling back with null; the failure branches
                            // below only toast and never call back, so callers must not wait for a
                            // reply on error.
                            oneCallback.callBack(null);
                        } else {
                            JUtils.Toast(context, jsonResult.getMessage());
                        }
                    } else {
                        JUtils.Toast(context, requestResult.getMsg());
                    }
                } else {
                    JUtils.Toast(context, "网络错误");
                }
            }
        });
    }


    /**
     * 查询是否有拜访信息
     *
     * @param context
     * @param oneCallback
     */
    public static void check(final Activity context, final OneCallback oneCallback) {
        Map<String, String> map = new HashMap<>();
        // No parameters are sent; the server decides from the session whether a visit exists.
        DataUtils.checkDayPlan(context, map, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                if (result && !ObjectUtil.isNullObject(object)) {
                    RequestResult requestResult = (RequestResult) object;
                    if (JsonResultControl.isValiResult(requestResult, context)) {
                        JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                        if (jsonResult.isOk()) {
                            String data = jsonResult.getData();
                            List<VisitInfo> visitInfoList = (List<VisitInfo>) ToolUtils.json2Object(data, new TypeReference<List<VisitInfo>>() {
                            });
                            // When several visits are returned, only the first element is passed
                            // on, and an empty or missing list yields null.
                            if (!ObjectUtil.isNullObject(visitInfoList) && visitInfoList.size() > 0) {
                                //取第一条
                                VisitInfo visitInfo = visitInfoList.get(0);
                                oneCallback.callBack(visitInfo);
                            } else {
                                oneCallback.callBack(null);
                            }
                        } else {
                            // A rejected envelope gives null silently here, while the two outer
                            // failures below only toast and make no callback.
                            oneCallback.callBack(null);
                        }
                    } else {
                        JUtils.Toast(context, requestResult.getMsg());
                    }
                } else {
                    JUtils.Toast(context, "网络错误");
                }
            }
        });
    }

    /**
     * 拜访信息
     *
     * @param context
     * @param id
     * @param oneCallback
     */
    public static void visitInfo(final Activity context, String id, final OneCallback oneCallback) {
        Map<String, String> map = new HashMap<>();
        // The id is sent under the key visitId to fetch one visit's details.
        map.put("visitId", id);
        DataUtils.visitInfo(context, map, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                if (result && !ObjectUtil.isNullObject(object)) {
                    RequestResult requestResult = (RequestResult) object;
                    if (JsonResultControl.isValiResult(requestResult, context)) {
                        JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                        if (jsonResult.isOk()) {
                            String data = jsonResult.getData();
                            // The data is parsed as a single VisitInfo object rather than a list,
                            // and the result is passed on without a null check.
                            VisitInfo visitInfo = (VisitInfo) ToolUtils.json2Object(data, VisitInfo.class);
                            oneCallback.callBack(visitInfo);
                        } else {
                            JUtils.Toast(context, jsonResult.getMessage());
                        }
                    } else {
                        JUtils.Toast(context, requestResult.getMsg());
                    }
                } else {
                    JUtils.Toast(context, "网络错误");
                }
            }
        });
    }

    /**
     * 结束拜访
     *
     * @param context
     * @param visitId
     * @param oneCallback
     */
    public static void overVisit(final Activity context, String visitId, final OneCallback oneCallback) {
        Map<String, String> map = new HashMap<>();
        // Ends the visit named by visitId; only success calls back, with null.
        map.put("visitId", visitId);
        DataUtils.overVisit(context, map, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                // The try block covers parsing and the caller's callback, so an exception thrown
                // in either is printed and swallowed instead of reaching NetWorkTask.
                try {
                    if (result && !ObjectUtil.isNullObject(object)) {
                        RequestResult requestResult = (RequestResult) object;
                        if (JsonResultControl.isValiResult(requestResult, context)) {
                            JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                            if (jsonResult.isOk()) {
                                oneCallback.callBack(null);
                            } else {
                                JUtils.Toast(context, jsonResult.getMessage());
                            }
                        } else {
                            JUtils.Toast(context, requestResult.getMsg());
                        }
                    } else {
                        JUtils.Toast(context, "网络错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 竞品信息
     *
     * @param context
     * @param oneCallback
     */
    public static void switchOfVisitInfo(final Activity context, final OneCallback oneCallback) {
        Map<String, String> map = new HashMap<>();
        // Fetches the list of switch codes with an empty parameter map.
        DataUtils.switchOfCompet(context, map, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                if (result && !ObjectUtil.isNullObject(object)) {
                    RequestResult requestResult = (RequestResult) object;
                    if (JsonResultControl.isValiResult(requestResult, context)) {
                        JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                        if (jsonResult.isOk()) {
                            String data = jsonResult.getData();
                            // The list is passed on without an emptiness check, so callers may
                            // receive an empty list, a null parse result, or null from the failure
                            // branches.
                            List<String> switchCodeList = (List<String>) ToolUtils.json2Object(data, new TypeReference<List<String>>() {
                            });
                            oneCallback.callBack(switchCodeList);
                        } else {
                            // Every failure branch calls back with null and then toasts, so
                            // exactly one callback occurs per response.
                            oneCallback.callBack(null);
                            JUtils.Toast(context, jsonResult.getMessage());
                        }
                    } else {
                        oneCallback.callBack(null);
                        JUtils.Toast(context, requestResult.getMsg());
                    }
                } else {
                    oneCallback.callBack(null);
                    JUtils.Toast(context, "网络错误");
                }
            }
        });
    }
}
