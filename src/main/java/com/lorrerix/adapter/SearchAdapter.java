/*
 * Lists SearchBean results with their nickname and a tag saying whether the entry is a department
 * or a doctor. It uses the item_search row, with its views cached in a Zujian holder.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.SearchBean;

import java.util.List;

/**
 * 热门搜索：type为1是科室关键词，其他是医生
 */
public class SearchAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<SearchBean> data;

	public SearchAdapter(Context context, List<SearchBean> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.item_search, null);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		zujian.name.setText(data.get(position).getNickname());
		// The literal "1" is on the left, so a null type falls through to the doctor tag instead
		// of throwing. Any other value, such as "2" or an empty string, also shows as a doctor.
		zujian.type.setText("1".equals(data.get(position).getType()) ? "科室"
				: "医生");
		return convertView;
	}

	public final class Zujian {
		public TextView name;
		public TextView type;
	}
}
