/*
 * Hosts two child pages in a ViewPager, MessageIngFragment at index 0 and MessageEndFragment at
 * index 1, with a tab row for each above the pager. onActivityCreated builds the pager once,
 * guarded by IsLoad, using the child fragment manager. initState is the one place that highlights
 * a tab and moves the pager. Both tab clicks and the pager's settling state call it, so the tab
 * styling follows the page being shown.
 */
package com.lorrerix.DoctorYH;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.adapter.FragmentViewpagerAdapter;

import java.util.ArrayList;

/**
 * 聊天Fragment
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout RlIng, RlEnd;
	private ImageView ingChat, endChat;
	private TextView ingTxt, endTxt;
	private View rootView;
	public boolean IsLoad;
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentsList;
	/**
	 * Records the index last passed to initState.
	 */
	private int currPage = 0;// 当前页
	private FragmentViewpagerAdapter mAdapter;
	public FragmentManager fManager;
	MessageIngFragment messageIngFragment;
	MessageEndFragment messageEndFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 先判断是否被初始化过
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.message_fragment, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!IsLoad) {
			IsLoad = true;
			// The child manager makes the two pages children of this fragment rather than of the
			// activity.
			fManager = getChildFragmentManager();
			findAllView();
			initViewPager();
			initState(0);
		}
	}

	private void initViewPager() {
		fragmentsList = new ArrayList<Fragment>();
		messageIngFragment = new  MessageIngFragment();
		messageEndFragment = new  MessageEndFragment();
		fragmentsList.add(messageIngFragment);
		fragmentsList.add(messageEndFragment);

		mAdapter = new FragmentViewpagerAdapter(fManager, fragmentsList);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	private void initState(int position) {
		currPage = position;
		// Index 0 gives the ing tab the ht drawable and the RGB255_102_51 text colour, and gives
		// the end tab bt and RGB80_80_80; index 1 swaps them. Any other index only moves the
		// pager.
		if (position == 0) {// 进行中
			ingChat.setBackgroundResource(R.drawable.ht);
			ingTxt.setTextColor(getActivity().getResources().getColor(R.color.RGB255_102_51));
			endChat.setBackgroundResource(R.drawable.bt);
			endTxt.setTextColor(getActivity().getResources().getColor(R.color.RGB80_80_80));
		} else if (position == 1) {// 已结束
			ingChat.setBackgroundResource(R.drawable.bt);
			ingTxt.setTextColor(getActivity().getResources().getColor(R.color.RGB80_80_80));
			endChat.setBackgroundResource(R.drawable.ht);
			endTxt.setTextColor(getActivity().getResources().getColor(R.color.RGB255_102_51));
		} 
		mPager.setCurrentItem(position);
	}

	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * onPageSelected is empty, so swipes update the tabs only through this method.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			// The pager is settling when it is moving to its chosen page.
			if (state == ViewPager.SCROLL_STATE_SETTLING) {
				initState(mPager.getCurrentItem());
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
		}
	}

	private void findAllView() {
		RlIng = (RelativeLayout) rootView.findViewById(R.id.RlIng);
		ingChat = (ImageView) rootView.findViewById(R.id.ingChat);
		ingTxt = (TextView) rootView.findViewById(R.id.ingTxt);
		RlIng.setOnClickListener(this);
		RlEnd = (RelativeLayout) rootView.findViewById(R.id.RlEnd);
		endChat = (ImageView) rootView.findViewById(R.id.endChat);
		endTxt = (TextView) rootView.findViewById(R.id.endTxt);
		RlEnd.setOnClickListener(this);
		mPager = (ViewPager) rootView.findViewById(R.id.vPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RlIng://进行中
			initState(0);
			break;
		case R.id.RlEnd://已结束
			initState(1);
			break;
		}
	}
}
