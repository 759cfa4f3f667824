/*
 * Shows classic-text entries in a grid and opens the chosen entry's content in a text viewer.
 * onCreate installs the handler, looks up the grid, sets the shared requestType to "1" and calls
 * startRequestUrl. startRequestUrl builds the list URL with ctype=5 and the current page, then
 * passes it to initData along with the result_ok and ResultNo codes the handler switches on. On
 * result_ok the handler reads the docs list from the shared baseBean and builds a fresh adapter
 * over it.
 */
package com.lorrerix.ui.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.ClassicsChiAdapter;
import com.lorrerix.bean.ClassicsMedBean;
import com.lorrerix.ui.TxtActivity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;

import java.util.List;

public class ClassicsChineseActivity extends BaseActivity {
	private GridView chiList;
	private List<ClassicsMedBean> classicsMedBeans;
	private final int result_ok = 1001;
	/**
	 * Nothing in this class changes page, so every request here asks for page 1 only.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classics_chinese_activity);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// result_ok replaces the whole list and rebuilds the adapter. ResultNo is the second
				// code passed to initData, and it shows the info text from baseBean.
				switch (msg.what) {
				case result_ok:
					classicsMedBeans = baseBean.getData().getMsgData()
							.getDocsList();
					// A new adapter and click listener are attached on each success, so the grid
					// always reflects the latest classicsMedBeans reference.
					adapterClassics();
					break;
				case ResultNo:
					CustomUtils.showTipShort(ClassicsChineseActivity.this,
							baseBean.getData().getInfo());

					break;
				default:
					break;
				}
			}
		};
		findAllView();
		requestType = "1";
		startRequestUrl();
	}

	private void findAllView() {
		setTitle("中医经典");
		chiList = (GridView) findViewById(R.id.chiList);
	}

	private void adapterClassics() {
		ClassicsChiAdapter classicsChiAdapter = new ClassicsChiAdapter(
				ClassicsChineseActivity.this, classicsMedBeans);
		chiList.setAdapter(classicsChiAdapter);
		// Grid positions index classicsMedBeans directly. For example, position 0 sends the first
		// entry's content as the url extra and its name as the title.
		chiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ClassicsChineseActivity.this,
						TxtActivity.class);
				intent.putExtra("url", classicsMedBeans.get(position)
						.getContent());
				intent.putExtra("title", classicsMedBeans.get(position)
						.getName());
				startActivity(intent);
			}
		});

	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			initData(CommunUtils.connectUrl + "m=Api&c=index&a=doclist"
					+ "&ctype=5&page=" + page, result_ok, ResultNo);
			break;

		default:
			break;
		}
	}

}
