/*
 * Asks the user to upgrade the app and, if they accept, downloads the new package in the
 * background behind a horizontal progress dialog. showUpdate builds the prompt, and whether the
 * update is forced decides its message and what its cancel button does. The confirm button passes
 * the URL to downLoadApk, and that button is the only place downLoadApk is called.
 */
package com.lorrerix.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.service.Communication;

/**
 * 版本更新工具类
 * 
 * 
 */
public class UpdateUtils {

	public static void showUpdate(final Context context,
			final boolean IsForce, final String appUrl) {
		AlertDialog.Builder builer = new AlertDialog.Builder(context);
		builer.setTitle("版本升级");
		// Only the message text depends on IsForce here; both cases get the same two buttons.
		if (IsForce) {
			builer.setMessage("必须更新新版本,否则无法使用此版本，带来不便，敬请谅解");
		} else {
			builer.setMessage("检测到新版本，请及时更新");
		}
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk(context, appUrl);
				dialog.dismiss();
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 强制更新时取消则发送 finish 广播
				if (IsForce) {
					// When the update is forced, the dialog is not dismissed. The Intent carries
					// only the action "finish", so what happens next depends on whatever receiver
					// listens for it.
					context.sendBroadcast(new Intent("finish"));
				} else {
					dialog.dismiss();
				}
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	private static void downLoadApk(final Context context,
			final String appUrl) {
		final ProgressDialog pd = new ProgressDialog(context);
		// Touching outside must not close the progress dialog during the download. pd is also
		// passed into the download call.
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();

		// The download runs off the UI thread; its result is stored in MainApplication.apkFile.
		// A failed download closes the progress dialog and tells the user on the UI thread.
		new Thread() {
			@Override
			public void run() {
				try {
					MainApplication.apkFile = Communication.downLoadAPKFromServer(appUrl, pd);
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
					// A Toast needs a thread with a Looper, so the failure tip is posted to the
					// main looper instead of being shown from this worker thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							CustomUtils.showTipShort(context, "下载更新失败");
						}
					});
				}
			}
		}.start();
	}

}
