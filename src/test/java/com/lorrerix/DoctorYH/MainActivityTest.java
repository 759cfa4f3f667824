/*
 * Checks MainActivity's start-up against the StubServer: each test launches the app through
 * AppTest.launch, sometimes after editing the store's app record or stopping the server, then
 * asserts on the home data, the update dialog and whether the activity finishes.
 */
package com.lorrerix.DoctorYH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.lorrerix.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

	@Test
	public void startLoadsHomeData() {
		MainActivity main = launch();
		// These match the server's seeded data: two adverts, update flag "0", three doctor rows,
		// and no dialog.
		assertEquals(2, MainActivity.advertBeans.size());
		assertEquals("0", MainActivity.update);
		LinearLayout doctors = (LinearLayout) main.findViewById(R.id.doctorList);
		assertEquals(3, doctors.getChildCount());
		assertTrue(text(main, R.id.tabHome).equals("首页"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
	}

	@Test
	public void failedStartClosesTheApp() {
		server.stop();
		// The server is down before launch, so the start-up requests fail and the app finishes.
		assertTrue(launch().isFinishing());
	}

	@Test
	public void newerVersionOffersAndDownloadsTheUpdate() {
		// Raising the app record's num makes the start-up version check offer an update.
		server.store.db.getAsJsonObject("app").addProperty("num", "2");
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，请及时更新", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> MainApplication.apkFile != null);
		assertTrue(MainApplication.apkFile.length() > 0);
	}

	@Test
	public void failedUpdateDownloadClosesItsProgressAndSaysSo() {
		server.store.db.getAsJsonObject("app").addProperty("num", "2");
		launch();
		// Stopped after the dialog is up, so only the download request fails; its progress dialog
		// must close.
		server.stop();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "下载更新失败".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cancellingAForcedUpdateClosesTheApp() {
		server.store.db.getAsJsonObject("app").addProperty("num", "2");
		// With isforce "1", the dialog's negative button closes the app instead of just
		// dismissing.
		server.store.db.getAsJsonObject("app").addProperty("isforce", "1");
		Activity main = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(main::isFinishing);
	}
}
