/*
 * Renders each StoreInfoVo as a row of the order-list layout. One line holds the contact name with
 * the phone, another holds the customer name and number, and a third holds the location
 * description. Children are cached in a ViewHolder tag on first inflate and reused for recycled
 * rows.
 */
package com.raltalia.mayi_saler_app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.model.StoreInfoVo;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;

import java.util.List;

public class StoresAdapter extends BaseAdapter{
	private List<StoreInfoVo> dayPlanVoList = null;
	private Context context;
	public StoresAdapter(List<StoreInfoVo> dayPlanVoList,Context context) {
		this.dayPlanVoList = dayPlanVoList;
		this.context = context;
	}
	/**
	 * Only delegates to the base class, so calling it just refreshes the list.
	 */
	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return ObjectUtil.isNullObject(dayPlanVoList)?0:dayPlanVoList.size();
	}

	@Override
	public Object getItem(int position) {
		return dayPlanVoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.layout_order_list_item, null);
			viewHolder.orderSnTv = (TextView) convertView.findViewById(R.id.order_list_item_order_sn);
			viewHolder.clientTime = (TextView) convertView.findViewById(R.id.order_list_item_client_name);		
			viewHolder.orderDate = (TextView) convertView.findViewById(R.id.order_list_item_create_time);
			viewHolder.addressTv = (TextView) convertView.findViewById(R.id.order_list_item_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The address view is forced visible on reused rows in case it had been hidden, since
		// every row shares this layout.
		if(viewHolder.addressTv.getVisibility() == View.GONE){
			viewHolder.addressTv.setVisibility(View.VISIBLE);
		}
		
		StoreInfoVo	selectVo  = dayPlanVoList.get(position);
		
		String pepole , address, phone;
		
		// A null contact or address becomes empty text, so the concatenation below never prints
		// "null".
		if(selectVo.getCustContacter() == null){
			pepole = "";
		}else{
			pepole = selectVo.getCustContacter();
		}
		
		if(selectVo.getLocationDes() == null){
			address = "";
		} else {
			address = selectVo.getLocationDes();
		}
		// Mobile takes priority, and the fixed phone is used only when mobile is null; an empty
		// mobile is not replaced by it.
		if(selectVo.getContacterMobile() == null){
			phone = selectVo.getContacterPhone();
		} else {
			phone = selectVo.getContacterMobile();
		}
		// The separator is added only for a non-empty phone, giving the contact, then " - ", then
		// the number, or the contact alone.
		if(!StringUtil.isNullString(phone)){
			phone = " - " + phone;
		} else {
			phone = "";
		}
		viewHolder.addressTv.setText(address);
		viewHolder.orderSnTv.setText(pepole + phone);
		// Unlike the fields above, name and number are not null-checked, so a null one shows as
		// "null" through string concatenation.
		viewHolder.clientTime.setText(selectVo.getCustName()+" - "+selectVo.getCustNo());
		return convertView;
	}
	
	private static class ViewHolder {
		TextView orderSnTv;
		TextView clientTime;
		TextView orderDate;
		TextView addressTv;
	}
}
