package com.raltalia.mayi_saler_app.present;

import android.app.Activity;

import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.JsonResult;
import com.raltalia.mayi_saler_app.model.RequestResult;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.raltalia.mayi_saler_app.utils.network.JsonResultControl;
import com.raltalia.mayi_saler_app.utils.network.NetWorkTask;

import java.util.HashMap;
import java.util.Map;

public class CustomerManager {
    /**
     * Sends cloudId, url and cloudNo to the photo save call; null arguments are put into the map
     * as they are.
     */
    public static void customerPhotoSave(final Activity context , String cloudId,String cloudNo,
                                         final String url, final OneCallback callback){
        Map<String,String> map =new HashMap<>();
        map.put("cloudId",cloudId);
        map.put("url",url);
        map.put("cloudNo",cloudNo);
        DataUtils.saveCustomerPhoto(context, map, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean isSuccess, Object data) {
                // Every failure path, whether no success flag, null data, an invalid RequestResult
                // or a JsonResult that is not ok, passes null to callback and shows a toast; a
                // success passes true.
                if (isSuccess&&!ObjectUtil.isNullObject(data)){
                    RequestResult result= (RequestResult) data;
                    if (JsonResultControl.isValiResult(result,context)){
                        // The payload in result.getData() is parsed a second time as a JsonResult,
                        // so a valid outer result can still carry a server-side failure.
                        JsonResult results=(JsonResult) ToolUtils.json2Object(result.getData(),JsonResult.class);
                        if (results.isOk()){
                            // An ok result reports true, so the caller learns the save went through.
                            callback.callBack(true);
                        }else {
                            JUtils.Toast(context,results.getMessage());
                            callback.callBack(null);
                        }
                    }else {
                        callback.callBack(null);
                        JUtils.Toast(context,result.getMsg());
                    }
                }else {
                    callback.callBack(null);
                    JUtils.Toast(context,"网络错误");
                }
            }
        });
    }
}
