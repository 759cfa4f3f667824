/*
 * Discover tab with four entries that open the school, shop, community and ZYB screens. The ZYB
 * entry requires login: a user who is not logged in goes through LoginActivity first and reaches
 * ZYB only on a successful result.
 */
package com.lorrerix.DoctorYH;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.ZYBActiivty;
import com.lorrerix.ui.community.CommunityActivity;
import com.lorrerix.ui.school.SchoolActivity;
import com.lorrerix.ui.shopdetails.ShopActivity;

public class FoundFragment  extends BaseFragment implements View.OnClickListener{
	private View rootView;
	private boolean IsLoad;
	private RelativeLayout RlSchool;
	private RelativeLayout RlShop;
	private RelativeLayout RlZYB;
	private RelativeLayout RlCommunity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // The inflated view is cached across view recreation. Detaching it from its previous
	    // parent lets it be returned again, since a view that already has a parent cannot be added
	    // elsewhere.
	    if (rootView == null) {
	    	rootView = inflater.inflate(R.layout.found_fragment, null);
	    }
	    ViewGroup parent = (ViewGroup)rootView.getParent();
	    if (parent!=null) {
			parent.removeView(rootView);
		}
	    return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The wiring runs once per instance. setTitle looks up the title bar through the host
		// activity, so the wiring waits for onActivityCreated.
		if (!IsLoad) {
			IsLoad = true;
			findAllView();
		}
	}
	private void findAllView() {
		setTitle("发现");
		RlSchool = (RelativeLayout) rootView.findViewById(R.id.RlSchool);
		RlSchool.setOnClickListener(this);
		RlShop = (RelativeLayout) rootView.findViewById(R.id.RlShop);
		RlShop.setOnClickListener(this);
		RlZYB = (RelativeLayout) rootView.findViewById(R.id.RlZYB);
		RlZYB.setOnClickListener(this);
		RlCommunity = (RelativeLayout) rootView.findViewById(R.id.rl_community);
		RlCommunity.setOnClickListener(this);
	}
	  
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.RlSchool:
			 intent = new Intent(getActivity(),SchoolActivity.class);
			 startActivity(intent);
			break;
		case R.id.RlShop:
			 intent = new Intent(getActivity(), ShopActivity.class);
			 startActivity(intent);
			break;
		case R.id.rl_community:
			intent = new Intent(getActivity(), CommunityActivity.class);
			startActivity(intent);
			break;
		case R.id.RlZYB:
            if (MainApplication.getInstance().isLogin) {
           	   intent = new Intent(getActivity(), ZYBActiivty.class);
                startActivity(intent);
            } else {
          	   intent = new Intent(getActivity(), LoginActivity.class);
               // Request code 400 is matched in onActivityResult to open ZYB after login. It
               // differs from the base class's login code, so both are handled.
               startActivityForResult(intent, 400);
            }
			
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super handles the base login retry. Only code 400 with RESULT_OK opens ZYB, and a
		// cancelled login does nothing.
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = null;
		switch (requestCode) {
		case 400:
			if (resultCode == Activity.RESULT_OK) {
				intent = new Intent(getActivity(), ZYBActiivty.class);
	            startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
