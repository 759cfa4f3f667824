/*
 * Shows a discussion topic followed by its comments. Position 0 is a header row built from the
 * TopicDetailsBean, and each later position p shows the RecommendBean at p - 1. Two view types
 * keep recycled header rows and comment rows apart. One Zujian holder class carries the views of
 * both layouts, and only the matching half is filled. Each comment row binds a nested
 * ReplyListAdapter and a reply view whose click calls back into the hosting DiscussActivity.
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
import com.lorrerix.bean.TopicDetailsBean;
import com.lorrerix.ui.community.DiscussActivity;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.ListViewForScrollView;

import java.util.List;

public class DiscussListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<RecommendBean> data;
	/**
	 * Source of the header row; it is read on every bind of position 0 and returned by getItem(0).
	 */
	private TopicDetailsBean topObject;

	public DiscussListAdapter(Context context, List<RecommendBean> data,
			TopicDetailsBean object) {
		super();
		this.context = context;
		this.data = data;
		this.topObject = object;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One extra slot is reserved for the header, so three comments give a count of 4. A null
		// list gives 0, which drops the header as well.
		return (data == null) ? 0 : data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Positions after the header shift down by one; for example, position 3 returns
		// data.get(2).
		return (position == 0) ? topObject : data.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Because getViewTypeCount reports two types, the list only hands back a convertView
		// inflated for the same type as this position. That keeps the tag cast and the fields used
		// below matched to the layout.
		if (getItemViewType(position) == 0) {
			Zujian zujian = null;
			if (convertView == null) {
				zujian = new Zujian();
				convertView = layoutInflater.inflate(
						R.layout.community_discuss_item_head, null);
				zujian.name = (TextView) convertView.findViewById(R.id.name);
				zujian.title = (TextView) convertView.findViewById(R.id.title);
				zujian.time = (TextView) convertView.findViewById(R.id.time);
				zujian.click_count = (TextView) convertView
						.findViewById(R.id.click_count);
				zujian.reply_count = (TextView) convertView
						.findViewById(R.id.reply_count);
				zujian.content = (TextView) convertView
						.findViewById(R.id.content);
				zujian.discuss_count = (TextView) convertView
						.findViewById(R.id.discuss_count);
				convertView.setTag(zujian);
			} else {
				zujian = (Zujian) convertView.getTag();
			}
			zujian.title.setText(topObject.getTitle());
			zujian.name.setText(topObject.getNickname());
			// The creation time is converted with Long.valueOf and formatted by TimeUtils down to
			// the second.
			zujian.time.setText(TimeUtils.getStringFromInt(Long.valueOf(topObject.getCreate_time()), "yyyy-MM-dd HH:mm:ss"));
			zujian.click_count.setText(topObject.getClick());
			zujian.reply_count.setText(topObject.getRecomment());
			zujian.content.setText(topObject.getNewstext());
			zujian.discuss_count.setText("评论(" + topObject.getComment_num()+ ")");
		} else {
			Zujian zujian = null;
			if (convertView == null) {
				zujian = new Zujian();
				convertView = layoutInflater.inflate(
						R.layout.community_discuss_item, null);
				zujian.comment_content = (TextView) convertView
						.findViewById(R.id.comment_content);
				zujian.comment_name = (TextView) convertView
						.findViewById(R.id.comment_name);
				zujian.comment_time = (TextView) convertView
						.findViewById(R.id.comment_time);
				zujian.reply = (TextView) convertView.findViewById(R.id.reply);
				zujian.replyList = (ListViewForScrollView) convertView
						.findViewById(R.id.replyList);
				zujian.nameTi = (TextView) convertView
						.findViewById(R.id.nameTi);
				convertView.setTag(zujian);
			} else {
				zujian = (Zujian) convertView.getTag();
			}
			// The floor number is the list position itself, which is the comment's index plus one,
			// so the first comment is floor 1.
			zujian.nameTi.setText(position + "楼作者");
			zujian.comment_content.setText(data.get(position -1).getNewstext());
			zujian.comment_name.setText(data.get(position -1).getNickname());
			zujian.comment_time.setText(TimeUtils.getStringFromInt(Long.valueOf(data.get(position -1).getCreate_time()), "yyyy-MM-dd HH:mm:ss"));
			// A new reply adapter is created on each bind from this comment's getResponList().
			ReplyListAdapter rAdapter = new ReplyListAdapter(context, data.get(position -1).getResponList());
			zujian.replyList.setAdapter(rAdapter);
			replyClick(zujian.reply, data.get(position -1).getId(), data.get(position -1).getNickname());
		}
		return convertView;
	}
	
	/**
	 * Sets a new listener on each bind, replacing the one a recycled row had, and captures this
	 * row's id and nickname. The click casts context to DiscussActivity, so the adapter must be
	 * built with that activity as its context or the click throws ClassCastException.
	 */
	private void replyClick(TextView tv, final String id, final String name) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DiscussActivity) context)
						.showReply(id, name);
			}
		});
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first position uses the header layout; every other position is type 1.
		if (position == 0) {
			return 0;
		}
		return 1;
	}

	/**
	 * Holds views for both layouts: the first seven fields are set only for header rows, and the
	 * remaining six only for comment rows.
	 */
	public final class Zujian {
		public TextView title;
		public TextView name;
		public TextView time;
		public TextView click_count;
		public TextView reply_count;
		public TextView content;
		public TextView discuss_count;
		public TextView comment_content;
		public TextView comment_name;
		public TextView comment_time;
		public TextView reply;
		public ListViewForScrollView replyList;
		public TextView nameTi;
	}
}
