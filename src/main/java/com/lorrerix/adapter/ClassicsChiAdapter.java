/*
 * Binds ClassicsMedBean items to grid cells showing an image loaded from the bean's address and
 * the book name below it. It uses the same item_classics layout and Zujian caching as
 * ClassicsAdapter, but loads the image through ImgUtils.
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
import com.lorrerix.bean.ClassicsMedBean;
import com.lorrerix.utils.ImgUtils;

import java.util.List;

/**
 * 中医经典书目格子：封面和书名
 */
public class ClassicsChiAdapter extends BaseAdapter {
	/**
	 * Kept because the image loader takes a context.
	 */
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ClassicsMedBean> data;

	public ClassicsChiAdapter(Context context, List<ClassicsMedBean> data) {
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
			convertView = layoutInflater.inflate(R.layout.item_classics, null);
			zujian.img = (ImageView) convertView.findViewById(R.id.img);
			zujian.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// Called on every bind, recycled cells included, so a reused cell is given the image of
		// its new position.
		ImgUtils.getImageLoader(data.get(position).getImg(), zujian.img,
				context, R.drawable.zyjd, 150, 200);
		zujian.title.setText(data.get(position).getName());
		return convertView;
	}

	public final class Zujian {
		public ImageView img;
		public TextView title;
	}
}
