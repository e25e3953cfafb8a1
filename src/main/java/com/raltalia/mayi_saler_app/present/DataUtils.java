/*
 * Static entry points for the app's server requests: each method builds a new NetWorkTask from the
 * calling Activity, the caller's parameter map and a success callback, then runs it against one
 * fixed URL constant. No method returns a value; results reach the caller only through the
 * callback, as CustomerManager.customerPhotoSave shows by casting the returned data to
 * RequestResult. Methods differ only in the URL and in a fifth boolean, which the callers'
 * parameter names call a dialog flag; it is fixed true or false, forwarded from the caller, or
 * left out by using the four-argument constructor.
 */
package com.raltalia.mayi_saler_app.present;

import android.app.Activity;

import com.raltalia.mayi_saler_app.constant.URLConstant;
import com.raltalia.mayi_saler_app.utils.network.NetWorkTask;

import java.util.Map;

public class DataUtils {

    //查询拜访记录的接口
    public static void gainDayPlan(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success, boolean isDialogNeed) {
        // The flag given here comes straight from the caller's isDialogNeed, and every method in
        // this class passes false as the first constructor argument.
        NetWorkTask task = new NetWorkTask(false, context, params, success, isDialogNeed);
        // A fresh task per call means repeated calls never reuse a task object.
        task.execute(URLConstant.GET_DAYPLAN_URL);
    }

    //本地签到
    public static void localSigin(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        // Uses the four-argument constructor, which takes no dialog flag; whatever that
        // constructor does applies alike to every method built this way, such as upDayWorkReport,
        // upLoadPhotoList, commitVisitStatus and loginOut.
        NetWorkTask task = new NetWorkTask(false, context, params, success);
        task.execute(URLConstant.LOCAL_SIGN_IN_URL);
    }

