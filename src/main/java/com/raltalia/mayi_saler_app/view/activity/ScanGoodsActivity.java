/*
 * Runs the screen for receiving an order's goods. The order arrives in the intent and is shown
 * with its line items. Each scanned box barcode is checked with the server before it is attached
 * to a line item, while a location client keeps the latest position and a photo grid collects
 * proof photos. Scanner and camera results both come back through onActivityResult, keyed by
 * request codes 888 and 688. Submit checks the photo count, photo state and scanned count against
 * the box limit and the boxes still needed, then posts the order number, the codes and a location
 * record that carries the joined photo urls.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.adapter.PhotoAdapter;
import com.raltalia.mayi_saler_app.adapter.ScanGoodsAdapter;
import com.raltalia.mayi_saler_app.customview.MyListView;
import com.raltalia.mayi_saler_app.interfaces.CatchCamer;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.OrderLocation;
import com.raltalia.mayi_saler_app.model.OrderVo;
import com.raltalia.mayi_saler_app.model.PhotoInfo;
import com.raltalia.mayi_saler_app.model.Product;
import com.raltalia.mayi_saler_app.model.ScanResult;
import com.raltalia.mayi_saler_app.present.ScanGoods;
import com.raltalia.mayi_saler_app.present.TakePhotos;
import com.raltalia.mayi_saler_app.utils.DialogUtils;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.LocalData;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫码收货
 */

