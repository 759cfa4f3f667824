/*
 * Shows a paged list of reward posts with load-more at the footer, and opens a post's comment
 * screen on tap. Page 1 loads on start and again after a new reward is posted. The shared page
 * counter and requestType decide which request startRequestUrl sends. The handler either replaces
 * the list (result_ok) or appends to it (more_result_ok).
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.RewardAdapter;
import com.lorrerix.bean.XXBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.AutoRefreshListView;

import java.util.List;

public class DiDiActivity extends BaseActivity {
	private Intent intent;
	private AutoRefreshListView doctorList;

	private RewardAdapter rewardAdapter;
	private List<XXBean> rewardBeans;

	/**
	 * Handler codes for a first-page load and for a later-page load; didi_reward is the request
	 * code for posting a reward.
	 */
	private final int result_ok = 1001;
	private final int didi_reward = 1002;
	private final int more_result_ok = 1003;

	/**
	 * The page to fetch, starting at 1. It goes up before each footer request and back down if
	 * that request fails.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.didi_activity);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every reply ends the refresh indicator, whether it succeeded or not.
				doctorList.onRefreshFinished(true);
				switch (msg.what) {
				// A first-page load replaces the list and builds a new adapter.
				case result_ok:
					rewardBeans = baseBean.getData()
							.getMsgData().getXxList();
					adapterReward();
					break;
				case more_result_ok:
					// An appended page with no list yet is treated like a first load.
					if (rewardBeans == null||rewardAdapter == null) {
						rewardBeans = baseBean.getData()
								.getMsgData().getXxList();
						adapterReward();
					} else {
						rewardBeans.addAll(baseBean
								.getData().getMsgData().getXxList());
						rewardAdapter.notifyDataSetChanged();
					}
					break;
				case ResultNo:
					// A failed next page is asked for again by the next footer refresh.
					if (requestType.equals("2"))
						page--;
					CustomUtils.showTipShort(DiDiActivity.this,
							baseBean.getData().getInfo());
					break;
				}
			}
		};
		findAllView();
		requestType = "1";
		startRequestUrl();
	}

	/**
	 * Builds a new adapter over rewardBeans and binds its listeners; later pages are added to that
	 * same list object, so notifyDataSetChanged is enough to show them.
	 */
	private void adapterReward() {
		rewardAdapter = new RewardAdapter(DiDiActivity.this,
				rewardBeans);
		doctorList.setAdapter(rewardAdapter);
		doctorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one for the list header
				Bundle bundle = new Bundle();
				bundle.putSerializable("rewardBean", rewardBeans.get(position - 1));
				Intent intent = new Intent(DiDiActivity.this, RewardCommentActivity.class);
				intent.putExtra("id", rewardBeans.get(position - 1).getId());
				intent.putExtra("IsAccepts", false);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		doctorList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
			@Override
			public void toHeadRefresh() {
			}
			@Override
			public void toFooterRefresh() {
				// For example, after two footer refreshes page is 3 and the URL ends "&page=3". If
				// that fails, page goes back to 2.
				page++;
				requestType = "2";
				startRequestUrl();
			}
		});
	}

	private void findAllView() {
		setTitle("滴滴中医");
		doctorList = (AutoRefreshListView) findViewById(R.id.doctorList);
		// The footer must be visible for toFooterRefresh to load more pages.
		doctorList.setIsFooterVisible(true);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.RlReward:
			intent = new Intent(this, RewardActivity.class);
			startActivityForResult(intent, didi_reward);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case didi_reward:
			if (resultCode == RESULT_OK) {
				// Reloads from page 1, where the new post shows first.
				page = 1;
				requestType = "1";
				startRequestUrl();
			}
			break;
		}
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		// Both requests hit the same URL with the current page and differ only in the success
		// code, which chooses whether the handler replaces the list or appends to it.
		switch (requestType) {
		case "1":
			initData(CommunUtils.connectUrl + "m=api&c=Index&a=reward"+"&page="+
					page, result_ok,
					ResultNo);
			break;
		case "2":
			initData(CommunUtils.connectUrl + "m=api&c=Index&a=reward"+"&page="+
					page, more_result_ok,
					ResultNo);
			break;
		}
	}
}
