/*
 * Robolectric tests cover the home tab of MainActivity and the screens it opens: the banner pager,
 * the department grid, the recommended doctors, pull-to-refresh, the banner's web page and
 * sharing, department and doctor lists, and the free clinic. The static helpers here are shared
 * with DoctorTest. tap adds the list's header count before clicking and returns the screen that
 * the click started. rows subtracts header and footer views so counts match the data. pull fakes a
 * drag by sending a down and an up event straight to a view.
 */
package com.lorrerix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrerix.AppTest;
import com.lorrerix.DoctorYH.MainActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.DoctorYH.wxapi.WXEntryActivity;
import com.lorrerix.ui.DiaeaseListActivity;
import com.lorrerix.ui.DiagnosisActivity;
import com.lorrerix.ui.DiscountDetailActivity;
import com.lorrerix.ui.DoctorDetailActivity;
import com.lorrerix.ui.DoctorListActivity;
import com.lorrerix.ui.MoreDiseaseActivity;
import com.lorrerix.ui.WelcomeActivity;

import java.lang.reflect.Method;

import org.junit.Test;

public class HomeTest extends AppTest {

	/** The launcher through WelcomeActivity to the home tab. */
	static MainActivity home() {
		MainActivity main = launch();
		// Robolectric keeps started activities in one shared queue. Clearing what launching queued
		// lets each next() see only what the test itself starts.
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** Taps row i of a list (AutoRefreshListView rows come after its header) and builds the screen it opened. */
	static <T extends Activity> T tap(Activity a, int listId, int i, Class<T> next) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// For an AutoRefreshListView with one header, row i is position i + 1. A GridView has no
		// headers.
		int row = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		// A fresh row view is passed along with the position, for listeners that read from the
		// clicked view.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return AppTest.next(a, next);
	}

