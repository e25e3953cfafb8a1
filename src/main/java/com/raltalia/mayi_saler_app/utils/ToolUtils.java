/*
 * Stateless static helpers for JSON decoding that turns any exception into null, date text and day
 * comparisons, the camera and storage permission check, Glide image loading, text views and edits,
 * MIME lookup and the app version name. Each date helper parses or formats with its own fresh
 * SimpleDateFormat.
 */
package com.raltalia.mayi_saler_app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.raltalia.mayi_saler_app.interfaces.CallBack;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 工具类
 */
public class ToolUtils {

	/** 解析失败返回null */
	public static Object json2Object(String json, Class<?> c) {
		try {
			// Any parse failure gives null, so check the result before use, as TakePhotos does
			// with ObjectUtil.isNullObject.
			return JSON.parseObject(json, c);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Use this form for generic types such as lists, for example new
	 * TypeReference<List<NewsVo>>(){}, which keeps the element type at runtime. Failures also give
	 * null.
	 */
	public static <T> T json2Object(String json, TypeReference<T> t) {
		try {
			return JSON.parseObject(json, t);
		} catch (Exception e) {
			return null;
		}
	}

	private static String format(Date date, String pattern) {
		// A new SimpleDateFormat is made on each call because the class is not thread-safe, which
		// keeps these helpers usable from any thread. The default locale and time zone apply, and
		// a null date throws.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String date2StrHM(Date date) {
		return format(date, "HH:mm");
	}

	public static String date2StrYMD(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	public static String date2StrYMDHan(Date date) {
		// Shows year, month and day followed by the Chinese unit characters.
		return format(date, "yyyy年MM月dd日");
	}

	public static String date2_Str(Date date) {
		return format(date, "yyyy-MM-dd HH:mm");
	}

	/** 今天 yyyy-MM-dd */
	public static String gainSystemTime2() {
		return date2StrYMD(new Date());
	}

	/** yyyy-MM-dd 与今天比较：负数早于今天，正数晚于今天 */
	private static int compareToday(String ymd) {
		try {
			// Both sides are parsed to midnight of their day, so only the date counts and today's
			// own date gives 0. A string that does not parse also gives 0, so isAfterToday and
			// isBeforToday both return false for it.
			return new SimpleDateFormat("yyyy-MM-dd").parse(ymd).compareTo(new SimpleDateFormat("yyyy-MM-dd").parse(gainSystemTime2()));
		} catch (ParseException e) {
			return 0;
		}
	}

	public static boolean isAfterToday(String ymd) {
		return compareToday(ymd) > 0;
	}

	public static boolean isBeforToday(String ymd) {
		return compareToday(ymd) < 0;
	}

	public static boolean isSameDay(Date one, Date two) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(one);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(two);
		// Matching year and day of year in the default time zone means any two times on the same
		// calendar day compare equal. Both dates must be non-null.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/** 拍照前检查相机与存储权限，缺少时申请并返回false */
	public static boolean checkPremiss(Activity activity) {
		String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				// When one permission is missing, both are requested together with request code 1.
				// The answer arrives in the activity's onRequestPermissionsResult, so the caller
				// retries from there.
				ActivityCompat.requestPermissions(activity, permissions, 1);
				return false;
			}
		}
		// Reached only when every permission in the array is granted.
		return true;
	}

	public static void delectImage(Context context, String path) {
		if (!StringUtil.isNullString(path)) {
			// The boolean from delete is dropped, so a failed delete is not reported.
			new File(path).delete();
		}
	}

	/** 本地路径或网络地址 */
	public static void setImage2Iv(String url, Context context, ImageView imageView) {
		// Glide.with(context) ties the load to that context's lifecycle. setImageIv takes the
		// view's own context instead.
		Glide.with(context).load(url).into(imageView);
	}

	public static void setImageIv(String url, ImageView imageView) {
		Glide.with(imageView.getContext()).load(url).into(imageView);
	}

	public static void recycleBitMap(Bitmap bitmap) {
		// The check skips a null or already recycled bitmap; a recycled bitmap must not be drawn
		// again.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static void setEditDataChangeListener(EditText editText, final CallBack callBack) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires after every edit, including setText from code. The callback gets no text
				// and reads the field itself.
				callBack.callBack();
			}
		});
	}

	/** text中[start,end)的文字显示为color */
	public static void spannerTextView(TextView textView, String text, int start, int end, String color) {
		SpannableString spannable = new SpannableString(text);
		// Indices refer to text, start inclusive and end exclusive: start 0 and end 3 colour the
		// first three characters. parseColor accepts forms like #RRGGBB and throws
		// IllegalArgumentException on an unknown colour.
		spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannable);
	}

	public static String getMIMEType(File file) {
		String name = file.getName();
		// The extension is the text after the last dot, lower-cased, so photo.JPG gives jpg and
		// then image/jpeg. With no dot, lastIndexOf returns -1 and the whole name is looked up.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		return type == null ? "*/*" : type;
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string when the package lookup fails.
			return "";
		}
	}
}
