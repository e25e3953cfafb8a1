/*
 * Renders each Product of a list as one row of a box-scanning screen. A row shows the image, the
 * name with a gift mark, the total boxes on the bill, the boxes received earlier, the boxes still
 * to sign for, and the count of scanned box barcodes. Row views are inflated once and their
 * children cached in a ViewHolder stored as the view's tag, so getView must reset every field for
 * recycled rows. In car-sales mode getView writes qtyShipBox and qtyShipped back into the Product
 * before the counts are derived, so binding a row changes the model. Tapping the barcode strip
 * opens a list dialog of that row's barcodes.
 */
package com.raltalia.mayi_saler_app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.model.Product;
import com.raltalia.mayi_saler_app.model.Relations;
import com.raltalia.mayi_saler_app.utils.DialogUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;

import java.util.List;

public class ScanGoodsAdapter extends BaseAdapter{
	private List<Product> dayPlanVoList = null;
	private Context context;
	private boolean isCarSales;
	public ScanGoodsAdapter(List<Product> dayPlanVoList,Context context,boolean isCarSales) {
		this.dayPlanVoList = dayPlanVoList;
		this.context = context;
		this.isCarSales = isCarSales;
	}
	@Override
	public int getCount() {
		// A null list is shown as an empty list.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.layout_scan_goods_item, null);
			viewHolder.olderInTv = (TextView) convertView.findViewById(R.id.scan_goods_item_all_scan_tv_tv);		
			viewHolder.logoIv = (ImageView) convertView.findViewById(R.id.scan_goods_item_goods_logo_tv);
			viewHolder.tittleTv = (TextView) convertView.findViewById(R.id.scan_goods_item_goods_name_tv);
			
			viewHolder.allgoods = (TextView) convertView.findViewById(R.id.scan_goods_item_all_scan_tv_01);
			viewHolder.hadgoods = (TextView) convertView.findViewById(R.id.scan_goods_item_all_scan_tv_02);
			
			viewHolder.needScan = (TextView) convertView.findViewById(R.id.scan_goods_item_need_scan_tv);
			viewHolder.hasScan = (TextView) convertView.findViewById(R.id.scan_goods_item_has_scan_tv);
			
			viewHolder.barLayout = (LinearLayout) convertView.findViewById(R.id.scan_goods_item_bar_code_layout);
			viewHolder.barCount = (TextView) convertView.findViewById(R.id.scan_goods_item_bar_count_tv);
			viewHolder.forLook = (TextView) convertView.findViewById(R.id.scan_goods_item_for_look_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Product orderVo  = dayPlanVoList.get(position);
		if(!StringUtil.isNullString(orderVo.getProductGoodsUrl())){
			ToolUtils.setImage2Iv(orderVo.getProductGoodsUrl(),context,viewHolder.logoIv);
		}else{
			// A recycled row shows no logo of the product it held before.
			Glide.clear(viewHolder.logoIv);
		}
		
		// Rows without relations blank the count and hide and disable the barcode strip, so the
		// click listener set below, which reads that list, cannot be triggered from such a row.
		if(!ObjectUtil.isNullObject(orderVo.getRelationsList())){
			viewHolder.barCount.setText(String.valueOf(orderVo.getRelationsList().size()));
			viewHolder.forLook.setVisibility(View.VISIBLE);
			viewHolder.barLayout.setVisibility(View.VISIBLE);
			viewHolder.barLayout.setEnabled(true);
		}else{
			viewHolder.barCount.setText("");
			viewHolder.forLook.setVisibility(View.GONE);
			viewHolder.barLayout.setVisibility(View.GONE);
			viewHolder.barLayout.setEnabled(false);
		}
		// current is the number of scanned boxes, one relation per barcode, and stays 0 when the
		// list is null.
		int current = 0;
		if(!ObjectUtil.isNullObject(orderVo.getRelationsList())){
			current = orderVo.getRelationsList().size();
		}
		String gift = "";
		if(orderVo.getIsGift()==1){
			gift = "(赠)";
		}
		
		if(isCarSales){
			// All box counts use integer division by convertNumber, which must be non-zero: qty 25
			// with convertNumber 12 gives 2 boxes, and the leftover unit is dropped.
			orderVo.setQtyShipBox(orderVo.getQty() / orderVo.getConvertNumber());
			orderVo.setQtyShipped(orderVo.getQty());
		}
		int totalCount = orderVo.getQty() / orderVo.getConvertNumber();		//A账单总数
		// Boxes received minus those scanned now: qtyReceived 36, convertNumber 12 and 1 scanned
		// box give 36/12-1 = 2.
		int ageCount = orderVo.getQtyReceived() / orderVo.getConvertNumber() - current;
		// With qtyShipBox 5 and ageCount 2 this shows 3; it goes below zero when ageCount exceeds
		// qtyShipBox.
		int needCount = orderVo.getQtyShipBox() - ageCount;	//待签收 
		viewHolder.tittleTv.setText(orderVo.getPdtName()+gift);
		// The span runs from index 2 to 2 plus the digit count, which covers only the number after
		// the two-character prefix; for 12 scanned boxes it is 2..4.
		ToolUtils.spannerTextView(viewHolder.hasScan, "已扫"+String.valueOf(current)+"箱",2,String.valueOf(current).length()+2,"#E72D37");
		viewHolder.allgoods.setText(String.valueOf(totalCount));
		// The received count and its label are hidden together when nothing beyond the current
		// scan was received, and both are made visible again when a recycled row needs them.
		if(ageCount < 1){
			viewHolder.hadgoods.setVisibility(View.GONE);
			viewHolder.olderInTv.setVisibility(View.GONE);
		}else{
			viewHolder.hadgoods.setVisibility(View.VISIBLE);
			viewHolder.olderInTv.setVisibility(View.VISIBLE);
			viewHolder.hadgoods.setText(String.valueOf(ageCount));
		}
		// The same span rule applies with a three-character prefix, so needCount 3 gives indexes
		// 3..4.
		ToolUtils.spannerTextView(viewHolder.needScan, "待签收"+String.valueOf(needCount)+"箱",3,String.valueOf(needCount).length()+3,"#E72D37");
		// A new listener is set on every bind, so a recycled row opens the barcodes of the product
		// now at this position and not those of the product it showed before.
		viewHolder.barLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each element is cast to Relations, and its barcode is copied into the array in
				// list order for the dialog.
				String[] barcode = new String[orderVo.getRelationsList().size()];
				for(int i=0;i<orderVo.getRelationsList().size();i++){
					barcode[i] = ((Relations) orderVo.getRelationsList().get(i)).getBarCode();
				}
				DialogUtils.showListDialog(context, "箱码展示", barcode);
			}
		});
		return convertView;
	}
	
	private static class ViewHolder {
		ImageView logoIv;
		TextView tittleTv;
		TextView olderInTv;
		TextView allgoods;	//A账单总数
		TextView hadgoods;
		TextView needScan;	//待签收 
		TextView hasScan;
		LinearLayout barLayout;
		TextView barCount;
		TextView forLook;
	}
}