public class ScanGoodsActivity extends BaseActivity {
    //提交按钮
    private Button commint;
    //继续扫码
    private Button scanBtn;
    //头
    private View topLayout;
    //第一个为返回
    private ImageButton backIb;
    //第二个为title
    private TextView tittleTopTv;
    //ListView
    private MyListView myListView;
    //orderVo
    private OrderVo orderVo = null;
    //Adapter
    private ScanGoodsAdapter adapter = null;
    //当前位置
    private TextView localTv;
    //当前所扫个数
    private TextView allHasScan;
    //定位客户端
    AMapLocationClient locationClient = null;
    //图片
    private View takePhotoslayout;
    //增加一张
    private ImageView anotherMore;
    //删除一张
    private ImageView delectImge;
    //显示图片
    private ImageView showImageView;
    //错误添加
    private LinearLayout errorLayout;
    /*订单编号*/
    private TextView orderSnTv;
    /*店铺名称*/
    private TextView storeName;
    //调取扫码接口
    private ScanGoods scanGoods;
    //已扫码集合
    private List<String> barCodesList = new ArrayList<>();
    //经度
    private String longitude;
    //纬度
    private String latitude;
    //地址
    private String address;
    //路径
    private String pathUrls = null;
    //同步路径
    private String synPathUrl = null;
    //照片
    private File photoFile;
    /**
     * Number of accepted barcodes. barCount raises it in the same step that adds to barCodesList,
     * so it matches that list's size and is the figure shown in allHasScan.
     */
    int count = 0;
    //信息
    private LinearLayout totalLayout;
    //是否车销订单
    private boolean isCarSales;
    //box限购数量
    private int limitNum;
    /**
     * Three-column photo grid backed by pathUrlList.
     */
    private RecyclerView photoListView;
    /**
     * Starts with one empty PhotoInfo, added in findViewById, that acts as the add-photo cell.
     * Captured photos are inserted before the last entry, so while that cell is kept the size is
     * one more than the number of photos.
     */
    private List<PhotoInfo> pathUrlList = new ArrayList<>();
    private PhotoAdapter recyAdapter;
    //分销显示条形码
    private Button showBarCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_goods);
        // Null when the extra is absent, in which case setView skips the order header and the item
        // list.
        orderVo = (OrderVo) getIntent().getSerializableExtra("OrderInfo");
        // Must run first: setView and setListener both dereference the views and recyAdapter
        // created here.
        findViewById();
        // Location starts at once so that a fix may exist by submit time; the coordinates stay
        // null until the first fix arrives.
        iniLocal();
        setView();
        setListener();

    }

    /**
     * Wires every button and photo-grid callback; needs findViewById to have run, since it
     * registers on recyAdapter.
     */
    private void setListener() {
        showBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the order's barcodes and lists them in a dialog; the dialog's callback
                // is empty, so the list is display only.
                ScanGoods.catchBarCode(ScanGoodsActivity.this, orderVo.getOrderSn(), new OneCallback() {
                    @Override
                    public void callBack(Object object) {
                        // A null result shows nothing; otherwise it is cast to a list of strings
                        // and copied into an array for the dialog.
                        if (!ObjectUtil.isNullObject(object)) {
                            List<String> barList = (List<String>) object;
                            String[] barArr = new String[barList.size()];
                            barList.toArray(barArr);
                            DialogUtils.listDialog(ScanGoodsActivity.this, barArr, new OneCallback() {
                                @Override
                                public void callBack(Object object) {

                                }
                            });
                        }
                    }
                });
            }
        });
        delectImge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the single-image layout: hides the delete and preview views and shows the
                // add view again. synPathUrl is cleared here, but commit rebuilds it from
                // pathUrlList anyway.
                synPathUrl = null;
                delectImge.setVisibility(View.GONE);
                anotherMore.setVisibility(View.VISIBLE);
                showImageView.setVisibility(View.GONE);
                showImageView.setImageBitmap(null);

            }
        });
        anotherMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera opens only when checkPremiss passes. success only stores the target
                // path in pathUrls; the photo joins the grid later, in onActivityResult under
                // request code 688.
                if (ToolUtils.checkPremiss(ScanGoodsActivity.this)) {
                    TakePhotos.getCamer(0, 688, new CatchCamer() {
                        @Override
                        public void success(String pathUrl) {
                            pathUrls = pathUrl;
                        }

                        @Override
                        public void failure(String message) {

                        }
                    }, ScanGoodsActivity.this);
                }
            }
        });
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanned code returns to onActivityResult under request code 888.
                Intent intent = new Intent(ScanGoodsActivity.this, ZXingActivity.class);
                startActivityForResult(intent, 888);
            }
        });
        backIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromat();
            }
        });
        commint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pathUrlList also holds the add cell, so every size here counts one extra. Two
                // photos give size 3, which passes, and six photos give 7, which is rejected; this
                // matches the toasts' limits of at least two and at most five photos.
                if (pathUrlList.size() < 3) {
                    JUtils.Toast(ScanGoodsActivity.this, "拍摄照片不可少于两张");
                } else if (pathUrlList.size() > 6) {
                    JUtils.Toast(ScanGoodsActivity.this, "照片不可超过五张，请删除多余照片");
                } else {
                    synPathUrl = null;
                    // Photo state is checked before any url is gathered or anything is sent.
                    if (!JUtils.checkPhotosSucces(pathUrlList, null)) {
                        JUtils.Toast(ScanGoodsActivity.this, "照片状态异常，不可提交");
                    } else {
                        // Joins the non-empty urls with commas in grid order, so "a" then "b"
                        // gives "a,b"; an entry with an empty url, such as the add cell, is
                        // skipped.
                        for (PhotoInfo photoInfo : pathUrlList) {
                            if (!StringUtil.isNullString(photoInfo.getUrl())) {
                                if (StringUtil.isNullString(synPathUrl)) {
                                    synPathUrl = photoInfo.getUrl();
                                } else {
                                    synPathUrl = synPathUrl + "," + photoInfo.getUrl();
                                }
                            }
                        }
                        // For orders that are not car sales, the rule depends on the boxes still
                        // needed (getAllBarCount). When that is under limitNum, all of them must
                        // be scanned; otherwise at least limitNum must be. With limit 5, needed 3
                        // and scanned 2, the first check fails; with needed 8 and scanned 4, the
                        // second fails. Car sales only need one scan.
                        if (!isCarSales && (getAllBarCount() < limitNum) && barCodesList.size() < getAllBarCount()) {
                            JUtils.Toast(ScanGoodsActivity.this, "扫码不足，请继续扫码");
                        } else if (!isCarSales && (getAllBarCount() >= limitNum) && barCodesList.size() < limitNum) {
                            JUtils.Toast(ScanGoodsActivity.this, "扫码不足，至少扫" + limitNum + "个箱码");
                        } else if (barCodesList.size() == 0 && isCarSales) {
                            JUtils.Toast(ScanGoodsActivity.this, "请先执行扫码操作");
                        } else {
                            // isLess counts whole boxes shipped but not yet received. Only car
                            // sales ask for confirmation when it is above zero; other orders
                            // submit directly.
                            int flag = isLess();
                            if (flag > 0 && isCarSales) {
                                DialogUtils.netDialog(ScanGoodsActivity.this, "系统提示", "还差" + flag + "件,确认收货？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                commitInput();
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .show();
                            } else {
                                commitInput();
                            }
                        }
                    }
                }
            }
        });
        recyAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onClick(String url, int postion) {
                if (StringUtil.isNullString(url)) {
                    if (ToolUtils.checkPremiss(ScanGoodsActivity.this)) {
                        TakePhotos.getCamer(0, 688, new CatchCamer() {
                            @Override
                            public void success(String pathUrl) {
                                pathUrls = pathUrl;
                            }

                            @Override
                            public void failure(String message) {

                            }
                        }, ScanGoodsActivity.this);
                    }
                }
            }
        });
        recyAdapter.setOnItemDelectClickListener(new PhotoAdapter.OnItemDelectClickListener() {
            @Override
            public void onClick(final String url, final int postion) {
                DialogUtils.showDialog(ScanGoodsActivity.this, "提示", "确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (StringUtil.isNullString(url)) {
                            if (postion < pathUrlList.size()) {
                                pathUrlList.remove(postion);
                                recyAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (postion < pathUrlList.size()) {
                                pathUrlList.remove(postion);
                                recyAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }).show();
            }
        });


    }

    //默认弹出层
    private void showPromat() {
        // Scanned codes live only in memory, hence the warning. Confirming finishes the activity;
        // cancelling keeps it open.
        DialogUtils.netDialog(ScanGoodsActivity.this, "系统提示", "收货未结束，退出将不会保留已扫箱码，确认退出？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }


    //提交
    private void commitInput() {

        // Request form: the order number, the scanned codes as a JSON array string, and the
        // location plus the comma-joined photo urls as a JSON object string.
        Map<String, String> map = new HashMap<>();
        map.put("orderSn", orderVo.getOrderSn());
        map.put("barCodes", JSON.toJSONString(barCodesList));
        map.put("receiveLocation", JSON.toJSONString(new OrderLocation(longitude, latitude, address, synPathUrl)));
        scanGoods.commintGoods(map, new OneCallback() {
            @Override
            public void callBack(Object object) {
                // The result is cast to boolean. On false the activity stays open, keeping the
                // scans so the user can submit again.
                boolean flag = (boolean) object;
                if (flag) {
                    finish();
                    JUtils.Toast(ScanGoodsActivity.this, "收货成功");
                }

            }
        });
    }

    private void setView() {
        tittleTopTv.setText("扫码收货");
        if (!ObjectUtil.isNullObject(orderVo)) {
            // judge must run before the adapter is built, because it sets the isCarSales flag that
            // the adapter receives.
            String channl = judge(orderVo.getOrderType());
            orderSnTv.setText(orderVo.getOrderSn() + channl);
            storeName.setText(orderVo.getCustomerName());
            adapter = new ScanGoodsAdapter(orderVo.getOrderItems(), this, isCarSales);
            myListView.setAdapter(adapter);
        }
        // The box limit comes from local storage and is used by both the scan cap in dealBarCode
        // and the submit checks.
        limitNum = LocalData.getInstance(getApplicationContext()).getLimite();
    }

    //判断不同订单处理方式
    private String judge(byte channel) {
        // Maps the order type to a label appended to the order number and sets the screen mode.
        // Type 8 is car sales: it shows the totals layout and sets isCarSales. Every other value,
        // unknown ones included, shows the barcode-list button, and unknown types get an empty
        // label.
        String chanleStr = "";
        switch (channel) {
            case 4:
                chanleStr = "(代客订单)";
                showBarCode.setVisibility(View.VISIBLE);
                break;
            case 5:
                chanleStr = "(终端订单)";
                showBarCode.setVisibility(View.VISIBLE);
                break;
            case 6:
                chanleStr = "(团购订单)";
                showBarCode.setVisibility(View.VISIBLE);
                break;
            case 7:
                chanleStr = "(分销订单)";
                showBarCode.setVisibility(View.VISIBLE);
                break;
            case 8:
                chanleStr = "(车销订单)";
                totalLayout.setVisibility(View.VISIBLE);
                isCarSales = true;
                break;
            case 9:
                chanleStr = "(异地收货订单)";
                showBarCode.setVisibility(View.VISIBLE);
                break;
            default:
                showBarCode.setVisibility(View.VISIBLE);
                break;
        }
        return chanleStr;
    }

    private void findViewById() {
        commint = (Button) findViewById(R.id.scan_goods_btn);
        scanBtn = (Button) findViewById(R.id.scan_another_goods_btn);
        topLayout = findViewById(R.id.scan_goods_top_layout);
        backIb = (ImageButton) topLayout.findViewById(R.id.phone_login_return_ib);
        tittleTopTv = (TextView) topLayout.findViewById(R.id.visit_info_tittle_tv);
        myListView = (MyListView) findViewById(R.id.scan_goods_my_list_view);
        allHasScan = (TextView) findViewById(R.id.scan_goods_all_count_);
        scanGoods = new ScanGoods(this);
        localTv = (TextView) findViewById(R.id.scan_goods_local_address_tv);
        takePhotoslayout = findViewById(R.id.scan_goods_take_photos);
        anotherMore = (ImageView) takePhotoslayout.findViewById(R.id.photo_view_item_add_more);
        delectImge = (ImageView) takePhotoslayout.findViewById(R.id.photo_view_item_delect);
        showImageView = (ImageView) takePhotoslayout.findViewById(R.id.photo_view_item_iv);
        errorLayout = (LinearLayout) findViewById(R.id.scan_code_error_code_layout);
        orderSnTv = (TextView) findViewById(R.id.scan_goods_ordersn_tv);
        storeName = (TextView) findViewById(R.id.scan_goods_store_name_tv);
        photoListView = (RecyclerView) findViewById(R.id.add_report_photos_scangoods);
        totalLayout = (LinearLayout) findViewById(R.id.total_count_layout);
        showBarCode = (Button) findViewById(R.id.show_goods_bar_code_btn);
        // ms is set horizontal but never attached; the grid manager with three columns is the one
        // the photo list uses.
        LinearLayoutManager ms = new LinearLayoutManager(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoListView.setLayoutManager(gridLayoutManager);
        // The add-photo cell; captured photos are inserted in front of it.
        pathUrlList.add(new PhotoInfo());
        recyAdapter = new PhotoAdapter(this, pathUrlList);
        photoListView.setAdapter(recyAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the line items when the screen comes back, since accepted scans change them.
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client started in iniLocal.
        locationClient.onDestroy();
    }

    /**
     * 监听Back键按下事件,弹出退出确认框并消费该事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same confirmation as the back button; returning
        // true consumes it, so the activity is not closed directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showPromat();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while the activity is finishing are ignored.
        if (!isFinishing()) {
            switch (requestCode) {
                case 888:
                    if (resultCode == RESULT_OK) {
                        // The scanner activity returns the code under the "result_string" extra.
                        String barCode = data.getExtras().getString("result_string");
                        dealBarCode(barCode);
                    }
                    break;
                case 688:
                    if (resultCode == RESULT_OK) {
                        // pathUrls holds the path stored when the camera was launched; the file
                        // existing means the capture was written.
                        photoFile = new File(pathUrls);
                        if (photoFile.exists()) {
                            // Inserting at size minus one keeps the add cell last; with one photo
                            // and the cell, the new photo goes to index 1.
                            pathUrlList.add(pathUrlList.size() - 1, new PhotoInfo(0, pathUrls));
                            recyAdapter.notifyDataSetChanged();
                            // The listed photo is kept: a later cancelled camera deletes only its
                            // own file.
                            photoFile = null;
                        } else {
                            Toast.makeText(this, "没有图片数据", Toast.LENGTH_SHORT).show();
                        }
                    } else if (resultCode == RESULT_CANCELED) {
                        // A cancelled capture deletes the file prepared for it.
                        delectImage();
                    }
                    break;
            }
        }
    }

    //处理条形码
    private void dealBarCode(final String barCode) {
        // The local duplicate check runs first and avoids a server call. For orders that are not
        // car sales, scanning stops once limitNum codes are accepted; car sales have no cap here.
        if (barCodesList.contains(barCode)) {
            JUtils.Toast(ScanGoodsActivity.this, "此码已扫");
        } else {
            if (!isCarSales && (barCodesList.size() == limitNum)) {
                JUtils.Toast(ScanGoodsActivity.this, "已扫够" + limitNum + "箱，无需继续扫码");
            } else {
                // The server validates the code against the order, and errorType 0 means it was
                // accepted. The code is then attached to the matching item by product goods id; a
                // false return from setCarBarCode or setBarCode is shown as already scanned. Any
                // other error type shows the server's message.
                scanGoods.checkScan(barCode, orderVo.getOrderSn(), new OneCallback() {
                    @Override
                    public void callBack(Object object) {
                        if (!ObjectUtil.isNullObject(object)) {
                            ScanResult scanResult = (ScanResult) object;
                            if (scanResult.getErrorType() == 0) {
                                if (isCarSales) {
                                    if (scanGoods.setCarBarCode(orderVo.getOrderItems(), scanResult.getProductGoodsId(), scanResult.getBarCode())) {
                                        adapter.notifyDataSetChanged();
                                        // Only codes attached to a line item are counted and later
                                        // submitted.
                                        barCount(scanResult.getBarCode());
                                    } else {
                                        creatErrorTv(scanResult.getBarCode() + "此码已扫");
                                    }
                                } else {
                                    if (scanGoods.setBarCode(orderVo.getOrderItems(), scanResult.getProductGoodsId(), scanResult.getBarCode())) {
                                        adapter.notifyDataSetChanged();
                                        barCount(scanResult.getBarCode());
                                    } else {
                                        creatErrorTv(scanResult.getBarCode() + "此码已扫");
                                    }
                                }
                            } else {
                                creatErrorTv(scanResult.getMessage());
                            }
                        }
                    }
                });
            }

        }
    }


    //默认设置
    private static AMapLocationClientOption getDefaultOption() {
        // Continuous high-accuracy fixes every 50 s with a reverse-geocoded address and a 30 s
        // network timeout. setLocationProtocol is a static call, so it is not tied to this option
        // object.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(true);//设置gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(50000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置非单次定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置不使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置使用缓存定位
        return mOption;
    }

    /**
     * 初始化当前位置
     */
    private void iniLocal() {
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
        //启动定位
        locationClient.startLocation();
    }

    // 定位监听
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // An error code of 0 marks a good fix. A failed fix only changes the label, so the
            // last good coordinates are kept for submit.
            if (null != loc && loc.getErrorCode() == 0) {
                //解析定位结果
                localTv.setText(loc.getAddress());
                // The longitude, latitude and address fields stay null until the first fix. After
                // that, each successful fix overwrites them, so the submit sends the most recent one.
                longitude = String.valueOf(loc.getLongitude());
                latitude = String.valueOf(loc.getLatitude());
                address = loc.getAddress();
            } else {
                localTv.setText("定位失败，正在重试");
            }

        }
    };

    //设置扫码结果
    private void barCount(String barCode) {
        // The count and the code list are updated together, so the shown total always equals the
        // number of codes submitted.
        count++;
        allHasScan.setText(String.valueOf(count));
        barCodesList.add(barCode);
    }

    //删除取消后的照片
    private void delectImage() {
        // Removes the image at the path prepared for the cancelled capture, then deletes photoFile
        // if one is still set.
        ToolUtils.delectImage(this, pathUrls);
        if (photoFile != null) {
            photoFile.delete();
        }
    }

    private void creatErrorTv(String message) {
        // The error area appears on the first error. Each message adds a TextView, and none are
        // removed, so errors build up for as long as the screen is open.
        if (errorLayout.getVisibility() == View.GONE) {
            errorLayout.setVisibility(View.VISIBLE);
        }
        TextView textView = new TextView(ScanGoodsActivity.this);
        textView.setText(message);
        errorLayout.addView(textView);

    }

    private int isLess() {
        boolean[] flag = {false};
        int j = 0;
        // Sums outstanding boxes per item. With 30 shipped, 12 received and 6 per box this is 18 /
        // 6 = 3; integer division drops part boxes, so 17 / 6 counts 2. Items with nothing
        // outstanding add nothing, and convertNumber must be non-zero or the division throws
        // ArithmeticException.
        for (Product product : orderVo.getOrderItems()) {
            if ((product.getQtyShipped() - product.getQtyReceived()) > 0) {
                j += (product.getQtyShipped() - product.getQtyReceived()) / product.getConvertNumber();
            }
        }
        return j;
    }

    //获得总数
    private int getAllBarCount() {
        int barCount = 0;
        int current, ageCount, needCount;
        // For each item, boxes still needed equal shipped boxes minus the received boxes that have
        // no attached code. With 24 shipped, 12 received, 6 per box and 1 attached code: ageCount
        // = 2 - 1 = 1 and needCount = 4 - 1 = 3. A null relations list counts as zero codes.
        for (Product product : orderVo.getOrderItems()) {
            current = 0;
            if (!ObjectUtil.isNullObject(product.getRelationsList())) {
                current = product.getRelationsList().size();
            }
            ageCount = product.getQtyReceived() / product.getConvertNumber() - current;
            needCount = product.getQtyShipped() / product.getConvertNumber() - ageCount;
            barCount += needCount;
        }
        return barCount;
    }

}
