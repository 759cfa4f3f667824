/*
 * Fills its container with a MyCommunityFragment and closes when the back row is tapped.
 */
package com.lorrerix.ui.community.tiezi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorrerix.DoctorYH.R;

/**
 * 我的社区: hosts the my-posts and my-comments tabs.
 */
public class MyCommunityActivity extends FragmentActivity implements View.OnClickListener{

	private RelativeLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_community_activity);
		// Runs on every onCreate, so after recreation the restored fragment is swapped for a new
		// instance.
		getSupportFragmentManager().beginTransaction().replace(R.id.my_community_container, new MyCommunityFragment()).commit();
		back=(RelativeLayout)findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back row is given this listener, so this is the one case.
		case R.id.back:
			this.finish();
			break;
		}
	}

}
