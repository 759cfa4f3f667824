// Stand-in for the Ping++ payment screen: no payment channel exists here, so it answers at once
// with RESULT_OK and a pay_result that is not "success" (the charge stays unpaid).
package com.lorrerix.DoctorYH.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

	/** Test code only: when true, the stand-in answers pay_result "success". */
	public static boolean answerSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		if (answerSuccess) {
			data.putExtra("pay_result", "success");
			data.putExtra("error_msg", "");
			data.putExtra("extra_msg", "");
		} else {
			data.putExtra("pay_result", "fail");
			data.putExtra("error_msg", "unpaid");
			data.putExtra("extra_msg", "billing stand-in");
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
