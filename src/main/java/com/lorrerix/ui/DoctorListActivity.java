/*
 * Fetches the recommended doctor list once on creation, shows it in a refreshable list, and opens
 * a detail screen for the tapped doctor. onCreate installs a handler, binds the views, sets
 * requestType to "1" and calls startRequestUrl, which passes result_ok and ResultNo to initData.
 * The handler switches on those same codes: on success it fills doctorBeans from baseBean and
 * rebuilds the adapter, and on failure it shows the info text from the response.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.DoctorListAdapter;
import com.lorrerix.bean.XXBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;

import java.util.List;

public class DoctorListActivity extends BaseActivity{
	private AutoRefreshListView diagnosisList;
	final private int result_ok = 1000;
	private List<XXBean> doctorBeans;
	private DoctorListAdapter doctorListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_list_activity);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					// Before any adapter exists, doctorBeans takes the response list itself. On
					// later results that same list is cleared and refilled in place.
					if (doctorListAdapter == null) {
						doctorBeans = baseBean.getData().getMsgData()
								.getXxList();
					}else{
						doctorBeans.clear();
						doctorBeans.addAll(baseBean.getData().getMsgData()
								.getXxList());
					}
					// Each successful result creates a new adapter and a new click listener.
					adapterDoctorList();
					break;
				case ResultNo:
					Toast.makeText(DoctorListActivity.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		};
		findAllView();
		requestType ="1";
		startRequestUrl();
	}
	
	private void adapterDoctorList(){
		doctorListAdapter = new DoctorListAdapter(this, doctorBeans);
		diagnosisList.setAdapter(doctorListAdapter);
		diagnosisList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DoctorListActivity.this, DoctorDetailActivity.class);
				// The click position is one ahead of the bean index: position 1 opens
				// doctorBeans.get(0) and passes its id as the "id" extra.
				intent.putExtra("id",doctorBeans.get(position-1).getId());
				startActivity(intent);
			}
		});
	}
	
	private void findAllView() {
		setTitle("推荐列表");
		diagnosisList = (AutoRefreshListView) findViewById(R.id.diagnosisList);
	}
	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		// Only "1" sends a request; any other requestType sends nothing.
		switch (requestType) {
		case "1":
			initData(CommunUtils.connectUrl  + "m=Api&c=Index&a=getdatas", result_ok, ResultNo);
			break;

		default:
			break;
		}
	}
}
