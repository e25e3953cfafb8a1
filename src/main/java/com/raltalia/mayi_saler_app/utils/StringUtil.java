/*
 * Null-or-blank checks for strings, where whitespace-only text counts as empty.
 */
package com.raltalia.mayi_saler_app.utils;

public class StringUtil {

	public static boolean isNullString(String string){
		boolean b = true;
		if (null != string && string.trim().length()!= 0) {
			b = false;
		}
		return b;
	}
	
	public static boolean isValidString(String str) {
		return !isNullString(str);
	}
}
