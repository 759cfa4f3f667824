/*
 * Lists reward posts from XXBean items as reward_item rows showing the poster's avatar, nickname,
 * sex and age, the posting time, the description, the comment count and the reward price. Child
 * views are cached in each row's Zujian tag and reused for recycled rows.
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

public class RewardAdapter extends BaseAdapter {

	private Context context;
	private List<XXBean> data;
	private LayoutInflater layoutInflater;

	public RewardAdapter(Context context, List<XXBean> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(this.context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.reward_item, null);
			zujian.imgHead = (CircleImageView) convertView
					.findViewById(R.id.imgHead);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.sex = (TextView) convertView.findViewById(R.id.sex);
			zujian.age =(TextView) convertView.findViewById(R.id.age);
			zujian.time = (TextView) convertView.findViewById(R.id.time);
			zujian.content = (TextView) convertView.findViewById(R.id.content);
			zujian.count = (TextView) convertView.findViewById(R.id.count);
			zujian.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}

		// Passes default_avatar and a 64 by 64 size for the poster's image.
		ImgUtils.getImageLoader(data.get(position).getImg(), zujian.imgHead,
				context, R.drawable.default_avatar, 64, 64);
		zujian.name.setText(data.get(position).getNickname());
		zujian.sex.setText(data.get(position).getSex());
		// Age gets 岁 appended as its unit.
		zujian.age.setText(data.get(position).getAge()+"岁");
		// create_time is turned into a long with Long.valueOf and then formatted as MM/dd HH:mm.
		zujian.time.setText(TimeUtils.getStringFromInt(Long
				.valueOf(data.get(position).getCreate_time()), "MM/dd HH:mm"));
		zujian.content.setText(data.get(position).getDesc());
		zujian.count.setText(data.get(position).getCommemts());
		// Price gets the reward label 悬赏 and a yuan sign in front.
		zujian.price.setText("悬赏¥" + data.get(position).getPrice());

		return convertView;
	}

	public final class Zujian {
		public CircleImageView imgHead;
		public TextView sex;
		public TextView name;
		public TextView age;
		public TextView time;
		public TextView content;
		public TextView count;
		public TextView price;
	}
}
