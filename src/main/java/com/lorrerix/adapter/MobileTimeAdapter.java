/*
 * Shows bookable phone time slots as cells and keeps the selection in each DateBean's isClick
 * flag. A tap clears every flag and sets the tapped one, so exactly one slot is selected
 * afterwards. It also copies that slot's time string into the fragment's selectTime and calls
 * notifyDataSetChanged, so getView redraws every cell in its highlighted or plain colours.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.DateBean;
import com.lorrerix.ui.ConsultationMobileFragment;

import java.util.List;

/**
 * 电话预约时间段格子。点击选中一个时段（其余取消），并写入fragment.selectTime
 */
public class MobileTimeAdapter extends BaseAdapter {
	private ConsultationMobileFragment fragment;
	private Context context;
	private LayoutInflater layoutInflater;
	private List<DateBean> data;

	public MobileTimeAdapter(ConsultationMobileFragment fragment,
			Context context, List<DateBean> data) {
		this.fragment = fragment;
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.item_mobile_time,
					null);
			zujian.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		zujian.time.setText(data.get(position).getTime());
		// Both branches set the background and the text colour, since a recycled cell may still
		// carry the highlight of the slot it showed before.
		if (data.get(position).isIsClick()) {
			zujian.time.setBackgroundColor(context.getResources().getColor(
					R.color.RGB255_102_51));
			zujian.time.setTextColor(context.getResources().getColor(
					R.color.RGB255_255_255));
		} else {
			zujian.time.setBackgroundColor(context.getResources().getColor(
					R.color.RGB255_255_255));
			zujian.time.setTextColor(context.getResources().getColor(
					R.color.RGB80_80_80));
		}
		// The listener is replaced on every bind, so its captured position matches the slot the
		// cell shows now; e.g. a cell that showed slot 0 and is reused for slot 4 selects slot 4
		// when tapped.
		zujian.time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (DateBean dateBean : data) {
					dateBean.setIsClick(false);
				}
				data.get(position).setIsClick(true);
				fragment.selectTime = data.get(position).getTime();
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public final class Zujian {
		public TextView time;
	}
}
