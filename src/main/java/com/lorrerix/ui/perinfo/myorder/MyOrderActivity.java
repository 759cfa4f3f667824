/*
 * Builds the order screen. It reads the IsShop extra into a static flag, preselects the second tab
 * for shop orders, and hosts MyOrderFragment, whose tab titles and fragments are paired by array
 * index.
 */
package com.lorrerix.ui.perinfo.myorder;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.BaseFragment;
import com.lorrerix.DoctorYH.BaseTabFragment;
import com.lorrerix.DoctorYH.R;

/**
 * 我的订单: consultation and shop orders as two tabs. IsShop (extra "IsShop") picks the tab that
 * shows and loads first; the fragments read it in onActivityCreated.
 */
public class MyOrderActivity extends FragmentActivity {

	/**
	 * Static, so each onCreate overwrites the value seen by any instance still alive.
	 */
	public static boolean IsShop;
	private TextView titleName;
	private RelativeLayout RlNextBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_activity);
		setTitle("我的订单");
		IsShop = getIntent().getBooleanExtra("IsShop", false);
		MyOrderFragment fragment = new MyOrderFragment();
		// Index 1 is the shop tab in getTitles and getFragments; without this call the tab at
		// index 0 shows first.
		if (IsShop)
			fragment.setCurrentItem(1);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.my_order_container, fragment).commit();
	}

	/**
	 * The title button closes the screen with RESULT_CANCELED.
	 */
	protected void setTitle(String title) {
		// Must run after setContentView, because it looks up views in that layout; this String
		// overload does not call Activity.setTitle.
		titleName = (TextView) findViewById(R.id.title_text);
		titleName.setText(title);
		RlNextBtn = (RelativeLayout) findViewById(R.id.RlNextBtn);
		RlNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderActivity.this.setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	public static class MyOrderFragment extends BaseTabFragment {

		@Override
		public String[] getTitles() {
			// The order must match getFragments: title i labels fragment i.
			return new String[] { "咨询订单", "商城订单" };
		}

		@Override
		public BaseFragment[] getFragments() {
			return new BaseFragment[] { new ConsultationOrderFragment(), new ShopOrderFragment() };
		}
	}
}
