package com.raltalia.mayi_saler_app.utils;

/**
 * 非空判断
 */
public class ObjectUtil {
	/**
	 * 判断对象是否为空
	 * 
	 * @param object
	 * @return
	 */
	public static boolean isNullObject(Object object) {
		// True only for null; empty strings and empty collections count as present.
		if (null == object) {
			return true;
		} else {
			return false;
		}
	}
}
