/*
 * Hosts four tab fragments in one container, but builds them only after the welcome screen it
 * starts for a result returns OK; any other result closes the activity. Tab taps show the chosen
 * fragment and hide the others. The message and me tabs first check the login flag, and if the
 * user is not logged in they start the login screen for a result, then show that tab when it
 * returns OK. The public static fields are open to other classes, and initTabs reads the update
 * fields to decide whether to show an update prompt. A "finish" broadcast closes the activity.
 */
package com.lorrerix.DoctorYH;

import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerix.bean.AdvertBean;
import com.lorrerix.bean.DiaeaseBean;
import com.lorrerix.bean.XXBean;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.WelcomeActivity;
import com.lorrerix.utils.UpdateUtils;

/*****************************
*	功能说明：主界面：先打开欢迎界面加载数据，再显示首页、消息、发现、我的四个标签。
*****************************  */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	public static List<AdvertBean> advertBeans;
	public static List<XXBean> doctorBeans;
	public static List<DiaeaseBean> diaeaseBeans;
	public static String app_url;
	public static String update;
	public static String isforce;
	public static ImageView tipImg;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to tell the
	 * welcome result apart from the two login results.
	 */
	private final int welcome = 1000;
	private final int message_login = 1003;
	private final int me_login = 1004;

	/**
	 * Null until the welcome screen returns OK; onClick checks it, so taps before then do nothing.
	 * Indexes 0 to 3 follow the order of tabs.
	 */
	private Fragment[] fragments;
	private TextView[] tabs;

	/**
	 * Lets any component close this activity by sending the action "finish"; it is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		tipImg = (ImageView) findViewById(R.id.tipImg);
		tabs = new TextView[] { (TextView) findViewById(R.id.tabHome),
				(TextView) findViewById(R.id.tabMessage),
				(TextView) findViewById(R.id.tabFound),
				(TextView) findViewById(R.id.tabMe) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// Registered before the welcome screen starts, so a finish broadcast sent while it is
		// loading is also received.
		registerReceiver(finishReceiver, new IntentFilter("finish"));
		startActivityForResult(new Intent(this, WelcomeActivity.class), welcome);
	}

	/**
	 * 欢迎界面返回后才建立标签页，因为首页要读取它填好的数据。
	 */
	private void initTabs() {
		HomeFragment homeFragment = new HomeFragment();
		fragments = new Fragment[] { homeFragment, new MessageFragment(),
				new FoundFragment(), new MeFragment() };
		showTab(0);
		// Runs the add transaction queued by showTab now, so the home fragment is attached before
		// its receiver is registered.
		getSupportFragmentManager().executePendingTransactions();
		homeFragment.registerBoradcastReceiver();
		// The prompt appears only when update is "1", and it is forced only when isforce is also
		// "1".
		if ("1".equals(update)) {
			UpdateUtils.showUpdate(this, "1".equals(isforce), app_url);
		}
	}

	/**
	 * A fragment is added to the container the first time it is chosen and only shown after that,
	 * so fragments are kept and hidden rather than recreated. Example: the first tap on index 2
	 * adds fragment 2, hides the added home fragment and gives only tab 2 the highlight colour.
	 */
	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				if (fragments[i].isAdded()) {
					ft.show(fragments[i]);
				} else {
					ft.add(R.id.main_container, fragments[i]);
				}
			} else if (fragments[i].isAdded()) {
				ft.hide(fragments[i]);
			}
			tabs[i].setTextColor(getResources().getColor(
					i == index ? R.color.RGB255_102_51 : R.color.RGB80_80_80));
		}
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		// Tabs get listeners in onCreate but fragments exist only after the welcome result, so
		// taps in between are ignored.
		if (fragments == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.tabHome:
			showTab(0);
			break;
		case R.id.tabMessage:
			showSignedIn(1, message_login);
			break;
		case R.id.tabFound:
			showTab(2);
			break;
		case R.id.tabMe:
			showSignedIn(3, me_login);
			break;
		}
	}

	/**
	 * 消息和我的都按用户读取：已登录直接显示，未登录先登录，登录成功后再显示。
	 */
	private void showSignedIn(int index, int requestCode) {
		if (MainApplication.getInstance().isLogin) {
			showTab(index);
		} else {
			startActivityForResult(new Intent(this, LoginActivity.class), requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case welcome:
			if (resultCode == RESULT_OK) {
				initTabs();
			} else {
				finish();
			}
			break;
		case message_login:
		case me_login:
			if (resultCode == RESULT_OK) {
				// Both login codes share this branch, and the code picks the tab: 1003 gives 1 and
				// 1004 gives 3. A cancelled login leaves the current tab in place.
				showTab(requestCode == message_login ? 1 : 3);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
}
