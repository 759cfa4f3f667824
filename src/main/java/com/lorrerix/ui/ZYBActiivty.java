/*
 * Loads one account summary for the logged-in user and fills the screen with it. startRequestUrl
 * posts the user's uid and token; on success the handler takes the rate list and money object from
 * the reply, hands the list to the ZYBView only when it has more than six entries, then fullData
 * writes the first rate as a percentage and four amounts prefixed with "¥". A failure shows the
 * reply's info text, and the button opens ZYBInfoActivity.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.MoneyBean;
import com.lorrerix.bean.RateBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.ZYBView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

/********************************
 * 功能说明：中医宝
 * 
 ********************************/
public class ZYBActiivty extends BaseActivity {
	
	private final int result_ok=1002;
	
	private ZYBView ZYBList;
	private List<RateBean> rateBeans;
	private MoneyBean moneyBean;
	private TextView yearSY;
	private TextView yesterdaySY;
	private TextView totalSY;
	private TextView totalHF;
	private TextView balance;
	
	/*****************************
	  * 功能说明：页面创建，执行初始化数据和网络求情并且
	  * 页面view初始化。
	  * @param savedInstanceState示例值：跟随Activit跳转时数据
	  *****************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zyb_activity);
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok://返回查询数据

					rateBeans=baseBean.getData().getMsgData().getRateList();
					moneyBean=baseBean.getData().getMsgData().getMemObject();
					
					// With six or fewer rates the ZYBView is left without data, while the text
					// fields are still filled.
					if(rateBeans!=null&&rateBeans.size()>6){
						ZYBList.setData(rateBeans);
					}
					fullData();
					break;
				case ResultNo:
					CustomUtils.showTipShort(ZYBActiivty.this, baseBean.getData().getInfo());
					break;

				default:
					break;
				}
			}
		};
		
		findAllView();
		requestType="1";
		startRequestUrl();
	}
	
	/*****************************
	  * 功能说明：填充中医宝数据到页面
	  *****************************/
	private void fullData(){
		// A null or empty list leaves the rate field as it was; a first rate of "3.5" shows
		// "3.5%".
		if(rateBeans!=null&&rateBeans.size()>0){
			yearSY.setText(rateBeans.get(0).getRate()+"%");
		}
		// Each amount is shown as returned with a "¥" prefix, e.g. "120.00" becomes "¥120.00".
		yesterdaySY.setText("¥"+moneyBean.getYearn());
		totalSY.setText("¥"+moneyBean.getEarn());
		totalHF.setText("¥"+moneyBean.getTotal());
		balance.setText("¥"+moneyBean.getMoney());
	}
	
	/*****************************
	  * 功能说明：查找页面相关的view
	  *****************************/
	private void findAllView() {
		setTitle("中医宝");
		ZYBList=(ZYBView)findViewById(R.id.ZYBList);
		yearSY=(TextView)findViewById(R.id.yearSY);
		yesterdaySY=(TextView)findViewById(R.id.yesterdaySY);
		totalSY=(TextView)findViewById(R.id.totalSY);
		totalHF=(TextView)findViewById(R.id.totalHF);
		balance=(TextView)findViewById(R.id.balance);
	}

	/*****************************
	  * 功能说明：页面相关view的点击事件
	  *****************************/
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.zybBtn:
			Intent intent=new Intent(this,ZYBInfoActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/*****************************
	  * 功能说明：联网
	  *****************************/
	public void startRequestUrl(){
		super.startRequestUrl();
		switch (requestType) {
		case "1"://查询中医宝数据
			FormEncodingBuilder builder=new FormEncodingBuilder();
			// userBean is dereferenced here, so this screen requires a logged-in user.
			builder.add("uid", MainApplication.getInstance().userBean.getId());
			builder.add("token",MainApplication.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl+"m=api&c=person&a=docbao",builder,result_ok,ResultNo);
			break;

		default:
			break;
		}
	}
	
}
