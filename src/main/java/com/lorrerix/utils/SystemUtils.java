/*
 * Helps pick a gallery image, turns the returned Uri into a file path, and reads the screen size
 * in pixels.
 */
package com.lorrerix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class SystemUtils {

	/** 打开系统相册选择图片, 结果在 onActivityResult(requestCode) 中返回 */
	public static void startPickLocaleImage(Context context, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/** 选中图片 Uri (content:// 或 file://) 对应的文件路径 */
	public static String getPath(Context context, Uri uri) {
		if ("content".equals(uri.getScheme())) {
			// Asks the media provider for the DATA column; a null cursor, an empty result or a
			// null path falls through to uri.getPath().
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst() && cursor.getString(0) != null) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		// For a file Uri this is the file path; for a content Uri that reaches here it is only the
		// Uri's path part.
		return uri.getPath();
	}

	public static int getSystemWidth(Context context) {
		// Taken from the current display metrics, so width and height swap when the orientation
		// changes.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getSystemHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
