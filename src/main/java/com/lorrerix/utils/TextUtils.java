/*
 * Checks strings for emptiness, for an 11-digit number starting with 1, and for plain decimal
 * numbers.
 */
package com.lorrerix.utils;

public class TextUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 手机号: 11位, 以1开头 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1\\d{10}");
	}

	/** 数字, 可带小数点, 如 100 或 12.5 */
	public static boolean isNumeric(String str) {
		// No sign or exponent is allowed, so "-1", "1." and ".5" all fail.
		return str != null && str.matches("\\d+(\\.\\d+)?");
	}
}
