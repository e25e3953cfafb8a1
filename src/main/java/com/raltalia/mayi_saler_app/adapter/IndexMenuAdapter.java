/*
 * Feeds a grid menu from a list of maps. Each cell takes its caption from the "item_text" entry
 * and its picture from the "item_image" entry, which ToolUtils.setImageIv applies to the cell's
 * image view. Cells are recycled through a holder kept in the view's tag, so only the first bind
 * of a view inflates it.
 */
package com.raltalia.mayi_saler_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.utils.ToolUtils;

import java.util.HashMap;
import java.util.List;

public class IndexMenuAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<HashMap<String, Object>> dataSourceList;

    /**
     * The list is kept as given, not copied, and a null list yields zero cells.
     */
    public IndexMenuAdapter(Context context, List<HashMap<String, Object>> data) {
        this.dataSourceList = data;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataSourceList == null ? 0 : dataSourceList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSourceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        IndextViewHolder indextViewHolder;
        if (convertView == null) {
            indextViewHolder = new IndextViewHolder();
            // Inflating against the grid with attachToRoot false gives the cell the grid's layout
            // params while leaving the attaching to the grid itself.
            convertView = mLayoutInflater.inflate(R.layout.index_menu_gv_item, viewGroup, false);
            indextViewHolder.imageView = (ImageView) convertView.findViewById(R.id.index_menu_gv_item_iv);
            indextViewHolder.imageStatusTv = (TextView) convertView.findViewById(R.id.index_menu_gv_item_tv);
            convertView.setTag(indextViewHolder);
        } else {
            indextViewHolder = (IndextViewHolder) convertView.getTag();
        }
        // String.valueOf turns a missing caption into the text "null". The image entry must be a
        // String, or the cast throws.
        indextViewHolder.imageStatusTv.setText(String.valueOf(dataSourceList.get(position).get("item_text")));
        ToolUtils.setImageIv((String) dataSourceList.get(position).get("item_image"), indextViewHolder.imageView);
        return convertView;
    }

    class IndextViewHolder {
        private ImageView imageView;
        private TextView imageStatusTv;
    }
}
