/*
 * Shows RecommendBean replies as one text line each, built from the nickname and the reply text.
 * The row layout is inflated once and reused through the Zujian holder.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.RecommendBean;

import java.util.List;

/**
 * 楼层下的回复：“昵称：内容”
 */
public class ReplyListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<RecommendBean> data;

	public ReplyListAdapter(Context context, List<RecommendBean> data) {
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
			convertView = layoutInflater.inflate(R.layout.item_reply, null);
			zujian.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// Joins the two values with a full-width colon, e.g. nickname "A" and newstext "ok" become
		// "A：ok". String concatenation turns a null field into the text null.
		zujian.content.setText(data.get(position).getNickname() + "："
				+ data.get(position).getNewstext());
		return convertView;
	}

	public final class Zujian {
		public TextView content;
	}
}
