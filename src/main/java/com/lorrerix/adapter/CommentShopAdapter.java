/*
 * Lists RecommendBean entries as item_comment rows with the nickname, formatted creation time and
 * newstext. The avatar view in that layout is never looked up or set here.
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
import com.lorrerix.utils.TimeUtils;

import java.util.List;

/**
 * 商品评价列表：昵称、时间和评价内容
 */
public class CommentShopAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<RecommendBean> data;

	public CommentShopAdapter(Context context, List<RecommendBean> data) {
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
			convertView = layoutInflater.inflate(R.layout.item_comment, null);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.time = (TextView) convertView.findViewById(R.id.time);
			zujian.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		zujian.name.setText(data.get(position).getNickname());
		// Same parse as the other comment lists: create_time must be numeric or Long.valueOf
		// throws.
		zujian.time.setText(TimeUtils.getStringFromInt(Long.valueOf(data.get(
				position).getCreate_time()), "yyyy-MM-dd HH:mm"));
		zujian.content.setText(data.get(position).getNewstext());
		return convertView;
	}

	public final class Zujian {
		public TextView name;
		public TextView time;
		public TextView content;
	}
}
