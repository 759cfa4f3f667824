/*
 * Hosts the shop screen. It sets the title, places a tab fragment in shop_container and opens the
 * cart from the title bar's right button. A user who is signed out goes to login first, and the
 * cart opens only when login returns RESULT_OK.
 */
package com.lorrerix.ui.shopdetails;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.ui.LoginActivity;

public class ShopActivity extends FragmentActivity {

	private TextView titleName;
	private RelativeLayout RlNextBtn;
	private Button title_right_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		setTitle("示例商城");
		// replace swaps in a new tab fragment each time onCreate runs.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.shop_container,
						new com.lorrerix.ui.shopdetails.ShopFragment()).commit();

	}

	/**
	 * The title button closes the screen with RESULT_CANCELED.
	 */
	protected void setTitle(String title) {
		titleName = (TextView) findViewById(R.id.title_text);
		titleName.setText(title);
		RlNextBtn = (RelativeLayout) findViewById(R.id.RlNextBtn);
		RlNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopActivity.this.setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_btn:
			// A signed-in user gets the cart directly. Otherwise login is started with cart_login,
			// so its result can open the cart afterwards.
			if (MainApplication.getInstance().isLogin) {
				Intent intent = new Intent(this,CartActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivityForResult(intent, cart_login);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * This request code sends the login result to the cart branch of onActivityResult.
	 */
	private final int cart_login = 1001;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case cart_login:
			 // The cart opens only after a successful login.
			 if (resultCode == RESULT_OK) {
			 Intent intent = new Intent(
			 ShopActivity.this,
			 CartActivity.class);
			 startActivity(intent);
			 }

			break;

		default:
			break;
		}
	}
}
