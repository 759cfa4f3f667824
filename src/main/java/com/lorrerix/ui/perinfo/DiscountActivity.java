/*
 * Shows the user's coupons from the getcoupon endpoint and, when opened with IsUsed true, lets the
 * user pick one to hand back to the calling screen. Intent extras are read first, then the request
 * starts in onCreate, and the handler shows either the list or an empty message. A pick is
 * accepted only when the coupon's object type equals the "type" extra and its state is "0"; the
 * chosen CouponBean goes back as the serializable extra "couponBean" with RESULT_OK.
 */
package com.lorrerix.ui.perinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.DiscountAdapytyer;
import com.lorrerix.bean.CouponBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.io.Serializable;
import java.util.List;

public class DiscountActivity extends BaseActivity {
	private DiscountAdapytyer dAdapter;
	private AutoRefreshListView discountList;
	private List<CouponBean> couponList;
	private final int result_ok = 1001;
	/**
	 * Set from the "IsUsed" extra; only when true does the list respond to clicks.
	 */
	private boolean IsUsed=false;
    /**
     * Set from the "type" extra; becomes null when the extra is absent, and is also given to the
     * adapter.
     */
    private String type="";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_discount_activity);
		// Reads the extras before anything else, so type and IsUsed are known by the time the
		// adapter is created.
		getIntentData();
		initView();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					couponList=baseBean.getData().getMsgData().getCouponList();
					// A null list and an empty list both show the same empty-state message.
					if(couponList==null||couponList.size()<1){
						showErrorNull("您暂无任何优惠券");
					}else{
						hideErrorNull();
						adapterDiscount();
					}
					break;
				case ResultNo:
				   // A failed request also shows the empty-state message, plus the server's info
				   // text as a toast.
				   showErrorNull("您暂无任何优惠券");
				   Toast.makeText(DiscountActivity.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
				   break;	
				}
			}
		};
		requestType = "1";
		startRequestUrl();
	}
	
	
	private void getIntentData(){
		Intent intent=getIntent();
		IsUsed=intent.getBooleanExtra("IsUsed", false);
		type=intent.getStringExtra("type");
	}
	
	
	private void initView() {
		setTitle("优惠劵");
		discountList=(AutoRefreshListView)findViewById(R.id.discountList);
	}
	
	
	private void adapterDiscount(){
		dAdapter=new DiscountAdapytyer(DiscountActivity.this, couponList, type);
		discountList.setAdapter(dAdapter);
		// Without IsUsed no click listener is set, so the list is view-only.
		if(IsUsed){
			discountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position is offset by one for the list header
					if(type!=null&&type.equals(couponList.get(position-1).getObject().getType())){
						// Only state "0" coupons can be returned; any other state makes the click
						// do nothing.
						if(couponList.get(position-1).getState().equals("0")){
							Bundle bundle=new Bundle();
							bundle.putSerializable("couponBean", (Serializable) couponList.get(position-1));
							Intent intent=new Intent();
							intent.putExtras(bundle);
							DiscountActivity.this.setResult(RESULT_OK, intent);
							DiscountActivity.this.finish();
						}
					}
				}
			});
		}
	}
	
	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		// The loading tip is shown before the switch, so it appears for any requestType.
		showTipMsg("加载数据");
		switch (requestType) {
		case "1":
			FormEncodingBuilder builder=new FormEncodingBuilder();
			builder.add("uid", MainApplication.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl+"m=Api&c=person&a=getcoupon", builder, result_ok, ResultNo);
			break;
		}
		
	}
}
