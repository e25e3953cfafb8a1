/*
 * Screen that either creates a return order or shows an existing one, chosen by the isAdd extra.
 * In add mode, box codes come from the Enter key in the code field or from ZXingActivity via
 * request code 1212; dealCode rejects codes already listed, looks the rest up with
 * GoodsReturn.scanOfReturn using the store's customer number, and puts each found box at the top
 * of orderVoList. Confirming builds a ReturnOrderVo from storeInfoVo and the list, submits it and
 * returns result code 878 on success. In detail mode the list is filled from the passed order, its
 * state, number and time are shown, and the scan and action bars are hidden.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.adapter.AddReturnBoxesAdapter;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;
import com.raltalia.mayi_saler_app.model.ReturnBarCode;
import com.raltalia.mayi_saler_app.model.ReturnOrderVo;
import com.raltalia.mayi_saler_app.model.StoreInfoVo;
import com.raltalia.mayi_saler_app.present.GoodsReturn;
import com.raltalia.mayi_saler_app.utils.DialogUtils;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ObjectUtil;
import com.raltalia.mayi_saler_app.utils.StringUtil;
import com.raltalia.mayi_saler_app.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class AddReturnOrderActivity extends BaseActivity {

	private View topLayout;
	private ImageButton back;
	private TextView tittleTv;
	private Button cancleBtn;
	private Button ackBtn;
	private TextView scanBtn;
	private ListView mListView;
	private TextView storeNameEt;
	private EditText orderCodeEt;
	private LinearLayout bottomLayout;
	private AddReturnBoxesAdapter adapter;
	private LinearLayout scanLayout;

	// 有关订单部分
	private LinearLayout orderInfoLayout;
	private TextView statusTv;
	private TextView orderSnTv;
	private TextView createTomeTv;
	/**
	 * Order passed in under "orderInfo"; setView reads it only when not in add mode.
	 */
	private ReturnOrderVo returnOrderVo;
	private String storeName;


	/**
	 * Store passed in under "StoreVo"; supplies the name in add mode and the agency and customer
	 * fields used by creatOrder and dealCode.
	 */
	private StoreInfoVo storeInfoVo;

	/**
	 * Backing list of the adapter, newest scan first in add mode.
	 */
	private List<ReturnBarCode> orderVoList = new ArrayList<ReturnBarCode>();
	/**
	 * Defaults to false when the extra is absent, which selects detail mode.
	 */
	private boolean isAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_return_order);
		storeInfoVo = (StoreInfoVo) getIntent().getSerializableExtra("StoreVo");
		isAdd = getIntent().getBooleanExtra("isAdd", false);
		
		returnOrderVo = (ReturnOrderVo) getIntent().getSerializableExtra("orderInfo");
		// Views are bound before setView fills them and before setListener attaches handlers.
		findViewById();
		setView();
		setListener();

	}



	@SuppressLint("ResourceAsColor") private void setView() {

		if (isAdd) {
			tittleTv.setText("添加退货单");
			storeName = storeInfoVo.getCustName();

		} else {
			tittleTv.setText("退货单详情");

			//组装条码数组信息
			orderInfoLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			scanLayout.setVisibility(View.GONE);

			// Cleared before filling; a null item list leaves the detail list empty.
			orderVoList.clear();
			if (!ObjectUtil.isNullObject(returnOrderVo.getBarCodeReturnItemVos())) {
				orderVoList.addAll(returnOrderVo.getBarCodeReturnItemVos());
			}

			storeName = returnOrderVo.getCustomerName();

			// State 0 shows the in-progress label in red; any other value shows completed in
			// green.
			if (returnOrderVo.getReturnOrderState() == 0) {
				statusTv.setText("退单中");
				statusTv.setTextColor(Color.RED);
			} else {
				statusTv.setText("已完成");
				statusTv.setTextColor(Color.GREEN);
			}

			orderSnTv.setText(returnOrderVo.getReturnOrderNo());
			createTomeTv.setText(ToolUtils.date2_Str(returnOrderVo.getCreateDatetime()));


		}

		// An empty name leaves the field with whatever the layout set.
		if (!StringUtil.isNullString(storeName)) {
			storeNameEt.setText(storeName);
		}

		// Created after the list is filled, so the first draw already shows any existing items.
		adapter = new AddReturnBoxesAdapter(orderVoList, this);
		mListView.setAdapter(adapter);

	}

	private void setListener() {

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {

				// Deletion is offered only in add mode, but returning true consumes the long click
				// in both modes.
				if (isAdd) {
					DialogUtils.showDialog(AddReturnOrderActivity.this, "系统提示", "确定删除")
							.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							orderVoList.remove(position);
							adapter.notifyDataSetChanged();
						}
					}).show();
				}
				return true;
			}
		});

		orderCodeEt.setOnKeyListener(new View.OnKeyListener() {
			@Override public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean keyPress = false;

				// Only the key-up of Enter is consumed; key-down and other keys return false and
				// get default handling.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
					keyPress = true;
					String code = orderCodeEt.getText().toString();
					if (!StringUtil.isNullString(code)) {
						dealCode(code, storeInfoVo.getCustNo());
						// The field is cleared right after the code is sent, before the lookup
						// answers.
						orderCodeEt.setText("");
					}
				}

				return keyPress;
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});

		scanBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(AddReturnOrderActivity.this, ZXingActivity.class);
				// 1212 is the request code onActivityResult matches to read the scanned code.
				startActivityForResult(intent, 1212);
			}
		});

		ackBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {

				// At least one box must be listed before the confirm dialog appears.
				if (orderVoList.size() < 1) {
					JUtils.Toast(AddReturnOrderActivity.this, "请扫描需要退货的箱码");
				} else {
					DialogUtils.showDialog(AddReturnOrderActivity.this, "系统提示", "确定创建该退货单？")
							.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							creatOrder();
						}
					}).show();
				}
			}
		});

		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				DialogUtils.showDialog(AddReturnOrderActivity.this, "系统提示", "确定取消创建该退货单？")
						.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
			}
		});

	}

	/**
	 * 创建退货单
	 */
	private void creatOrder() {
		ReturnOrderVo orderVo = new ReturnOrderVo();
		orderVo.setAgencyName(storeInfoVo.getAgencyName());
		orderVo.setAgencyNo(storeInfoVo.getAgencyNo());
		orderVo.setCustomerName(storeInfoVo.getCustName());
		orderVo.setCustomerNo(storeInfoVo.getCustNo());
		orderVo.setBarCodeReturnItemVos(orderVoList);

		GoodsReturn.commitOrderOfReturn(this, orderVo, new OneCallback() {
			@Override public void callBack(Object object) {

				boolean flag = (boolean) object;
				if (flag) {
					// Result code 878 tells the caller a return order was created.
					setResult(878);
					finish();
				}

			}
		});

	}

	//处理扫码得到的数据
	private void dealCode(String code, String customerCode) {

		// Duplicate check is local, so rescanning a listed code only shows a toast and makes no
		// lookup.
		if (isContion(code)) {
			JUtils.Toast(this, "此码已扫");
		} else {
			GoodsReturn.scanOfReturn(this, code, customerCode, new OneCallback() {
				@Override public void callBack(Object object) {
					// A null lookup result adds nothing.
					if (!ObjectUtil.isNullObject(object)) {
						ReturnBarCode returnBarCode = (ReturnBarCode) object;
						// Inserting at index 0 puts the latest box at the top of the list.
						orderVoList.add(0, returnBarCode);
						adapter.notifyDataSetChanged();
					}

				}
			});
		}
	}

	//判断数据是否存在
	private boolean isContion(String code) {
		boolean flag = false;

		for (ReturnBarCode item : orderVoList) {
			// Uses equals, so only an exact, case-sensitive match counts as already scanned.
			if (item.getBarCode().equals(code)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private void findViewById() {

		topLayout = findViewById(R.id.add_return_order_top_layout);
		// Back button and title are looked up inside the top layout rather than the whole content
		// view.
		back = (ImageButton) topLayout.findViewById(R.id.phone_login_return_ib);
		tittleTv = (TextView) topLayout.findViewById(R.id.visit_info_tittle_tv);
		storeNameEt = (TextView) findViewById(R.id.add_return_order_store_name_et);
		scanBtn = (TextView) findViewById(R.id.order_sn_return_scan_btn);
		cancleBtn = (Button) findViewById(R.id.add_return_order_cancle);
		ackBtn = (Button) findViewById(R.id.add_return_order_ack);
		orderCodeEt = (EditText) findViewById(R.id.add_return_order_ordersn_et);
		mListView = (ListView) findViewById(R.id.add_box_list_view);
		bottomLayout = (LinearLayout) findViewById(R.id.add_return_order_bottom_layout);
		scanLayout = (LinearLayout) findViewById(R.id.scan_code_layout);
		orderInfoLayout = (LinearLayout) findViewById(R.id.return_order_info_layout);
		statusTv = (TextView) findViewById(R.id.return_order_info_status_tv);
		orderSnTv = (TextView) findViewById(R.id.return_order_info_order_sn_tv);
		createTomeTv = (TextView) findViewById(R.id.return_order_info_order_create_time_tv);

	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 1212:

				if (resultCode == RESULT_OK) {
					// The scanner returns the code under the "result_string" extra.
					String barCode = data.getExtras().getString("result_string");
					// Scanned codes go through the same duplicate check and lookup as typed ones.
					dealCode(barCode, storeInfoVo.getCustNo());

				}
				break;
		}

	}
}
