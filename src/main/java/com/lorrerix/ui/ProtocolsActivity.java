/*
 * Shows the user service agreement screen: it loads the layout and sets the title, and requests no
 * data.
 */
package com.lorrerix.ui;

import android.os.Bundle;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;

/** 用户服务协议 */
public class ProtocolsActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocols_activity);
		findAllView();
	}
	private void findAllView(){
		setTitle("康源中医用户服务协议");
	}

}
