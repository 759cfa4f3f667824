/*
 * Binds a list of books to grid cells, each showing a local image resource and a title. A new cell
 * is inflated once and its views are cached in a Zujian tag, and recycled cells reuse that tag.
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
import com.lorrerix.bean.Book;

import java.util.List;

/**
 * 学堂中医经典分类格子：图标和标题
 */
public class ClassicsAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<Book> data;

	public ClassicsAdapter(Context context, List<Book> data) {
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Null data counts as zero cells, so getItem and getView are never reached with it.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, the same as in the other adapters here.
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
		// The image comes from a resource id rather than an address, so it is set directly without
		// the loader.
		zujian.img.setImageResource(data.get(position).getImgId());
		zujian.title.setText(data.get(position).getTitle());
		return convertView;
	}

	public final class Zujian {
		public ImageView img;
		public TextView title;
	}
}
