/*
 * Shows PhotoInfo entries in a RecyclerView, with the last position always drawn as an add-more
 * tile. Earlier entries show their image with a delete button and upload-state views. Binding an
 * entry whose upload status is null or 0 starts doUpLoad when the network is up. doUpLoad gets a
 * file, compresses it with Tiny, stamps it with a time mark, and sends it through
 * TakePhotos.upLoadImage. Status moves to 1 while this runs, then to 2 on success or back to 0 on
 * failure. The retry text restarts the same path, and image, long-press, add and delete taps go to
 * optional listeners with the path and position.
 */
package com.raltalia.mayi_saler_app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.PhotoInfo;
import com.raltalia.mayi_saler_app.model.PhotoVo;
import com.raltalia.mayi_saler_app.present.TakePhotos;
import com.raltalia.mayi_saler_app.utils.ImageUtils;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private Context context;
    /**
     * Held by reference; getItemCount may add a blank placeholder to this same list, so the
     * caller's list changes too.
     */
    private List<PhotoInfo> imageUrlList;
    /**
     * Each listener may stay null; every click handler checks before calling it.
     */
    private OnItemClickListener onItemClickListener = null;
    private OnLongItemClickListener onLongItemClickListener = null;
    private OnItemDelectClickListener onItemDelectClickListener = null;


    public PhotoAdapter(Context context, List<PhotoInfo> stringList) {
        this.context = context;
        this.imageUrlList = stringList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener onLongItemClickListener) {
        this.onLongItemClickListener = onLongItemClickListener;
    }

    public void setOnItemDelectClickListener(OnItemDelectClickListener onItemDelectClickListener) {
        this.onItemDelectClickListener = onItemDelectClickListener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_photo_view_item, parent, false);
        PhotoViewHolder photoViewHolder = new PhotoViewHolder(view);
        return photoViewHolder;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        final PhotoInfo photoInfo = imageUrlList.get(position);
        // The last entry is always the add tile whatever it holds, so with two photos the list has
        // three items and index 2 is the tile; a real photo placed last is never shown.
        if (position == imageUrlList.size() - 1) {
            holder.imageView.setVisibility(View.GONE);
            holder.delectBtn.setVisibility(View.GONE);
            holder.addMoreIv.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.reviewUpLoadTv.setVisibility(View.GONE);
            holder.imageStatusTv.setVisibility(View.GONE);
        } else if (!StringUtil.isNullString(photoInfo.getPathUrl())) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.delectBtn.setVisibility(View.VISIBLE);
            holder.addMoreIv.setVisibility(View.GONE);
            ToolUtils.setImage2Iv(photoInfo.getPathUrl(), context, holder.imageView);
            holder.reviewUpLoadTv.setVisibility(View.GONE);
            // Null or 0 means not yet uploaded, so the upload starts during binding; doUpLoad
            // switches the status to 1 at once, which stops later binds from starting it again.
            if (ObjectUtil.isNullObject(photoInfo.getUploadStatus()) || photoInfo.getUploadStatus() == 0) {
                if (JUtils.isNetWorkAvilable(context.getApplicationContext())) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.imageStatusTv.setVisibility(View.VISIBLE);
                    doUpLoad(holder.progressBar, holder.reviewUpLoadTv, holder.imageStatusTv, context, photoInfo);
                } else {
                    holder.reviewUpLoadTv.setVisibility(View.VISIBLE);
                }
            } else if (photoInfo.getUploadStatus() == 1) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.imageStatusTv.setVisibility(View.VISIBLE);
                holder.imageStatusTv.setText("上传…");
            } else if (photoInfo.getUploadStatus() == 2) {
                holder.progressBar.setVisibility(View.GONE);
            }
        }
        // Set on every bind regardless of branch; it re-checks the network before restarting the
        // upload for this entry.
        holder.reviewUpLoadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JUtils.isNetWorkAvilable(context.getApplicationContext())) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.imageStatusTv.setVisibility(View.VISIBLE);
                    holder.reviewUpLoadTv.setVisibility(View.GONE);
                    doUpLoad(holder.progressBar, holder.reviewUpLoadTv, holder.imageStatusTv, context, photoInfo);
                } else {
                    holder.reviewUpLoadTv.setVisibility(View.VISIBLE);
                    JUtils.Toast(context, "没有网络");
                }
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Uses the position captured at bind time and passes the entry's current path.
                    onItemClickListener.onClick(imageUrlList.get(position).getPathUrl(), position);
                }
            }
        });
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //长按事件重写
                if (onLongItemClickListener != null) {
                    onLongItemClickListener.onClick(imageUrlList.get(position).getPathUrl(), position);
                }
                // Returning true consumes the long press so the normal click listener does not
                // also fire.
                return true;
            }
        });
        // The add tile reports through the same click listener as images, so the receiver tells
        // them apart by position or by the tile's empty path.
        holder.addMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(imageUrlList.get(position).getPathUrl(), position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is replaced by a new list here, which the caller no longer shares.
        if (imageUrlList == null) {
            imageUrlList = new ArrayList<>();
        }
        // An empty list gets one blank PhotoInfo so the add tile always exists; this count call
        // changes the data.
        if (imageUrlList.size() == 0) {
            imageUrlList.add(new PhotoInfo());
        }
        return imageUrlList.size();
    }

    /**
     * Non-static so the delete listener can read the adapter's list and listener fields.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        private ImageButton delectBtn;

        private ImageView addMoreIv;

        private TextView reviewUpLoadTv;

        private ProgressBar progressBar;

        private TextView imageStatusTv;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.photo_view_item_iv);

            delectBtn = (ImageButton) itemView.findViewById(R.id.photo_view_item_delect);

            addMoreIv = (ImageView) itemView.findViewById(R.id.photo_view_item_add_more);

            reviewUpLoadTv = (TextView) itemView.findViewById(R.id.upload_image_review_tv);

            progressBar = (ProgressBar) itemView.findViewById(R.id.upload_image_status_pb);

            imageStatusTv = (TextView) itemView.findViewById(R.id.image_status_tv);

            delectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemDelectClickListener != null) {
                        // Unlike the other listeners, delete reads getAdapterPosition at click
                        // time, so it reports the entry's current position.
                        onItemDelectClickListener.onClick(imageUrlList.get(getAdapterPosition()).getPathUrl(), getAdapterPosition());
                    }
                }
            });
        }
    }


    /**
     * 压缩图片、加时间水印并上传
     */
    private void doUpLoad(final ProgressBar loadProgress, final TextView reviewUpLoad, final TextView imageStatus
            , final Context context, final PhotoInfo photoInfo) {
        // If no local file exists, the path is loaded through Glide at original size. future.get()
        // blocks the calling thread until the download ends.
        // Status 1 (uploading) keeps a rebind from starting the same upload again.
        photoInfo.setUploadStatus(1);
        // Any exception in resolving or downloading the file, or in starting compression, lands in
        // the catch below and resets the entry for retry.
        try {
            File file = new File(photoInfo.getPathUrl());
            if (!file.exists()) {
                FutureTarget<File> future = Glide.with(context).load(photoInfo.getPathUrl()).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                // get throws if the download fails, which sends control to the catch block.
                file = future.get();
            }
            imageStatus.setText("压缩…");
            // Default compression options are used; the result arrives in the callback with a
            // success flag and output path.
            Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
            Tiny.getInstance().source(file.getPath()).asFile().withOptions(options).compress(new FileCallback() {
                @Override
                public void callback(boolean isSuccess, final String outfile) {
                    if (isSuccess) {
                        imageStatus.setText("上传…");
                        BitmapFactory.Options option = new BitmapFactory.Options();
                        // A sample size of 2 halves width and height, so a 4000×3000 file decodes
                        // to 2000×1500, a quarter of the pixels.
                        option.inSampleSize = 2;
                        final Bitmap bitmap = BitmapFactory.decodeFile(outfile, option);
                        final Bitmap timePhoto = ImageUtils.addTimeFlag(bitmap);
                        // The stamped bitmap and Tiny's output path go to
                        // ImageUtils.compressImage, and the file it returns is what gets uploaded.
                        File file01 = ImageUtils.compressImage(timePhoto, outfile);
                        TakePhotos.upLoadImage(file01,
                                context, new OneCallback() {
                                    @Override
                                    public void callBack(Object object) {
                                        imageStatus.setVisibility(View.GONE);
                                        loadProgress.setVisibility(View.GONE);
                                        // A non-null reply is JSON parsed into PhotoVo; the entry
                                        // becomes status 2, keeps the remote file URL, deletes the
                                        // local file and switches its path to the returned image
                                        // URL so later binds load that image.
                                        if (!ObjectUtil.isNullObject(object)) {
                                            String data = (String) object;
                                            PhotoVo photoVo = (PhotoVo) ToolUtils.json2Object(data, PhotoVo.class);
                                            photoInfo.setUploadStatus(2);
                                            photoInfo.setUrl(photoVo.getRemoteFileUrl());
                                            ToolUtils.delectImage(context, photoInfo.getPathUrl());
                                            photoInfo.setPathUrl(photoVo.getImgUrl());
                                        } else {
                                            // A null reply resets the status to 0 and shows the
                                            // retry text.
                                            photoInfo.setUploadStatus(0);
                                            reviewUpLoad.setVisibility(View.VISIBLE);
                                        }
                                        // Both bitmaps are recycled whatever the upload outcome.
                                        ToolUtils.recycleBitMap(bitmap);
                                        ToolUtils.recycleBitMap(timePhoto);
                                    }
                                }, false);
                    } else {
                        // A failed compression resets the entry to status 0 and offers retry
                        // without reaching the upload.
                        imageStatus.setText("压缩失败");
                        photoInfo.setUploadStatus(0);
                        loadProgress.setVisibility(View.GONE);
                        reviewUpLoad.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            imageStatus.setText("异常图片");
            loadProgress.setVisibility(View.GONE);
            photoInfo.setUploadStatus(0);
            reviewUpLoad.setVisibility(View.VISIBLE);
            // The caught exception is also reported to Bugly's crash reporting.
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Long-press, click and delete listeners share one signature: the entry's path and its
     * position.
     */
    public interface OnLongItemClickListener {
        void onClick(String url, int position);
    }

    public interface OnItemClickListener {
        void onClick(String url, int position);
    }

    public interface OnItemDelectClickListener {
        void onClick(String url, int position);
    }

}
