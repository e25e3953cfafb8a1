/*
 * Collects three groups of photos for one visit (types 1, 2 and 3), shows each group in its own
 * three-column grid, and submits them together. Each group list ends in a blank PhotoInfo that
 * acts as the capture slot; clicking it records the group in selectType and starts the camera
 * through TakePhotos, and onActivityResult puts the new photo in front of that slot. After each
 * capture or delete, the lists are written as JSON into map under keys "1", "2" and "3" and stored
 * through LocalData under clouldId. Leaving saves the lists for a later session. Finishing checks
 * the network and every group, then sends the photos and drops the cache on success.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.adapter.PhotoAdapter;
import com.raltalia.mayi_saler_app.customview.FullyGridLayoutManager;
import com.raltalia.mayi_saler_app.interfaces.CatchCamer;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.PhotoInfo;
import com.raltalia.mayi_saler_app.model.VisitInfo;
import com.raltalia.mayi_saler_app.present.TakePhotos;
import com.raltalia.mayi_saler_app.utils.DialogUtils;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.LocalData;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍照
 */
public class TakePhotoActivity extends CheckPermissionsActivity implements View.OnClickListener {

    /**
     * Three grids, one per photo type; each has its own layout manager and adapter.
     */
    private RecyclerView selfPhotos;
    private RecyclerView gatesPhotos;
    private RecyclerView listsPhotos;
    private FullyGridLayoutManager layoutManager01;
    private FullyGridLayoutManager layoutManager02;
    private FullyGridLayoutManager layoutManager03;
    private TextView tittleTv;
    private ImageButton backIb;
    private ImageView openPhotoIv;
    private RelativeLayout showImageLayout;

    /**
     * Each adapter is built on the matching list below, so changing the list and then calling
     * notifyDataSetChanged is how the grid is refreshed.
     */
    private PhotoAdapter selfPhotoAdapter;
    private PhotoAdapter gatePhotoAdapter;
    private PhotoAdapter listPhotoAdapter;

