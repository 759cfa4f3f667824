/*
 * Hosts the community tab fragment under a title bar whose post and my-posts buttons open their
 * screens only for a logged-in user; anyone else is sent to LoginActivity first. After a new post
 * succeeds, it swaps in a fresh CommunityFragment so the lists load again.
 */
package com.lorrerix.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.community.tiezi.MyCommunityActivity;

public class CommunityActivity extends FragmentActivity implements View.OnClickListener{

	private ImageView edit_community;
	private Button tiezi;
	private RelativeLayout back;
	
	private TextView titleName;
	
	/**
	 * These are request codes for startActivityForResult, and onActivityResult acts only on
	 * edit_ok.
	 */
	private final int login_edit=1001;
	private final int edit_ok=1002;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_community);
		
		// Fills community_container at startup; onActivityResult repeats this same replace to
		// reload the tabs.
		getSupportFragmentManager().beginTransaction().replace(R.id.community_container, new CommunityFragment()).commit();
		
		edit_community=(ImageView)findViewById(R.id.edit_community);
		tiezi=(Button)findViewById(R.id.my_tiezi);
		tiezi.setOnClickListener(this);
		back=(RelativeLayout)findViewById(R.id.back);
		back.setOnClickListener(this);
		edit_community.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.my_tiezi:
			// The login flag is read at each click, so a user who logs in while this screen stays
			// open gets the member screen on the next tap.
			if(MainApplication.getInstance().isLogin){
				Intent intent=new Intent(this,MyCommunityActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
				startActivityForResult(intent, login_edit);
			}
			break;
		case R.id.edit_community:
			if(MainApplication.getInstance().isLogin){
				Intent intent=new Intent(this,EditCommunityUI.class);
				startActivityForResult(intent,edit_ok);
			}else{
				Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
				startActivityForResult(intent, login_edit);
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case edit_ok:
			// EditCommunityUI sets RESULT_OK only after the server accepts the topic; leaving that
			// screen by back keeps the current lists.
			if(resultCode==RESULT_OK){
				getSupportFragmentManager().beginTransaction().replace(R.id.community_container, new CommunityFragment()).commit();
			}
			break;
		}
	}
	
}
