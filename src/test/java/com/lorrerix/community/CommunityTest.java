/*
 * Robolectric tests drive the community screens against the test server: the topic tabs of
 * CommunityActivity, the thread in DiscussActivity, posting through EditCommunityUI, and the
 * user's own posts and comments in MyCommunityActivity. Small helpers do the shared steps. They
 * find the list inside a tab's pager page and read titles past the list's header row. They tap a
 * row and return the id that DiscussActivity was started with, and they run a refresh followed by
 * two load-more attempts, the first with the backend down. Each test checks both what the lists
 * show and what server.store holds afterwards, so the expected counts and ids follow the data
 * seeded in that store.
 */
package com.lorrerix.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorrerix.AppTest;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.CommunityBean;
import com.lorrerix.bean.RecommendBean;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.community.CommunityActivity;
import com.lorrerix.ui.community.DiscussActivity;
import com.lorrerix.ui.community.EditCommunityUI;
import com.lorrerix.ui.community.tiezi.MyCommunityActivity;
import com.lorrerix.widget.AutoRefreshListView;

import org.junit.Test;

public class CommunityTest extends AppTest {

	/** The list of tab i of the tabs in container, once loaded. */
	private static AutoRefreshListView tab(FragmentActivity a, int container, int i) {
		waitUntil(() -> true);
		// Tab 0 is read as it stands; any other tab is first selected by clicking the i-th child
		// of the indicator's first child view group.
		if (i > 0)
			((ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(i).performClick();
		// The page fragment is found by the tag FragmentPagerAdapter gives its items,
		// android:switcher:<pager id>:<position>, inside the child fragment manager of the
		// fragment hosted in container.
		View page = a.getSupportFragmentManager().findFragmentById(container).getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView();
		AutoRefreshListView list = (AutoRefreshListView) page.findViewById(R.id.communityList);
		// An adapter on the list marks the end of the tab's first load; before that the rows
		// cannot be counted.
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static String title(ListView list, int row) {
		// Data row 0 sits at adapter position 1 because the list's header takes position 0.
		return ((CommunityBean) list.getItemAtPosition(row + 1)).getTitle();
	}

	/** Taps row and gives the topic id that DiscussActivity was opened with. */
	private static String tap(Activity a, ListView list, int row) {
		// The click goes through the list's item-click listener with no row view, using the same
		// header offset as title.
		list.performItemClick(null, row + 1, list.getItemIdAtPosition(row + 1));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(DiscussActivity.class.getName(), i.getComponent().getClassName());
		return i.getStringExtra("id");
	}

	/** Pulls the list to refresh, then loads more at its foot, once with the backend down; gives the rows then shown. */
	private int refreshThenMore(AutoRefreshListView list) {
		// The pull should reset paging to page one. The load-more with the backend down must not
		// advance the page, so the second load-more adds exactly one page. In the newest tab that
		// gives 10 rows from page one plus 2 from page two, 12 in all.
		pullDown(list);
		serverDown();
		scrollToEnd(list);
		serverUp();
		scrollToEnd(list);
		return rows(list);
	}

	/** A pull while the backend is down ends, so the list can refresh again. */
	private void failedPull(AutoRefreshListView list) {
		serverDown();
		pullDown(list);
		serverUp();
	}

	private DiscussActivity discuss(String id) {
		DiscussActivity d = open(DiscussActivity.class, new Intent().putExtra("id", id));
		// The thread counts as loaded once the discussion list has an adapter.
		waitUntil(() -> ((ListView) d.findViewById(R.id.discussList)).getAdapter() != null);
		return d;
	}

	@Test
	public void browseTopicsByTabAndPage() {
		CommunityActivity a = open(CommunityActivity.class);
		AutoRefreshListView recommend = tab(a, R.id.community_container, 0);
		// The recommend tab holds 4 topics. Newest shows 10 on page one and reaches 12 after one
		// load-more at its foot.
		assertEquals(4, rows(recommend));
		assertEquals("秋冬进补注意什么", title(recommend, 0));
		assertEquals("春季养肝有哪些好方法？", title(tab(a, R.id.community_container, 1), 0));
		AutoRefreshListView newest = tab(a, R.id.community_container, 2);
		assertEquals(10, rows(newest));
		assertEquals("三伏贴什么时候贴", title(newest, 0));
		scrollToEnd(newest);
		assertEquals(12, rows(newest));
		// Row 11 is the last row of the second page, and tapping it opens topic 101.
		assertEquals("101", tap(a, newest, 11));
	}

	@Test
	public void tabsRefreshFromPageOneAndRecoverFromAFailedRefresh() {
		CommunityActivity a = open(CommunityActivity.class);
		// Expected rows per tab after refreshThenMore. Recommend has no second page, so it stays
		// at 4, while the other two reach 12.
		int[] rows = { 4, 12, 12 };
		for (int i = 0; i < 3; i++) {
			AutoRefreshListView list = tab(a, R.id.community_container, i);
			failedPull(list);
			assertEquals(rows[i], refreshThenMore(list));
		}
	}

	@Test
	public void commentOnATopicAndReplyToAFloor() {
		signIn();
		DiscussActivity d = discuss("101");
		ListView list = (ListView) d.findViewById(R.id.discussList);
		// After the thread opens, the store's click count for topic 101 reads 321.
		assertEquals("321", server.store.find("topics", "id", "101").get("click").getAsString());
		assertEquals(3, rows(list));
		((EditText) d.findViewById(R.id.ll_comment).findViewById(R.id.content)).setText("每天按揉太冲穴");
		click(d, R.id.send);
		waitUntil(() -> rows(list) == 4);
		JsonObject c = server.store.find("topicComments", "newstext", "每天按揉太冲穴");
		assertEquals("1", c.get("uid").getAsString());
		// The row view at adapter position 2 is built fresh, and its reply button opens the reply
		// bar. The reply sent from it is stored with forid 201, the comment in that row.
		list.getAdapter().getView(2, null, list).findViewById(R.id.reply).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_reply).getVisibility());
		type(d, R.id.reply_content, "有道理");
		click(d, R.id.reply_send);
		waitUntil(() -> d.findViewById(R.id.ll_reply).getVisibility() == View.GONE);
		assertEquals("201", server.store.find("topicComments", "newstext", "有道理").get("forid").getAsString());
	}

	@Test
	public void discussPagesFromOneAfterARefreshOrAComment() {
		signIn();
		// Four copies of comment 201, with ids 300 to 303, give topic 101 enough comments to need
		// a second page.
		for (int i = 0; i < 4; i++) {
			JsonObject c = server.store.find("topicComments", "id", "201").deepCopy();
			c.addProperty("id", "30" + i);
			server.store.list("topicComments").add(c);
		}
		DiscussActivity d = discuss("101");
		AutoRefreshListView list = (AutoRefreshListView) d.findViewById(R.id.discussList);
		// After refreshThenMore the list shows 7 rows, and adapter position 7 is the copy with id
		// 303.
		assertEquals(7, refreshThenMore(list));
		assertEquals("303", ((RecommendBean) list.getItemAtPosition(7)).getId());
		ListAdapter before = list.getAdapter();
		((EditText) d.findViewById(R.id.ll_comment).findViewById(R.id.content)).setText("每天按揉太冲穴");
		click(d, R.id.send);
		// Sending a comment reloads the thread into a new adapter. Waiting for the adapter to
		// change tells the reload apart from the list as it was.
		waitUntil(() -> list.getAdapter() != before);
		// After the reload only the first page shows, 6 rows, even though the store now holds one
		// more comment than before.
		assertEquals(6, rows(list));
		failedPull(list);
	}

	@Test
	public void emptyCommentOrReplyIsRefusedAndAStaleTokenAsksForLogin() {
		signIn();
		DiscussActivity d = discuss("101");
		click(d, R.id.send);
		assertEquals("请输入评论内容", toast());
		// showReply is called directly to open the reply bar for comment 201 without tapping a
		// row.
		d.showReply("201", "王芳");
		click(d, R.id.reply_send);
		assertEquals("请输入回复内容", toast());
		// A token the server does not accept turns the reply into a request for LoginActivity, and
		// nothing is stored.
		MainApplication.userBean.setUser_token("old");
		type(d, R.id.reply_content, "有道理");
		click(d, R.id.reply_send);
		waitUntil(() -> shadowOf(d).peekNextStartedActivityForResult() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(d).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(null, server.store.find("topicComments", "newstext", "有道理"));
	}

	@Test
	public void postANewTopicShowsInNewest() {
		signIn();
		CommunityActivity a = open(CommunityActivity.class);
		click(a, R.id.edit_community);
		// This intent is kept so that CommunityActivity can later receive the editor's result as
		// its own request.
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		EditCommunityUI e = open(EditCommunityUI.class, intent);
		click(e, R.id.submit);
		assertEquals("请输入标题", toast());
		type(e, R.id.title, "冬天手脚冰凉");
		click(e, R.id.submit);
		assertEquals("请输入内容", toast());
		type(e, R.id.content, "有什么调理的办法？");
		// The first submit that passes validation runs with the backend down and shows the network
		// toast. The next one fails on a stale token and asks for a login.
		serverDown();
		click(e, R.id.submit);
		waitUntil(() -> "网络异常".equals(toast()));
		serverUp();
		MainApplication.userBean.setUser_token("old");
		click(e, R.id.submit);
		waitUntil(() -> shadowOf(e).peekNextStartedActivityForResult() != null);
		logInAndReturn(e, next(e, LoginActivity.class));
		waitUntil(e::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		// Feeding RESULT_OK back to CommunityActivity makes the newest tab show the new topic as
		// its first row.
		shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals("冬天手脚冰凉", title(tab(a, R.id.community_container, 2), 0));
	}

	@Test
	public void myPostsAndMyComments() {
		signIn();
		CommunityActivity a = open(CommunityActivity.class);
		click(a, R.id.my_tiezi);
		MyCommunityActivity m = next(a, MyCommunityActivity.class);
		AutoRefreshListView posts = tab(m, R.id.my_community_container, 0);
		assertEquals(2, rows(posts));
		assertEquals("秋冬进补注意什么", title(posts, 0));
		failedPull(posts);
		assertEquals(2, refreshThenMore(posts));
		AutoRefreshListView comments = tab(m, R.id.my_community_container, 1);
		assertEquals(2, rows(comments));
		failedPull(comments);
		assertEquals(2, refreshThenMore(comments));
		assertEquals("102", tap(m, comments, 0));
	}

	@Test
	public void postingAndMyPostsNeedALogin() {
		CommunityActivity a = open(CommunityActivity.class);
		click(a, R.id.edit_community);
		click(a, R.id.my_tiezi);
		// Without a login, both buttons start LoginActivity for a result. The two intents are
		// taken from the queue in the order the buttons were clicked.
		for (int i = 0; i < 2; i++)
			assertEquals(LoginActivity.class.getName(),
					shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
