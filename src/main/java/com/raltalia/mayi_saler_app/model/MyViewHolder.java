/*
 * RecyclerView holder that looks up its item views once, in the constructor, and keeps them in
 * public fields for the adapter to fill on each bind. If an id is missing from the inflated item
 * layout, findViewById returns null and that field stays null.
 */
package com.raltalia.mayi_saler_app.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalia.mayi_saler_app.R;

public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextView demoTv;

    public TextView tittleTv;
    public RelativeLayout layout;

    public View status;

    public TextView createDate;

    public RelativeLayout bgLayout;
    public TextView shenpiTv;

    public MyViewHolder(View itemView) {
        super(itemView);
        demoTv = itemView.findViewById(R.id.bljisvhsih);
        tittleTv = itemView.findViewById(R.id.news_item_tittle_tv);
        layout = (RelativeLayout) itemView.findViewById(R.id.news_view_item_card_view);
        status = itemView.findViewById(R.id.news_status_v);
        createDate = itemView.findViewById(R.id.news__view_item_gongao_date_tv);
        bgLayout = itemView.findViewById(R.id.layot_content_layout);
        shenpiTv = (TextView)itemView.findViewById(R.id.news__view_item_status);
    }
}
