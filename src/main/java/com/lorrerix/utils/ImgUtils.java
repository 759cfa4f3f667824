/*
 * Loads network images into ImageViews. The view first shows a placeholder, a three-thread pool
 * fetches and decodes the bitmap through the shared OkHttp client, and the result is posted back
 * to the main thread. The requests map records the latest url per view, so a reused row accepts
 * only the bitmap it last asked for. Also encodes a bitmap as PNG bytes.
 */
package com.lorrerix.utils;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lorrerix.DoctorYH.MainApplication;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ImgUtils {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper, so posted runnables can touch views.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	// 每个 ImageView 最后请求的 url, 复用的列表项不会被旧图片覆盖 (只在主线程访问)
	private static final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	/**
	 * 先显示默认图 defaultRes, 再在后台加载 url; w、h 大于 0 时缩放到该尺寸 (只给一个时按比例)。
	 * url 为空或加载失败时保留默认图。
	 */
	public static void getImageLoader(final String url, final ImageView view, Context context,
			int defaultRes, final int w, final int h) {
		view.setImageResource(defaultRes);
		// Recorded even for an empty url, so any load still in flight for an older url is dropped
		// when it finishes.
		requests.put(view, url);
		if (url == null || url.length() == 0) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread; any failure returns null and leaves the placeholder in
				// place.
				final Bitmap bitmap = load(url, w, h);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(requests.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url, int w, int h) {
		try {
			Request request = new Request.Builder().url(url).build();
			Response response = MainApplication.getInstance().mOkHttpClient.newCall(request).execute();
			if (!response.isSuccessful()) {
				response.body().close();
				return null;
			}
			byte[] bytes = response.body().bytes();
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap == null || (w <= 0 && h <= 0)) {
				return bitmap;
			}
			// A missing side keeps the aspect ratio; for example, 400x300 with w=200 and h=0 gives
			// th=300*200/400=150.
			int tw = w > 0 ? w : bitmap.getWidth() * h / bitmap.getHeight();
			int th = h > 0 ? h : bitmap.getHeight() * w / bitmap.getWidth();
			// max(...,1) stops a tiny ratio from giving a zero size, which createScaledBitmap
			// rejects.
			return Bitmap.createScaledBitmap(bitmap, Math.max(tw, 1), Math.max(th, 1), true);
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] getByteFromBitMap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
