/*
 * Runs the app's home screen: it inflates one cached layout and fills a banner pager, a row of
 * recommended doctors, a disease grid and several shortcut buttons that open other screens. The
 * first fill copies the static lists held by MainActivity, and a pull-down refresh goes through
 * the inherited request machinery, whose reply arrives as a message on the Handler built in
 * onActivityCreated. While the fragment is started, a background scheduler advances the banner
 * every seven seconds. The ticker and the page listener share currentItem so that automatic and
 * manual paging stay in step.
 */
package com.lorrerix.DoctorYH;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.adapter.AdvertViewPagerAdapter;
import com.lorrerix.adapter.DiaeaseAdapter;
import com.lorrerix.adapter.DoctorLabelAdapter;
import com.lorrerix.bean.AdvertBean;
import com.lorrerix.bean.DiaeaseBean;
import com.lorrerix.bean.XXBean;
import com.lorrerix.ui.DiaeaseListActivity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.widget.CircleImageView;
import com.lorrerix.widget.FlowIndicator;
import com.lorrerix.widget.HorizontalListView;
import com.lorrerix.widget.RefreshableView;
import com.lorrerix.widget.RefreshableView.RefreshListener;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment implements OnClickListener {

	private View rootView;
	private RelativeLayout RlDiagnosis, RlDidi, RlShop, MoreRl, searchBtn,
			RlRecommond;
	private Intent intent;
	private GridView diseaseList;
	private List<XXBean> doctorBeans;
	private DiaeaseAdapter diaeaseAdapter;
	private boolean IsLoad;
	/**
	 * imgChange is sent only by ScrollTask to this fragment's own handler, while result_ok is the
	 * success code handed to the inherited request call.
	 */
	private final int home_order = 1003, result_ok = 1000, imgChange = 1001;
	private FlowIndicator advertDot;
	private ViewPager VPAdvert;
	private List<AdvertBean> advertBeans;
	/**
	 * This is the banner index shown next. ScrollTask writes it from the scheduler thread, and
	 * onPageSelected writes it on the UI thread.
	 */
	private int currentItem = 0;
	private RefreshableView refreshDown;
	private List<DiaeaseBean> diaeaseBeans;
	/**
	 * This holds the last URL passed to shareDiscount, which the broadcast receiver reopens later.
	 */
	private String url;
	private ScheduledExecutorService scheduledExecutorService;
	private LinearLayout doctorList;
	private final int diaease_result_ok = 1003;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once and reused each time the view is recreated, which keeps
		// the filled lists.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.home_fragment, null);
		}
		ViewGroup p = (ViewGroup) rootView.getParent();
		// A view can have only one parent, so the cached view is detached from its old container
		// first. Returning it while still attached would make the new container throw when adding
		// it.
		if (p != null) {
			p.removeView(rootView);
		}
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// IsLoad keeps the handler, view lookups and listeners from being set up again when the
		// cached rootView is reused.
		if (!IsLoad) {
			IsLoad = true;
			handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// The banner ticker's imgChange leaves a running request's loading tip alone.
					if (msg.what != imgChange) {
						mProgressDialog.dismiss();
					}
					// On result_ok, baseBean holds the parsed reply, and its banner, doctor and
					// nav lists replace the current ones.
					switch (msg.what) {
					case result_ok:
						refreshDown.finishRefresh();
						advertBeans = baseBean.getData().getMsgData()
								.getBanner();
						doctorBeans = baseBean.getData().getMsgData()
								.getXxList();
						advertAdapter();
						adapterRecommend();
						// After initData, this list is the same object as
						// MainActivity.diaeaseBeans, so the clear and addAll also change that
						// shared list. Refilling it in place lets the grid keep its existing
						// adapter.
						if (diaeaseAdapter != null && diaeaseBeans != null) {
							diaeaseBeans.clear();
							diaeaseBeans.addAll(baseBean.getData().getMsgData()
									.getNavList());
							diaeaseAdapter.notifyDataSetChanged();
						} else {
							diaeaseBeans = baseBean.getData().getMsgData()
									.getNavList();
							adapterDisease();
						}
						break;
					case imgChange:
						VPAdvert.setCurrentItem(currentItem);
						break;
					// On failure, the refresh spinner is stopped and the server's info text is
					// shown.
					case ResultNo:
						refreshDown.finishRefresh();
						Toast.makeText(getActivity(), baseBean.getData()
								.getInfo(), Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
			};
			findAllView();
			swipInit();
			initData();
		}
	}

	private void initData() {
		// Any of these static lists may be null. advertAdapter and adapterRecommend cope with
		// that, but the disease adapter gets the null list as it is.
		advertBeans = MainActivity.advertBeans;
		doctorBeans = MainActivity.doctorBeans;
		advertAdapter();
		adapterRecommend();
		diaeaseBeans = MainActivity.diaeaseBeans;
		adapterDisease();
	}

	private void adapterDisease() {
		diaeaseAdapter = new DiaeaseAdapter(getActivity(), diaeaseBeans);
		diseaseList.setAdapter(diaeaseAdapter);
		diseaseList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the sixth grid cell opens the full disease list
				if (position == 5) {
					Intent intent = new Intent(getActivity(),
							com.lorrerix.ui.MoreDiseaseActivity.class);
					getActivity().startActivityForResult(intent, 1002);
				} else {
					Intent intent = new Intent(getActivity(),
							DiaeaseListActivity.class);
					intent.putExtra("id", diaeaseBeans.get(position).getId());
					intent.putExtra("title", diaeaseBeans.get(position)
							.getName());
					getActivity().startActivityForResult(intent, 1002);
				}
			}
		});
	}

	private void adapterRecommend() {
		// The old rows are cleared first so that a refresh does not stack duplicates. A null list
		// leaves the section empty.
		doctorList.removeAllViews();
		if (doctorBeans == null) {
			return;
		}
		for (final XXBean doctorBean : doctorBeans) {
			View convertView = View.inflate(getActivity(),
					R.layout.recommend_doctor_item, null);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							com.lorrerix.ui.DoctorDetailActivity.class);
					intent.putExtra("id", doctorBean.getId());
					getActivity()
							.startActivityForResult(intent, 1002);
				}
			});
			CircleImageView imgHead = (CircleImageView) convertView
					.findViewById(R.id.imgHead);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView section = (TextView) convertView.findViewById(R.id.section);
			TextView company = (TextView) convertView.findViewById(R.id.company);
			TextView praiseTxt = (TextView) convertView.findViewById(R.id.praiseTxt);
			HorizontalListView labelList = (HorizontalListView) convertView
					.findViewById(R.id.labelList);
			TextView chatPrice = (TextView) convertView
					.findViewById(R.id.chatPrice);
			TextView mobilePrice = (TextView) convertView
					.findViewById(R.id.mobilePrice);
			TextView places = (TextView) convertView.findViewById(R.id.places);
			TextView line = (TextView) convertView.findViewById(R.id.line);
			line.setVisibility(View.VISIBLE);
			// The remaining-places text is still set below, but it stays hidden on the home
			// screen.
			places.setVisibility(View.GONE);
			ImgUtils.getImageLoader(doctorBean.getImg(), imgHead,
					getActivity(), R.drawable.default_avatar, 150, 150);
			name.setText(doctorBean.getNickname());
			section.setText(doctorBean.getPosition());
			company.setText(doctorBean.getAddress());
			praiseTxt.setText(doctorBean.getAppluse());
			// Both prices are shown with a ¥ prefix. For example, price1 "30" becomes "¥30".
			chatPrice.setText("¥" + doctorBean.getPrice1());
			mobilePrice.setText("¥" + doctorBean.getPrice2());
			places.setText("剩下" + doctorBean.getNum() + "名额");
			DoctorLabelAdapter doctorLabelAdapter = new DoctorLabelAdapter(
					getActivity(), doctorBean.getMajor());
			labelList.setAdapter(doctorLabelAdapter);
			doctorList.addView(convertView);
		}
	}

	private void advertAdapter() {
		// The dot count matches the banner count, which is 0 when there is no list, so an empty
		// pager shows no dots.
		advertDot.setCount(advertBeans == null ? 0 : advertBeans.size());
		VPAdvert.setAdapter(new AdvertViewPagerAdapter(HomeFragment.this,
				advertBeans, getActivity()));
		VPAdvert.setOnPageChangeListener(new AdvertPageChangeListener());
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver reacts only to this action and expects an IsOk extra. With "1" it opens
			// the coupon page for the URL saved by shareDiscount.
			if (intent.getAction().equals("wxsharebroadcast"))
			{
				if (intent.getStringExtra("IsOk").equals("1")) {
					Intent couponIntent = new Intent(
							HomeFragment.this.getActivity(),
							com.lorrerix.ui.DiscountDetailActivity.class);
					couponIntent.putExtra("title", "优惠券");
					couponIntent.putExtra("url", url);
					startActivity(couponIntent);
				}
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("wxsharebroadcast");
		// The receiver is registered on the host activity, not on the fragment.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	public void shareDiscount(String url) {
		// The URL is kept so the share broadcast can reopen the same page later as a coupon.
		this.url = url;
		intent = new Intent(getActivity(),
				com.lorrerix.ui.DiscountDetailActivity.class);
		intent.putExtra("title", "最热活动");
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@SuppressLint("InlinedApi")
	private void swipInit() {
		// A pull-down selects request type "1" before starting the request, because
		// startRequestUrl chooses its endpoint from requestType.
		refreshDown.setRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh(RefreshableView refreshableView) {
				requestType = "1";
				startRequestUrl();
			}
		});
	}

	private void findAllView() {
		diseaseList = (GridView) rootView.findViewById(R.id.diseaseList);
		searchBtn = (RelativeLayout) rootView.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		RlDiagnosis = (RelativeLayout) rootView.findViewById(R.id.RlDiagnosis);
		RlDiagnosis.setOnClickListener(this);
		RlDidi = (RelativeLayout) rootView.findViewById(R.id.RlDidi);
		RlDidi.setOnClickListener(this);
		RlShop = (RelativeLayout) rootView.findViewById(R.id.RlShop);
		RlShop.setOnClickListener(this);
		refreshDown = (RefreshableView) rootView.findViewById(R.id.refreshDown);
		VPAdvert = (ViewPager) rootView.findViewById(R.id.VPAdvert);
		advertDot = (FlowIndicator) rootView.findViewById(R.id.home_dot);
		doctorList = (LinearLayout) rootView.findViewById(R.id.doctorList);
		RlRecommond = (RelativeLayout) rootView.findViewById(R.id.RlRecommond);
		RlRecommond.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only RlDiagnosis starts its screen for a result, through the activity with request 1002.
		// The other buttons simply open their screens.
		switch (v.getId()) {
		case R.id.RlShop:
			intent = new Intent(getActivity(),
					com.lorrerix.ui.shopdetails.ShopActivity.class);
			startActivity(intent);
			break;
		case R.id.searchBtn:
			 intent = new Intent(getActivity(),
			 com.lorrerix.ui.SearchDiseaseActivity.class);
			 startActivity(intent);
			break;
		case R.id.RlDiagnosis:
			intent = new Intent(getActivity(),
					com.lorrerix.ui.DiagnosisActivity.class);
			getActivity().startActivityForResult(intent, 1002);
			break;
		case R.id.RlDidi:
			intent = new Intent(getActivity(),
					com.lorrerix.ui.DiDiActivity.class);
			startActivity(intent);
			break;
		case R.id.RlRecommond:
			intent = new Intent(getActivity(),
					com.lorrerix.ui.DoctorListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		// A new scheduler is made on every start because a shut-down executor cannot be reused.
		// The first tick comes after 7 seconds, and then one comes every 7 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(
				new ScrollTask(), 7, 7, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	public void onStop() {
		// Shutting down stops any further banner ticks while the fragment is not visible.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		// The loading tip shown here is dismissed by the handler on any message except imgChange.
		showTipMsg("数据加载中。。。");
		// Only type "1" sends a request, the home data call. It passes result_ok and ResultNo, the
		// same codes the handler switches on.
		switch (requestType) {
		case "1":
			initData(CommunUtils.connectUrl + "m=Api&c=Index&a=getData",
					result_ok, ResultNo);
			break;
		default:
			break;
		}
	}

	private class ScrollTask implements Runnable {
		public void run() {
			// Returning early on a missing or empty list also avoids a modulo by zero below.
			if (advertBeans == null || advertBeans.isEmpty()) {
				return;
			}
			// The index wraps to the first banner. For example, with 3 banners, index 2 becomes
			// (2+1)%3 = 0.
			currentItem = (currentItem + 1) % advertBeans.size();
			// The task runs on the scheduler thread, so it only posts imgChange. The handler was
			// created on the UI thread, where it can safely call setCurrentItem.
			handler.sendEmptyMessage(imgChange);
		}
	}

	private class AdvertPageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// This keeps the dots and currentItem in step with manual swipes, so the next tick
			// continues from the page the user chose.
			advertDot.setSeletion(position);
			currentItem = position;
		}

	}
}
