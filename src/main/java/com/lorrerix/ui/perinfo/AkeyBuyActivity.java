/*
 * Order-confirmation screen for one drug. It shows the title, dose, weight and price passed in the
 * intent, and lets the user set a quantity, one dosage form and one store. It then posts the order
 * and opens PayOrderActivity with the returned order id. onCreate binds the views first, then
 * reads the extras, then fills the text, because setData needs both the views and the weight and
 * price fields. The shape, shop and count fields hold the current choices; onClick changes them
 * and startRequestUrl sends them as they stand when buy is tapped.
 */
package com.lorrerix.ui.perinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.squareup.okhttp.FormEncodingBuilder;

public class AkeyBuyActivity extends BaseActivity implements View.OnClickListener {
	private TextView symptom, dose;
	private TextView shape_gf, shape_sw, shape_yc; // 剂型
	private TextView store_rz, store_ph, store_tr; // 门店
	private TextView add, reduce;
	private TextView amount, total;
	private Button buy;
	/**
	 * weight is the gram weight of one unit and total_price the price of one unit as text; onClick
	 * multiplies both by the quantity for the total line.
	 */
	private int weight;
	private String total_price;
	/**
	 * count is kept as text so it can go straight into the form; reduce never takes it below "1".
	 */
	private String count = "1";
	/**
	 * What code that the handler treats as a successful order; ResultNo, from the base class,
	 * marks a server-side failure.
	 */
	private final int result_ok = 1001;
	private String orderid;
	/**
	 * shape and shop start at the values the shape_gf and store_rz buttons set, so an order sent
	 * without any tap still carries one of each.
	 */
	private String shape = "膏方";
	private String shop = "认证大药房";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.akey_buy_activity);

		initView();
		getIntentData();
		setData();

		// result_ok and ResultNo are the what codes handed to initData in startRequestUrl, for
		// success and server error.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					// The order id is read from the response held in baseBean; the quantity passed
					// on is the amount text, which onClick keeps equal to count.
					orderid = baseBean.getData().getMsgData().getOrderObject();
					Intent intent = new Intent(AkeyBuyActivity.this, PayOrderActivity.class);
					intent.putExtra("orderid", orderid);
					intent.putExtra("num", amount.getText().toString());
					// The dose is read again from this screen's own intent, not from the dose
					// view.
					intent.putExtra("dose", getIntent().getStringExtra("dose"));
					intent.putExtra("shape", shape);
					intent.putExtra("shop", shop);
					startActivity(intent);
					break;

				case ResultNo:
					CustomUtils.showTipShort(AkeyBuyActivity.this, baseBean.getData().getInfo());
					break;
				}
			}

		};
	}

	private void getIntentData() {
		total_price = getIntent().getStringExtra("price");
		// weight falls back to 0 when the extra is missing, which makes every gram total 0.
		weight = getIntent().getIntExtra("weight", 0);
	}

	private void setData() {
		symptom.setText(getIntent().getStringExtra("title"));
		dose.setText(getIntent().getStringExtra("dose"));
		// Shows the total for one unit, for example weight 50 and price "30" give 共50g,总金额￥30.
		total.setText("共" + weight + "g,总金额￥" + total_price);
	}

	private void initView() {
		setTitle("订单");
		symptom = (TextView) findViewById(R.id.symptom);
		dose = (TextView) findViewById(R.id.dose);
		shape_gf = (TextView) findViewById(R.id.shape_gf);
		shape_sw = (TextView) findViewById(R.id.shape_sw);
		shape_yc = (TextView) findViewById(R.id.shape_yc);

		store_rz = (TextView) findViewById(R.id.store_rz);
		store_ph = (TextView) findViewById(R.id.store_ph);
		store_tr = (TextView) findViewById(R.id.store_tr);

		add = (TextView) findViewById(R.id.add);
		reduce = (TextView) findViewById(R.id.reduce);

		amount = (TextView) findViewById(R.id.amount);
		total = (TextView) findViewById(R.id.total_price);

		buy = (Button) findViewById(R.id.pay_now);

		reduce.setOnClickListener(this);
		add.setOnClickListener(this);
		buy.setOnClickListener(this);
		shape_gf.setOnClickListener(this);
		shape_sw.setOnClickListener(this);
		shape_yc.setOnClickListener(this);
		store_rz.setOnClickListener(this);
		store_ph.setOnClickListener(this);
		store_tr.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			// The new quantity is read from the amount text, not from count, then written to both;
			// for example "2" becomes "3", and with weight 50 and price "12.5" the line reads
			// 共150g,总金额￥37.5.
			count = (Integer.valueOf(amount.getText().toString()) + 1) + "";
			amount.setText(count);
			total.setText("共" + weight * Integer.valueOf(count) + "g,总金额￥" + Double.parseDouble(total_price) * Integer.valueOf(count));
			break;
		case R.id.shape_gf:
			shape = "膏方";
			// The chosen option gets the solid color and the other two get the outlined drawable,
			// so after each tap one option per group is highlighted.
			shape_gf.setBackgroundResource(R.color.RGB255_102_52);
			shape_sw.setBackgroundResource(R.drawable.rectangle_nocolor_grayline_noradius);
			shape_yc.setBackgroundResource(R.drawable.rectangle_nocolor_grayline_noradius);
			break;
		case R.id.shape_sw:
			shape = "水丸";
			shape_gf.setBackgroundResource(R.drawable.rectangle_nocolor_grayline_noradius);
			shape_sw.setBackgroundResource(R.color.RGB255_102_52);
			shape_yc.setBackgroundResource(R.drawable.rectangle_nocolor_grayline_noradius);
			break;
		case R.id.shape_yc:
			shape = "药材";
			shape_gf.setBackgroundResource(R.drawable.rectangle_nocolor_grayline_noradius);
			shape_sw.setBackgroundResource(R.drawable.rectangle_nocolor_grayline_noradius);
			shape_yc.setBackgroundResource(R.color.RGB255_102_52);
			break;

		case R.id.store_rz:
			shop = "认证大药房";
			store_rz.setBackgroundResource(R.color.RGB255_102_52);
			store_ph.setBackgroundResource(R.drawable.rectangle_nocolor_grayline_noradius);
			store_tr.setBackgroundResource(R.drawable.rectangle_nocolor_grayline_noradius);
			break;
		case R.id.store_ph:
			shop = "片仔癀";
			store_ph.setBackgroundResource(R.color.RGB255_102_52);
			store_rz.setBackgroundResource(R.drawable.rectangle_nocolor_grayline_noradius);
			store_tr.setBackgroundResource(R.drawable.rectangle_nocolor_grayline_noradius);
			break;
		case R.id.store_tr:
			shop = "同仁堂";
			store_tr.setBackgroundResource(R.color.RGB255_102_52);
			store_rz.setBackgroundResource(R.drawable.rectangle_nocolor_grayline_noradius);
			store_ph.setBackgroundResource(R.drawable.rectangle_nocolor_grayline_noradius);
			break;
		case R.id.reduce:
			// 数量最少为 1
			if (!amount.getText().toString().equals("1")) {
				count = (Integer.valueOf(amount.getText().toString()) - 1) + "";
				amount.setText(count);
				total.setText("共" + weight * Integer.valueOf(count) + "g,总金额￥" + Double.parseDouble(total_price) * Integer.valueOf(count));
			}
			break;
		case R.id.pay_now:
			// Type "1" selects the order branch in startRequestUrl.
			requestType = "1";
			startRequestUrl();
			break;
		default:
			break;
		}
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("提交订单中");
		switch (requestType) {
		case "1":
			FormEncodingBuilder builder = new FormEncodingBuilder();
			// uid and token come from the user bean held by MainApplication; drugid comes from the
			// "id" extra.
			builder.add("uid", MainApplication.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			builder.add("drugid", getIntent().getStringExtra("id"));
			builder.add("num", count);
			builder.add("shape", shape);
			builder.add("shop", shop);
			/**
			 * shape 剂型：水丸、膏方、药材其中之一；shop 购买店铺：同仁堂、认证大药房、片仔癀其中之一
			 */
			initData(CommunUtils.connectUrl + "m=api&c=person&a=drugorder", builder, result_ok, ResultNo);
			break;

		default:
			break;
		}
	}

}
