/*
 * Takes a barcode photo with the camera through TakePhotos under request code 688, decodes the
 * saved file with ZXing and returns the text as the result_string extra with RESULT_OK. Every
 * onActivityResult deletes the photo and finishes the screen. When the camera is cancelled or no
 * code is found, no result is set, so the caller gets the default RESULT_CANCELED.
 */
package com.raltalia.mayi_saler_app.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.raltalia.mayi_saler_app.interfaces.CatchCamer;
import com.raltalia.mayi_saler_app.present.TakePhotos;
import com.raltalia.mayi_saler_app.utils.JUtils;
import com.raltalia.mayi_saler_app.utils.ToolUtils;

import java.util.Collections;

/**
 * 扫码：用系统相机拍下条码后识别，结果以result_string返回
 */
public class ZXingActivity extends BaseActivity {
	/**
	 * Hides the static BaseActivity.photoPath, so this screen's path stays per instance.
	 */
	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TakePhotos.getCamer(0, 688, new CatchCamer() {
			@Override
			public void success(String pathUrl) {
				photoPath = pathUrl;
			}

			@Override
			public void failure(String message) {
				JUtils.Toast(ZXingActivity.this, message);
				finish();
			}
		}, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 688 && resultCode == RESULT_OK) {
			String code = decode(photoPath);
			if (code != null) {
				Intent intent = new Intent();
				intent.putExtra("result_string", code);
				setResult(RESULT_OK, intent);
			} else {
				JUtils.Toast(this, "未识别到条码，请重新扫描");
			}
		}
		ToolUtils.delectImage(this, photoPath);
		finish();
	}

	private String decode(String path) {
		// decodeFile gives null for a missing or undecodable file, which ends as "no code found".
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// A 320 by 240 photo gives 76,800 ARGB ints, which become luminance values and are then
		// turned into black and white by HybridBinarizer.
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
		try {
			// TRY_HARDER makes the reader search longer; a picture without a readable code throws
			// a ReaderException, which is returned as null.
			return new MultiFormatReader().decode(binaryBitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Runs on success and on failure; the pixels were already copied, so the bitmap is no
			// longer needed.
			bitmap.recycle();
		}
	}
}
