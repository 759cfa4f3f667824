package com.lorrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.lorrerix.DoctorYH.MainActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.DoctorYH.wxapi.WXPayEntryActivity;
import com.lorrerix.bean.UserBean;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.WelcomeActivity;
import com.lorrerix.utils.CommunUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The tests' driver: a fresh backend stand-in per test and helpers to work the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0);
		CommunUtils.connectUrl = server.url();
		EMChatManager.getInstance().reset();
		WXPayEntryActivity.answerSuccess = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until cond holds (requests answer on worker threads). */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent());
	}

	/** The activity that a started, built from the intent it started. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity a, Class<T> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertTrue("no activity started", i != null);
		// a start for result is listed twice: take it off both lists
		IntentForResult r = shadowOf(a).peekNextStartedActivityForResult();
		if (r != null && r.intent.filterEquals(i))
			shadowOf(a).getNextStartedActivityForResult();
		assertTrue("started " + i.getComponent(), i.getComponent().getClassName().equals(cls.getName()));
		return open(cls, i);
	}

	/** The launcher as a user opens it: MainActivity, then WelcomeActivity's result handed back. */
	public static MainActivity launch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WelcomeActivity w = next(main, WelcomeActivity.class);
		waitUntil(w::isFinishing);
		shadowOf(main).receiveResult(w.getIntent(), shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		waitUntil(() -> true);
		return main;
	}

	/** Signs in the seeded account, as LoginActivity leaves it. */
	public void signIn() {
		MainApplication.userBean = new Gson().fromJson(server.store.find("users", "id", "1"), UserBean.class);
		MainApplication.getInstance().isLogin = true;
		EMChatManager.getInstance().login("user1", "hx123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Logs the seeded account in on login, as a user types it, and hands its result back to caller. */
	public static void logInAndReturn(Activity caller, LoginActivity login) {
		type(login, R.id.EtMobile, "13800000000");
		type(login, R.id.EtPassword, "123456");
		click(login, R.id.loginBtn);
		waitUntil(login::isFinishing);
		shadowOf(caller).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view " + id, v != null);
		v.performClick();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Points the app at a closed port, so that its requests fail as with no network, until serverUp(). */
	public static void serverDown() {
		CommunUtils.connectUrl = "http://127.0.0.1:1/index.php?";
	}

	public void serverUp() {
		CommunUtils.connectUrl = server.url();
	}

	/** The data rows of a list, without an AutoRefreshListView's head and foot. */
	public static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The tip that an AutoRefreshListView shows at its head (pos 0) or foot (pos getCount() - 1). */
	public static TextView tip(ListView list, int pos) {
		return (TextView) ((ViewGroup) list.getAdapter().getView(pos, null, list)).getChildAt(0);
	}

	/**
	 * Pulls list down from its top, as a user does to refresh it, and waits for the answer. It
	 * scrolls up with no layout pass in between, as a layout brings back an item that
	 * scrollToEnd selected.
	 */
	public static void pullDown(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 100 && list.canScrollVertically(-1); i++)
			list.scrollListBy(-list.getHeight());
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1000, 0));
		assertEquals("正在刷新...", tip(list, 0).getText().toString());
		waitUntil(() -> tip(list, 0).getVisibility() == View.GONE);
	}

	/** Scrolls list to its end, which asks for the next page, and waits for the answer. */
	public static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 2);
		waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("正在加载...", tip(list, list.getCount() - 1).getText().toString());
		waitUntil(() -> !tip(list, list.getCount() - 1).getText().toString().equals("正在加载..."));
	}
}