    //上传日志
    public static void upDayWorkReport(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success);
        task.execute(URLConstant.UPLOAD_DAY_WORK_REPORT_URL);
    }

    //获取所有照片
    public static void upLoadPhotoList(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success);
        task.execute(URLConstant.ALL_PHOTOS_ACK_URL);
    }

    //上传拜访信息
    public static void commitVisitStatus(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success);
        task.execute(URLConstant.COMMIT_WORK_LOG_URL);
    }

    //上传用户标识码
    public static void uploadToken(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        // Passes false for the dialog flag explicitly, the same as saveCustomerPhoto,
        // nedReadNewsRequst, loadIndexData and catchLimitNum.
        NetWorkTask task = new NetWorkTask(false, context, params, success, false);
        task.execute(URLConstant.UPLOAD_DEVICE_TOKEN_URL);
    }

    //查询当日计划
    public static void checkDayPlan(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        // Passes true for the dialog flag, as do overVisit, visitInfo, gainOrder, commintInput,
        // switchOfCompet, overOrder, loadBarCode, scanOfReturn, goodsInfoOfReturn,
        // commitOrderOfReturn and findTaskCheckTypeDetail.
        NetWorkTask task = new NetWorkTask(false, context, params, success, true);
        task.execute(URLConstant.CHECK_DAY_PALN_URL);
    }

    //结束拜访
    public static void overVisit(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success, true);
        task.execute(URLConstant.OVER_VISIT_URL);
    }

    //获取当前拜访计划信息
    public static void visitInfo(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success, true);
        task.execute(URLConstant.visit_info_url);
    }

    //登出
    public static void loginOut(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success);
        task.execute(URLConstant.LOGIN_OUT);
    }


    //上传店铺照片
    public static void saveCustomerPhoto(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success, false);
        // CustomerManager.customerPhotoSave builds the cloudId, url and cloudNo map for this call
        // and reads the result in its callback; this method passes the map on without touching it.
        task.execute(URLConstant.CUSTOMER_PHOTO_SAVE_URL);
    }


    //未读消息请求
    public static void nedReadNewsRequst(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success, false);
        task.execute(URLConstant.NEED_READ_NEWS_URL);

    }

    //获取消息
    public static void newsListRequst(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        // Four-argument form again, like newsStatusUpdate and checkScan.
        NetWorkTask task = new NetWorkTask(false, context, params, success);
        task.execute(URLConstant.NEWS_LIST_URL);
    }


    //提交消息状态
    public static void newsStatusUpdate(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success);
        task.execute(URLConstant.NEWS_STATUS_UPDATE_URL);
    }

    //信息商品列表
    public static void gainOrder(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success, true);
        task.execute(URLConstant.SCAN_GOODS_LIST_URL);
    }

    //提交订单
    public static void commintInput(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success, true);
        // commintInput and overOrder both pass true but hit separate URL constants, so one call
        // does not stand in for the other.
        task.execute(URLConstant.INPUT_GOODS_COMMINT_URL);
    }

    //录入扫描确认
    public static void checkScan(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success);
        // checkScan uses the four-argument form even though the nearby order requests pass true
        // explicitly.
        task.execute(URLConstant.SCAN_CHECK_URL);
    }

    //切换竞品
    public static void switchOfCompet(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success, true);
        task.execute(URLConstant.SWITCH_OF_CONPETITION_URL);
    }


    //完成订货
    public static void overOrder(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success, true);
        task.execute(URLConstant.ORDER_OVER_URL);
    }

    /**
     * 拜访列表接口
     */
    public static void loadIndexData(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success, false);
        // Explicit false here means this list load does not pass true for the dialog flag, unlike
        // loadBarCode just below.
        task.execute(URLConstant.INDEX_DATA_URL_2);
    }


    //加载条码
    public static void loadBarCode(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success, true);
        task.execute(URLConstant.BAR_CODE_LOAD_URL);
    }


    //获取退货商品列表
    public static void orderOfReturn(Activity context, Map<String, String> params, boolean isShowDialog, NetWorkTask.SuccessCallBack success) {
        // The dialog flag comes from the caller here, but this method and searchCustomer take it
        // before the callback while gainDayPlan takes it last, so check argument order when adding
        // callers.
        NetWorkTask task = new NetWorkTask(false, context, params, success, isShowDialog);
        task.execute(URLConstant.GOODS_OF_RETURN_URL);
    }


    //裸枪扫码
    public static void scanOfReturn(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success, true);
        // scanOfReturn and goodsInfoOfReturn differ only in their URL constant; both pass true and
        // the caller's map.
        task.execute(URLConstant.GOODS_BAR_CHECK_OF_RETURN_URL);
    }


    //非裸枪扫码
    public static void goodsInfoOfReturn(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success, true);
        task.execute(URLConstant.GOODS_INFO_OF_RETURN_URL);
    }

    //检索客户
    public static void searchCustomer(Activity context, Map<String, String> params, boolean isShow, NetWorkTask.SuccessCallBack success) {
        // isShow is forwarded unchanged as the dialog flag.
        NetWorkTask task = new NetWorkTask(false, context, params, success, isShow);
        task.execute(URLConstant.SEARCH_CUSTOMER_OF_RETURN_URL);
    }

    //提交订单
    public static void commitOrderOfReturn(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success, true);
        task.execute(URLConstant.COMMIT_ORDER_OF_RETURN_URL);
    }

    //获取限量配置
    public static void catchLimitNum(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success, false);
        // Fixed false for the dialog flag, while findTaskCheckTypeDetail below passes true.
        task.execute(URLConstant.GAIN_LIMITE_NUM_URL);
    }

    //获取任务单的之后店面数
    public static void findTaskCheckTypeDetail(Activity context, Map<String, String> params, NetWorkTask.SuccessCallBack success) {
        NetWorkTask task = new NetWorkTask(false, context, params, success, true);
        task.execute(URLConstant.FIND_TASK_CHECK_TYPE_DETAIL_URL);
    }


}
