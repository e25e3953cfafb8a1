/*
 * Builds and submits a work log made of a located address, free text and camera photos. On create
 * it starts continuous location updates, shows the reverse-geocoded address and stops updating
 * once a fix carries an address; tapping the address asks to locate again. The photo grid is
 * backed by pathUrlList, which starts with one empty PhotoInfo; tapping an entry with an empty url
 * opens the camera with request code 688, and onActivityResult inserts the captured file before
 * the last entry. Submitting checks photos, text, photo status and address in that order,
 * serializes a WorkLogVo to JSON and sends it through DayPlan.upLoadWorkReport, closing the screen
 * on a true result.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.adapter.PhotoAdapter;
import com.raltalia.mayi_saler_app.interfaces.CatchCamer;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.PhotoInfo;
import com.raltalia.mayi_saler_app.model.WorkLogVo;
import com.raltalia.mayi_saler_app.present.DayPlan;
import com.raltalia.mayi_saler_app.present.TakePhotos;
import com.raltalia.mayi_saler_app.utils.DialogUtils;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddReportActivity extends CheckPermissionsActivity implements View.OnClickListener {

    private TextView addAckTv;
    private TextView tittleTv;
    private ImageButton backIb;
    private RecyclerView recyclerView;
    private PhotoAdapter adapter;
    /**
     * Created in iniLocal, restarted from the address dialog and released in onDestroy.
     */
    AMapLocationClient locationClient = null;
    private TextView addressTv;
    private EditText contentEt;
    /**
     * Path handed back by the camera callback; onActivityResult reads it to build the File, so it
     * must be set before the result for code 688 arrives.
     */
    private String pathUrls = null;
    private String imageUrl = null;
    /**
     * Holds the captured file only between the existence check and listing; delectImage deletes it
     * while it is non-null.
     */
    private File photoFile = null;
    /**
     * Backing list of the adapter; the empty PhotoInfo seeded in findViewById makes a size of 1
     * mean no photos yet, e.g. two captures give [p1, p2, empty].
     */
    private List<PhotoInfo> pathUrlList = new ArrayList<>();
    /**
     * Passed to JUtils.checkPhotosSucces together with pathUrlList and sent as the urls field of
     * the report.
     */
    private List<String> urlList = new ArrayList<>();
    /**
     * Same path as pathUrls, kept for delectImage when the camera is cancelled.
     */
    private String pathUrlStr;
    /**
     * Gate for submitting; set from each location callback.
     */
    private boolean hasAddress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_report);
        // Views and the adapter must exist before setView and setListener use them, and before
        // iniLocal starts callbacks that write addressTv.
        findViewById();
        setView();
        iniLocal();
        setListener();
    }


    private void iniLocal() {
        locationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // With a 5000 ms interval and once-location off, fixes keep arriving until the listener
        // calls stopLocation.
        locationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private static AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度
        mOption.setGpsFirst(true);// 设置gps优先
        mOption.setHttpTimeOut(30000);// 设置网络请求超时时间为30秒
        mOption.setInterval(5000);// 设置定位间隔为5秒
        mOption.setNeedAddress(true);// 设置返回逆地理地址信息
        mOption.setOnceLocation(false);// 设置为持续定位
        mOption.setOnceLocationLatest(false);// 设置不等待wifi刷新
        // Static setter, so the protocol applies to the location client class as a whole rather
        // than to mOption alone.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);// 设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);// 设置不使用传感器
        mOption.setWifiScan(true); // 设置开启wifi扫描
        mOption.setLocationCacheEnable(true); // 设置使用缓存定位
        return mOption;
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {

            if (null != loc) {
                // The text is written even when the address is empty, so an address-less fix
                // blanks the field.
                addressTv.setText(loc.getAddress());
                // Only a fix with an address counts as located.
                hasAddress = !StringUtil.isNullString(loc.getAddress());


                if (!StringUtil.isNullString(loc.getAddress())) {
                    // Stops updates after the first fix with an address; the address dialog
                    // restarts them.
                    locationClient.stopLocation();
                }
            } else {
                addressTv.setText("定位失败，loc is null");
                hasAddress = false;
            }

        }
    };

    private void setListener() {
        backIb.setOnClickListener(this);
        addAckTv.setOnClickListener(this);
        addressTv.setOnClickListener(this);

        adapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onClick(String url, int postion) {

                // Only an entry with an empty url starts a capture; tapping an existing photo does
                // nothing.
                if (StringUtil.isNullString(url)) {

                    // If ToolUtils.checkPremiss returns false no camera is opened and nothing is
                    // shown here.
                    if (ToolUtils.checkPremiss(AddReportActivity.this)) {
                        // Request code 688 is the one onActivityResult matches to list the new
                        // photo.
                        TakePhotos.getCamer(1, 688, new CatchCamer() {
                            @Override
                            public void success(String pathUrl) {
                                // Stored when the callback fires, so onActivityResult can find the
                                // file.
                                pathUrls = pathUrl;
                                pathUrlStr = pathUrl;
                            }

                            @Override
                            public void failure(String messager) {

                            }
                        }, AddReportActivity.this);

                    }


                }
            }
        });


        adapter.setOnItemDelectClickListener(new PhotoAdapter.OnItemDelectClickListener() {
            @Override
            public void onClick(String url, final int postion) {
                DialogUtils.showDialog(AddReportActivity.this, "提示", "确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Guards against a position beyond the current list, since the list may
                        // have changed while the dialog was open.
                        if (postion < pathUrlList.size()) {
                            pathUrlList.remove(postion);
                            // A full refresh redraws every cell, since removal shifts all later
                            // positions.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }).show();
            }
        });

    }

    private void setView() {
        tittleTv.setText("工作日志");
        addAckTv.setVisibility(View.VISIBLE);
        addAckTv.setText("提交");
    }


    private void findViewById() {
        addAckTv = (TextView) findViewById(R.id.tool_bar_ack);
        tittleTv = (TextView) findViewById(R.id.visit_info_tittle_tv);
        backIb = (ImageButton) findViewById(R.id.phone_login_return_ib);
        addressTv = (TextView) findViewById(R.id.work_report_address_tv);
        contentEt = (EditText) findViewById(R.id.work_report_content_et);
        recyclerView = (RecyclerView) findViewById(R.id.add_report_photos_recyview);

        LinearLayoutManager ms = new LinearLayoutManager(this);
        // Three columns; this is the manager actually set on the RecyclerView.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        pathUrlList.add(new PhotoInfo());
        adapter = new PhotoAdapter(this, pathUrlList);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_login_return_ib:
                finish();
                break;

            case R.id.tool_bar_ack:
                if (Utils.isFastClick()) {//防止一段事件内连续提交
                    // A size below 2 means only the seeded empty entry is present.
                    if (pathUrlList.size() < 2) {
                        JUtils.Toast(this, "请添加照片信息");
                        return;
                    }

                    if (StringUtil.isNullString(contentEt.getText().toString())) {
                        JUtils.Toast(this, "请添加拜访信息信息");
                        return;
                    }

                    // The decision is made by JUtils.checkPhotosSucces from the listed photos and
                    // urlList.
                    if (!JUtils.checkPhotosSucces(pathUrlList, urlList)) {
                        JUtils.Toast(this, "照片状态异常，不可提交");
                        return;
                    }

                    if (!hasAddress) {
                        JUtils.Toast(this, "定位失败，不可提交");
                        return;
                    }

                    // The address is read back from the text view, so whatever it currently shows
                    // is what gets sent.
                    String addreStr = addressTv.getText().toString();
                    String contentStr = contentEt.getText().toString();
                    WorkLogVo dayPlanVo = new WorkLogVo();
                    dayPlanVo.setAddress(addreStr);
                    dayPlanVo.setLogContent(contentStr);
                    // Creation time is the device clock at the moment of submitting.
                    dayPlanVo.setCreateDatetime(new Date(System.currentTimeMillis()));
                    dayPlanVo.setUrl(imageUrl);
                    dayPlanVo.setUrls(urlList);

                    // fastjson serializes the value object's bean properties into the request
                    // body.
                    String json = JSON.toJSONString(dayPlanVo);

                    DayPlan.upLoadWorkReport(this, json, new OneCallback() {
                        @Override
                        public void callBack(Object object) {
                            // Unboxing assumes the callback passes a Boolean; on false the form
                            // stays open so the user can submit again.
                            boolean flag = (boolean) object;
                            if (flag) {
                                finish();
                            }
                        }
                    });
                }

                break;
            case R.id.work_report_address_tv:

                DialogUtils.showDialog(this, "提示", "重新定位？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addressTv.setText("定位中………");
                        // Restarts the client stopped in the listener; the next fix that carries
                        // an address stops it again.
                        locationClient.startLocation();
                    }
                }).show();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results arriving while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        switch (requestCode) {
            case 688:
                if (resultCode == RESULT_OK) {
                    photoFile = new File(pathUrls);
                    if (photoFile.exists()) {

                        // Inserting at size - 1 keeps the last entry at the end, e.g. [empty]
                        // becomes [p1, empty].
                        pathUrlList.add(pathUrlList.size() - 1, new PhotoInfo(0, pathUrls));
                        adapter.notifyDataSetChanged();
                        // The listed photo is kept: a later cancelled camera deletes only its own file.
                        photoFile = null;

                    } else {
                        Toast.makeText(this, "没有图片数据", Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == 688 && resultCode == RESULT_CANCELED) {
                    // A cancelled capture removes the file prepared for it via delectImage.
                    delectImage();
                }

                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in iniLocal.
        locationClient.onDestroy();
    }

    /**
     * 删除拍照的图片
     */
    private void delectImage() {

        // ToolUtils.delectImage receives the last camera path; photoFile is only deleted while it
        // still refers to an unlisted capture.
        ToolUtils.delectImage(this, pathUrlStr);
        if (photoFile != null) {
            photoFile.delete();
        }

    }

    /**
     * lastClickTime is static, so the timing is shared by every use in the process, not per
     * screen.
     */
    static class Utils {
        private static final int MIN_CLICK_DELAY_TIME = 1500;
        private static long lastClickTime;

        /**
         * Returns true only when at least 1500 ms passed since the previous call; the first call
         * returns true because lastClickTime starts at 0.
         */
        public static boolean isFastClick() {
            boolean flag = false;
            long curClickTime = System.currentTimeMillis();
            if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                flag = true;
            }
            // Updated on every call, even rejected ones: taps at 0, 1000 and 2000 ms give true,
            // false, false, since each gap is 1000 ms.
            lastClickTime = curClickTime;
            return flag;
        }
    }


}
