/*
 * Lists CommunityBean posts as item_community rows with an avatar, nickname, formatted time,
 * title, body text and the view and comment counts. The seven views are found once per new row and
 * cached in a Zujian tag, and every bind sets all of them again for the current position.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.CommunityBean;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.CircleImageView;

import java.util.List;

/**
 * 帖子列表：头像、昵称、时间、标题、内容、浏览数和评论数。
 * 列表点击用行id取帖子，所以getItemId返回位置
 */
public class CommunityAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<CommunityBean> data;

	public CommunityAdapter(Context context, List<CommunityBean> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.item_community,
					null);
			zujian.imgHead = (CircleImageView) convertView
					.findViewById(R.id.imgHead);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.time = (TextView) convertView.findViewById(R.id.time);
			zujian.title = (TextView) convertView.findViewById(R.id.title);
			zujian.content = (TextView) convertView.findViewById(R.id.content);
			zujian.click_count = (TextView) convertView
					.findViewById(R.id.click_count);
			zujian.reply_count = (TextView) convertView
					.findViewById(R.id.reply_count);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		ImgUtils.getImageLoader(data.get(position).getImg(), zujian.imgHead,
				context, R.drawable.default_avatar, 64, 64);
		zujian.name.setText(data.get(position).getNickname());
		// create_time must be a numeric string for Long.valueOf; the result is shown as yyyy-MM-dd
		// HH:mm.
		zujian.time.setText(TimeUtils.getStringFromInt(Long.valueOf(data.get(
				position).getCreate_time()), "yyyy-MM-dd HH:mm"));
		zujian.title.setText(data.get(position).getTitle());
		zujian.content.setText(data.get(position).getNewstext());
		// Each count follows a label and a space; for example, a click value of 12 shows 浏览 12.
		zujian.click_count.setText("浏览 " + data.get(position).getClick());
		zujian.reply_count.setText("评论 " + data.get(position).getComment_num());
		return convertView;
	}

	public final class Zujian {
		public CircleImageView imgHead;
		public TextView name;
		public TextView time;
		public TextView title;
		public TextView content;
		public TextView click_count;
		public TextView reply_count;
	}
}
