/*
 * Provides static helpers for the message feature: one fetches per-category dates and caches them,
 * one fetches a page of messages, and one updates the status of messages by id. Each helper sends
 * its request through a DataUtils method and unwraps the reply in two layers. The outer
 * RequestResult is checked with JsonResultControl.isValiResult, and its data string is parsed
 * again as a JsonResult that is checked with isOk. Every failure path shows a toast and calls back
 * with null, so callers must treat null as failure. On success the callback receives the parsed
 * object, or the raw data string in the case of the status update.
 */
package com.raltalia.mayi_saler_app.present;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.JsonResult;
import com.raltalia.mayi_saler_app.model.MessageData;
import com.raltalia.mayi_saler_app.model.MessageDate;
import com.raltalia.mayi_saler_app.model.NewsData;
import com.raltalia.mayi_saler_app.model.QueryVo;
import com.raltalia.mayi_saler_app.model.RequestResult;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.LocalData;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.raltalia.mayi_saler_app.utils.network.JsonResultControl;
import com.raltalia.mayi_saler_app.utils.network.NetWorkTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequstNews {


    /**
     * Sends an empty parameter map, and the inner data of the reply is parsed as NewsData.
     */
    public static void callNewsCount(final Activity context, final OneCallback callback) {
        Map<String, String> paMap = new HashMap<String, String>();

        DataUtils.nedReadNewsRequst(context, paMap, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean isValiData, Object object) {
                if (isValiData && !ObjectUtil.isNullObject(object)) {
                    RequestResult jsonResult = (RequestResult) object;
                    if (JsonResultControl.isValiResult(jsonResult, context)) {
                        // The outer data field holds another JSON envelope, so it is parsed a
                        // second time before isOk is checked.
                        JsonResult jsonResult2 = (JsonResult) ToolUtils.json2Object(jsonResult.getData(), JsonResult.class);
                        if (jsonResult2.isOk()) {
                            String data = jsonResult2.getData();
                            Log.i("requstNews", "" + data);
                            NewsData userNewsList = (NewsData) ToolUtils.json2Object(data, NewsData.class);
                            if(!ObjectUtil.isNullObject(userNewsList)){
                                // Only the non-null dates are copied into a fresh MessageDate, and
                                // the other fields stay unset. The whole object then replaces the
                                // copy stored in LocalData.
                                MessageDate messageDate = new MessageDate();
                                if(!ObjectUtil.isNullObject(userNewsList.getEXAMINE_DATE())){
                                    messageDate.setShenPiDate(userNewsList.getEXAMINE_DATE());
                                }
                                if(!ObjectUtil.isNullObject(userNewsList.getNOTICE_DATE())){
                                    messageDate.setGongGaoDate(userNewsList.getNOTICE_DATE());
                                }
                                if(!ObjectUtil.isNullObject(userNewsList.getSHARE_DATE())){
                                    messageDate.setZhiShiDate(userNewsList.getSHARE_DATE());
                                }
                                if(!ObjectUtil.isNullObject(userNewsList.getWORK_DATE())){
                                    messageDate.setGongZuoDate(userNewsList.getWORK_DATE());
                                }
                                LocalData.getInstance(context).setMessageDate(messageDate);
                            }
                            // This call also runs when the parse gave a null NewsData, and in that
                            // case the stored dates are left unchanged.
                            callback.callBack(userNewsList);
                        } else {
                            JUtils.Toast(context, jsonResult2.getMessage());
                            callback.callBack(null);
                        }
                    } else { //服务器抱错
                        callback.callBack(null);
                        JUtils.Toast(context, jsonResult.getMsg());
                    }
                } else {
                    JUtils.Toast(context, "网络错误");
                    callback.callBack(null);
                }
            }
        });
    }


    /**
     * The page size is fixed at 5 rows, and the page number is sent as text; for example, page 3
     * is sent as page "3" with rows "5". isRead is set only when it is non-empty, while searchType
     * is set whatever its value.
     */
    public static void requstNewsList(final Activity context, String isRead, String searchType, int page, final OneCallback callback) {
        Map<String, String> paMap = new HashMap<String, String>();
        QueryVo queryVo = new QueryVo();
        queryVo.setPage(String.valueOf(page));
        queryVo.setRows("5");
        if(!StringUtil.isNullString(isRead)){
            queryVo.setIsRead(isRead);
        }
        queryVo.setSearchType(searchType);
        // The whole query object goes as one JSON string under the key "query", not as separate
        // parameters.
        paMap.put("query",JSON.toJSONString(queryVo));
        Log.i("requstNews", "" + JSON.toJSONString(queryVo));
        DataUtils.newsListRequst(context, paMap, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean isValiData, Object object) {
                if (isValiData && !ObjectUtil.isNullObject(object)) {
                    RequestResult jsonResult = (RequestResult) object;
                    if (JsonResultControl.isValiResult(jsonResult, context)) {
                        JsonResult jsonResult2 = (JsonResult) ToolUtils.json2Object(jsonResult.getData(), JsonResult.class);
                        if (jsonResult2.isOk()) {
                            String data = jsonResult2.getData();
                            Log.i("requstNews", "" + data);
                            // The parsed MessageData is passed straight to the caller, and no
                            // local state is updated.
                            MessageData userNewsList = (MessageData) ToolUtils.json2Object(data, MessageData.class);
                            callback.callBack(userNewsList);
                        } else {
                            JUtils.Toast(context, jsonResult2.getMessage());
                            callback.callBack(null);
                        }
                    } else { //服务器抱错
                        callback.callBack(null);
                        JUtils.Toast(context, jsonResult.getMsg());
                    }
                } else {
                    JUtils.Toast(context, "网络错误");
                    callback.callBack(null);
                }
            }
        });
    }


    public static void updateNewsStatus(final Activity context, String newsTypr, List<String> idStrList, final OneCallback callback) {
        Map<String, String> paMap = new HashMap<String, String>();
        // The ids are joined with commas, so ["7","9"] becomes "7,9". A null list leaves out
        // "ids", and a null or empty type leaves out "type".
        if(!ObjectUtil.isNullObject(idStrList)){
            String result = TextUtils.join(",", idStrList);
            paMap.put("ids", result);
        }
        if(!StringUtil.isNullString(newsTypr)){
            paMap.put("type", newsTypr);
        }
        DataUtils.newsStatusUpdate(context, paMap, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean isValiData, Object object) {
                if (isValiData && !ObjectUtil.isNullObject(object)) {
                    RequestResult jsonResult = (RequestResult) object;
                    if (JsonResultControl.isValiResult(jsonResult, context)) {
                        JsonResult jsonResult2 = (JsonResult) ToolUtils.json2Object(jsonResult.getData(), JsonResult.class);
                        if (jsonResult2.isOk()) {
                            String data = jsonResult2.getData();
                            Log.i("requstNews", "" + data);
                            // On success the inner data string is passed to the callback without
                            // parsing.
                            callback.callBack(data);
                        } else {
                            JUtils.Toast(context, jsonResult2.getMessage());
                            callback.callBack(null);
                        }
                    } else { //服务器抱错
                        callback.callBack(null);
                        JUtils.Toast(context, jsonResult.getMsg());
                    }
                } else {
                    JUtils.Toast(context, "网络错误");
                    callback.callBack(null);
                }

            }
        });

    }

}
