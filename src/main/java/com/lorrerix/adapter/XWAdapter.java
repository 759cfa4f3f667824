/*
 * Fills the category-filter grid with one label cell per ClassicsClassBean, reusing the
 * item_doctor_label layout and showing only the category name. The bean's id is not displayed, but
 * the whole bean stays available through getItem.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.ClassicsClassBean;

import java.util.List;

/**
 * 分类筛选弹窗的格子：分类名称
 */
public class XWAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<ClassicsClassBean> data;

	public XWAdapter(Context context, List<ClassicsClassBean> data) {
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
			convertView = layoutInflater.inflate(R.layout.item_doctor_label,
					null);
			zujian.label = (TextView) convertView.findViewById(R.id.label);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// Rebinding the name on every call keeps a recycled cell from showing the previous
		// category.
		zujian.label.setText(data.get(position).getName());
		return convertView;
	}

	public final class Zujian {
		public TextView label;
	}
}
