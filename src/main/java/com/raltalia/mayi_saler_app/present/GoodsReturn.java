/*
 * Wraps the server calls for customer goods returns: querying return orders, looking up a product
 * by scanned barcode for a customer, fetching return goods by id, fuzzy customer search and
 * submitting a return order. Each static method builds a String-to-String map, often with a
 * fastjson-serialized value object, and calls the matching DataUtils request. Its callback checks
 * the transport flag, RequestResult validity and the JsonResult envelope, then parses the inner
 * data into a model class. On every branch the OneCallback is called once, with the parsed object
 * or null, or with true or false for submission, and failures toast a server message or fixed
 * server-error text.
 */
package com.raltalia.mayi_saler_app.present;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.JsonResult;
import com.raltalia.mayi_saler_app.model.QueryVo;
import com.raltalia.mayi_saler_app.model.RequestResult;
import com.raltalia.mayi_saler_app.model.ReturnBarCode;
import com.raltalia.mayi_saler_app.model.ReturnOrderData;
import com.raltalia.mayi_saler_app.model.ReturnOrderVo;
import com.raltalia.mayi_saler_app.model.StoreData;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.raltalia.mayi_saler_app.utils.network.JsonResultControl;
import com.raltalia.mayi_saler_app.utils.network.NetWorkTask;

import java.util.HashMap;
import java.util.Map;

