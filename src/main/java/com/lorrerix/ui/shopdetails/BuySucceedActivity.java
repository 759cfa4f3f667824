/*
 * Confirmation screen shown after a purchase. doClick either opens the order list in shop mode or
 * simply closes; both paths finish with RESULT_OK.
 */
package com.lorrerix.ui.shopdetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.ui.perinfo.myorder.MyOrderActivity;

/**
 * 购买成功
 *
 */
public class BuySucceedActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buysuccess_activity);
		setTitle("购买成功");
		
	}
	/**
	 * Both buttons set RESULT_OK so the caller can react to the finished purchase.
	 */
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.myorder:
			Intent intent=new Intent(BuySucceedActivity.this,MyOrderActivity.class);
			intent.putExtra("IsShop", true);
			startActivity(intent);
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.continue_buy:
			setResult(Activity.RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

}
