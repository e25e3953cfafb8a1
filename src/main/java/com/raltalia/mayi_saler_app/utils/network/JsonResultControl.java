/*
 * A single check applied to decoded answers before their data is read.
 */
package com.raltalia.mayi_saler_app.utils.network;

import android.app.Activity;

import com.raltalia.mayi_saler_app.model.RequestResult;

/**
 * 应答检查
 */
public class JsonResultControl {

	/** 有应答且code为200 */
	public static boolean isValiResult(RequestResult result, Activity activity) {
		// A null result, from a failed request or an unreadable body, counts as invalid.
		return result != null && result.getCode() == 200;
	}
}
