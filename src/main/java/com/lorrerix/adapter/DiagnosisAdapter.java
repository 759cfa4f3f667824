/*
 * Binds a list of XXBean records to diagnosis_doctor_item rows in a list view. getView inflates a
 * row only when no recycled view is supplied, and keeps that row's child views in a Zujian holder
 * stored as the view tag. On every call it rewrites each field from the record at that position,
 * including a fresh DoctorLabelAdapter for the nested horizontal label strip.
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
import com.lorrerix.widget.CircleImageView;
import com.lorrerix.widget.HorizontalListView;

import java.util.List;

public class DiagnosisAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, not copied, so the caller's list and this adapter see the same elements.
	 */
	private List<XXBean> data;

	public DiagnosisAdapter(Context context, List<XXBean> data) {
		super();
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, the same as an empty one; getItem and getView assume the
		// list is non-null.
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids follow positions rather than records.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian = null;
		// Only a fresh view needs inflating and lookups; a recycled view already carries its
		// Zujian in its tag, which avoids repeating findViewById on every bind.
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(
					R.layout.diagnosis_doctor_item, null);
			zujian.imgHead = (CircleImageView) convertView
					.findViewById(R.id.imgHead);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.section = (TextView) convertView.findViewById(R.id.section);
			zujian.company = (TextView) convertView.findViewById(R.id.company);
			zujian.praiseTxt = (TextView) convertView
					.findViewById(R.id.praiseTxt);
			zujian.labelList = (HorizontalListView) convertView
					.findViewById(R.id.labelList);
			zujian.chatPrice = (TextView) convertView
					.findViewById(R.id.chatPrice);
			zujian.places = (TextView) convertView.findViewById(R.id.places);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// Every image and text is rewritten on each call because a recycled row still shows the
		// previous record's values.
		ImgUtils.getImageLoader(data.get(position).getImg(), zujian.imgHead,
				context, R.drawable.default_avatar, 150, 150);
		zujian.name.setText(data.get(position).getNickname());
		zujian.section.setText(data.get(position).getPosition());
		zujian.company.setText(data.get(position).getAddress());
		zujian.praiseTxt.setText(data.get(position).getAppluse());
		zujian.chatPrice.setText("¥" + data.get(position).getPrice());
		zujian.places.setText("剩下" + data.get(position).getNum() + "名额");

		// A new label adapter is built on each bind from getMajor(), replacing whatever the
		// recycled row's strip was showing.
		DoctorLabelAdapter doctorLabelAdapter = new DoctorLabelAdapter(context,
				data.get(position).getMajor());
		zujian.labelList.setAdapter(doctorLabelAdapter);
		return convertView;
	}

	public final class Zujian {
		public CircleImageView imgHead;
		public TextView name;
		public TextView section;
		public TextView company;
		public TextView places;
		public TextView praiseTxt;
		public HorizontalListView labelList;
		public TextView chatPrice;
	}
}
