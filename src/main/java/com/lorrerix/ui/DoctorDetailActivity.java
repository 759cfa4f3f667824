/*
 * Shows one doctor's profile, loaded by the id in the starting Intent: photo, name, workplace,
 * specialty labels, description, prices, schedule and comments. The Is1 extra switches modes: the
 * request sends type 2 instead of 1, the chat price comes from getPrice instead of getPrice1, and
 * the phone row is replaced by its alternate. When the response arrives, the handler stores
 * doctorBean and the comments, and fullData fills the views. Tapping the chat or phone row opens
 * ConsultationActivity with the doctor's data, and a RESULT_OK from there is passed back and
 * closes this screen.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.CommentDoctorAdapter;
import com.lorrerix.adapter.DoctorLabelAdapter;
import com.lorrerix.adapter.WorkTimeAdapter;
import com.lorrerix.bean.CommentBean;
import com.lorrerix.bean.DoctorBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.widget.CircleImageView;
import com.lorrerix.widget.HorizontalListView;
import com.lorrerix.widget.ListViewForScrollView;

import java.io.Serializable;
import java.util.List;

public class DoctorDetailActivity extends BaseActivity {

	private ScrollView scroll;
	private ListViewForScrollView commentList;
	private List<CommentBean> commentBeans;
	private CircleImageView imgHead;
	private TextView name, company, section, Brief, chatPrice, mobilePrice;
	private HorizontalListView labelList;
	private ListViewForScrollView timeList;
	private RelativeLayout RlChat, RlChat1, RlMobile, RlMobile1;
	private String id;
	private final int result_ok = 1001;
	/**
	 * Shared with the list screens, which also finish on RESULT_OK for 1002, so a completed
	 * consultation closes the whole chain.
	 */
	private final int home_order = 1002;
	private DoctorBean doctorBean;
	/**
	 * False unless the starting Intent sets it; DiagnosisActivity sets it to true.
	 */
	private boolean Is1 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_detail_activity);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs for every reply, success or failure, and dismisses the dialog that
				// startRequestUrl opened through showTipMsg.
				mProgressDialog.dismiss();
				switch (msg.what) {
				case result_ok:
					doctorBean = baseBean.getData().getMsgData().getWorkobject();
					commentBeans = baseBean.getData().getMsgData().getCommentList();
					// The comments are bound before fullData, and adapterComment scrolls the
					// ScrollView back to its top after the list has grown.
					adapterComment();
					fullData();
					break;
				case ResultNo:
					Toast.makeText(DoctorDetailActivity.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		// Must precede findAllView, which reads Is1 to swap the phone rows, and startRequestUrl,
		// which uses both id and Is1.
		getIntentData();
		findAllView();
		requestType = "1";
		startRequestUrl();
	}
	
	private void adapterComment() {
		CommentDoctorAdapter commentAdapter = new CommentDoctorAdapter(this, commentBeans);
		commentList.setAdapter(commentAdapter);
		scroll.scrollTo(0, 0);
	}	

	private void getIntentData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		Is1 = intent.getBooleanExtra("Is1", false);
	}

	public void doClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.RlChat:// 图文咨询
			intent = new Intent(this, ConsultationActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("Is1", Is1);
			// If the detail has not arrived yet, ConsultationActivity still starts, but with only
			// type and Is1.
			if (doctorBean != null) {
				intent.putExtra("id", doctorBean.getId());
				// Matches the price fullData shows in each mode; the phone branch below always
				// sends getPrice1.
				if(Is1) {
					intent.putExtra("chatPrice", doctorBean.getPrice());
				} else {
					intent.putExtra("chatPrice", doctorBean.getPrice1());
				}
				intent.putExtra("mobilePrice", doctorBean.getPrice2());
				intent.putExtra("name", doctorBean.getNickname());
				intent.putExtra("section", doctorBean.getPosition());
				intent.putExtra("company", doctorBean.getAddress());
				intent.putExtra("imgUrl", doctorBean.getImg());
				bundle = new Bundle();
				// The cast requires the runtime list to implement Serializable; otherwise it
				// throws ClassCastException.
				bundle.putSerializable("workBean", (Serializable) doctorBean.getWork());
				intent.putExtras(bundle);
			}
			startActivityForResult(intent, home_order);
			break;
		case R.id.RlMobile:// 电话咨询
			intent = new Intent(this, ConsultationActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("Is1", Is1);
			if (doctorBean != null) {
				intent.putExtra("id", doctorBean.getId());
				intent.putExtra("chatPrice", doctorBean.getPrice1());
				intent.putExtra("mobilePrice", doctorBean.getPrice2());
				intent.putExtra("name", doctorBean.getNickname());
				intent.putExtra("section", doctorBean.getPosition());
				intent.putExtra("company", doctorBean.getAddress());
				intent.putExtra("imgUrl", doctorBean.getImg());
				bundle = new Bundle();
				bundle.putSerializable("workBean", (Serializable) doctorBean.getWork());
				intent.putExtras(bundle);
			}
			startActivityForResult(intent, home_order);
			break;
		}
	}

	private void findAllView() {
		scroll = (ScrollView) findViewById(R.id.scroll);
		commentList = (ListViewForScrollView) findViewById(R.id.commentList);
		commentList.setClickable(false);// 不可点击
		commentList.setPressed(false);// 也不可选定
		commentList.setEnabled(false);// 无效，不响应
		imgHead = (CircleImageView) findViewById(R.id.imgHead);
		name = (TextView) findViewById(R.id.name);
		company = (TextView) findViewById(R.id.company);
		section = (TextView) findViewById(R.id.section);
		labelList = (HorizontalListView) findViewById(R.id.labelList);
		Brief = (TextView) findViewById(R.id.Brief);
		timeList = (ListViewForScrollView) findViewById(R.id.timeList);
		chatPrice = (TextView) findViewById(R.id.chatPrice);
		mobilePrice = (TextView) findViewById(R.id.mobilePrice);
		RlMobile = (RelativeLayout) findViewById(R.id.RlMobile);
		RlMobile1 = (RelativeLayout) findViewById(R.id.RlMobile1);
		// In Is1 mode the phone row is swapped here for good, because fullData leaves both phone
		// rows alone in that mode.
		if (Is1) {
			RlMobile.setVisibility(View.GONE);
			RlMobile1.setVisibility(View.VISIBLE);
		}
		RlChat = (RelativeLayout) findViewById(R.id.RlChat);
		RlChat1 = (RelativeLayout) findViewById(R.id.RlChat1);
	}
	
	private void fullData(){
		ImgUtils.getImageLoader(doctorBean.getImg(), imgHead, this,
				R.drawable.default_avatar, 100, 100);
		name.setText(doctorBean.getNickname());
		company.setText(doctorBean.getAddress());
		section.setText(doctorBean.getDposition());
		adapterLabel();
		// A value of "1" shows the active chat row, and anything else shows its alternate;
		// INVISIBLE keeps the hidden row's space in the layout.
		if (doctorBean.getTwwork().equals("1")) {
			RlChat.setVisibility(View.VISIBLE);
			RlChat1.setVisibility(View.INVISIBLE);
		} else {
			RlChat.setVisibility(View.INVISIBLE);
			RlChat1.setVisibility(View.VISIBLE);
		}
		Brief.setText(doctorBean.getDesc());

		if(Is1){
			// Prefixes the currency sign, so for example a price of "30" displays as "¥30".
			chatPrice.setText("¥" + doctorBean.getPrice());
		} else {
			chatPrice.setText("¥" + doctorBean.getPrice1());
			if (doctorBean.getDhwork().equals("1")) {
				RlMobile.setVisibility(View.VISIBLE);
				RlMobile1.setVisibility(View.INVISIBLE);
			} else {
				RlMobile.setVisibility(View.INVISIBLE);
				RlMobile1.setVisibility(View.VISIBLE);
			}
		}
		// The phone price is set from getPrice2 in both modes, even when its row is hidden.
		mobilePrice.setText("¥" + doctorBean.getPrice2());
		adapterWorkTime();
	}

	private void adapterLabel() {
		DoctorLabelAdapter doctorLabelAdapter = new DoctorLabelAdapter(this,
				doctorBean.getMajor());
		labelList.setAdapter(doctorLabelAdapter);
	}

	private void adapterWorkTime() {
		WorkTimeAdapter workTimeAdapter = new WorkTimeAdapter(this,
				doctorBean.getWork());
		timeList.setAdapter(workTimeAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case home_order:
			// Only RESULT_OK for code 1002 is passed up; other results leave this screen open.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}
	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		// The dialog opened here is closed by handleMessage when either reply code arrives.
		showTipMsg("数据加载中。。。");
		switch (requestType) {
		case "1":
			initData(CommunUtils.connectUrl
					+ "m=api&c=Index&a=detail"
					+ "&id=" + id+"&type="+(Is1?"2":"1"),
					result_ok, ResultNo);
			break;

		}
	}
}
