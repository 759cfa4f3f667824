/*
 * Runs an auto-advancing carousel of two drawable images with a dot indicator. getAdvert builds
 * the pages and advertAdapter binds them to the ViewPager. While the activity is started, a
 * background task advances the shared currentItem every seven seconds and posts imgChange, so the
 * handler turns the page on the main thread. Manual swipes write the same field, so the timer
 * carries on from the page that is showing.
 */
package com.lorrerix.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.ZYBAdapter;
import com.lorrerix.bean.AdvertBean;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.FlowIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ZYBInfoActivity extends BaseActivity{
	private ScheduledExecutorService scheduledExecutorService;
	private List<AdvertBean> advertBeans;
	private FlowIndicator advertDot;
	private int currentItem = 0;
	private final int imgChange=1001;
	private ViewPager VPAdvert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyb_info_activity);
		findAllView();
		advertAdapter();
		// The handler is assigned after advertAdapter and before onStart, so it exists before the
		// first scroll message arrives seven seconds after start.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case imgChange:
					VPAdvert.setCurrentItem(currentItem);
					break;
				case ResultNo:
					CustomUtils.showTipShort(ZYBInfoActivity.this, baseBean.getData().getInfo());			
					break;
				}
			}
		};
	}
	
	/**
	 * 寻找view
	 */
	private void findAllView() {
		setTitle("中医宝");
		VPAdvert=(ViewPager)findViewById(R.id.VPAdvert);
		advertDot=(FlowIndicator)findViewById(R.id.home_dot);
	}
	
	
	/**
	 * 广告适配器
	 */
	private void advertAdapter() {
		getAdvert();
		advertDot.setCount(advertBeans == null ? 0:advertBeans.size());
		VPAdvert.setAdapter(new ZYBAdapter(ZYBInfoActivity.this,advertBeans,ZYBInfoActivity.this));
		VPAdvert.setOnPageChangeListener(new AdvertPageChangeListener());
	}
	
	
	/**
	 * 广告获取
	 */
	private void getAdvert(){
		advertBeans=new ArrayList<AdvertBean>();
		AdvertBean advertBean2=new AdvertBean();
		advertBean2.setId(R.drawable.zybb2);
		advertBeans.add(advertBean2);
		AdvertBean advertBean=new AdvertBean();
		advertBean.setId(R.drawable.zybb3);
		advertBeans.add(advertBean);
	}
	
	@Override
	public void onStart() {
		// Each onStart builds a new executor because onStop shuts the previous one down, and a
		// shut-down executor takes no further tasks.
		scheduledExecutorService=Executors.newSingleThreadScheduledExecutor();
		// The first tick comes 7 s after start, then one every 7 s.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 7, 7, TimeUnit.SECONDS);
		super.onStart();// 开始轮播效果
	}

	@Override
	public void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	
	/**
	 * 轮播
	 * 
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			// With two pages, 0 becomes 1, then (1 + 1) % 2 = 0 wraps back to the first page.
			// getAdvert always adds two entries, so the divisor here is 2.
			currentItem = (currentItem + 1) % advertBeans.size();
			handler.sendEmptyMessage(imgChange);
		}
	}
	
	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class AdvertPageChangeListener implements ViewPager.OnPageChangeListener {
		// How to change page
		@Override
		public void onPageSelected(int position) {
			advertDot.setSeletion(position);
			currentItem = position;
		}

		// when page is scrolling
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// response state change（手势滑动ViewPager）
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

}
