/*
 * Edits the user's list of bad habits. The list passed in under "habit" ticks the matching boxes
 * among seven. On save, the ticked labels are collected in box order into habits and posted with
 * uid and token. On success, the list is handed back to the caller and the screen closes. The
 * handler is created before the views are bound, and habits is filled by submitBadHabit before
 * startRequestUrl reads it.
 */
package com.lorrerix.ui.perinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BadHabitUI extends BaseActivity implements View.OnClickListener {
	private RelativeLayout RlLeft;
	private CheckBox cb_tsxl, cb_cqsj, cb_scbj, cb_sbjz, cb_fsgp, cb_pfsy, cb_cqay;
	private EditText symptom;
	private TextView save;
	private final int result_ok = 1001;
	/**
	 * habits is built on each save and returned; habitArray is the received list and only presets
	 * the boxes.
	 */
	private List<String> habits;
	private List<String> habitArray;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bad_habit_activity);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The list sent back is the one built by the last submitBadHabit call, the
					// same one that was posted.
					bundle.putSerializable("habits", (Serializable) habits);
					intent.putExtras(bundle);
					// The list goes back under "habits", while the incoming list is read from
					// "habit".
					setResult(RESULT_OK, intent);
					finish();
					break;
				case ResultNo:
					CustomUtils.showTipShort(BadHabitUI.this, baseBean.getData().getInfo());
					break;
				}
			}
		};
		// Unchecked cast of the incoming list; when the extra is absent it is null and fullData
		// leaves every box unticked.
		habitArray = (List<String>) getIntent().getSerializableExtra("habit");
		findAllView();
		fullData();
	}

	private void fullData() {
		if (habitArray != null) {
			// Matching is by exact string, so these labels must equal those in submitBadHabit; an
			// entry with no matching box is ignored.
			if (habitArray.contains("贪食辛辣")) {
				cb_tsxl.setChecked(true);
			}
			if (habitArray.contains("长期嗜酒")) {
				cb_cqsj.setChecked(true);
			}
			if (habitArray.contains("三餐不津")) {
				cb_scbj.setChecked(true);
			}
			if (habitArray.contains("上班久坐")) {
				cb_sbjz.setChecked(true);
			}
			if (habitArray.contains("房事过频")) {
				cb_fsgp.setChecked(true);
			}
			if (habitArray.contains("频繁手淫")) {
				cb_pfsy.setChecked(true);
			}
			if (habitArray.contains("长期熬夜")) {
				cb_cqay.setChecked(true);
			}
		}
	}

	private void findAllView() {
		cb_tsxl = (CheckBox) findViewById(R.id.cb1);
		cb_cqsj = (CheckBox) findViewById(R.id.cb2);
		cb_scbj = (CheckBox) findViewById(R.id.cb3);
		cb_sbjz = (CheckBox) findViewById(R.id.cb4);
		cb_fsgp = (CheckBox) findViewById(R.id.cb5);
		cb_pfsy = (CheckBox) findViewById(R.id.cb6);
		cb_cqay = (CheckBox) findViewById(R.id.cb7);
		symptom = (EditText) findViewById(R.id.symptom);
		RlLeft = (RelativeLayout) findViewById(R.id.RlLeft);
		// Tapping RlLeft finishes without setting a result, so the caller receives
		// RESULT_CANCELED.
		RlLeft.setOnClickListener(this);
		save = (TextView) findViewById(R.id.title_right);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RlLeft:
			finish();
			break;

		case R.id.title_right:
			submitBadHabit();
			break;
		}
	}

	private void submitBadHabit() {
		// The list is rebuilt on each save, so unticked habits drop out, and the order follows the
		// boxes rather than the incoming list.
		habits = new ArrayList<String>();
		if (cb_tsxl.isChecked()) {
			habits.add("贪食辛辣");
		}
		if (cb_cqsj.isChecked()) {
			habits.add("长期嗜酒");
		}
		if (cb_scbj.isChecked()) {
			habits.add("三餐不津");
		}
		if (cb_sbjz.isChecked()) {
			habits.add("上班久坐");
		}
		if (cb_fsgp.isChecked()) {
			habits.add("房事过频");
		}
		if (cb_pfsy.isChecked()) {
			habits.add("频繁手淫");
		}
		if (cb_cqay.isChecked()) {
			habits.add("长期熬夜");
		}
		requestType = "1";
		startRequestUrl();

	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("数据保存中。。。。");
		switch (requestType) {
		case "1":
			FormEncodingBuilder builder = new FormEncodingBuilder();
			// Each habit goes as an indexed field, so two ticked habits send habit[0] and
			// habit[1]; with none ticked, only uid and token are sent.
			for (int i = 0; i < habits.size(); i++) {
				builder.add("habit[" + i + "]", habits.get(i));
			}
			builder.add("uid", MainApplication.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl + "m=Api&c=person&a=sethabit", builder, result_ok, ResultNo);
			break;

		default:
			break;
		}

	}

}
