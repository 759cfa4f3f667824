/*
 * Lists XXBean entries as item_comment rows with a round avatar loaded from the bean's image, the
 * nickname, the formatted creation time and the description text. New rows are inflated once and
 * their four views are cached in a Zujian tag.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.XXBean;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.CircleImageView;

import java.util.List;

/**
 * 医生图文咨询记录：患者头像、昵称、时间和咨询内容
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<XXBean> data;

	public CommentAdapter(Context context, List<XXBean> data) {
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
			zujian.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// default_avatar is passed to the loader together with 64 and 64, the same arguments the
		// other comment lists use.
		ImgUtils.getImageLoader(data.get(position).getImg(), zujian.imgHead,
				context, R.drawable.default_avatar, 64, 64);
		zujian.name.setText(data.get(position).getNickname());
		// create_time is parsed with Long.valueOf, so it must be a numeric string; a null or
		// non-numeric value throws NumberFormatException. The number is then formatted as
		// yyyy-MM-dd HH:mm.
		zujian.time.setText(TimeUtils.getStringFromInt(Long.valueOf(data.get(
				position).getCreate_time()), "yyyy-MM-dd HH:mm"));
		zujian.content.setText(data.get(position).getDesc());
		return convertView;
	}

	public final class Zujian {
		public CircleImageView imgHead;
		public TextView name;
		public TextView time;
		public TextView content;
	}
}
