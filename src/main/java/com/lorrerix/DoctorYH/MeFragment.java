/*
 * Shows the signed-in user's profile page: the nickname, mobile number and avatar from the
 * application's userBean, plus rows that each open another screen. The root view is inflated once
 * and reused. onActivityCreated runs its setup only the first time, guarded by IsLoad: it wires
 * the rows to onClick, starts request type "1" and fills the profile. The edit and settings
 * screens are opened for a result, and onActivityResult refreshes the profile when either returns
 * RESULT_OK. A settings result of -100 finishes the hosting activity. The customer-service row
 * opens a popup whose confirm button starts a phone call.
 */
package com.lorrerix.DoctorYH;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.ui.SettingActivity;
import com.lorrerix.ui.perinfo.BalanceActivity;
import com.lorrerix.ui.perinfo.DiscountActivity;
import com.lorrerix.ui.perinfo.EditInfoActivity;
import com.lorrerix.ui.perinfo.MyComment;
import com.lorrerix.ui.perinfo.MyMedicalRecordUI;
import com.lorrerix.ui.perinfo.MyPrescriptionActivity;
import com.lorrerix.ui.perinfo.MyReward;
import com.lorrerix.ui.perinfo.myorder.MyOrderActivity;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.widget.CircleImageView;

public class MeFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Clickable rows of the page; findAllView looks up each one and sets this fragment as its
	 * click listener, so onClick tells them apart by view id.
	 */
	private RelativeLayout RlOrder, RlCus,RlSetting,RlComment,RlReward,  Rlprescription, my_medical_record, RlDiscount, Rlbalance;
	private final int result_ok = 1000;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches on them to decide
	 * which refresh to run.
	 */
	private final int me_setting = 1001;// 设置
	private final int me_edit = 1004;// 编辑

	private CircleImageView imgHead;
	private TextView name, mobile, edit;
	private View rootView;
	/**
	 * Set by the first onActivityCreated so that the handler, views and request are set up only
	 * once, even when the view is handed out again.
	 */
	private boolean IsLoad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 先判断是否被初始化过 
		if (rootView == null) {
			// Inflated with no parent, so the view is not attached here; the same instance is kept
			// and returned on every later onCreateView.
			rootView = inflater.inflate(R.layout.me_fragment, null);
		}
		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!IsLoad) {
			IsLoad = true;
			// The handler field comes from the base class and is assigned before startRequestUrl
			// below.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					switch (msg.what) {
					// ResultNo is the error code this fragment's requests report; it shows the info
					// text held in baseBean.
					case ResultNo:
						Toast.makeText(getActivity(),
								baseBean.getData().getInfo(),
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			};
			// Views must be found before fullData, which writes into name, mobile and imgHead.
			findAllView();
			requestType = "1";
			startRequestUrl();
			fullData();
		}
	}

	private void fullData() {
		// When there is no user bean, the text views and avatar keep whatever the layout gives
		// them.
		if (MainApplication.getInstance().userBean != null) {
			name.setText(MainApplication.getInstance().userBean.getNickname());
			mobile.setText(MainApplication.getInstance().userBean.getMobile());
			// 头像
			ImgUtils.getImageLoader(
					MainApplication.getInstance().userBean.getImg(), imgHead,
					getActivity(), R.drawable.default_avatar, 150, 150);
		}
	}

	private void findAllView() {
		RlCus = (RelativeLayout) rootView.findViewById(R.id.RlCus);
		RlCus.setOnClickListener(this);
		RlComment = (RelativeLayout) rootView.findViewById(R.id.RlComment);
		RlComment.setOnClickListener(this);
		RlReward = (RelativeLayout) rootView.findViewById(R.id.RlReward);
		RlReward.setOnClickListener(this);
		imgHead = (CircleImageView) rootView.findViewById(R.id.imgHead);
		name = (TextView) rootView.findViewById(R.id.name);
		mobile = (TextView) rootView.findViewById(R.id.mobile);
		edit = (TextView) rootView.findViewById(R.id.edit);
		my_medical_record = (RelativeLayout) rootView
				.findViewById(R.id.my_medical_record);
		Rlprescription = (RelativeLayout) rootView
				.findViewById(R.id.my_presciption);
		RlDiscount = (RelativeLayout) rootView.findViewById(R.id.my_discount);
		RlSetting = (RelativeLayout) rootView.findViewById(R.id.RlSetting);
		Rlbalance = (RelativeLayout) rootView.findViewById(R.id.balance);

		RlSetting.setOnClickListener(this);
		RlOrder = (RelativeLayout) rootView.findViewById(R.id.RlOrder);
		RlOrder.setOnClickListener(this);

		edit.setOnClickListener(this);
		my_medical_record.setOnClickListener(this);
		Rlprescription.setOnClickListener(this);
		RlDiscount.setOnClickListener(this);
		Rlbalance.setOnClickListener(this);

	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();

		// Type "1" has no work of its own here, so only the base startRequestUrl runs for it.
		switch (requestType) {

		case "1":
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.RlReward://我的奖励
			Intent reward = new Intent(getActivity(), MyReward.class);
			startActivity(reward);
			break;
		
		case R.id.edit:// 编辑
			Intent intent = new Intent(getActivity(), EditInfoActivity.class);
			// Opened for a result so that onActivityResult can reload the profile after editing.
			startActivityForResult(intent, me_edit);
			break;

		case R.id.RlOrder:// 我的订单
			Intent order = new Intent(getActivity(), MyOrderActivity.class);
			// The order screen is opened with the IsShop extra set to false.
			order.putExtra("IsShop", false);
			startActivity(order);
			break;

		case R.id.my_medical_record:// 我的病历
			Intent mr = new Intent(getActivity(), MyMedicalRecordUI.class);
			startActivity(mr);
			break;

		case R.id.my_presciption:// 我的处方
			Intent p = new Intent(getActivity(), MyPrescriptionActivity.class);
			startActivity(p);
			break;

		case R.id.my_discount:// 我的优惠券
			Intent d = new Intent(getActivity(), DiscountActivity.class);
			startActivity(d);
			break;

		case R.id.balance:// 我的余额
			Intent balance = new Intent(getActivity(), BalanceActivity.class);
			startActivity(balance);
			break;

		case R.id.RlCus://客服
			showTip();
			break;
		case R.id.RlComment://我的评论
			Intent m = new Intent(getActivity(), MyComment.class);
			startActivity(m);
			break;
		case R.id.RlSetting://设置
			Intent setting = new Intent(getActivity(), SettingActivity.class);
			// Opened for a result: RESULT_OK reloads the profile, and -100 closes the host
			// activity.
			startActivityForResult(setting, me_setting);
			break;
		}
	}

	private void showTip() {
		
		// Builds the confirm popup from tip_item; its two buttons are captured as final so the
		// click listeners below can use them.
		View view = View.inflate(getActivity().getApplicationContext(), R.layout.tip_item, null);
		
		final Button noBtn = (Button)view.findViewById(R.id.noBtn);
		final Button okBtn = (Button)view.findViewById(R.id.okBtn);
		
		// The last argument makes the popup focusable, so it takes input ahead of the page until
		// it is dismissed.
		final PopupWindow popWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Centred in the window; RlCus only supplies the window the popup is attached to.
		popWindow.showAtLocation(RlCus, Gravity.CENTER, 0, 0);

		noBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		
		okBtn.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					popWindow.dismiss();
					// ACTION_CALL places the call directly rather than opening the dialer. Request
					// code 300 has no case in onActivityResult.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + "4000000000"));
					startActivityForResult(intent, 300);
				}
			});
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or any other result code within these cases, leaves the page
		// unchanged.
		switch (requestCode) {
		case me_setting:// 设置
			if (resultCode == Activity.RESULT_OK)
				fullData();
			else if (resultCode == -100)// 退出是finish整个activity
				getActivity().finish();
			break;
		case me_edit:// 编辑
			if (resultCode == Activity.RESULT_OK)
				fullData();
			break;
		}
	}
}
