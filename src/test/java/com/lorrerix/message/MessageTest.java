/*
 * Exercises the Messages tab: its ongoing and ended consultation lists, the paging of those lists
 * against the stub server, and the chat screen they open. Chat traffic is injected through the
 * EMChatManager singleton. openMessages signs in, launches MainActivity, moves to the chosen pager
 * page and waits for that page's list. row and tap then read and click adapter rows; position 0 is
 * a header, so orders start at 1. A chat's result reaches the list only when a test passes it to
 * main with receiveResult.
 */
package com.lorrerix.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonObject;
import com.lorrerix.AppTest;
import com.lorrerix.DoctorYH.MainActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.HXDemo.ui.ChatActivity;
import com.lorrerix.bean.OrderBean;
import com.lorrerix.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MessageTest extends AppTest {

	private MainActivity main;


	/** Signed in (the chat too, as LoginActivity does), launched, on the Messages tab page page. */
	private ListView openMessages(int page) {
		signIn();
		main = launch();
		click(main, R.id.tabMessage);
		// The pager exists only once the user is signed in and the tab's page is built; the
		// signed-out test relies on its absence.
		waitUntil(() -> main.findViewById(R.id.vPager) != null);
		// Page 1 is reached by clicking its tab, not by setting the pager.
		if (page == 1)
			click(main, R.id.RlEnd);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page)
				.getView().findViewById(R.id.messageList);
		// More than two entries means at least one order has loaded besides the header and the
		// footer.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return list;
	}

	private static String row(ListView list, int position, int id) {
		// Each call builds a fresh row without a convertView, so it reflects the adapter's current
		// data.
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void tap(ListView list, int position) {
		// Clicks with a null view; the list's listener gets position as both the position and the
		// id.
		list.performItemClick(null, position, position);
	}

	/** With 9 more orders like order id: a pull reloads page 1, a scroll to the end adds page 2 only, also after a failed try. */
	private void pullThenPage(ListView list, String id, int all) {
		// Nine copies of order id join the store with ids id+0 to id+8; for 104 these are 1040 to
		// 1048.
		for (int i = 0; i < 9; i++) {
			JsonObject o = server.store.find("orders", "id", id).deepCopy();
			o.addProperty("id", id + i);
			server.store.list("orders").add(o);
		}
		pullDown(list);
		// After a pull the list holds exactly ten rows, one full first page.
		assertEquals(10, rows(list));
		serverDown(); // the next page fails once
		scrollToEnd(list);
		// The retry after the server is back must add the rest exactly once, bringing the list to
		// all rows.
		serverUp();
		scrollToEnd(list);
		assertEquals(all, rows(list));
	}

	@Test
	public void pulledListsPageOnFromTheFirstPage() {
		ListView ended = openMessages(1);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		ListView ongoing = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)
				.getView().findViewById(R.id.messageList);
		// The ended page had two orders, and nine copies are added, giving 11.
		pullThenPage(ended, "104", 11);
		// The ongoing page's list may not be filled yet, because this test opened page 1.
		waitUntil(() -> ongoing.getAdapter() != null);
		// The ongoing page had three orders, and nine copies are added, giving 12.
		pullThenPage(ongoing, "101", 12);
	}

	@Test
	public void ongoingListMovesANewMessageToTopAndKeepsTheScore() {
		ListView list = openMessages(0);
		assertEquals(5, list.getAdapter().getCount()); // head + 3 orders + foot
		assertEquals("张仲文", row(list, 1, R.id.name));
		assertEquals("电话咨询", row(list, 2, R.id.type));
		// The static tab badge stays hidden before any new message arrives.
		assertEquals(View.GONE, MainActivity.tipImg.getVisibility());

		// A text message from doctor13 to user1, sent through the chat singleton, counts as
		// incoming. The badge then shows, and that doctor's order moves to row 1 with an unread
		// count of 1.
		EMMessage m = EMMessage.createTxtSendMessage("您好，请描述症状", "user1");
		m.setFrom("doctor13");
		EMChatManager.getInstance().sendMessage(m);
		waitUntil(() -> true);
		assertEquals(View.VISIBLE, MainActivity.tipImg.getVisibility());
		assertEquals("王本草", row(list, 1, R.id.name));
		assertEquals("1", row(list, 1, R.id.count));

		// The chat is started for a result, carrying the order id and both chat user names.
		tap(list, 1);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ChatActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("101", started.intent.getStringExtra("orderId"));
		assertEquals("doctor13", started.intent.getStringExtra("receiveUser"));
		assertEquals("user1", started.intent.getStringExtra("sendUser"));
		ChatActivity chat = open(ChatActivity.class, started.intent);
		// Finishing the chat yields a result intent. The test adds a score of 100 to it before
		// handing it to main, and the order at row 1 then reports 100 as its comment.
		chat.finish();
		Intent back = shadowOf(chat).getResultIntent();
		back.putExtra("score", "100");
		shadowOf(main).receiveResult(started.intent, shadowOf(chat).getResultCode(), back);
		assertEquals("100", ((OrderBean) list.getItemAtPosition(1)).getComment());
	}

	@Test
	public void signedOutMessagesTabAsksToSignIn() {
		// Signed out, the tab starts login for a result and the pager is never built.
		main = launch();
		click(main, R.id.tabMessage);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTrue(main.findViewById(R.id.vPager) == null);
	}

	@Test
	public void endedListOpensAClosedChat() {
		ListView list = openMessages(1);
		// Header, two ended orders, footer.
		assertEquals(4, list.getAdapter().getCount());
		// Row 1 reads as ended; row 2 reads as ended but not yet rated.
		assertEquals("已结束", row(list, 1, R.id.state));
		assertEquals("赵针灸", row(list, 2, R.id.name));
		assertEquals("已结束，未评价", row(list, 2, R.id.state));
		tap(list, 2);
		ChatActivity chat = next(main, ChatActivity.class);
		assertEquals("赵针灸", text(chat, R.id.title_text));
		// An ended order opens the chat with its input bar hidden.
		assertEquals(View.GONE, chat.findViewById(R.id.LlChatInput).getVisibility());
		// a swipe back to the ongoing page restyles the tabs; Robolectric runs no scroll animation, so
		// the pager is first put on page 1 where the animation would have left it
		ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
		pager.setCurrentItem(0, false);
		pager.setCurrentItem(1, false);
		pager.setCurrentItem(0, true);
		// Compares the ongoing tab's text colour with the ARGB value that the restyle sets.
		waitUntil(() -> ((TextView) main.findViewById(R.id.ingTxt)).getCurrentTextColor() == 0xFFFF6633);
	}

	@Test
	public void chatShowsAndSendsMessagesAndReturnsTheOrder() {
		// Sent before the list opens, so the chat shows it as history, prefixed with the doctor's
		// display name.
		EMMessage m = EMMessage.createTxtSendMessage("请问哪里不舒服？", "user1");
		m.setFrom("doctor11");
		EMChatManager.getInstance().sendMessage(m);
		ListView list = openMessages(0);
		tap(list, 1);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		ChatActivity chat = open(ChatActivity.class, intent);
		ListView chatList = (ListView) chat.findViewById(R.id.chatList);
		assertEquals("张仲文：请问哪里不舒服？", chatList.getAdapter().getItem(0));

		// An empty send is refused. A typed message is appended with the 我 prefix and stored in
		// doctor11's conversation, which then holds two messages.
		click(chat, R.id.chatSendBtn);
		assertEquals("请输入内容", toast());
		type(chat, R.id.EtChatContent, "胃胀两天了");
		click(chat, R.id.chatSendBtn);
		assertEquals("我：胃胀两天了", chatList.getAdapter().getItem(1));
		assertEquals("doctor11", EMChatManager.getInstance().getConversation("doctor11").getLastMessage().getTo());
		assertEquals(2, EMChatManager.getInstance().getConversation("doctor11").getAllMessages().size());

		// Back finishes the chat with RESULT_OK, order 103 and a score of "0".
		chat.onBackPressed();
		assertTrue(chat.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
		assertEquals("103", shadowOf(chat).getResultIntent().getStringExtra("orderId"));
		assertEquals("0", shadowOf(chat).getResultIntent().getStringExtra("score"));
	}
}
