/*
 * Loads the navigation categories from the getNavs endpoint and shows them in a grid. The first
 * result_ok builds the adapter over the returned list; later results refill that same list in
 * place and notify the adapter. Tapping an item opens DiaeaseListActivity with its id and name,
 * and a RESULT_OK from there makes this screen finish with RESULT_OK too, passing the result up.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.DiaeaseAdapter;
import com.lorrerix.bean.DiaeaseBean;
import com.lorrerix.utils.CommunUtils;

import java.util.List;

public class MoreDiseaseActivity extends BaseActivity {
	private final int result_ok = 1001;
	private GridView diseaseList;
	private List<DiaeaseBean> diaeaseBeans;
	private DiaeaseAdapter diaeaseAdapter;
	private final int home_order = 1002;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_disease_activity);
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					
					// The adapter keeps the diaeaseBeans list it was built with, so later loads
					// must clear and refill that list rather than replace it.
					if(diaeaseAdapter != null){
						diaeaseBeans.clear();
						diaeaseBeans.addAll(baseBean.getData().getMsgData().getNavList());
						diaeaseAdapter.notifyDataSetChanged();
					}else{
						diaeaseBeans = baseBean.getData().getMsgData().getNavList();
						adapterDisease();
					}
					
					break;

				case ResultNo:
					Toast.makeText(MoreDiseaseActivity.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
					
				}
			};
			
		};
		
		findAllView();
		
		requestType = "1";
		startRequestUrl();
	}

	private void findAllView() {
		setTitle("更多");
		
		diseaseList = (GridView) findViewById(R.id.diseaseList);
	}
	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			initData(CommunUtils.connectUrl+"m=api&c=Index&a=getNavs", result_ok, ResultNo);
			break;

		}
	}
	
	/**
	 * 科室
	 */
	private void adapterDisease(){
		diaeaseAdapter = new DiaeaseAdapter(this, diaeaseBeans);
		diseaseList.setAdapter(diaeaseAdapter);
		diseaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MoreDiseaseActivity.this,DiaeaseListActivity.class);
				// position indexes diaeaseBeans, the same list the adapter displays.
				intent.putExtra("id", diaeaseBeans.get(position).getId());
				intent.putExtra("title", diaeaseBeans.get(position).getName());
				startActivityForResult(intent, home_order);
			}
			
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case home_order:
			// Only a RESULT_OK from the category list closes this screen; any other result leaves
			// the grid open.
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}
			break;

		}
	}

}
