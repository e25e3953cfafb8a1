/*
 * Builds the app's dialogs: list pickers and message dialogs on AlertDialog.Builder, plus a
 * full-screen loading Dialog inflated from a layout. listDialog and showListDialog show their
 * dialog at once. showDialog and netDialog return an unshown, non-cancelable builder, so callers
 * can add buttons before showing it. createLoadingDialog returns a dialog that the caller must
 * show.
 */
package com.raltalia.mayi_saler_app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.raltalia.mayi_saler_app.R;
import com.raltalia.mayi_saler_app.interfaces.OneCallback;

/**
 * Dialog功能实现类
 */
public class DialogUtils {

	public static void listDialog(Context context, final String[] string,final OneCallback callback){
		//列表Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择");
		builder.setIcon(R.drawable.logo);
		builder.setItems(string, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The tapped row's index goes to the callback, e.g. tapping the third string calls
				// callBack(2).
				callback.callBack(which);
			}
		});
		builder.create();
		// show() builds and displays its own dialog; the instance from create() above is not kept.
		builder.show();
	}
	
	public static void showListDialog(Context context, String tittle, String[] strings) {
		//列表Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(tittle);
		builder.setIcon(R.drawable.logo);
		// With a null listener, tapping a row reports nothing back, so the items are for display
		// only.
		builder.setItems(strings, null);
		builder.setPositiveButton("确定", null);
		builder.create();
		builder.show();
	}
	
	public static  AlertDialog.Builder showDialog(Context context,String tittleStr,String messageStr){
		//消息Dialog
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		// Back and outside touches do not close it; only the cancel button or a button the caller
		// adds does.
		dialog.setCancelable(false);
		dialog.setTitle(tittleStr);
		dialog.setIcon(R.drawable.logo);
		dialog.setMessage(messageStr);
		dialog.setNegativeButton("取消",null);
		return dialog;
	}
	
	public static  Dialog createLoadingDialog(Activity context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loaddialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		// Clearing the decor padding lets the layout fill the window edge to edge.
		loadingDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		// Although setCancelable(false) blocks cancelling, this listener still dismisses on Back
		// and consumes that key; other keys fall through.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截返回键
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		return loadingDialog;
	}
	
	public static  AlertDialog.Builder netDialog(Context context,String tittleStr,String messageStr) {
		//消息Dialog
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		// Same as showDialog but with no buttons, so the caller has to add one or dismiss the
		// dialog in code.
		dialog.setCancelable(false);
		dialog.setTitle(tittleStr);
		dialog.setIcon(R.drawable.logo);
		dialog.setMessage(messageStr);
		return dialog;
	}
}
