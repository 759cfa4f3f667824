/*
 * Decodes an image file at reduced size and reads an asset file as UTF-8 text.
 */
package com.lorrerix.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FileUtils {

	/** 读取图片缩略图, 长边不超过 1024 像素 */
	public static Bitmap getBitmapFromPath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only pass fills outWidth and outHeight without allocating pixels; both are -1
		// when the file cannot be decoded, so sample stays 1.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the long edge fits, using integer division. For example, at
		// 3000x2000: 3000/2=1500, then 3000/4=750, so sample 4 decodes about 750x500.
		while (Math.max(options.outWidth, options.outHeight) / sample > 1024) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 读取 assets 下文件的文本 (UTF-8) */
	public static String readAssets(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A missing or unreadable asset gives null instead of an exception.
			return null;
		}
	}
}
