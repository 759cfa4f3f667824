/*
 * Shows a fixed list titled "今日义诊", fetched from one endpoint, and opens DoctorDetailActivity in
 * its Is1 mode for a tapped row. onCreate installs the result handler, binds the list view and
 * starts the request, and the handler fills doctorBeans and rebinds the adapter. A RESULT_OK
 * returned from the detail screen is passed to this screen's caller and closes this screen.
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
import com.lorrerix.adapter.DiagnosisAdapter;
import com.lorrerix.bean.XXBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;

import java.util.List;

public class DiagnosisActivity extends BaseActivity {

	private DiagnosisAdapter diagnosisAdapter;
	private AutoRefreshListView diagnosisList;
	private List<XXBean> doctorBeans;
	private final int result_ok = 1000; //后台数据加载完成
	private final int home_order = 1002;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnosis_activity);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					// The first result adopts the response list as it is; later results clear and
					// refill that same list rather than swapping it.
					if (diagnosisAdapter == null) {
						doctorBeans = baseBean.getData().getMsgData().getXxList();
					} else {
						doctorBeans.clear();
						doctorBeans.addAll(baseBean.getData().getMsgData().getXxList());
					}
					adapterDoctorList();
					break;
				case ResultNo:
					Toast.makeText(DiagnosisActivity.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		findAllView();
		// "1" is the only request type startRequestUrl handles.
		requestType = "1";
		startRequestUrl();
	}
	
	private void adapterDoctorList(){
		diagnosisAdapter = new DiagnosisAdapter(this, doctorBeans);
		diagnosisList.setAdapter(diagnosisAdapter);
		diagnosisList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DiagnosisActivity.this, DoctorDetailActivity.class);
				// Sends getUid rather than getId. It also sets Is1 to true, which makes
				// DoctorDetailActivity request type 2, take the chat price from getPrice and hide
				// the phone row.
				intent.putExtra("id", doctorBeans.get(position - 1).getUid());
				intent.putExtra("Is1", true);
				startActivityForResult(intent, home_order);
			}
		});
	}
	
	private void findAllView() {
		setTitle("今日义诊");
		diagnosisList = (AutoRefreshListView) findViewById(R.id.diagnosisList);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A completed flow downstream returns RESULT_OK for code 1002, which is passed up the
		// chain so every screen in it closes.
		switch (requestCode) {
		case home_order:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}
	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			// The query carries no id and no page number, so the same list is fetched each time.
			initData(CommunUtils.connectUrl
					+ "m=Api&c=Index&a=lineDoctor",
					result_ok, ResultNo);
			break;

		}
	}
}