public class GoodsReturn {
    /**
     * 客户退货订单查询
     *
     * @param activity
     * @param queryVo
     * @param isShowDialog
     * @param callback
     */
    public static void orderOfReturn(final Activity activity, QueryVo queryVo, boolean isShowDialog, final OneCallback callback) {
        Map<String, String> map = new HashMap<>();
        // The whole QueryVo is serialized by fastjson and sent as the single query field, so
        // filter and paging values travel inside that JSON.
        String queryVoStr = JSON.toJSONString(queryVo);
        map.put("query", queryVoStr);
        // Here isShowDialog comes before the callback in the DataUtils call, unlike
        // DayPlan.dapPlanUpload, where the dialog flag comes last.
        DataUtils.orderOfReturn(activity, map, isShowDialog, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                if (result && !ObjectUtil.isNullObject(object)) {
                    RequestResult requestResult = (RequestResult) object;
                    if (JsonResultControl.isValiResult(requestResult, activity)) {
                        JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                        if (jsonResult.isOk()) {
                            //成功
                            String data = jsonResult.getData();
                            // Even when the envelope is ok, data that StringUtil.isNullString
                            // reports as absent gives null plus a toast of the envelope message.
                            if (!StringUtil.isNullString(data)) {
                                ReturnOrderData returnOrderData = (ReturnOrderData) ToolUtils.json2Object(data, ReturnOrderData.class);
                                callback.callBack(returnOrderData);
                            } else {
                                callback.callBack(null);
                                JUtils.Toast(activity, jsonResult.getMessage());
                            }
                        } else {
                            callback.callBack(null);
                            JUtils.Toast(activity, jsonResult.getMessage());
                        }
                    } else {
                        callback.callBack(null);
                        JUtils.Toast(activity, requestResult.getMsg());
                    }
                } else {
                    callback.callBack(null);
                    // Transport failure or an empty response: null, then a fixed server-error
                    // toast.
                    JUtils.Toast(activity, "服务器异常");
                }
            }
        });
    }

    /**
     * 扫一扫退货获取商品
     *
     * @param activity
     * @param barCode
     * @param customerCode
     * @param callback
     */
    public static void scanOfReturn(final Activity activity, String barCode, String customerCode, final OneCallback callback) {
        Map<String, String> map = new HashMap<>();
        // Both the scanned barcode and the customer code are sent, so the lookup depends on the
        // customer as well as the code.
        map.put("barCode", barCode);
        map.put("customerCode", customerCode);
        DataUtils.scanOfReturn(activity, map, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                if (result && !ObjectUtil.isNullObject(object)) {
                    RequestResult requestResult = (RequestResult) object;
                    if (JsonResultControl.isValiResult(requestResult, activity)) {
                        JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                        if (jsonResult.isOk()) {
                            String data = jsonResult.getData();
                            if (!StringUtil.isNullString(data)) {
                                // A present data string is parsed into ReturnBarCode and passed
                                // on; parse failures are left to ToolUtils.json2Object.
                                ReturnBarCode returnBarCode = (ReturnBarCode) ToolUtils.json2Object(data, ReturnBarCode.class);
                                callback.callBack(returnBarCode);
                            } else {
                                JUtils.Toast(activity, jsonResult.getMessage());
                                callback.callBack(null);
                            }
                        } else {
                            JUtils.Toast(activity, jsonResult.getMessage());
                            callback.callBack(null);
                        }
                    } else {
                        JUtils.Toast(activity, requestResult.getMsg());
                        callback.callBack(null);
                    }
                } else {
                    JUtils.Toast(activity, "服务器异常");
                    callback.callBack(null);
                }
            }
        });
    }

    /**
     * 查询商品
     *
     * @param activity
     * @param id
     * @param callback
     */
    public static void goodsInfoOfReturn(final Activity activity, String id, final OneCallback callback) {
        Map<String, String> map = new HashMap<>();
        // The id is sent as the id field, and the reply is parsed as a ReturnOrderVo, the same
        // type commitOrderOfReturn later submits.
        map.put("id", id);
        DataUtils.goodsInfoOfReturn(activity, map, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                if (result && !ObjectUtil.isNullObject(object)) {
                    RequestResult requestResult = (RequestResult) object;
                    if (JsonResultControl.isValiResult(requestResult, activity)) {
                        JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                        if (jsonResult.isOk()) {
                            String data = jsonResult.getData();
                            if (!StringUtil.isNullString(data)) {
                                ReturnOrderVo returnOrderVo = (ReturnOrderVo) ToolUtils.json2Object(data, ReturnOrderVo.class);
                                callback.callBack(returnOrderVo);
                            } else {
                                JUtils.Toast(activity, jsonResult.getMessage());
                                callback.callBack(null);
                            }
                        } else {
                            callback.callBack(null);
                            JUtils.Toast(activity, jsonResult.getMessage());
                        }
                    } else {
                        callback.callBack(null);
                        JUtils.Toast(activity, requestResult.getMsg());
                    }
                } else {
                    callback.callBack(null);
                    JUtils.Toast(activity, "服务器异常");
                }
            }
        });
    }

    /**
     * 模糊搜索客户
     *
     * @param activity
     * @param page
     * @param callback
     */
    public static void searchCustomer(final Activity activity, String customerName, int page, boolean isShow, final OneCallback callback) {
        Map<String, String> map = new HashMap<>();
        // The search QueryVo is built here rather than by the caller: search word, page as text
        // (page 3 becomes "3"), a fixed 15 rows per page, and customer type 1.
        QueryVo queryVo = new QueryVo();
        queryVo.setSearchWord(customerName);
        queryVo.setPage(String.valueOf(page));
        queryVo.setRows("15");
        queryVo.setCustType(1);
        String queryVoStr = JSON.toJSONString(queryVo);
        map.put("query", queryVoStr);
        // isShow controls the request dialog, so a caller paging through results can hide it for
        // later pages.
        DataUtils.searchCustomer(activity, map, isShow, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                if (result && !ObjectUtil.isNullObject(object)) {
                    RequestResult requestResult = (RequestResult) object;
                    if (JsonResultControl.isValiResult(requestResult, activity)) {
                        JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                        if (jsonResult.isOk()) {
                            String data = jsonResult.getData();
                            if (!StringUtil.isNullString(data)) {
                                // The reply is parsed as StoreData; an empty data string gives
                                // null and a toast of the envelope message.
                                StoreData storeData = (StoreData) ToolUtils.json2Object(data, StoreData.class);
                                callback.callBack(storeData);
                            } else {
                                callback.callBack(null);
                                JUtils.Toast(activity, jsonResult.getMessage());
                            }
                        } else {
                            callback.callBack(null);
                            JUtils.Toast(activity, jsonResult.getMessage());
                        }
                    } else {
                        callback.callBack(null);
                        JUtils.Toast(activity, requestResult.getMsg());
                    }
                } else {
                    callback.callBack(null);
                    JUtils.Toast(activity, "服务器异常");
                }
            }
        });
    }

    /**
     * 提交退货订单
     * @param activity
     * @param orderVo
     * @param callback
     */
    public static void commitOrderOfReturn(final Activity activity,ReturnOrderVo orderVo, final OneCallback callback) {
        Map<String, String> map = new HashMap<>();
        // The order is serialized with fastjson and sent under the key barCodeReturnInfoVo.
        String orderVoStr=JSON.toJSONString(orderVo);
        map.put("barCodeReturnInfoVo", orderVoStr);
        DataUtils.commitOrderOfReturn(activity, map, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                if (result && !ObjectUtil.isNullObject(object)) {
                    RequestResult requestResult = (RequestResult) object;
                    // This method goes straight to the JsonResult envelope without calling
                    // JsonResultControl.isValiResult, so the RequestResult msg is never shown
                    // here.
                    JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                    if (jsonResult.isOk()) {
                        // Submission reports Boolean true on an ok envelope and false on every
                        // other branch, with a toast for each failure.
                        callback.callBack(true);
                    } else {
                        callback.callBack(false);
                        JUtils.Toast(activity, jsonResult.getMessage());
                    }
                } else {
                    callback.callBack(false);
                    JUtils.Toast(activity, "服务器异常");
                }
            }
        });
    }
}
