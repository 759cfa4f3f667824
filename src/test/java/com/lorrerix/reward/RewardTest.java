/*
 * Drives the paid-question screens against the stub server held by AppTest, and checks both what
 * the screens show and what the server's store holds afterwards. The framework does not run
 * screens that were started for a result. The helpers open the next activity, work it as a user
 * would and hand its result back to the opener through receiveResult, so each step happens in the
 * order a real round trip would. Store rows are read by table name, and the newest reward is the
 * last row in its list.
 */
package com.lorrerix.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorrerix.AppTest;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.DoctorYH.wxapi.WXPayEntryActivity;
import com.lorrerix.ui.DiDiActivity;
import com.lorrerix.ui.PayTypeActivity;
import com.lorrerix.ui.RewardActivity;
import com.lorrerix.ui.RewardCommentActivity;
import com.lorrerix.ui.perinfo.MyReward;
import com.lorrerix.widget.AutoRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class RewardTest extends AppTest {

	/** Waits for n rows (header and footer aside) and gives the text of view id in row i. */
	private static String row(ListView list, int n, int i, int id) {
		// The count leaves out header and footer views. A list with 10 items, one header and one
		// footer reports getCount 12, and 12 - 1 - 1 = 10 passes for n = 10. Waiting on the
		// adapter first avoids reading a count before loading has set one.
		waitUntil(() -> list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n);
		// Row i is shifted by the header count so that i counts data rows only. A fresh view is
		// built from the adapter, so rows outside the visible area can be read too.
		View v = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Fills the question form as a user does. */
	private static void fill(RewardActivity r) {
		// Choosing manImg is what later makes the stored sex read 男.
		click(r, R.id.manImg);
		type(r, R.id.etAge, "40");
		type(r, R.id.etTitle, "胃胀");
		type(r, R.id.etContent, "饭后胃胀两周");
	}

	/** Chooses a payment method on PayTypeActivity and hands its answer back to r. */
	private static void pay(RewardActivity r, int row) {
		PayTypeActivity p = next(r, PayTypeActivity.class);
		// The payment rows show only once the screen has loaded, so a click before that would land
		// on hidden rows.
		waitUntil(() -> p.findViewById(R.id.RlLocal).getVisibility() == View.VISIBLE);
		// Row 0 means nothing is clicked, so whatever option is already chosen gets confirmed.
		if (row != 0)
			click(p, row);
		click(p, R.id.okBtn);
		// Passing p's own starting intent lets the shadow match the result to r's pending request.
		shadowOf(r).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	private JsonObject lastReward() {
		JsonArray all = server.store.list("rewards");
		return all.get(all.size() - 1).getAsJsonObject();
	}

	@Test
	public void paidQuestionsPageAndShowTheirAnswers() {
		// Nine copies of reward 701, with ids 800 to 808, make the list longer than one page: the
		// first page shows 10 rows and the second brings the 11th.
		for (int i = 0; i < 9; i++) {
			JsonObject o = server.store.find("rewards", "id", "701").deepCopy();
			o.addProperty("id", "80" + i);
			server.store.list("rewards").add(o);
		}
		DiDiActivity d = open(DiDiActivity.class);
		AutoRefreshListView list = (AutoRefreshListView) d.findViewById(R.id.doctorList);
		assertEquals("悬赏¥10", row(list, 10, 0, R.id.price));
		// The failed fetch must not lose page 2; the second scroll, made with the server back up,
		// has to load it.
		serverDown(); // the next page fails once
		scrollToEnd(list);
		serverUp();
		scrollToEnd(list);
		assertEquals("夜里口干舌燥，睡不安稳，已有一月。", row(list, 11, 9, R.id.content));
		list.performItemClick(null, 10, 10);
		RewardCommentActivity c = next(d, RewardCommentActivity.class);
		ListView answers = (ListView) c.findViewById(R.id.commentList);
		assertEquals("王本草", row(answers, 1, 0, R.id.name));
		assertEquals("1", text(c, R.id.tip));
		assertEquals("男", text(c, R.id.sex));
		assertEquals("52岁", text(c, R.id.age));
		assertEquals("悬赏¥20", text(c, R.id.price));
		View a = answers.getAdapter().getView(0, null, answers);
		assertEquals(View.VISIBLE, a.findViewById(R.id.okAccepts).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.acceptsBtn).getVisibility());
		// an answer list left out counts as none
		server.on("Index", "xscomment", q -> new JsonObject());
		// The handler set just above leaves the answer list out of the reply entirely, and the tip
		// must then read 0 instead of the screen failing.
		RewardCommentActivity none = open(RewardCommentActivity.class, c.getIntent());
		waitUntil(() -> ((ListView) none.findViewById(R.id.commentList)).getAdapter() != null);
		assertEquals("0", text(none, R.id.tip));
		// back from a posted question the list starts again at page 1
		click(d, R.id.RlReward);
		// A successful return from the question screen must reload from page 1, which is why the
		// count drops back to 10 after 11 rows were shown.
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals("悬赏¥10", row(list, 10, 0, R.id.price));
	}

	@Test
	public void theCheckedAmountIsPaidAndACancelledLoginFreesTheButton() {
		RewardActivity r = open(RewardActivity.class);
		fill(r);
		// With an amount both typed and checked, the checked 50 wins over the typed 30.
		type(r, R.id.etMoney, "30");
		click(r, R.id.money50);
		click(r, R.id.consultationBtn);
		Intent pay = shadowOf(r).getNextStartedActivity();
		assertEquals("50", pay.getStringExtra("money"));
		// The first result picks a payment type. The screen started next is then cancelled, and
		// the button must become clickable again so the user can retry.
		shadowOf(r).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("payType", "wx"));
		shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(r.findViewById(R.id.consultationBtn).isClickable());
		click(r, R.id.money10);
		// After checking 10, then typing into the field and clearing it, the amount sent is 1
		// rather than 10.
		type(r, R.id.etMoney, "5");
		type(r, R.id.etMoney, "");
		click(r, R.id.consultationBtn);
		assertEquals("1", shadowOf(r).getNextStartedActivity().getStringExtra("money"));
	}

	@Test
	public void questionPaidFromBalanceJoinsTheList() throws Exception {
		signIn();
		DiDiActivity d = open(DiDiActivity.class);
		AutoRefreshListView list = (AutoRefreshListView) d.findViewById(R.id.doctorList);
		// Reading row 0 waits for the two initial rows, so the later count of 3 can only come from
		// the new question.
		row(list, 2, 0, R.id.name);
		click(d, R.id.RlReward);
		RewardActivity r = next(d, RewardActivity.class);
		fill(r);
		click(r, R.id.money20);
		click(r, R.id.addImg);
		Intent pick = shadowOf(r).getNextStartedActivity();
		File img = File.createTempFile("pic", ".png");
		try (FileOutputStream out = new FileOutputStream(img)) {
			// A real 4×4 PNG gives the upload an actual image to send; the stored photo path must
			// then point under /uploads/.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(r).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		click(r, R.id.consultationBtn);
		// RlLocal chooses the balance, so the question is paid without any outside payment screen
		// and the activity finishes by itself.
		pay(r, R.id.RlLocal);
		waitUntil(r::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		JsonObject q = lastReward();
		assertEquals("1", q.get("status").getAsString());
		assertEquals("20", q.get("price").getAsString());
		assertEquals("男", q.get("sex").getAsString());
		assertTrue(q.get("photo").getAsString().contains("/uploads/"));
		// After 20 is paid from the balance, the money stored for user 1 must read 480.
		assertEquals("480", server.store.find("users", "id", "1").get("money").getAsString());
		shadowOf(d).receiveResult(r.getIntent(), Activity.RESULT_OK, null);
		assertEquals("饭后胃胀两周", row(list, 3, 0, R.id.content));
	}

	@Test
	public void unpaidChargeKeepsTheQuestionUnpaid() {
		signIn();
		MyReward m = open(MyReward.class);
		waitUntil(() -> m.findViewById(R.id.RlXs).getVisibility() == View.VISIBLE);
		click(m, R.id.xsBtn);
		RewardActivity r = next(m, RewardActivity.class);
		fill(r);
		click(r, R.id.consultationBtn);
		pay(r, 0);
		// The outside payment screen is started later, so the test waits until a start is pending
		// before opening it.
		waitUntil(() -> shadowOf(r).peekNextStartedActivityForResult() != null);
		WXPayEntryActivity w = next(r, WXPayEntryActivity.class);
		// That screen's result is forwarded as it is. It reports no success, so the toast must
		// read 支付失败!, the form must stay open and usable, and the question must stay at status 0.
		shadowOf(r).receiveResult(w.getIntent(), shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		assertEquals("支付失败!", toast());
		assertTrue(!r.isFinishing() && r.findViewById(R.id.consultationBtn).isClickable());
		assertEquals("0", lastReward().get("status").getAsString());
	}

	@Test
	public void emptyFieldsShowTheirMessage() {
		RewardActivity r = open(RewardActivity.class);
		String[] tips = { "请先选择性别", "请先输入年龄", "请先输入标题", "请先输入症状描述", "悬赏金额必须大于0元" };
		// Each pass fills one more field before pressing the button, so the toast names the first
		// field still missing. The last pass fills every field but sets the amount to 0.
		for (int i = 0; i < tips.length; i++) {
			if (i == 1)
				click(r, R.id.womanImg);
			if (i == 2)
				type(r, R.id.etAge, "30");
			if (i == 3)
				type(r, R.id.etTitle, "失眠");
			if (i == 4) {
				type(r, R.id.etContent, "入睡难");
				type(r, R.id.etMoney, "0");
			}
			click(r, R.id.consultationBtn);
			assertEquals(tips[i], toast());
		}
		// A failure that only shows a message must never start the payment screen.
		assertTrue(shadowOf(r).getNextStartedActivity() == null);
	}

	@Test
	public void ownerAcceptsOneAnswerAndTheButtonsHide() {
		signIn();
		// Making user 1 the owner of reward 701 is what shows the accept buttons on its answers.
		server.store.find("rewards", "id", "701").addProperty("uid", "1");
		MyReward m = open(MyReward.class);
		ListView list = (ListView) m.findViewById(R.id.rewardList);
		assertEquals("2", row(list, 1, 0, R.id.count));
		list.performItemClick(null, 1, 1);
		RewardCommentActivity c = next(m, RewardCommentActivity.class);
		ListView answers = (ListView) c.findViewById(R.id.commentList);
		assertEquals("张仲文", row(answers, 2, 1, R.id.name));
		View second = answers.getAdapter().getView(1, null, answers);
		assertEquals(View.VISIBLE, second.findViewById(R.id.acceptsBtn).getVisibility());
		second.findViewById(R.id.acceptsBtn).performClick();
		// Accepting goes through the server first; the row's buttons change only once answer 712
		// is stored with state 1.
		waitUntil(() -> server.store.find("rewardComments", "id", "712").get("state").getAsString().equals("1"));
		waitUntil(() -> answers.getAdapter().getView(1, null, answers).findViewById(R.id.acceptsBtn).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, answers.getAdapter().getView(1, null, answers).findViewById(R.id.okAccepts).getVisibility());
		// Only the chosen answer is marked. Answer 711 keeps state 0 and shows no accepted mark.
		assertEquals(View.GONE, answers.getAdapter().getView(0, null, answers).findViewById(R.id.okAccepts).getVisibility());
		assertEquals("0", server.store.find("rewardComments", "id", "711").get("state").getAsString());
	}
}
