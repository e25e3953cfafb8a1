/*
 * Fills a list of returned-goods rows from ReturnBarCode records, one row per item showing its bar
 * code, order number, date and product label. Row views are recycled: the ViewHolder built on
 * first inflation is stored in the view's tag, so later binds skip the findViewById lookups and
 * only reset the four texts.
 */
package com.raltalia.mayi_saler_app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.model.ReturnBarCode;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;

import java.util.List;

/**
 * 添加退货商品适配器
 */
public class AddReturnBoxesAdapter extends BaseAdapter {

    /**
     * Read by position on every bind and never copied, so changes to the caller's list appear once
     * the adapter is told to refresh.
     */
    private List<ReturnBarCode> dayPlanVoList = null;
    private Context context;

    public AddReturnBoxesAdapter(List<ReturnBarCode> dayPlanVoList, Context context) {
        this.dayPlanVoList = dayPlanVoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A list flagged by ObjectUtil.isNullObject counts as empty, so the list view draws no
        // rows.
        return ObjectUtil.isNullObject(dayPlanVoList) ? 0 : dayPlanVoList.size();
    }

    @Override
    public Object getItem(int position) {
        return dayPlanVoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_add_box_info_item,null);
            viewHolder.codeTv = (TextView) convertView.findViewById(R.id.add_return_order_code);
            viewHolder.orderSnTv = (TextView) convertView.findViewById(R.id.add_return_order_ordersn);
            viewHolder.dateTimeTv = (TextView) convertView.findViewById(R.id.add_return_order_date_time);
            viewHolder.skuTv = (TextView) convertView.findViewById(R.id.add_return_order_sku);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The product code follows a spaced dash only when present: name "Wine" with code "A12"
        // shows "Wine - A12", while a null code shows just "Wine".
        String pdtCodeStr = "";
        if(dayPlanVoList.get(position).getPdtCode() == null){
            pdtCodeStr = "";
        }else{
            pdtCodeStr =" - "+dayPlanVoList.get(position).getPdtCode();
        }
        viewHolder.codeTv.setText(dayPlanVoList.get(position).getBarCode());
        viewHolder.orderSnTv.setText(dayPlanVoList.get(position).getOrderSn());
        // The order's creation time is used when set, and the record's own creation time is the
        // fallback when it is null; either is formatted by ToolUtils.date2StrYMD.
        viewHolder.dateTimeTv.setText(ToolUtils.date2StrYMD(dayPlanVoList.get(position).getOrderCreateTime() == null ? dayPlanVoList.get(position).getCreateDatetime() : dayPlanVoList.get(position).getOrderCreateTime()));
        viewHolder.skuTv.setText(dayPlanVoList.get(position).getPdtName() + pdtCodeStr);
        return convertView;
    }

    private static class ViewHolder{
        TextView codeTv;
        TextView orderSnTv;
        TextView dateTimeTv;
        TextView skuTv;
    }

}
