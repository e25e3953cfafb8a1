/*
 * Wraps the server calls behind a scan-and-receive flow and also updates product lists locally as
 * barcodes are scanned. The network methods share one pattern: they send a parameter map through
 * DataUtils, read the reply as a RequestResult, parse its data string into a JsonResult, and parse
 * that result's data into the payload handed to OneCallback. Where it fails, a toast shows the
 * server or fallback message. The Activity passed in is used for the requests, for toasts and for
 * JsonResultControl's validity check. setBarCode and setCarBarCode change the given Product
 * objects in place, with isHasThisBar as their duplicate check.
 */
package com.raltalia.mayi_saler_app.present;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.JsonResult;
import com.raltalia.mayi_saler_app.model.OrderData;
import com.raltalia.mayi_saler_app.model.Product;
import com.raltalia.mayi_saler_app.model.QueryVo;
import com.raltalia.mayi_saler_app.model.Relations;
import com.raltalia.mayi_saler_app.model.RequestResult;
import com.raltalia.mayi_saler_app.model.ScanResult;
import com.raltalia.mayi_saler_app.model.SettingModel;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.LocalData;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.raltalia.mayi_saler_app.utils.network.JsonResultControl;
import com.raltalia.mayi_saler_app.utils.network.NetWorkTask;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanGoods {
    /**
     * Context for every request, toast and JsonResultControl check made by the instance methods.
     */
    private Activity activity;

    public ScanGoods(Activity activity){
        this.activity = activity;
    }

    /**
     * Sends the caller's map through DataUtils.commintInput. The callback gets true only when the
     * reply passes isValiResult and the inner JsonResult reports ok; otherwise it gets false with
     * a toast.
     */
    public void commintGoods(Map<String,String> params,final OneCallback callback){
        DataUtils.commintInput(activity, params, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean success, Object object) {
                if(success&&!ObjectUtil.isNullObject(object)){
                    RequestResult requestResult = (RequestResult) object;
                    if(JsonResultControl.isValiResult(requestResult,activity)){
                        try {
                            // The response data is itself a JSON string, so it is parsed a second
                            // time to reach the ok flag and the message.
                            JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(),JsonResult.class);
                            if(jsonResult.isOk()){
                                callback.callBack(true);
                            }else{
                                JUtils.Toast(activity,jsonResult.getMessage());
                                callback.callBack(false);
                            }
                        }catch (Exception e){
                            JUtils.Toast(activity,e.getMessage());
                        }

                    }else{
                        JUtils.Toast(activity,requestResult.getMsg());
                        callback.callBack(false);
                    }
                }else{
                    // A failed request or a null reply object counts as a server error, with a
                    // generic toast.
                    callback.callBack(false);
                    JUtils.Toast(activity,"服务器出错，请稍后再试");
                }
            }
        });
    }

    /**
     * 获取订单
     */
    public void catchOrder(int page,String strOrderSn,final OneCallback callBack){
        // Requests one page of orders, optionally filtered by order number; the callback receives
        // the order list or null.
        Map<String,String> params = new HashMap<>();
        // The page size is fixed at 15 and the query travels as one JSON string under "query"; for
        // example, page 2 sends the page as "2" and the size as "15".
        params.put("query", JSON.toJSONString(new QueryVo(String.valueOf(page), String.valueOf("15"), strOrderSn)));
        DataUtils.gainOrder(activity, params, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean success, Object object) {
                if (success&&!ObjectUtil.isNullObject(object)){
                    RequestResult requestResult = (RequestResult) object;
                    if(JsonResultControl.isValiResult(requestResult,activity)){
                        try {
                            JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(),JsonResult.class);
                            String data = jsonResult.getData();
                            OrderData orderData;
                            // An empty data string, a missing list and an empty list all give
                            // null, so the caller sees "no orders" the same way as a failed call.
                            if(!StringUtil.isNullString(data)){
                                orderData = (OrderData) ToolUtils.json2Object(jsonResult.getData(),OrderData.class);
                                if(!ObjectUtil.isNullObject(orderData.getList())&&orderData.getList().size()>0){
                                    callBack.callBack(orderData.getList());
                                }else{
                                    callBack.callBack(null);
                                }
                            }else{
                                callBack.callBack(null);
                            }
                        }catch (Exception e){
                            JUtils.Toast(activity,e.getMessage());
                        }
                    }else{
                        JUtils.Toast(activity,requestResult.getMsg());
                        callBack.callBack(null);
                    }


                }else{
                    JUtils.Toast(activity,"服务器出错，请稍后再试");
                    callBack.callBack(null);
                }
            }
        });
    }


    /**
     * 检查扫描码
     */
    public void checkScan(String barCodes,String orderSn,final OneCallback callBack){
        // Asks the server whether a scanned barcode belongs to the given order; the callback
        // receives the parsed ScanResult or null.
        Map<String,String> params = new HashMap<>();
        params.put("barCode", barCodes);
        params.put("orderSn",orderSn);
        DataUtils.checkScan(activity, params, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean success, Object object) {
                if (success&&!ObjectUtil.isNullObject(object)){
                    RequestResult requestResult = (RequestResult) object;
                    if(JsonResultControl.isValiResult(requestResult,activity)){
                        try {
                            JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                            String data = jsonResult.getData();
                            ScanResult scanResult;
                            // The ScanResult is parsed before the ok flag is checked, so the
                            // refusal branch can also use its message and pass it on.
                            scanResult = (ScanResult) ToolUtils.json2Object(data, ScanResult.class);
                            if(jsonResult.isOk()){
                                callBack.callBack(scanResult);
                            }else{
                                // A refusal may carry no ScanResult; the server's message tells why.
                                JUtils.Toast(activity,ObjectUtil.isNullObject(scanResult) ? jsonResult.getMessage() : scanResult.getMessage());
                                // A refused scan still reaches the callback, with the same object,
                                // which may be null, so callers must check it.
                                callBack.callBack(scanResult);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            JUtils.Toast(activity,e.getMessage());

                        }
                    }else{
                        JUtils.Toast(activity,requestResult.getMsg());
                        callBack.callBack(null);
                    }
                }else{
                    callBack.callBack(null);
                    JUtils.Toast(activity,"服务器出错，请稍后再试");
                }
            }

        });
    }

    /**
     * 订单详情扫描
     */
    public boolean setBarCode(List<Product> data,int productId,String barCode){
        // Marks one scanned barcode as received on the first product whose relations list contains
        // it. Integer division of the remaining quantity by convertNumber decides whether one more
        // unit fits. For example, shipped 10, received 8, convertNumber 3 gives 2/3 = 0, so the
        // scan is refused. With received 4, 6/3 = 2, so the barcode is stored and received becomes
        // 7. A convertNumber of 0 throws ArithmeticException.
        boolean isSave = false;
        for (Product product:data){
            // Products with no relations cannot match a barcode and are skipped.
            if(!ObjectUtil.isNullObject(product.getRelations())){
                if(isHasThisBar(product.getRelations(),barCode)){
                    int currentNumber = product.getQtyShipped()-product.getQtyReceived();
                    // Not enough remains for a whole converted unit, so the search stops with
                    // false instead of trying later products.
                    if(currentNumber/product.getConvertNumber()<1){
                        isSave = false;
                        break;
                    }else{
                        List<Relations> relationsList = product.getRelationsList();
                        if(ObjectUtil.isNullObject(relationsList)){
                            relationsList = new ArrayList<>();
                        }
                        // If this barcode was already recorded here, there is no break, so the
                        // loop goes on to later products that list the same barcode; when none
                        // accept it, false is returned.
                        if(!isHasThisBar(relationsList,barCode)){
                            relationsList.add(new Relations(barCode));
                            product.setRelationsList(relationsList);
                            // Received quantity grows by the conversion factor, not by one,
                            // because one scan counts as a whole converted unit.
                            product.setQtyReceived(product.getQtyReceived()+product.getConvertNumber());
                            isSave = true;
                            break;
                        }
                    }
                }
            }
        }
        return isSave;
    }

    /**
     * 购物车详情扫描
     */
    public boolean setCarBarCode(List<Product> data,int productId,String barCode){
        // Same receiving rule as setBarCode, but products are matched by productGoodsId against
        // productId rather than by barcode relations. Every matching branch breaks, so the first
        // eligible product decides the result, and a repeated barcode gives false.
        boolean isSave = false;
        for (Product product:data){
            // A regular item that has already reached its ordered qty is not matched here, so the
            // loop moves on to another line with the same id, such as its gift line.
            if(product.getProductGoodsId()==productId&&product.getIsGift()==0&&product.getQtyReceived()<product.getQty()){
                int currentNumber = product.getQtyShipped()-product.getQtyReceived();
                if(currentNumber/product.getConvertNumber()<1){
                    isSave = false;
                    break;
                }else{
                    List<Relations> relationsList = product.getRelationsList();
                    if(ObjectUtil.isNullObject(relationsList)){
                        relationsList = new ArrayList<>();
                    }
                    if(!isHasThisBar(relationsList,barCode)){
                        relationsList.add(new Relations(barCode));
                        product.setRelationsList(relationsList);
                        product.setQtyReceived(product.getQtyReceived()+product.getConvertNumber());
                        isSave = true;
                        break;
                    }else{
                        isSave = false;
                        break;
                    }
                }
            }else if (product.getProductGoodsId()==productId&&product.getIsGift()==1){
                int currentNumber = product.getQtyShipped()-product.getQtyReceived();
                if(currentNumber/product.getConvertNumber()<1){
                    isSave = false;
                    break;
                }else{
                    List<Relations> relationsList = product.getRelationsList();
                    if(ObjectUtil.isNullObject(relationsList)){
                        relationsList = new ArrayList<>();
                    }
                    if(!isHasThisBar(relationsList,barCode)){
                        relationsList.add(new Relations(barCode));
                        product.setRelationsList(relationsList);
                        product.setQtyReceived(product.getQtyReceived()+product.getConvertNumber());
                        isSave = true;
                        break;
                    }else{
                        isSave = false;
                        break;
                    }
                }
            }
        }
        return isSave;
    }

    /**
     * Linear search by exact string equality; an empty list gives false, and a relation whose
     * barcode is null throws NullPointerException.
     */
    private boolean isHasThisBar(List<Relations> relations, String barCode) {
        boolean isHas = false;
        for (Relations relation:relations){
            if(relation.getBarCode().equals(barCode)){
                isHas = true;
                break;
            }
        }
        return isHas;
    }


    /**
     * 结束扫描
     */
    public static void overOrder(final Activity activity, String ordersn, final OneCallback callBack){
        // Static, with the Activity passed in, so the order can be closed without a ScanGoods
        // instance. The callback gets true when the server accepts the close.
        Map<String,String> params = new HashMap<>();
        params.put("orderSn", ordersn);
        DataUtils.overOrder(activity, params, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean success, Object object) {
                if(success && !ObjectUtil.isNullObject(object)){
                    RequestResult requestResult = (RequestResult) object;
                    // No isValiResult check is made here; the reply data is parsed straight into a
                    // JsonResult.
                    JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(),JsonResult.class);
                    if(jsonResult.isOk()){
                        callBack.callBack(true);
                    }else{
                        callBack.callBack(false);
                        JUtils.Toast(activity,jsonResult.getMessage());
                    }
                }else{
                    callBack.callBack(false);
                    JUtils.Toast(activity,"服务器繁忙，请稍后再试");
                }
            }

        });
    }

    /**
     * 获取扫描过码
     */
    public static void catchBarCode(final Activity activity, String ordersn, final OneCallback callBack){
        // Loads the barcodes already scanned for an order. The callback receives the list, or null
        // on failure or when the reply holds no data.
        Map<String,String> params = new HashMap<>();
        params.put("orderSn", ordersn);
        DataUtils.loadBarCode(activity, params, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean success, Object object) {
                if (success && !ObjectUtil.isNullObject(object)) {
                    RequestResult requestResult = (RequestResult) object;
                    JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(), JsonResult.class);
                    if (jsonResult.isOk()) {
                        List<String> barCodes = null;
                        if (!StringUtil.isNullString(jsonResult.getData())) {
                            // The TypeReference keeps the List<String> element type, which a plain
                            // Class argument cannot express to fastjson.
                            barCodes = ToolUtils.json2Object(jsonResult.getData(),
                                    new TypeReference<List<String>>(){});
                        }
                        callBack.callBack(barCodes);
                    } else {
                        callBack.callBack(null);
                        JUtils.Toast(activity, jsonResult.getMessage());
                    }
                } else {
                    callBack.callBack(null);
                    JUtils.Toast(activity, "服务器繁忙，请稍后再试");
                }
            }

        });
    }

    /**
     * 获取最大限制数量
     */

    public static  void catchLimit(final Activity activity, int sysType, final OneCallback callBack){
        // Fetches system settings for the given sysType and stores the "receiveNeedScanNum" value
        // in LocalData as the scan limit.
        Map<String,String> params = new HashMap<>();
        params.put("sysType", String.valueOf(sysType));
        DataUtils.catchLimitNum(activity, params, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean success, Object object) {
                if(success &&!ObjectUtil.isNullObject(object)){
                    try {
                        RequestResult requestResult = (RequestResult) object;
                        JsonResult jsonResult = (JsonResult) ToolUtils.json2Object(requestResult.getData(),JsonResult.class);
                        if(jsonResult.isOk()){
                            String data = jsonResult.getData();
                            List<SettingModel> models = ToolUtils.json2Object(data,new TypeReference<List<SettingModel>>() {});
                            if(!ObjectUtil.isNullObject(models)){
                                for(SettingModel settingModel:models){
                                    // The first setting with this key wins; other settings are
                                    // ignored.
                                    if(settingModel.getParamKey().equals("receiveNeedScanNum")){
                                        // A non-numeric value throws NumberFormatException, which
                                        // the catch below sends to Bugly's CrashReport rather than
                                        // to the user.
                                        LocalData.getInstance(activity.getApplicationContext()).setLimite(Integer.valueOf(settingModel.getParamValue()));
                                        break;
                                    }
                                }
                            }

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }

                }
            }
        });
    }
}
