/*
 * Registers a device token for a user with the server, sending the user id, the token and a fixed
 * equipmentType. The callback gets null on every outcome and no toast is shown, so it only signals
 * that the request finished.
 */
package com.raltalia.mayi_saler_app.present;

import android.app.Activity;
import android.util.ArrayMap;

import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.RequestResult;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.network.JsonResultControl;
import com.raltalia.mayi_saler_app.utils.network.NetWorkTask;

import java.util.Map;

public class DeviceToken {
    public static void uploadDeviceToken(final Activity context, String deviceToken, String userId, final OneCallback callback) {
        // ArrayMap is Android's memory-compact map; NetWorkTask only sees it through the Map
        // interface.
        Map<String, String> map = new ArrayMap<>();
        map.put("userId", userId);
        map.put("deviceToken", deviceToken);
        // equipmentType is always sent as the string "1".
        map.put("equipmentType", "1");
        DataUtils.uploadToken(context, map, new NetWorkTask.SuccessCallBack() {
            @Override
            public void isSuccess(boolean result, Object object) {
                if (result&&!ObjectUtil.isNullObject(object)){
                    RequestResult requestResult = (RequestResult)object;
                    // isValiResult is still called with the context, though both of its outcomes
                    // lead to the same null callback.
                    if (JsonResultControl.isValiResult(requestResult,context)){
                        callback.callBack(null);
                    }else {
                        callback.callBack(null);
                    }
                }else {
                    callback.callBack(null);
                }
            }
        });
    }
}
