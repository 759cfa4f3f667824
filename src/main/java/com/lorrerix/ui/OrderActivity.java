/*
 * Shows the order screen by setting the order_activity layout and its title, with no data loading
 * of its own.
 */
package com.lorrerix.ui;

import android.os.Bundle;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;

public class OrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_activity);
		findAllView();
	}

	private void findAllView() {
		setTitle("我的订单");
	}

}
