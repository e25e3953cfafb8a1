/*
 * Collects a written visit report and camera photos for one customer visit, submits them, and
 * returns the submitted log to the calling screen. onCreate reads the user id, cloud id and an
 * optional earlier WorkLogVo, and seeds pathUrlList with one empty PhotoInfo before the adapter is
 * built. setView then fills in the earlier text and photos ahead of that entry. Tapping an item
 * with no url prepares an empty file and starts the camera, and onActivityResult lists the new
 * photo or cleans up after a cancel. On commit, checkPhotoSuccess rebuilds pathUrl from the
 * photos' remote URLs, and DayPlan.commitVisitSta sends the log.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.adapter.PhotoAdapter;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.PhotoInfo;
import com.raltalia.mayi_saler_app.model.VisitStatus;
import com.raltalia.mayi_saler_app.model.WorkLogVo;
import com.raltalia.mayi_saler_app.present.DayPlan;
import com.raltalia.mayi_saler_app.utils.DialogUtils;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VisitStatusActivity extends CheckPermissionsActivity {

    private TextView tittleTv;
    private ImageButton backIb;
    private TextView commitTv;
    private EditText contentEt;
    private RecyclerView recyclerView;
    private String userId;
    private String clouldId;
    /**
     * Public pictures directory, read once when the class loads; new captures are written to its
     * mayiSales subfolder.
     */
    public static final String SAVED_IMAGE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    private static final int TAKEPHOTOCODE = 111;
    /**
     * Remote URLs sent with the log. setView fills it from the earlier log, but checkPhotoSuccess
     * clears and rebuilds it on every commit, so its earlier contents never reach the server.
     */
    private List<String> pathUrl = new ArrayList<>();
    /**
     * Items the adapter draws, shared by reference with PhotoAdapter. The last entry is the empty
     * PhotoInfo added in onCreate, and photos are inserted at size() - 1 so they stay in front of
     * it.
     */
    private List<PhotoInfo> pathUrlList = new ArrayList<>();
    private PhotoAdapter adapter;
    /**
     * File the camera writes to. It is set when a capture starts, and on API 24 and above
     * takePhotos replaces it with the path MediaStore assigns.
     */
    private String photoPath;
    /**
     * Holds the returned capture only until it is listed, so delectImage deletes through it only a
     * file that was never kept.
     */
    private File photoFile = null;
    /**
     * workLog is the earlier log passed in by the caller and may be null; workLogVo is built on
     * commit and handed back in the result.
     */
    private WorkLogVo workLog = null;
    private WorkLogVo workLogVo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_status);
        userId = getIntent().getStringExtra("userId");
        clouldId = getIntent().getStringExtra("clould");
        workLog = (WorkLogVo) getIntent().getSerializableExtra("workLog");
        // The empty entry must exist before findViewById gives the list to the adapter and before
        // setView inserts at size() - 1; on an empty list that index would be -1 and the insert
        // would throw.
        pathUrlList.add(pathUrlList.size(), new PhotoInfo());
        findViewById();
        setView();
        setListener();
    }

    private void setListener() {

        backIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JUtils.closeInputMethod(VisitStatusActivity.this);
                String data = contentEt.getText().toString();
                // Text is checked first, then the photos; either failure shows a toast and leaves
                // the screen open with nothing sent.
                if (StringUtil.isNullString(data)) {
                    JUtils.Toast(VisitStatusActivity.this, "请输入拜访状况");
                } else if (!checkPhotoSuccess()) {
                    JUtils.Toast(VisitStatusActivity.this, "照片状态异常，不可完成");
                } else {
                    workLogVo = new WorkLogVo();
                    workLogVo.setLogContent(data);
                    workLogVo.setCloudId(clouldId);
                    workLogVo.setUserId(userId);
                    workLogVo.setType(2);
                    workLogVo.setUrls(pathUrl);
                    // The result is set and the screen closed only inside this callback, so the
                    // caller gets nothing until DayPlan.commitVisitSta calls back.
                    DayPlan.commitVisitSta(workLogVo, VisitStatusActivity.this, new OneCallback() {
                        @Override
                        public void callBack(Object object) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("workLog", workLogVo);
                            // VISIT_STATUS_CODE returns the submitted WorkLogVo under "workLog", the
                            // same key this screen reads its input from.
                            setResult(VisitStatus.VISIT_STATUS_CODE, mIntent);
                            finish();
                        }
                    });
                }

            }
        });
        adapter.setOnItemDelectClickListener(new PhotoAdapter.OnItemDelectClickListener() {
            @Override
            public void onClick(String url, final int postion) {
                DialogUtils.showDialog(VisitStatusActivity.this, "提示", "确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position is fixed when the delete icon is tapped; the entry is
                        // removed only after confirmation, and the adapter then redraws every
                        // item.
                        pathUrlList.remove(postion);
                        adapter.notifyDataSetChanged();
                    }
                }).show();
            }
        });
        adapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onClick(String url, int postion) {
                // Only an item reported with an empty url starts a capture; taps on other items do
                // nothing.
                if (StringUtil.isNullString(url)) {
                    JUtils.closeInputMethod(VisitStatusActivity.this);
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // A millisecond-timestamp name gives each capture its own file inside
                        // mayiSales.
                        photoPath = SAVED_IMAGE_PATH + "/mayiSales/"
                                + System.currentTimeMillis() + ".png";
                        File imageDir = new File(photoPath);
                        if (!imageDir.getParentFile().exists()) {
                            imageDir.getParentFile().mkdirs();
                        }
                        // The capture starts only when no file with that name exists yet.
                        // createNewFile leaves an empty file, which onActivityResult later tells
                        // apart from a real photo by its length.
                        if (!imageDir.exists()) {
                            try {
                                imageDir.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            takePhotos();
                        }
                    } else {
                        JUtils.Toast(VisitStatusActivity.this, "SD卡未挂载");
                    }
                }
            }
        });
    }

    /**
     * Rebuilds pathUrl and returns false if any photo has a local path but no remote URL. Items
     * without a local path, such as the empty entry, are skipped. Example: A (local and remote)
     * and B (local only) give pathUrl [A's remote] and false.
     */
    private boolean checkPhotoSuccess() {
        boolean flag = true;
        pathUrl.clear();
        for (PhotoInfo photoInfo : pathUrlList) {
            if (!StringUtil.isNullString(photoInfo.getPathUrl())) {
                if (!StringUtil.isNullString(photoInfo.getUrl())) {
                    pathUrl.add(photoInfo.getUrl());
                } else {
                    flag = false;
                }
            }
        }
        return flag;
    }

    private void setView() {
        tittleTv.setText("拜访情况");
        commitTv.setVisibility(View.VISIBLE);
        commitTv.setText("完成");
        // With no earlier log, only the title and commit button are set and the list keeps just
        // its empty entry.
        if (!ObjectUtil.isNullObject(workLog)) {
            contentEt.setText(workLog.getLogContent());
            if (!ObjectUtil.isNullObject(workLog.getPhotos())) {
                for (PhotoInfo urlStr : workLog.getPhotos()) {
                    // Earlier photos are inserted with type 2, keeping both their local and remote
                    // paths; new captures are added with type 0 and a local path only.
                    pathUrlList.add(pathUrlList.size() - 1, new PhotoInfo(Integer.valueOf(2), urlStr.getPathUrl(), urlStr.getUrl()));
                    pathUrl.add(urlStr.getUrl());
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    private void findViewById() {
        tittleTv = (TextView) findViewById(R.id.visit_info_tittle_tv);
        backIb = (ImageButton) findViewById(R.id.phone_login_return_ib);
        commitTv = (TextView) findViewById(R.id.tool_bar_ack);
        contentEt = (EditText) findViewById(R.id.visit_status_text_et);
        recyclerView = (RecyclerView) findViewById(R.id.visit_status_photo_rv);
        // A horizontal layout shows the photos in one scrolling row.
        LinearLayoutManager ms = new LinearLayoutManager(this);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(ms);
        adapter = new PhotoAdapter(this, pathUrlList);
        recyclerView.setAdapter(adapter);
    }

    private void takePhotos() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // This local File only supplies the Uri or display name; the photoFile field is left
        // unchanged.
        File photoFile = new File(photoPath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定开启系统相机的Action
        intent.putExtra(
                "android.intent.extras.CAMERA_FACING",
                CameraInfo.CAMERA_FACING_BACK);
        if (currentapiVersion < 24) {
            // 从文件中创建uri
            Uri uri = Uri.fromFile(photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, TAKEPHOTOCODE);
        } else {
            // MediaStore names the file itself (Android 10 on refuses a given DATA); photoPath becomes its path
            ContentValues contentValues = new ContentValues(1);
            // Only the display name is given, so MediaStore chooses the folder, and the name
            // matches the empty file created earlier.
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, photoFile.getName());
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            cursor.moveToFirst();
            // photoPath is overwritten with the DATA column, so onActivityResult and delectImage
            // act on the file the camera actually writes.
            photoPath = cursor.getString(0);
            cursor.close();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, TAKEPHOTOCODE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that is closing neither lists a photo nor deletes one.
        if (isFinishing()) {
            return;
        }
        if (requestCode == TAKEPHOTOCODE && resultCode == RESULT_OK) {
            photoFile = new File(photoPath);
            // The camera can report RESULT_OK without writing the file, and the file made before
            // it started is empty, so only a file with data is listed.
            if (photoFile.length() > 0) {
                pathUrlList.add(pathUrlList.size() - 1, new PhotoInfo(Integer.valueOf(0), photoPath));
                adapter.notifyDataSetChanged();
                // The listed photo is kept: a later cancelled camera deletes only its own file.
                photoFile = null;
            } else {
                Toast.makeText(this, "没有图片数据", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == TAKEPHOTOCODE && resultCode == RESULT_CANCELED) {
            // On cancel, the empty file created before the camera started is removed. The
            // photoFile field is cleared once its photo is listed, so a cancel after a kept photo
            // deletes only the new path, through ToolUtils.delectImage.
            delectImage();
        }
    }


    //删除一张照片的记录
    private void delectImage() {
        // ToolUtils.delectImage always receives photoPath; photoFile.delete runs only while a
        // returned capture is still unlisted.
        ToolUtils.delectImage(this, photoPath);
        if (photoFile != null) {
            photoFile.delete();
        }
    }
}
