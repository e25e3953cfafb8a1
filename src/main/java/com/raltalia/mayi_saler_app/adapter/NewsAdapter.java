/*
 * Binds each NewsVo to a RecyclerView row and picks the row's title label and icon from the item's
 * search type. Type 3 rows also get an approval badge, and the badge and row background follow the
 * item's deal flag. Tapping a row sends that one message id to RequstNews.updateNewsStatus. Only
 * when the callback returns the string "1" does the adapter mark the item read, redraw the list,
 * and open MessageInfo2Activity with the message URL and id. If the URL is empty it shows a toast
 * instead.
 */
package com.raltalia.mayi_saler_app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.MyViewHolder;
import com.raltalia.mayi_saler_app.model.NewsVo;
import com.raltalia.mayi_saler_app.present.RequstNews;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;
import com.raltalia.mayi_saler_app.view.activity.MessageInfo2Activity;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<MyViewHolder> {
    /**
     * Held by reference, not copied, so changes the caller makes appear after the next notify
     * call.
     */
    private List<NewsVo> stringList;
    /**
     * Used for resources, toasts and starting the detail screen; the click handler casts it to
     * Activity, so a non-Activity context fails with ClassCastException on the first tap.
     */
    private Context context;

    public NewsAdapter(Context context, List<NewsVo> stringList) {
        this.context = context;
        this.stringList = stringList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // while leaving attachment to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_recycle_item, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.demoTv.setText(stringList.get(position).getMessageText());
        holder.createDate.setText(ToolUtils.date2_Str(stringList.get(position).getCreateDatetime()));

        // A recycled holder may come from an approval row, so its badge and background are reset.
        holder.shenpiTv.setVisibility(View.GONE);
        holder.bgLayout.setBackground(context.getResources().getDrawable(R.drawable.layer_news_shadow_bg));
        // Type 4 is a work message, 3 an approval, 2 knowledge sharing and 0 an announcement; any
        // other value, for example 1, falls to the task label, which uses the same orange icon as
        // type 2.
        if (stringList.get(position).getSearchType() == 4) {
            holder.tittleTv.setBackgroundResource(R.drawable.rizi_logo);
            holder.tittleTv.setText("工作消息");
        } else if (stringList.get(position).getSearchType() == 3) {
            holder.tittleTv.setBackgroundResource(R.drawable.shenpi_logo);
            holder.tittleTv.setText("审批事务");
            holder.shenpiTv.setVisibility(View.VISIBLE);
            // A deal flag of 0 means pending: the row gets the approval colour and a red 未审批
            // badge; any other value shows a green 已审批 badge on the normal shadow background.
            if (stringList.get(position).getIsDeal() == 0) {
                holder.bgLayout.setBackgroundResource(R.color.shenpi_color);
                holder.shenpiTv.setText("未审批");
                holder.shenpiTv.setTextColor(context.getResources().getColor(R.color.red_bg));
            } else {
                holder.bgLayout.setBackground(context.getResources().getDrawable(R.drawable.layer_news_shadow_bg));
                holder.shenpiTv.setText("已审批");
                holder.shenpiTv.setTextColor(context.getResources().getColor(R.color.md_green_A400));
            }
        } else if (stringList.get(position).getSearchType() == 2) {
            holder.tittleTv.setText("知识分享");
            holder.tittleTv.setBackgroundResource(R.mipmap.orange_renwu);
        } else if (stringList.get(position).getSearchType() == 0) {
            holder.tittleTv.setText("公告通知");
            holder.tittleTv.setBackgroundResource(R.drawable.gonggao);
        } else {
            holder.tittleTv.setText("任务");
            holder.tittleTv.setBackgroundResource(R.mipmap.orange_renwu);
        }
        // Both branches set the unread marker so a recycled holder never keeps the previous row's
        // state; only 0 counts as unread.
        if (stringList.get(position).getIsRead() == 0) {
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.status.setVisibility(View.GONE);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateNewsStatus takes a list of ids, so the single tapped id is wrapped in a
                // one-element list.
                List<String> id = new ArrayList<String>();
                id.add(stringList.get(position).getId());
                RequstNews.updateNewsStatus((Activity) context, null, id, new OneCallback() {
                    @Override
                    public void callBack(Object object) {
                        // Only the exact string "1" is success; null or any other reply leaves the
                        // item unread and the tap does nothing visible.
                        if (!ObjectUtil.isNullObject(object) && ((String) object).equals("1")) {
                            stringList.get(position).setIsRead(1);
                            // A full refresh rebinds every row, which hides this row's unread
                            // marker.
                            notifyDataSetChanged();

                            // The read flag is already set at this point, so an item with no URL
                            // is marked read even though its detail screen cannot open.
                            if (StringUtil.isNullString(stringList.get(position).getUrl())) {
                                JUtils.Toast(context, "获取详情失败");

                            } else {
                                Intent intent = new Intent(context, MessageInfo2Activity.class);
                                intent.putExtra("messageUrl", stringList.get(position).getUrl());
                                intent.putExtra("newsId", stringList.get(position).getId());
                                context.startActivity(intent);

                            }
                        }
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows instead of throwing.
        return stringList == null ? 0 : stringList.size();
    }
}
