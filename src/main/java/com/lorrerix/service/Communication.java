/*
 * Provides two blocking network helpers on the shared OkHttp client held by MainApplication. One
 * posts a form and returns the raw response text. The other downloads a file into the external
 * cache directory while updating a ProgressDialog. Both call execute() synchronously, so Android
 * requires them to run off the main thread.
 */
package com.lorrerix.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.app.ProgressDialog;

import com.lorrerix.DoctorYH.MainApplication;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;

/*****************************
*	功能说明：直接返回服务器原文的请求（支付凭据）和安装包下载。
*****************************  */
public class Communication {

	public static String showResultWithOkHttpPost(String url,
			FormEncodingBuilder builder) throws IOException {
		Request request = new Request.Builder().url(url).post(builder.build())
				.build();
		return MainApplication.getInstance().mOkHttpClient.newCall(request)
				.execute().body().string();
	}

	public static File downLoadAPKFromServer(String url, ProgressDialog pd)
			throws IOException {
		ResponseBody body = MainApplication.getInstance().mOkHttpClient
				.newCall(new Request.Builder().url(url).build()).execute()
				.body();
		// contentLength() is -1 when the server sends no length, so the dialog maximum comes
		// straight from that value.
		pd.setMax((int) body.contentLength());
		File file = new File(MainApplication.getInstance().getExternalCacheDir(),
				url.substring(url.lastIndexOf('/') + 1));
		InputStream in = body.byteStream();
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int len, total = 0;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			total += len;
			// Progress counts bytes written so far, against the maximum set from the content
			// length.
			pd.setProgress(total);
		}
		out.close();
		in.close();
		pd.dismiss();
		return file;
	}
}
