/*
 * Shows one row per WorkBean: the day, read from a yyyyMMdd string and written as MM/dd, plus a
 * morning and an afternoon hour range.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.WorkBean;
import com.lorrerix.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class WorkTimeAdapter extends BaseAdapter {

	private List<WorkBean> data;
	private Context context;
	private LayoutInflater layoutInflater;

	public WorkTimeAdapter(Context context, List<WorkBean> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.work_time_item,
					null);
			zujian.month = (TextView) convertView.findViewById(R.id.month);
			zujian.am = (TextView) convertView.findViewById(R.id.am);
			zujian.pm = (TextView) convertView.findViewById(R.id.pm);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// The date string is parsed with the yyyyMMdd pattern, then passed to
		// TimeUtils.getTimeAfter together with 0 and the MM/dd pattern to get the shown label.
		Date date = TimeUtils.getDateFromString(data.get(position).getDate(),"yyyyMMdd");
		zujian.month.setText(TimeUtils.getTimeAfter(date, 0, "MM/dd"));
		// Start and end values are taken as whole hours with ":00" appended, so start_time1 "8"
		// and end_time1 "12" give "8:00~12:00". The second pair fills the afternoon line the same
		// way.
		zujian.am.setText(data.get(position).getStart_time1() + ":00" + "~"
				+ data.get(position).getEnd_time1() + ":00");
		zujian.pm.setText(data.get(position).getStart_time2() + ":00" + "~"
				+ data.get(position).getEnd_time2() + ":00");
		return convertView;
	}

	public final class Zujian {
		public TextView month;
		public TextView am, pm;
	}
}
