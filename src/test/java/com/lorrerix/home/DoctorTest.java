/*
 * Robolectric tests cover finding and viewing doctors: the search screen opened from the home tab,
 * DoctorDetailActivity's schedule, comments and service buttons, the full comment list, and an
 * unknown id. They reuse HomeTest's helpers for reaching the home tab, counting rows and tapping
 * rows, and they check the data the test server seeds.
 */
package com.lorrerix.home;

import static com.lorrerix.home.HomeTest.rowText;
import static com.lorrerix.home.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorrerix.AppTest;
import com.lorrerix.DoctorYH.MainActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.ui.CommentDoctorListActivity;
import com.lorrerix.ui.DoctorDetailActivity;
import com.lorrerix.ui.SearchDiseaseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DoctorTest extends AppTest {

	private static DoctorDetailActivity doctor(String id) {
		DoctorDetailActivity d = open(DoctorDetailActivity.class, new Intent().putExtra("id", id));
		// The profile counts as loaded once its schedule list has an adapter.
		waitUntil(() -> ((ListView) d.findViewById(R.id.timeList)).getAdapter() != null);
		return d;
	}

	@Test
	public void searchFindsServicesAndDoctors() {
		MainActivity main = HomeTest.home();
		click(main, R.id.searchBtn);
		SearchDiseaseActivity s = next(main, SearchDiseaseActivity.class);
		ListView hot = (ListView) s.findViewById(R.id.hotList);
		waitUntil(() -> hot.getAdapter() != null);
		assertEquals(7, hot.getAdapter().getCount());
		click(s, R.id.searchBtn);
		assertEquals("请填写需要搜索的内容", toast());

		// Tapping a hot term copies it into the search field and runs a search for it.
		hot.performItemClick(null, 0, 0);
		assertEquals("内科", text(s, R.id.word));
		waitUntil(() -> HomeTest.rows(s, R.id.searchList) == 1);

		click(s, R.id.RlBtn);
		// The filter button opens a popup window, and its doctor button switches the search to
		// doctors.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.doctorBtn).performClick();
		assertEquals("医生", text(s, R.id.contentTxt));
		type(s, R.id.word, "素问");
		click(s, R.id.searchBtn);
		// The search field is disabled while a search runs, so waiting for it to be enabled again
		// waits for the result.
		waitUntil(() -> HomeTest.rows(s, R.id.searchList) == 1 && s.findViewById(R.id.word).isEnabled());
		DoctorDetailActivity d = tap(s, R.id.searchList, 0, DoctorDetailActivity.class);
		assertEquals("12", d.getIntent().getStringExtra("id"));
	}

	@Test
	public void profileShowsScheduleCommentsAndOpenServices() {
		DoctorDetailActivity d = doctor("11");
		assertEquals("张仲文", text(d, R.id.name));
		assertEquals(3, ((ListView) d.findViewById(R.id.timeList)).getAdapter().getCount());
		ListView comments = (ListView) d.findViewById(R.id.commentList);
		assertEquals(2, comments.getAdapter().getCount());
		View newest = comments.getAdapter().getView(0, null, comments);
		assertEquals("满意", rowText(newest, R.id.score));
		assertEquals("回复及时。", rowText(newest, R.id.content));
		assertEquals(View.VISIBLE, d.findViewById(R.id.RlChat).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.RlMobile).getVisibility());

		// Doctor 14 offers only phone consultations, so the chat row is hidden and RlChat1 shows
		// in its place. Doctor 13 is the reverse.
		DoctorDetailActivity phoneOnly = doctor("14");
		assertEquals(View.VISIBLE, phoneOnly.findViewById(R.id.RlChat1).getVisibility());
		assertEquals(View.INVISIBLE, phoneOnly.findViewById(R.id.RlChat).getVisibility());
		DoctorDetailActivity chatOnly = doctor("13");
		assertEquals(View.VISIBLE, chatOnly.findViewById(R.id.RlMobile1).getVisibility());
		assertEquals(View.INVISIBLE, chatOnly.findViewById(R.id.RlMobile).getVisibility());
	}

	@Test
	public void doctorCommentsListNewestFirst() {
		CommentDoctorListActivity c = open(CommentDoctorListActivity.class, new Intent().putExtra("id", "11"));
		ListView list = (ListView) c.findViewById(R.id.commentList);
		waitUntil(() -> list.getAdapter() != null);
		// Position 1 holds the older comment, so the list runs newest first.
		assertEquals("非常满意", rowText(list.getAdapter().getView(1, null, list), R.id.score));
	}

	@Test
	public void unknownDoctorShowsTheServersMessage() {
		open(DoctorDetailActivity.class, new Intent().putExtra("id", "99"));
		// No doctor has id 99, and the toast shows the server's own message.
		waitUntil(() -> "医生不存在".equals(toast()));
	}
}
