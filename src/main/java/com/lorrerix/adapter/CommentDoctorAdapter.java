/*
 * Lists CommentBean reviews as item_comment rows with an avatar, nickname, formatted time, a
 * satisfaction label and the remarks text. The label is worked out from the score string on each
 * bind, and the row's views are cached in a Zujian tag.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.CommentBean;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.CircleImageView;

import java.util.List;

/**
 * 医生评价列表：头像、昵称、时间、满意度和评价内容
 */
public class CommentDoctorAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<CommentBean> data;

	public CommentDoctorAdapter(Context context, List<CommentBean> data) {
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
			convertView = layoutInflater.inflate(R.layout.item_comment, null);
			zujian.imgHead = (CircleImageView) convertView
					.findViewById(R.id.imgHead);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.time = (TextView) convertView.findViewById(R.id.time);
			zujian.score = (TextView) convertView.findViewById(R.id.score);
			zujian.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		ImgUtils.getImageLoader(data.get(position).getImg(), zujian.imgHead,
				context, R.drawable.default_avatar, 64, 64);
		zujian.name.setText(data.get(position).getNickname());
		// Long.valueOf needs a numeric create_time string; null or other text throws
		// NumberFormatException.
		zujian.time.setText(TimeUtils.getStringFromInt(Long.valueOf(data.get(
				position).getCreate_time()), "yyyy-MM-dd HH:mm"));
		// 评分与评价弹窗一致：100非常满意，95满意，90不满意
		String score = data.get(position).getScore();
		// Made visible again on every bind because a recycled row may have been hidden for an
		// earlier entry. Any score other than "100", "95" or "90", null included, hides the label.
		// Example: "95" shows 满意.
		zujian.score.setVisibility(View.VISIBLE);
		if ("100".equals(score))
			zujian.score.setText("非常满意");
		else if ("95".equals(score))
			zujian.score.setText("满意");
		else if ("90".equals(score))
			zujian.score.setText("不满意");
		else
			zujian.score.setVisibility(View.GONE);
		zujian.content.setText(data.get(position).getRemarks());
		return convertView;
	}

	public final class Zujian {
		public CircleImageView imgHead;
		public TextView name;
		public TextView time;
		public TextView score;
		public TextView content;
	}
}
