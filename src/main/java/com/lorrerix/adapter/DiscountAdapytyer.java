/*
 * Renders CouponBean coupons into discount_list_item rows, showing each coupon's kind, amount,
 * minimum spend and validity dates. An optional type string given at construction decides which
 * rows show the hide view. Coupons in state "1" always show it. Any other coupon shows it only
 * when a type was given and its nested object type differs from that type. Row views are recycled
 * through a Zujian holder kept in the view tag.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.CouponBean;
import com.lorrerix.utils.TimeUtils;

import java.util.List;

public class DiscountAdapytyer extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<CouponBean> data;
	/**
	 * Coupon type to match; null turns the filter off, so only the state decides the hide view.
	 */
	private String type;

	public DiscountAdapytyer(Context context, List<CouponBean> data, String type) {
		super();
		this.context = context;
		this.data = data;
		this.type = type;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem and getView assume a non-null list.
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Zujian zujian = null;
		// Child views are looked up only when a new row is inflated; recycled rows reuse the
		// Zujian from their tag.
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.discount_list_item,
					null);
			zujian.consult_way = (TextView) convertView
					.findViewById(R.id.consult_way);
			zujian.way_tip = (TextView) convertView.findViewById(R.id.way_tip);
			zujian.money = (TextView) convertView.findViewById(R.id.money);
			zujian.use_condition = (TextView) convertView
					.findViewById(R.id.use_condition);
			zujian.validity1 = (TextView) convertView
					.findViewById(R.id.validity1);
			zujian.validity2 = (TextView) convertView
					.findViewById(R.id.validity2);
			zujian.hide = (TextView) convertView.findViewById(R.id.hide);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}

		// The hide view's visibility is set on every path because a recycled row keeps the
		// previous setting. Example: with type "2", a coupon in state "0" whose object type is "1"
		// reaches the last branch and shows the view; with type null the same coupon hides it.
		// getState() and getObject() must be non-null here.
		if (data.get(position).getState().equals("1")) {
			zujian.hide.setVisibility(View.VISIBLE);
		} else {
			if (type==null||type.equals(data.get(position).getObject().getType())) {
				zujian.hide.setVisibility(View.GONE);
			} else {
				zujian.hide.setVisibility(View.VISIBLE);
			}
		}
		// Types "1" and "2" each get their own label pair; every other value falls through to the
		// last pair.
		if (data.get(position).getObject().getType().equals("1")) {
			zujian.consult_way.setText("图文");
			zujian.way_tip.setText("咨询");
		} else if (data.get(position).getObject().getType().equals("2")) {
			zujian.consult_way.setText("电话");
			zujian.way_tip.setText("咨询");
		} else {
			zujian.consult_way.setText("巴巴");
			zujian.way_tip.setText("小店");
		}
		// Price and minimum spend come from the coupon's nested object and are concatenated with
		// fixed text around them.
		zujian.money.setText("￥" + data.get(position).getObject().getPrice());
		zujian.use_condition.setText("满￥"
				+ data.get(position).getObject().getNeedprice() + "可用");
		// Start and end times pass through Long.valueOf and TimeUtils with pattern yyyy-MM-dd; the
		// start gets a trailing tilde so the two views read as a range.
		zujian.validity1.setText(TimeUtils.getStringFromInt(Long.valueOf(data
				.get(position).getObject().getStart_time()), "yyyy-MM-dd")
				+ "~");
		zujian.validity2.setText(TimeUtils.getStringFromInt(Long.valueOf(data
				.get(position).getObject().getEnd_time()), "yyyy-MM-dd"));
		return convertView;
	}

	public final class Zujian {
		public TextView consult_way;

		public TextView way_tip;

		public TextView money;
		public TextView use_condition;
		public TextView validity1;
		public TextView validity2;
		public TextView hide;
	}

}
