/*
 * Walks the school section against the stub server. It covers the four pager tabs of
 * SchoolActivity, the screens behind the classics tiles with their type filters and paging, and
 * the two book readers. TxtActivity loads server pages by a page parameter, while ViewFile
 * downloads one text file and pages through it locally. The helpers find a tab's page fragment,
 * tap a row and take the intent it started, and open a tile's screen once its list has an adapter.
 * The reading position is checked to survive the reader being destroyed and reopened.
 */
package com.lorrerix.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorrerix.AppTest;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.ClassicsMedBean;
import com.lorrerix.bean.RegimenBean;
import com.lorrerix.db.FileDbUtils;
import com.lorrerix.ui.H5Activity;
import com.lorrerix.ui.TxtActivity;
import com.lorrerix.ui.ViewFile;
import com.lorrerix.ui.school.ClassicsChineseActivity;
import com.lorrerix.ui.school.ClassicsFamousActivity;
import com.lorrerix.ui.school.ClassicsIngredientsActiivty;
import com.lorrerix.ui.school.ClassicsMedicinalActivity;
import com.lorrerix.ui.school.SchoolActivity;
import com.lorrerix.utils.MD5Utils;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SchoolTest extends AppTest {

	/** The list (or grid) of school tab i, once it shows data. */
	private static AbsListView tab(FragmentActivity a, int i, int id) {
		((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(i);
		waitUntil(() -> true);
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so tab 3
		// is found under the tag ending in ":3". The pages are child fragments of the fragment in
		// school_container.
		View page = a.getSupportFragmentManager().findFragmentById(R.id.school_container).getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView();
		AbsListView list = (AbsListView) page.findViewById(id);
		// The page exists before its data arrives; waiting for an adapter keeps counts from being
		// read from an empty list.
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	/** Taps position and gives the intent a started. */
	private static Intent tap(Activity a, AbsListView list, int position) {
		// The id is taken from the list itself, so a listener that reads the id gets the one the
		// adapter gives for that position.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call would
		// return a later start, not this one.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The screen that tile i of 中医经典 opens, its list loaded. */
	private <T extends Activity> T tile(int i, Class<T> cls, int id) {
		SchoolActivity s = open(SchoolActivity.class);
		// Tab 3 holds the classics grid, and tile i is clicked at position i with id i.
		tab(s, 3, R.id.classics_gridview).performItemClick(null, i, i);
		T a = next(s, cls);
		waitUntil(() -> ((AbsListView) a.findViewById(id)).getAdapter() != null);
		return a;
	}

	private static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.WVH5)).getLastLoadedUrl();
	}

	@Test
	public void courseOpensItsPage() {
		SchoolActivity s = open(SchoolActivity.class);
		ListView list = (ListView) tab(s, 0, R.id.courseList);
		assertEquals(3, rows(list));
		Intent i = tap(s, list, 2);
		assertEquals("http://www.school-portal.example/wap.php?c=school&a=course&id=602", i.getStringExtra("url"));
		H5Activity h = open(H5Activity.class, i);
		assertEquals("经络与腧穴", text(h, R.id.title_text));
		// The web view must load exactly the url extra that the list passed in.
		assertEquals(i.getStringExtra("url"), loaded(h));
		// The page request must also carry a fixed Referer header.
		assertEquals("http://www.google.com", shadowOf((WebView) h.findViewById(R.id.WVH5)).getLastAdditionalHttpHeaders().get("Referer"));
	}

	@Test
	public void videoPlaysInAnExternalPlayer() {
		SchoolActivity s = open(SchoolActivity.class);
		Intent i = tap(s, tab(s, 1, R.id.courseList), 1);
		// A view intent typed video/mp4 hands the file to a player app on the device rather than
		// playing it inside this screen.
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("video/mp4", i.getType());
		assertEquals("http://www.school-portal.example/video/611.mp4", i.getDataString());
	}

	@Test
	public void articlesPageAndCountAReading() {
		SchoolActivity s = open(SchoolActivity.class);
		ListView list = (ListView) tab(s, 2, R.id.courseList);
		assertEquals(10, rows(list));
		Intent i = tap(s, list, 1);
		assertEquals("http://www.school-portal.example/wap.php?c=school&a=article&id=621", i.getStringExtra("url"));
		assertEquals("立春养生：养肝护阳", i.getStringExtra("title"));
		// Each row keeps the server's reading count for the article as a string.
		assertEquals("13", ((RegimenBean) list.getItemAtPosition(1)).getHits());
		// Scrolling to the end pulls page 2, which adds a single article and gives 11 rows.
		scrollToEnd(list);
		assertEquals(11, rows(list));
		assertEquals("小暑养生：防暑益气", ((RegimenBean) list.getItemAtPosition(11)).getTitle());
	}

	/** Chooses the son of filter group g at position p on a herbs or ingredients screen. */
	private static void filter(Activity a, int g, int p) {
		a.findViewById(R.id.RlImg).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Group 0 picks the grid xList; any other value picks wList.
		GridView grid = (GridView) popup.getContentView().findViewById(g == 0 ? R.id.xList : R.id.wList);
		waitUntil(() -> grid.getAdapter() != null);
		grid.performItemClick(null, p, p);
		// Choosing a type must also close the popup.
		assertTrue(!popup.isShowing());
	}

	@Test
	public void herbsFilterByType() {
		ClassicsMedicinalActivity a = tile(0, ClassicsMedicinalActivity.class, R.id.medList);
		ListView list = (ListView) a.findViewById(R.id.medList);
		assertEquals(4, rows(list));
		filter(a, 0, 0);
		// The filter triggers a new fetch, and only one herb matches the first type of group 0.
		waitUntil(() -> rows(list) == 1);
		Intent i = tap(a, list, 1);
		assertEquals("黄连", i.getStringExtra("title"));
		assertEquals("http://www.school-portal.example/wap.php?c=school&a=doc&id=642", i.getStringExtra("url"));
	}

	@Test
	public void ingredientsFilterByType() {
		ClassicsIngredientsActiivty a = tile(1, ClassicsIngredientsActiivty.class, R.id.ingList);
		ListView list = (ListView) a.findViewById(R.id.ingList);
		assertEquals(3, rows(list));
		filter(a, 1, 1);
		waitUntil(() -> rows(list) == 1);
		assertEquals("生姜", ((ClassicsMedBean) list.getItemAtPosition(1)).getName());
	}

	@Test
	public void typeFilterNeedsTwoGroups() {
		// With the second doctypes entry removed, opening the filter must show 数据异常 instead of the
		// popup.
		server.store.list("doctypes").remove(1);
		ClassicsMedicinalActivity a = tile(0, ClassicsMedicinalActivity.class, R.id.medList);
		a.findViewById(R.id.RlImg).performClick();
		waitUntil(() -> "数据异常".equals(toast()));
	}

	@Test
	public void bookResumesAtTheSavedPage() throws Exception {
		ClassicsChineseActivity c = tile(2, ClassicsChineseActivity.class, R.id.chiList);
		Intent i = tap(c, (AbsListView) c.findViewById(R.id.chiList), 0);
		String url = i.getStringExtra("url");
		assertEquals(server.base() + "/index.php?c=School&a=book&id=671", url);
		// A controller is used instead of open so the screen can be paused, stopped and destroyed
		// below; the saved page is checked only after that.
		ActivityController<TxtActivity> t = Robolectric.buildActivity(TxtActivity.class, i).setup();
		assertEquals("黄帝内经", text(t.get(), R.id.title_text));
		assertEquals(url + "&page=1", loaded(t.get()));
		click(t.get(), R.id.returnBtn);
		// Pressing back on page 1 stays on the page and only shows a toast.
		assertEquals("已是首页", toast());
		click(t.get(), R.id.nextBtn);
		assertEquals(url + "&page=2", loaded(t.get()));
		t.pause().stop().destroy();
		// The saved record is keyed by the MD5 of the book url, and its start holds the page
		// number, here 2.
		assertEquals("2", FileDbUtils.selectDataFormFileId(MD5Utils.md5Encryption(url)).getStart());
		assertEquals(url + "&page=2", loaded(open(TxtActivity.class, i)));
		// Reading page 2 straight from the url confirms that the page the reader points at has
		// real text.
		String page = new String(new URL(url + "&page=2").openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.startsWith("昔在黄帝"));
	}

	@Test
	public void famousDoctorOpensTheirPage() {
		ClassicsFamousActivity a = tile(3, ClassicsFamousActivity.class, R.id.docList);
		ListView list = (ListView) a.findViewById(R.id.docList);
		assertEquals(2, rows(list));
		Intent i = tap(a, list, 2);
		assertEquals("孙思邈", i.getStringExtra("title"));
		assertEquals("http://www.school-portal.example/wap.php?c=school&a=doc&id=662", i.getStringExtra("url"));
	}

	/**
	 * ViewFile keeps its download under the device path /storage/emulated/0/bbxzytxt, which under Robolectric is
	 * the host's own file system: where it can't be written (not root) the download ends in "加载失败".
	 */
	@Test
	public void downloadedBookPagesOffline() {
		Intent i = new Intent().putExtra("url", server.base() + "/files/neijing.txt");
		// The download's file name is the MD5 of the url plus .txt, which lets the test find the
		// file and delete it.
		File file = new File("/storage/emulated/0/bbxzytxt/" + MD5Utils.md5Encryption(i.getStringExtra("url")) + ".txt");
		try {
			ActivityController<ViewFile> c = Robolectric.buildActivity(ViewFile.class, i).setup();
			ViewFile v = c.get();
			// The wait ends on either outcome: text shown, or the failure toast.
			waitUntil(() -> !text(v, R.id.view_contents).isEmpty() || "加载失败".equals(toast()));
			// Where the host cannot write to that directory the download can only fail, so only
			// the toast is checked.
			if (!file.getParentFile().isDirectory() || !file.getParentFile().canWrite()) {
				assertEquals("加载失败", toast());
				return;
			}
			assertTrue(text(v, R.id.view_contents).startsWith("黄帝内经·素问·上古天真论\n\n昔在黄帝"));
			click(v, R.id.nextBtn);
			// Next from the only page of text goes to the closing page, whose text is compared
			// exactly as shown, /n included.
			assertEquals("/n谢谢阅读!", text(v, R.id.view_contents));
			c.pause().stop().destroy();
			// When reopened, the reader resumes at the closing page instead of the first page.
			ViewFile again = open(ViewFile.class, i);
			assertEquals("/n谢谢阅读!", text(again, R.id.view_contents));
			click(again, R.id.returnBtn);
			assertTrue(text(again, R.id.view_contents).startsWith("黄帝内经"));
			// Back from the first page stays there and only shows a toast.
			click(again, R.id.returnBtn);
			assertEquals("已是首页", toast());
		} finally {
			// Deleting the file makes the next run download again instead of reading a leftover
			// copy.
			file.delete();
		}
	}

	/** A book of several pages reads whole, page by page: no character is lost or broken at a page's edge. */
	@Test
	public void longBookReadsWhole() {
		// Four characters times 1400 makes 5600 characters, which is 16800 bytes in UTF-8 at 3
		// bytes each, enough for several pages. Every character is multibyte, so a page edge cut
		// by byte count would split one.
		String book = "黄帝内经".repeat(1400);
		server.store.uploads.put("long.txt", book.getBytes(StandardCharsets.UTF_8));
		Intent i = new Intent().putExtra("url", server.base() + "/uploads/long.txt");
		File file = new File("/storage/emulated/0/bbxzytxt/" + MD5Utils.md5Encryption(i.getStringExtra("url")) + ".txt");
		try {
			ViewFile v = open(ViewFile.class, i);
			waitUntil(() -> !text(v, R.id.view_contents).isEmpty() || "加载失败".equals(toast()));
			if (!file.getParentFile().isDirectory() || !file.getParentFile().canWrite())
				return;
			StringBuilder read = new StringBuilder();
			// The loop takes each page and presses next until the closing page appears; joined
			// together, the pages must equal the book exactly.
			for (String p; !(p = text(v, R.id.view_contents)).equals("/n谢谢阅读!"); click(v, R.id.nextBtn))
				read.append(p);
			assertEquals(book, read.toString());
		} finally {
			file.delete();
		}
	}

	/** A book download that fails (server unreachable, or no such file) ends the wait with 加载失败. */
	@Test
	public void failedBookDownloadSaysSo() {
		// Port 1 on the loopback address is not expected to accept connections, so the first url
		// fails to connect. The second url reaches the server but names a file that does not
		// exist.
		for (String url : new String[] { "http://127.0.0.1:1/files/neijing.txt", server.base() + "/files/none.txt" }) {
			// Clearing toasts stops the first url's failure message from satisfying the second
			// check.
			ShadowToast.reset();
			open(ViewFile.class, new Intent().putExtra("url", url));
			Dialog d = ShadowDialog.getLatestDialog();
			// The loading dialog closing marks the end of the attempt, after which the failure
			// toast must be present.
			waitUntil(() -> !d.isShowing());
			assertEquals("加载失败", toast());
		}
	}

	/** Page 2 of the list id of a fails (no network), then the next pull brings it. */
	private void failedPageComesNext(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		assertEquals(10, rows(list));
		// With the server down, the request for page 2 fails; the next pull, made with the server
		// up, must still fetch that page.
		serverDown();
		scrollToEnd(list);
		serverUp();
		scrollToEnd(list);
		assertEquals(11, rows(list));
	}

	@Test
	public void failedFooterPageLoadsOnTheNextPull() {
		for (int n = 0; n < 9; n++) {
			// Nine more copies of doc 661 and eight of doc 651 give both screens one row more than
			// a first page of 10.
			server.store.list("docs").add(server.store.find("docs", "id", "661"));
			if (n < 8)
				server.store.list("docs").add(server.store.find("docs", "id", "651"));
		}
		failedPageComesNext(tile(3, ClassicsFamousActivity.class, R.id.docList), R.id.docList);
		failedPageComesNext(tile(1, ClassicsIngredientsActiivty.class, R.id.ingList), R.id.ingList);
	}
}
