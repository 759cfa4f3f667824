/*
 * Shows the search_list_activity layout under a fixed title; onCreate sets the content view first
 * and then calls findAllView, which only sets that title.
 */
package com.lorrerix.ui;

import android.os.Bundle;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.widget.AutoRefreshListView;

public class SearchListActivity extends BaseActivity {
	private AutoRefreshListView searchList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list_activity);
		findAllView();
	}

	private void findAllView() {
		setTitle("搜索列表");
	}
}
