/*
 * Binds DiaeaseBean items to grid cells with an image and a name, in one of two modes chosen by
 * the hosting context. On the home screen the grid has at most six cells and the sixth is a fixed
 * more cell. Inside MoreDiseaseActivity every bean gets its own cell.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.DiaeaseBean;
import com.lorrerix.ui.MoreDiseaseActivity;
import com.lorrerix.utils.ImgUtils;

import java.util.List;

/**
 * 科室格子：图标和名称。首页只显示6格，第6格为“更多”（HomeFragment点第6格打开更多科室）
 */
public class DiaeaseAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<DiaeaseBean> data;
	private boolean IsHome;

	public DiaeaseAdapter(Context context, List<DiaeaseBean> data) {
		this.context = context;
		this.data = data;
		// Any context other than MoreDiseaseActivity turns on home mode, which caps the count and
		// replaces the sixth cell.
		this.IsHome = !(context instanceof MoreDiseaseActivity);
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (data == null)
			return 0;
		// Example: 10 beans in home mode give 6 cells, while 4 beans give 4 cells and no more
		// cell, because position 5 never exists.
		return IsHome ? Math.min(data.size(), 6) : data.size();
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
			convertView = layoutInflater.inflate(R.layout.item_diaease, null);
			zujian.img = (ImageView) convertView.findViewById(R.id.img);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// Position 5 ignores its bean and shows the fixed logo and the text 更多, so in home mode
		// the sixth bean is never displayed.
		if (IsHome && position == 5) {
			zujian.img.setImageResource(R.drawable.logo_yhb);
			zujian.name.setText("更多");
		} else {
			// Loaded on every bind, so a recycled cell that was the more cell gets its bean's
			// image back.
			ImgUtils.getImageLoader(data.get(position).getImg(), zujian.img,
					context, R.drawable.logo_yhb, 80, 80);
			zujian.name.setText(data.get(position).getName());
		}
		return convertView;
	}

	public final class Zujian {
		public ImageView img;
		public TextView name;
	}
}
