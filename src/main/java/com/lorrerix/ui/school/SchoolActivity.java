/*
 * Shows a titled screen whose content is one SchoolFragment. setTitle must follow setContentView
 * because it looks up the title views in that layout.
 */
package com.lorrerix.ui.school;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;

/**
 * Hosts the school tabs in school_container.
 */
public class SchoolActivity extends FragmentActivity {

	private TextView titleName;
	private RelativeLayout RlNextBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_activity);
		setTitle("学堂");
		// Runs on every onCreate, so after recreation the restored fragment is replaced by a new
		// one.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.school_container, new SchoolFragment()).commit();
	}

	/**
	 * The title button closes the screen with RESULT_CANCELED.
	 */
	protected void setTitle(String title) {
		// This String overload does not call Activity.setTitle, so the window title is left
		// unchanged.
		titleName = (TextView) findViewById(R.id.title_text);
		titleName.setText(title);
		RlNextBtn = (RelativeLayout) findViewById(R.id.RlNextBtn);
		RlNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SchoolActivity.this.setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
