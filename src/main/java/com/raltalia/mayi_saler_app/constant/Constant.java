/*
 * Holds app-wide constants, page sizes kept as strings, and the mutable environment flag that
 * chooses the server addresses.
 */
package com.raltalia.mayi_saler_app.constant;

import com.raltalia.mayi_saler_app.model.EnvironmentType;

public class Constant {

	public static final String SECRET_KEY = "YOUR_SECRET_KEY";//秘钥  
	public static final String KEY_NOTICE_PRIVATE_PERMISSION = "KEY_NOTICE_PRIVATE_PERMISSION";
	public static final String onePageCount = "100";
	//每页条数
	public static final String onePageOrderCount = "15";
	public static final String onePageNewsCount = "5";
	/**
	 * Must be set before URLConstant is first used, because its static block reads this flag once,
	 * when that class loads.
	 */
	public static EnvironmentType flag;

	public static EnvironmentType getFlag() {
		return flag;
	}

	public static void setFlag(EnvironmentType setFlag) {
		flag = setFlag;
	}
}
