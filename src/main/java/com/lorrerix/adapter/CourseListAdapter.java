/*
 * Lists CourseBean titles in item_school_list rows, caching the title and hits views in a Zujian
 * tag.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.CourseBean;

import java.util.List;

/**
 * 精品课程列表：课程标题
 */
public class CourseListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<CourseBean> data;

	public CourseListAdapter(Context context, List<CourseBean> data) {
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
			convertView = layoutInflater.inflate(R.layout.item_school_list,
					null);
			zujian.title = (TextView) convertView.findViewById(R.id.title);
			zujian.hits = (TextView) convertView.findViewById(R.id.hits);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		zujian.title.setText(data.get(position).getTitle());
		// The row layout has a hits view, but course rows never show it, so it is hidden on every
		// bind.
		zujian.hits.setVisibility(View.GONE);
		return convertView;
	}

	public final class Zujian {
		public TextView title;
		public TextView hits;
	}
}
