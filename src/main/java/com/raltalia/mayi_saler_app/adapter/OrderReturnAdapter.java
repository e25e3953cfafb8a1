/*
 * ListView adapter for ReturnOrderVo rows, reusing the order list row layout. Each row shows a
 * 退单号: prefix plus the return number, the formatted date, the customer name, and a state label.
 * judge returns the state label text and also sets its text colour. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.raltalia.mayi_saler_app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.model.ReturnOrderVo;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;

import java.util.List;

public class OrderReturnAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports no rows.
     */
    private List<ReturnOrderVo> dayPlanVoList = null;
    private Context context;

    public OrderReturnAdapter(List<ReturnOrderVo> dayPlanVoList, Context context) {
        this.dayPlanVoList = dayPlanVoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return ObjectUtil.isNullObject(dayPlanVoList) ? 0 : dayPlanVoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unchecked lookup; valid only for positions below getCount.
        return dayPlanVoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Same layout and ids as the order list, so the order-number field here shows the
            // return number.
            convertView = View.inflate(context, R.layout.layout_order_list_item, null);//请求的xml文件在这里
            viewHolder.orderSnTv = (TextView) convertView.findViewById(R.id.order_list_item_order_sn);
            viewHolder.clientTime = (TextView) convertView.findViewById(R.id.order_list_item_client_name);
            viewHolder.orderDate = (TextView) convertView.findViewById(R.id.order_list_item_create_time);
            viewHolder.orderType = (TextView) convertView.findViewById(R.id.order_list_item_order_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The fixed prefix marks the number as a return order number.
        viewHolder.orderSnTv.setText("退单号:" + dayPlanVoList.get(position).getReturnOrderNo());
        viewHolder.orderDate.setText(ToolUtils.date2_Str(dayPlanVoList.get(position).getCreateDatetime()));
        viewHolder.clientTime.setText(dayPlanVoList.get(position).getCustomerName());
        // judge is called for its side effect as well: it colours the passed view before its
        // returned text is set.
        viewHolder.orderType.setText(judge(viewHolder.orderType, dayPlanVoList.get(position).getReturnOrderState()));
        return convertView;
    }

    /**
     * State 0 gives red 退单中 and 1 gives green 已完成; any other value returns an empty string and
     * leaves the view's current text colour as it was.
     */
    private String judge(TextView orderType, int tag) {
        String chanleStr = "";
        switch (tag) {
            case 0:
                chanleStr = "退单中";
                orderType.setTextColor(Color.RED);
                break;
            case 1:
                chanleStr = "已完成";
                orderType.setTextColor(Color.GREEN);
                break;
        }
        return chanleStr;
    }


    /**
     * Static holder caching the row's four text views after the first inflation.
     */
    private static class ViewHolder {
        TextView orderDate;
        TextView orderSnTv;
        TextView clientTime;
        TextView orderType;
    }
}
