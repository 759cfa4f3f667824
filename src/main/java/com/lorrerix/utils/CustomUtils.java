/*
 * Shows short or long Toast messages and does nothing when the given Context is null.
 */
package com.lorrerix.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 常用工具类
 * 
 * 
 */
public class CustomUtils {

	public static void showTipShort(Context context, String msg) {
		// Null contexts are skipped, so callers need no check of their own.
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showTipLong(Context context, String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}

}
