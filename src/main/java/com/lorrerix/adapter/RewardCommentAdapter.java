/*
 * Lists answers to a reward post from CommentBean items as reward_comment_item rows with avatar,
 * nickname, time and text. Each row shows an accepted mark based on its own state, and an accept
 * button controlled by the static IsAccepts flag. Tapping accept calls acceptsComment on the
 * hosting RewardCommentActivity with that comment's id.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.CommentBean;
import com.lorrerix.ui.RewardCommentActivity;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.CircleImageView;

import java.util.List;

/***
 * 悬赏评论适配器
 */
public class RewardCommentAdapter extends BaseAdapter {

	private Context context;
	private List<CommentBean> data;
	private LayoutInflater layoutInflater;
	/**
	 * Static, so every instance shares it: building another adapter changes the accept button for
	 * all of them at their next bind.
	 */
	public static boolean IsAccepts;// 是否采纳

	public RewardCommentAdapter(Context context, List<CommentBean> data,
			boolean IsAccepts) {
		RewardCommentAdapter.IsAccepts = IsAccepts;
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
			convertView = layoutInflater.inflate(R.layout.reward_comment_item,
					null);
			zujian.imgHead = (CircleImageView) convertView
					.findViewById(R.id.imgHead);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.time = (TextView) convertView.findViewById(R.id.time);
			zujian.context = (TextView) convertView.findViewById(R.id.context);
			zujian.acceptsBtn = (Button) convertView
					.findViewById(R.id.acceptsBtn);
			zujian.okAccepts = (ImageView) convertView
					.findViewById(R.id.okAccepts);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}

		ImgUtils.getImageLoader(data.get(position).getImg(), zujian.imgHead,
				context, R.drawable.default_avatar, 64, 64);
		zujian.name.setText(data.get(position).getNickname());
		zujian.time.setText(TimeUtils.getStringFromInt(Long.valueOf(data.get(
				position).getCreate_time()), "MM/dd HH:mm"));
		zujian.context.setText(data.get(position).getComment());
		// Any state other than "0" marks the answer as accepted, e.g. state "1" shows okAccepts.
		if (!data.get(position).getState().equals("0"))// 是否已被采纳
			zujian.okAccepts.setVisibility(View.VISIBLE);
		else
			zujian.okAccepts.setVisibility(View.GONE);

		// Visibility is set in both branches, so a recycled row never keeps the button state from
		// its last use.
		if (IsAccepts) {
			zujian.acceptsBtn.setVisibility(View.VISIBLE);
			// The context given to the constructor must be a RewardCommentActivity, or the cast in
			// the click handler throws ClassCastException; the id is read from the list at click
			// time.
			zujian.acceptsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((RewardCommentActivity) context).acceptsComment(data
							.get(position).getId());
				}
			});
		} else
			zujian.acceptsBtn.setVisibility(View.GONE);
		return convertView;
	}

	public final class Zujian {
		public CircleImageView imgHead;
		public TextView name;
		public TextView time;
		public TextView context;
		public Button acceptsBtn;
		public ImageView okAccepts;
	}
}
