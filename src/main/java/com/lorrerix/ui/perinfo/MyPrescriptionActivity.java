/*
 * Lists the user's conditioning plans and opens a plan's detail page on tap. onCreate binds the
 * list and sends mydrug. The result_ok branch keeps the returned list, toggles the empty notice
 * and rebuilds the adapter, while a failure shows the empty notice plus the server's info text.
 * Item clicks pass the chosen plan's id to MyPresciptionDetailActivity.
 */
package com.lorrerix.ui.perinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.PrescriptionListAdapter;
import com.lorrerix.bean.DrugBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

public class MyPrescriptionActivity extends BaseActivity {

	private AutoRefreshListView presList;//调理方案列表
	private PrescriptionListAdapter pAdapter;
	private List<DrugBean> drugBeans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_prescription_list_activity);
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					drugBeans=baseBean.getData().getMsgData().getDrugList();
					// A null or empty list shows the empty notice, yet the adapter is still built
					// with that list.
					if(drugBeans==null||drugBeans.size()<1)
						showErrorNull("您暂无任何处方信息");
					else hideErrorNull();
					setpreAdapter();
					break;
				case ResultNo:
					showErrorNull("您暂无任何处方信息");
					CustomUtils.showTipShort(MyPrescriptionActivity.this, baseBean.getData().getInfo());
					break;
				}
			}			
		};
		init();
		requestType="1";
		startRequestUrl();
	}
	private void init(){
		setTitle("调理方案");
		presList=(AutoRefreshListView)this.findViewById(R.id.messageList);
	}
	private void setpreAdapter(){
		pAdapter=new PrescriptionListAdapter(MyPrescriptionActivity.this, drugBeans);
		presList.setAdapter(pAdapter);
		// The listener is attached again on every rebuild and reads drugBeans when clicked, so it
		// always uses the latest reply's list.
		presList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it = new Intent(MyPrescriptionActivity.this, MyPresciptionDetailActivity.class);
				// List positions run one ahead of drugBeans indices, so position 1 opens
				// drugBeans.get(0).
				it.putExtra("id", drugBeans.get(position-1).getId());
				startActivity(it);
			}
		});
	}
	//私有变量类型
	private final int result_ok=1000;
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("加载数据。。。。");
		switch (requestType) {
		case "1":
			FormEncodingBuilder builder=new FormEncodingBuilder();
			builder.add("uid", MainApplication.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl+"m=Api&c=person&a=mydrug",builder,result_ok,ResultNo);
			break;
		}
	}
}
