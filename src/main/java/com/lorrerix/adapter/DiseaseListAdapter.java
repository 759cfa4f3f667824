/*
 * Binds XXBean records to recommend_doctor_item rows. Each row shows an avatar, name, position,
 * address, applause text, two prices, a remaining-count line and a horizontal strip of labels from
 * getMajor(). Row views are looked up once and cached in a Zujian holder set as the view tag.
 * Every field is rewritten on each getView call, so recycled rows never keep an earlier record's
 * values.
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

public class DiseaseListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, so later changes to the caller's list are what this adapter reads.
	 */
	private List<XXBean> data;

	public DiseaseListAdapter(Context context, List<XXBean> data) {
		super();
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Zero rows for a null list; getItem and getView assume a non-null list.
		return (data == null) ? 0 : data.size();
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
		Zujian zujian = null;
		// Inflation and findViewById happen only for a new row; a recycled row gets its views back
		// from the tag.
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(
					R.layout.recommend_doctor_item, null);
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
			zujian.mobilePrice = (TextView) convertView
					.findViewById(R.id.mobilePrice);
			zujian.places = (TextView) convertView.findViewById(R.id.places);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// The avatar URL from getImg() is passed to ImgUtils.getImageLoader together with the
		// default_avatar drawable and a size of 150 by 150.
		ImgUtils.getImageLoader(data.get(position).getImg(), zujian.imgHead,
				context, R.drawable.default_avatar, 150, 150);
		zujian.name.setText(data.get(position).getNickname());
		zujian.section.setText(data.get(position).getPosition());
		zujian.company.setText(data.get(position).getAddress());
		zujian.praiseTxt.setText(data.get(position).getAppluse());
		// getPrice1() feeds chatPrice and getPrice2() feeds mobilePrice, each with a currency sign
		// in front.
		zujian.chatPrice.setText("¥" + data.get(position).getPrice1());
		zujian.mobilePrice.setText("¥" + data.get(position).getPrice2());
		// The count from getNum() is placed between fixed prefix and suffix text.
		zujian.places.setText("剩下" + data.get(position).getNum() + "名额");

		// A fresh label adapter is made on each bind so the nested strip shows this record's
		// labels, not those of the recycled row.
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
		public TextView mobilePrice;
	}
}
