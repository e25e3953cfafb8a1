/*
 * Bitmap helpers: one stamps the current time onto a copy of a photo, and the other writes a
 * bitmap to a path as JPEG.
 */
package com.raltalia.mayi_saler_app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片处理
 */
public class ImageUtils {

	/** 在图片副本的右下角印上当前日期时间 */
	public static Bitmap addTimeFlag(Bitmap bitmap) {
		// A mutable ARGB_8888 copy is needed because Canvas throws on an immutable bitmap. The
		// input is left as it is, and the caller must recycle both.
		Bitmap photo = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(photo);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.YELLOW);
		// The text is a twentieth of the width, with a floor of 16 px: a 1080 px wide photo gets
		// 54 px text, and a 200 px one gets 16.
		paint.setTextSize(Math.max(16, photo.getWidth() / 20));
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		paint.setTextAlign(Paint.Align.RIGHT);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// With right alignment, x is the right end of the text and y is its baseline. Both margins
		// are half the text size, for example 27 px for 54 px text.
		canvas.drawText(time, photo.getWidth() - paint.getTextSize() / 2, photo.getHeight() - paint.getTextSize() / 2, paint);
		return photo;
	}

	/** 以JPEG写入path，返回该文件 */
	public static File compressImage(Bitmap bitmap, String path) {
		File file = new File(path);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG quality is 90. On an IOException the stack trace is printed and the same File
			// is still returned, so the caller cannot tell the outcome from the return value.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