	/** The data rows of a list, without an AutoRefreshListView's header and footer. */
	static int rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		// -1 means no adapter yet, so a wait for 0 rows cannot pass before the list has loaded.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void pull(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		// The down is at y 0 and the up at y dy, 50 ms later, with no move events in between. A dy
		// of 1000 is enough to count as a pull.
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, dy, 0));
	}

	@Test
	public void homeShowsBannerDepartmentsAndDoctorsAndPullRefreshes() {
		MainActivity main = home();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.VPAdvert)).getAdapter().getCount());
		GridView grid = (GridView) main.findViewById(R.id.diseaseList);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("内科", rowText(grid.getAdapter().getView(0, null, grid), R.id.name));
		assertEquals("更多", rowText(grid.getAdapter().getView(5, null, grid), R.id.name));
		LinearLayout doctors = (LinearLayout) main.findViewById(R.id.doctorList);
		assertEquals("张仲文", rowText(doctors.getChildAt(0), R.id.name));
		assertEquals("¥30", rowText(doctors.getChildAt(0), R.id.chatPrice));
		assertEquals("¥50", rowText(doctors.getChildAt(0), R.id.mobilePrice));

		// With doctor 13 no longer recommended, the refreshed list shrinks to 2 doctors.
		server.store.find("doctors", "id", "13").addProperty("recommend", "0");
		pull(main.findViewById(R.id.refreshDown), 1000);
		waitUntil(() -> doctors.getChildCount() == 2);
		// With the server stopped, a second pull fails and shows the network toast.
		server.stop();
		pull(main.findViewById(R.id.refreshDown), 1000);
		waitUntil(() -> "网络异常".equals(toast()));
	}

	@Test
	public void sharingABannerToWeChatOpensTheCouponPage() throws Exception {
		MainActivity main = home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.VPAdvert);
		((View) pager.getAdapter().instantiateItem(pager, 1)).findViewById(R.id.AdvertImg).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.AdvertImg).performClick();
		DiscountDetailActivity page = next(main, DiscountDetailActivity.class);
		assertEquals("最热活动", text(page, R.id.title_text));
		// the page script's showToast arrives on the web view's bridge thread
		WebView web = (WebView) page.findViewById(R.id.WVH5);
		Object bridge = shadowOf(web).getJavascriptInterface("demo");
		Method showToast = bridge.getClass().getMethod("showToast", String.class);
		showToast.setAccessible(true); // as the web view's bridge calls it
		// The page's showToast call is made from a separate thread, and join makes sure it has run
		// before the test waits for the toast.
		Thread js = new Thread(() -> {
			try {
				showToast.invoke(bridge, "已领取");
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		js.start();
		js.join();
		waitUntil(() -> "已领取".equals(toast()));
		assertEquals("javascript:init('abc')", shadowOf(web).getLastLoadedUrl());
		click(page, R.id.title_right_btn);
		// Building the share callback screen from the intent the title button started makes it
		// start the coupon page. The shared queue lets main's shadow see that start.
		open(WXEntryActivity.class, shadowOf(page).getNextStartedActivity());
		waitUntil(() -> true);
		Intent coupon = shadowOf(main).getNextStartedActivity();
		assertEquals(DiscountDetailActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals("优惠券", coupon.getStringExtra("title"));
		assertEquals(server.base() + "/files/activity.html", coupon.getStringExtra("url"));
	}

	@Test
	public void departmentsListTheirDoctorsAndAnOrderClosesTheChain() {
		MainActivity main = home();
		DiaeaseListActivity list = tap(main, R.id.diseaseList, 0, DiaeaseListActivity.class);
		assertEquals("内科", text(list, R.id.title_text));
		waitUntil(() -> rows(list, R.id.diagnosisList) == 1);
		ListView rows = (ListView) list.findViewById(R.id.diagnosisList);
		// Adapter position 1 is the first department doctor after the header.
		assertEquals("剩下5名额", rowText(rows.getAdapter().getView(1, null, rows), R.id.places));
		DoctorDetailActivity detail = tap(list, R.id.diagnosisList, 0, DoctorDetailActivity.class);
		assertEquals("11", detail.getIntent().getStringExtra("id"));
		// An OK result from the doctor screen finishes the department list with OK too.
		shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

		// Grid item 5 is the more tile. It opens the full grid of 9 departments, whose item 6
		// lists acupuncture.
		MoreDiseaseActivity more = tap(main, R.id.diseaseList, 5, MoreDiseaseActivity.class);
		GridView all = (GridView) more.findViewById(R.id.diseaseList);
		waitUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() == 9);
		DiaeaseListActivity acupuncture = tap(more, R.id.diseaseList, 6, DiaeaseListActivity.class);
		assertEquals("针灸科", text(acupuncture, R.id.title_text));
	}

	@Test
	public void recommendedListOpensADoctor() {
		MainActivity main = home();
		click(main, R.id.RlRecommond);
		DoctorListActivity list = next(main, DoctorListActivity.class);
		waitUntil(() -> rows(list, R.id.diagnosisList) == 3);
		DoctorDetailActivity detail = tap(list, R.id.diagnosisList, 1, DoctorDetailActivity.class);
		waitUntil(() -> text(detail, R.id.name).equals("李素问"));
	}

	@Test
	public void freeClinicShowsPlacesAndOpensTheFreeConsultation() {
		MainActivity main = home();
		click(main, R.id.RlDiagnosis);
		DiagnosisActivity clinic = next(main, DiagnosisActivity.class);
		waitUntil(() -> rows(clinic, R.id.diagnosisList) == 2);
		ListView rows = (ListView) clinic.findViewById(R.id.diagnosisList);
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("¥10", rowText(first, R.id.chatPrice));
		assertEquals("剩下5名额", rowText(first, R.id.places));
		DoctorDetailActivity detail = tap(clinic, R.id.diagnosisList, 0, DoctorDetailActivity.class);
		// The free clinic passes Is1 true. The profile then shows the clinic price of ¥10 and
		// hides the phone row, and the clinic list stays open.
		assertTrue(detail.getIntent().getBooleanExtra("Is1", false));
		waitUntil(() -> text(detail, R.id.chatPrice).equals("¥10"));
		assertEquals(View.GONE, detail.findViewById(R.id.RlMobile).getVisibility());
		assertFalse(clinic.isFinishing());
	}
}