    /**
     * Camera output path written by the TakePhotos callback and read in onActivityResult; being
     * static, it is shared by every instance and outlives a recreated activity while the class
     * stays loaded.
     */
    private static String pathUrls = null;
    private String userId;// 用户编号
    private String clouldId;
    private File photoFile;// 照片路径
    /**
     * Each of these three lists keeps a blank PhotoInfo as its last item, so real photos sit at
     * indexes 0 to size-2 and size 1 means no photos yet.
     */
    private List<PhotoInfo> selfPhotosList = new ArrayList<>(); //自拍照列表
    private List<PhotoInfo> gatesPhotosList = new ArrayList<>(); //门头照列表
    private List<PhotoInfo> listsPhotosList = new ArrayList<>(); // 陈列照列表
    private TextView commitIb;
    /**
     * Rebuilt on every submit from the real photos of all three groups.
     */
    private List<PhotoInfo> photoInfos = new ArrayList<>(); // 上传图片集合
    private VisitInfo visitInfo = null;
    /**
     * Set by a grid click before the camera opens, so onActivityResult knows which list gets the
     * new photo.
     */
    private int selectType = 0; //1.自拍照,2.门头照，3.陈列照
    private LocalData localData;
    /**
     * Cache for one visit, holding up to three JSON strings keyed "1", "2", "3"; more than one
     * entry is read as "photos worth saving or restoring".
     */
    private Map<String, String> map = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_take_photo);
        // The ids may come directly as extras or be filled from visitInfo below.
        visitInfo = (VisitInfo) getIntent().getSerializableExtra("visitInfo");
        userId = getIntent().getStringExtra("userId");
        clouldId = getIntent().getStringExtra("clouldId");
        // If either id is missing, both are taken from visitInfo, when it is present, so they stay
        // a matched pair.
        if (StringUtil.isNullString(userId) || StringUtil.isNullString(clouldId)) {
            if (!ObjectUtil.isNullObject(visitInfo)) {
                userId = visitInfo.getUserId();
                clouldId = visitInfo.getId();
            }
        }

        localData = LocalData.getInstance(getApplicationContext());
        // The cache is loaded before init() because setView reads map; the null case becomes an
        // empty map so later put calls need no check.
        map = localData.getPhotoInfo(clouldId);
        if (map == null)
            map = new HashMap<>();
        init();
    }

    private void init() {

        // Order matters: setView and setListener use the adapters that findViewById creates.
        findViewById();
        setView();
        setListener();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        //自拍照监听
        selfPhotoAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onClick(String url, int postion) {
                selectType = 1;
                // The last position is the capture slot; every other position opens the full-size
                // preview.
                if (postion == selfPhotosList.size() - 1) {
                    // takePhoto only opens the camera when url is empty.
                    takePhoto(url, 1);
                } else {

                    showLagerImage(url);
                }
            }
        });
        //门头照监听
        gatePhotoAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onClick(String url, int postion) {
                selectType = 2;
                if (postion == gatesPhotosList.size() - 1) {
                    takePhoto(url, 2);
                } else {

                    showLagerImage(url);
                }
            }
        });
        //陈列照监听
        listPhotoAdapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onClick(String url, int postion) {
                selectType = 3;
                if (postion == listsPhotosList.size() - 1) {
                    // The camera type passed here is 2, while selectType 3 still sends the result
                    // to the display list.
                    takePhoto(url, 2);
                } else {

                    showLagerImage(url);
                }
            }
        });

        //自拍照删除监听
        selfPhotoAdapter.setOnItemDelectClickListener(new PhotoAdapter.OnItemDelectClickListener() {
            @Override
            public void onClick(String url, final int postion) {
                DialogUtils.showDialog(TakePhotoActivity.this, "提示", "确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bound check skips a position that no longer exists in the list when
                        // the dialog is confirmed.
                        if (postion < selfPhotosList.size()) {
                            // Only this group also deletes the image file before dropping the
                            // entry.
                            delectImage(selfPhotosList.get(postion).getPathUrl());
                            selfPhotosList.remove(postion);
                            selfPhotoAdapter.notifyDataSetChanged();
                            // The whole list, blank slot included, is saved again so the cache
                            // matches the grid.
                            map.put("1", JSON.toJSONString(selfPhotosList));
                            localData.setPhotoInfo(clouldId, map);
                        }
                    }
                }).show();
            }

        });


        //门头照删除监听
        gatePhotoAdapter.setOnItemDelectClickListener(new PhotoAdapter.OnItemDelectClickListener() {
            @Override
            public void onClick(String url, final int postion) {
                DialogUtils.showDialog(TakePhotoActivity.this, "提示", "确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Entry and cache are updated; the image file is left in place.
                        if (postion < gatesPhotosList.size()) {
                            gatesPhotosList.remove(postion);
                            gatePhotoAdapter.notifyDataSetChanged();
                            map.put("2", JSON.toJSONString(gatesPhotosList));
                            localData.setPhotoInfo(clouldId, map);
                        }
                    }
                }).show();
            }

        });

        //陈列照删除监听
        listPhotoAdapter.setOnItemDelectClickListener(new PhotoAdapter.OnItemDelectClickListener() {
            @Override
            public void onClick(String url, final int postion) {
                DialogUtils.showDialog(TakePhotoActivity.this, "提示", "确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same bound check as the other groups, written the other way round.
                        if (listsPhotosList.size() > postion) {
                            listsPhotosList.remove(postion);
                            listPhotoAdapter.notifyDataSetChanged();
                            map.put("3", JSON.toJSONString(listsPhotosList));
                            localData.setPhotoInfo(clouldId, map);
                        }
                    }
                }).show();
            }

        });

        //自拍照长按监听
        selfPhotoAdapter.setOnLongItemClickListener(new PhotoAdapter.OnLongItemClickListener() {
            // A long press previews any position, including the capture slot.
            @Override
            public void onClick(String url, int postion) {
                showLagerImage(url);
            }
        });

        // 门头
        gatePhotoAdapter.setOnLongItemClickListener(new PhotoAdapter.OnLongItemClickListener() {
            @Override
            public void onClick(String url, int postion) {
                showLagerImage(url);
            }
        });

        //陈列照
        listPhotoAdapter.setOnLongItemClickListener(new PhotoAdapter.OnLongItemClickListener() {
            @Override
            public void onClick(String url, int postion) {
                showLagerImage(url);
            }
        });

        // 返回事件
        backIb.setOnClickListener(this);
        // 完成事件
        commitIb.setOnClickListener(this);
        //查看图片
        openPhotoIv.setOnClickListener(this);

    }

    /**
     * 拍照
     *
     * @param url
     */
    private void takePhoto(String url, int camerType) {
        // A non-empty url means the slot already holds an image, so nothing happens.
        if (StringUtil.isNullString(url)) {
            // The camera starts only when the permission check passes.
            if (ToolUtils.checkPremiss(this)) {
                // 688 is also the request code onActivityResult checks, so both numbers must stay
                // the same.
                TakePhotos.getCamer(camerType, 688, new CatchCamer() {
                    @Override
                    public void success(String pathUrl) {

                        // Only the path is stored here; the photo is added to a list once the
                        // camera activity returns.
                        pathUrls = pathUrl;
                    }

                    @Override
                    public void failure(String message) {
                        // Clearing the path makes onActivityResult show its error toast rather
                        // than reuse the previous path.
                        pathUrls = null;
                        JUtils.Toast(TakePhotoActivity.this, message);
                    }
                }, this);

            }
        }
    }

    /**
     * 设置当前页面
     */
    private void setView() {
        tittleTv.setText("照片");
        commitIb.setVisibility(View.VISIBLE);
        commitIb.setText("完成");
        // Photos from visitInfo win over the local cache; the cache is used only when visitInfo
        // carries no photos.
        if (!ObjectUtil.isNullObject(visitInfo) && !ObjectUtil.isNullObject(visitInfo.getPhotoInfos())
                && visitInfo.getPhotoInfos().size() > 0) {

            // Each list is reset to just its blank slot before the server photos are sorted into
            // it.
            selfPhotosList.clear();
            gatesPhotosList.clear();
            listsPhotosList.clear();
            selfPhotosList.add(new PhotoInfo());
            gatesPhotosList.add(new PhotoInfo());
            listsPhotosList.add(new PhotoInfo());
            //初始化图片列表，让其始终保持最后一张是拍照
            for (PhotoInfo photoInfo : visitInfo.getPhotoInfos()) {

                // Each incoming photo gets upload status 2 before it is placed.
                photoInfo.setUploadStatus(2);
                if (photoInfo.getType() == 1 && !StringUtil.isNullString(photoInfo.getPathUrl())) {
                    // Inserting at size-1 keeps the blank slot last: [slot] becomes [p, slot],
                    // then [p, q, slot].
                    selfPhotosList.add(selfPhotosList.size() - 1, photoInfo);
                } else if (photoInfo.getType() == 2 && !StringUtil.isNullString(photoInfo.getPathUrl())) {
                    gatesPhotosList.add(gatesPhotosList.size() - 1, photoInfo);
                } else if (photoInfo.getType() == 3 && !StringUtil.isNullString(photoInfo.getPathUrl())) {
                    listsPhotosList.add(listsPhotosList.size() - 1, photoInfo);
                }

            }
            selfPhotoAdapter.notifyDataSetChanged();
            gatePhotoAdapter.notifyDataSetChanged();
            listPhotoAdapter.notifyDataSetChanged();
        } else {
            //加载缓存的照片信息
            if (!ObjectUtil.isNullObject(map) && map.size() > 1) {


                //拿到自拍照信息
                List<PhotoInfo> photomapList1 = ToolUtils.json2Object(map.get("1"), new TypeReference<List<PhotoInfo>>() {
                });

                //拿到门头照信息
                List<PhotoInfo> photomapList2 = ToolUtils.json2Object(map.get("2"), new TypeReference<List<PhotoInfo>>() {
                });

                //拿到陈列照信息
                List<PhotoInfo> photomapList3 = ToolUtils.json2Object(map.get("3"), new TypeReference<List<PhotoInfo>>() {
                });

                // A group whose key is missing or unparsable keeps the blank slot from
                // findViewById; otherwise its list is replaced by the cached one, which was saved
                // with its slot included.
                if (!ObjectUtil.isNullObject(photomapList1)) {
                    selfPhotosList.clear();
                    // The cached entries pass through JUtils.delaPhoto before they are shown.
                    JUtils.delaPhoto(photomapList1);
                    selfPhotosList.addAll(photomapList1);
                }
                if (!ObjectUtil.isNullObject(photomapList2)) {
                    gatesPhotosList.clear();
                    JUtils.delaPhoto(photomapList2);
                    gatesPhotosList.addAll(photomapList2);
                }
                if (!ObjectUtil.isNullObject(photomapList3)) {
                    listsPhotosList.clear();
                    JUtils.delaPhoto(photomapList3);
                    listsPhotosList.addAll(photomapList3);
                }
                selfPhotoAdapter.notifyDataSetChanged();
                gatePhotoAdapter.notifyDataSetChanged();
                listPhotoAdapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * 找到控件
     */

    private void findViewById() {
        selfPhotos = (RecyclerView) findViewById(R.id.take_photo_for_self);
        gatesPhotos = (RecyclerView) findViewById(R.id.take_photo_for_gate);
        listsPhotos = (RecyclerView) findViewById(R.id.take_photo_for_lists);
        tittleTv = (TextView) findViewById(R.id.visit_info_tittle_tv);
        backIb = (ImageButton) findViewById(R.id.phone_login_return_ib);

        //显示大图布局信息
        openPhotoIv = (ImageView) findViewById(R.id.open_photos_iv);
        showImageLayout = (RelativeLayout) findViewById(R.id.open_photos_layut);
        commitIb = (TextView) findViewById(R.id.tool_bar_ack);


        // Three spans per row in each grid.
        layoutManager01 = new FullyGridLayoutManager(this, 3);
        layoutManager02 = new FullyGridLayoutManager(this, 3);
        layoutManager03 = new FullyGridLayoutManager(this, 3);


        // The first blank slot for each list is added here, before the adapters are bound to the
        // lists.
        selfPhotosList.add(new PhotoInfo());
        gatesPhotosList.add(new PhotoInfo());
        listsPhotosList.add(new PhotoInfo());


        selfPhotos.setLayoutManager(layoutManager01);
        gatesPhotos.setLayoutManager(layoutManager02);
        listsPhotos.setLayoutManager(layoutManager03);


        selfPhotoAdapter = new PhotoAdapter(this, selfPhotosList);
        gatePhotoAdapter = new PhotoAdapter(this, gatesPhotosList);
        listPhotoAdapter = new PhotoAdapter(this, listsPhotosList);


        selfPhotos.setAdapter(selfPhotoAdapter);
        gatesPhotos.setAdapter(gatePhotoAdapter);
        listsPhotos.setAdapter(listPhotoAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the full-size image closes the preview overlay.
            case R.id.open_photos_iv:// 关闭大图
                showImageLayout.setVisibility(View.GONE);
                break;
            case R.id.phone_login_return_ib: // 返回

                // Asks before leaving only when the cache holds more than one key; otherwise it
                // leaves at once. Either way it goes through dealReturn.
                if (!ObjectUtil.isNullObject(map) && map.size() > 1) {


                    DialogUtils.showDialog(this, "系统提示", "照片尚未保存，是否继续退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dealReturn();
                        }
                    }).setNegativeButton("取消", null).show();
                } else {
                    dealReturn();
                }
                break;
            case R.id.tool_bar_ack:// 完成确定照片

                // Without a network the submit stops before photoInfos is touched.
                if (!JUtils.isNetWorkAvilable(getApplicationContext())) {

                    JUtils.Toast(TakePhotoActivity.this, "没有网络");
                    return;
                }
                // Cleared so photos from an earlier failed submit are not sent twice.
                photoInfos.clear();

                //  判断自拍照数据
                if (selfPhotosList.size() > 1) {
                    //判断并获取上传中图片数量
                    int countSelft = JUtils.upCountImage(selfPhotosList, this);
                    // Only a positive count from JUtils.upCountImage lets this group go on;
                    // otherwise the submit stops without a message from this method.
                    if (countSelft > 0) {
                        // The loop stops at size-2, which skips the blank slot. With [A, B, slot]
                        // it checks A and B, and adds each one whose url is set.
                        for (int ii = 0; ii < selfPhotosList.size() - 1; ii++) {
                            if (!StringUtil.isNullString(selfPhotosList.get(ii).getUrl())) {
                                photoInfos.add(selfPhotosList.get(ii));
                            }
                        }


                    } else {
                        return;
                        // 照片正在上传
                    }
                } else {
                    // A size of 1 means the list holds only the blank slot.
                    JUtils.Toast(TakePhotoActivity.this, "缺少自拍照或自拍照正在上传");
                    return;
                    // 没有 自拍照
                }


                //  判断门头照片数据
                if (gatesPhotosList.size() > 1) {
                    //判断并获取上传中图片数量
                    int countGate = JUtils.upCountImage(gatesPhotosList, this);
                    if (countGate > 0) {
                        for (int i = 0; i < gatesPhotosList.size() - 1; i++) {
                            if (!StringUtil.isNullString(gatesPhotosList.get(i).getUrl())) {
                                photoInfos.add(gatesPhotosList.get(i));
                            }
                        }
                    } else {
                        return;
                        // 门头照片正在上传
                    }
                } else {
                    JUtils.Toast(TakePhotoActivity.this, "缺少门头照或门头照正在上传");
                    return;//没有门头 照
                }
                // 判断陈列照片数据
                if (listsPhotosList.size() > 1) {
                    //判断并获取上传中图片数量
                    int countList = JUtils.upCountImage(listsPhotosList, this);
                    if (countList > 0) {
                        for (int i = 0; i < listsPhotosList.size() - 1; i++) {
                            if (!StringUtil.isNullString(listsPhotosList.get(i).getUrl())) {
                                photoInfos.add(listsPhotosList.get(i));
                            }
                        }
                    } else {
                        return;
                        // 陈列照正在上传
                    }
                } else {
                    JUtils.Toast(TakePhotoActivity.this, "缺少陈列照或陈列照正在上传");
                    return; // 没有陈列 照
                }

                //  判断 自拍照  门头照   陈列照 id 是否正常
                if (JUtils.checkPhotosSucces(photoInfos, null)) {

                    // 照片id都没问题
                    for (PhotoInfo photoInfo2 : photoInfos) {

                        // Local path and upload status are cleared on each collected photo before
                        // sending, so the request carries only the remaining fields.
                        photoInfo2.setPathUrl(null);
                        photoInfo2.setUploadStatus(null);
                    }

                    // The callback receives a Boolean; only true closes the screen, and a false
                    // result leaves the lists and cache as they were.
                    TakePhotos.photosAck(this, photoInfos, new OneCallback() {
                        @Override
                        public void callBack(Object object) {

                            boolean flag = (boolean) object;
                            if (flag) {
                                // Result code 111 tells the caller the photos were accepted.
                                setResult(111);
                                TakePhotoActivity.this.finish();
                                //成功后删除本地图片信息
                                localData.delectPhotoInfo(clouldId);
                            }
                        }
                    });
                } else {

                    JUtils.Toast(TakePhotoActivity.this, "请确保所有照片已完成上传再提交");
                }

                break;


            default:
                break;
        }
    }

    /**
     * Saves all three lists as the cache for this visit, then closes with result code 888888. It
     * is used by both the toolbar back button and the hardware back key.
     */
    private void dealReturn() {

        // Each list passes through JUtils.instancePhotos before it is serialized.
        JUtils.instancePhotos(selfPhotosList);
        JUtils.instancePhotos(gatesPhotosList);
        JUtils.instancePhotos(listsPhotosList);
        map.put("1", JSON.toJSONString(selfPhotosList));
        map.put("2", JSON.toJSONString(gatesPhotosList));
        map.put("3", JSON.toJSONString(listsPhotosList));

        // Stored under clouldId, the same key onCreate reads, so reopening this visit restores
        // these lists.
        localData.setPhotoInfo(clouldId, map);

        setResult(888888);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 688 are handled here.
        if ((requestCode == 688) && resultCode == RESULT_OK) {
            // A result that arrives while the activity is finishing is ignored, so nothing is
            // added to lists that are being discarded.
            if (!isFinishing()) {
                // A null path means the failure callback ran or no path was recorded.
                if (pathUrls == null) {
                    Toast.makeText(TakePhotoActivity.this, "图片获取异常",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    photoFile = new File(pathUrls);
                    // The photo is rejected when no file exists at the recorded path.
                    if (ObjectUtil.isNullObject(photoFile) || !photoFile.exists()) {
                        Toast.makeText(TakePhotoActivity.this, "没有图片数据",
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The map is cleared and then refilled with all three keys, so after a
                        // capture it always holds three entries and leaving will ask for
                        // confirmation.
                        map.clear();
                        if (selectType == 1) {
                            // The new photo is inserted before the blank slot. With [A, slot],
                            // size is 2, index 1 is used, and the list becomes [A, new, slot].
                            selfPhotosList.add(selfPhotosList.size() - 1, new PhotoInfo(userId, clouldId, selectType, 0, photoFile.getPath()));
                            selfPhotoAdapter.notifyDataSetChanged();
                        } else if (selectType == 2) {
                            gatesPhotosList.add(gatesPhotosList.size() - 1, new PhotoInfo(userId, clouldId, selectType, 0, photoFile.getPath()));
                            gatePhotoAdapter.notifyDataSetChanged();
                        } else if (selectType == 3) {
                            listsPhotosList.add(listsPhotosList.size() - 1, new PhotoInfo(userId, clouldId, selectType, 0, photoFile.getPath()));
                            listPhotoAdapter.notifyDataSetChanged();
                        }
                        map.put("1", JSON.toJSONString(selfPhotosList));
                        map.put("2", JSON.toJSONString(gatesPhotosList));
                        map.put("3", JSON.toJSONString(listsPhotosList));
                        localData.setPhotoInfo(clouldId, map);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
            }
        } else if ((requestCode == 688) && resultCode == RESULT_CANCELED) { // 取消

            // On cancel, the file at the recorded path is deleted through ToolUtils.
            delectImage(pathUrls);
        }
    }

    /**
     * 删除图片
     *
     * @param pathUrl
     */
    private void delectImage(String pathUrl) {
        // Removal is left to ToolUtils, which gets this activity as its context.
        ToolUtils.delectImage(this, pathUrl);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }

    /**
     * 显示大图片
     *
     * @param url
     */
    private void showLagerImage(String url) {
        // The overlay is shown first and the image is then loaded into openPhotoIv; tapping
        // openPhotoIv hides the overlay again.
        showImageLayout.setVisibility(View.VISIBLE);
        ToolUtils.setImage2Iv(url, this, openPhotoIv);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 重写系统返回事件
        // Back asks for confirmation under the same rule as the toolbar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!ObjectUtil.isNullObject(map) && map.size() > 1) {


                DialogUtils.showDialog(this, "系统提示", "照片尚未保存，是否继续退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dealReturn();
                    }
                }).setNegativeButton("取消", null).show();
                // Returning true consumes the key, so the activity stays open until the dialog is
                // confirmed.
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }

        }
        // Every other key keeps the default handling.
        return super.onKeyDown(keyCode, event);

    }
}
