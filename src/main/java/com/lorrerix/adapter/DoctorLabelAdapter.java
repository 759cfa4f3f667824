/*
 * Shows a list of plain strings as item_doctor_label cells, one label per string, and caches the
 * text view in a Zujian tag.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;

import java.util.List;

/**
 * 医生擅长标签（major）
 */
public class DoctorLabelAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<String> data;

	public DoctorLabelAdapter(Context context, List<String> data) {
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Null data gives no labels.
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
			convertView = layoutInflater.inflate(R.layout.item_doctor_label,
					null);
			zujian.label = (TextView) convertView.findViewById(R.id.label);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// The string is set as it is, with no formatting.
		zujian.label.setText(data.get(position));
		return convertView;
	}

	public final class Zujian {
		public TextView label;
	}
}
