/*
 * Sends GET, form POST or raw-body POST requests on the shared OkHttp client and turns the JSON
 * reply into an instance of the class given to the constructor. All the request methods pass
 * through execute, which runs the call synchronously, dismisses the optional ProgressDialog and
 * then parses the reply with Gson.
 */
package com.lorrerix.service;

import java.io.IOException;

import android.app.ProgressDialog;

import com.google.gson.Gson;
import com.lorrerix.DoctorYH.MainApplication;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

/*****************************
*	功能说明：请求服务器并把返回的 json 按字段名转换成 T。
*****************************  */
public class ServerInterface<T> {

	/**
	 * Target type for Gson; fields are matched to JSON keys by name.
	 */
	private Class<T> cls;

	public ServerInterface(Class<T> cls) {
		this.cls = cls;
	}

	public T getObjectFromjson(String json) {
		return new Gson().fromJson(json, cls);
	}

	public T getServerDataWithGet(String url) {
		// Same as the two-argument form, with no dialog to dismiss.
		return getServerDataWithGet(url, null);
	}

	public T getServerDataWithGet(String url, ProgressDialog dialog) {
		return execute(new Request.Builder().url(url).build(), dialog);
	}

	public T getServerDataWithPost(String url, FormEncodingBuilder builder,
			ProgressDialog dialog) {
		return execute(new Request.Builder().url(url).post(builder.build())
				.build(), dialog);
	}

	public T uploadFile(String url, RequestBody requestBody,
			ProgressDialog dialog) {
		return execute(new Request.Builder().url(url).post(requestBody)
				.build(), dialog);
	}

	private T execute(Request request, ProgressDialog dialog) {
		String json;
		try {
			json = MainApplication.getInstance().mOkHttpClient
					.newCall(request).execute().body().string();
		} catch (IOException e) {
			// I/O failures are rethrown unchecked here, which happens before the dialog dismissal
			// below.
			throw new RuntimeException(e);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		// Parsing happens after the dialog is dismissed; a reply that is not valid JSON makes Gson
		// throw.
		return getObjectFromjson(json);
	}
}
