/*
 * ListView adapter that shows one row per OrderVo: its order number, customer name, formatted
 * creation date, and an order-type label chosen by judge. getView inflates a row only when no
 * convertView is offered. It then stores a ViewHolder as the view's tag so later reuse skips the
 * findViewById lookups.
 */
package com.raltalia.mayi_saler_app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.model.OrderVo;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    /**
     * May be null; getCount reports 0 rows in that case, so getView and getItem are not reached.
     */
    private List<OrderVo> dayPlanVoList = null;
    private Context context;

    public OrderListAdapter(List<OrderVo> dayPlanVoList, Context context) {
        this.dayPlanVoList = dayPlanVoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return ObjectUtil.isNullObject(dayPlanVoList) ? 0 : dayPlanVoList.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check; the list only asks for positions below getCount.
        return dayPlanVoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The first inflation fills the holder and tags the view with it; reused views just read
        // the tag back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_order_list_item, null);//请求的xml文件在这里
            viewHolder.orderSnTv = (TextView) convertView.findViewById(R.id.order_list_item_order_sn);
            viewHolder.clientTime = (TextView) convertView.findViewById(R.id.order_list_item_client_name);
            viewHolder.orderDate = (TextView) convertView.findViewById(R.id.order_list_item_create_time);
            viewHolder.orderType = (TextView) convertView.findViewById(R.id.order_list_item_order_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Concatenating with "" turns the order number into text, so a null value would display as
        // the word null.
        viewHolder.orderSnTv.setText(dayPlanVoList.get(position).getOrderSn() + "");
        viewHolder.orderDate.setText(ToolUtils.date2_Str(dayPlanVoList.get(position).getCreateDatetime()));
        // The view named clientTime holds the customer name, matching its client_name layout id.
        viewHolder.clientTime.setText(dayPlanVoList.get(position).getCustomerName());
        viewHolder.orderType.setText(judge(dayPlanVoList.get(position).getOrderType()));
        return convertView;
    }

    /**
     * Maps order type codes 4 to 9 to their labels; any other value, for example 0 or 3, returns
     * an empty string and leaves the type cell blank.
     */
    private String judge(byte orderType) {
        String chanleStr = "";
        switch (orderType) {
            case 4:
                chanleStr = "代客订单";
                break;
            case 5:
                chanleStr = "终端订单";
                break;
            case 6:
                chanleStr = "团购订单";
                break;
            case 7:
                chanleStr = "分销订单";
                break;
            case 8:
                chanleStr = "车销订单";
                break;
            case 9:
                chanleStr = "异地收货订单";
                break;
        }
        return chanleStr;
    }


    /**
     * Static so it holds no reference to the adapter; it caches the four text views of one row.
     */
    private static class ViewHolder {
        TextView orderDate;
        TextView orderSnTv;
        TextView clientTime;
        TextView orderType;
    }
}
