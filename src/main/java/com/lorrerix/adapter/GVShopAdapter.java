/*
 * Shows each ShopBean in an order row as a single image cell, inflating item_gv_shop once per cell
 * and reusing it through the Zujian holder kept in the view tag.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.ShopBean;
import com.lorrerix.utils.ImgUtils;

import java.util.List;

/**
 * 商品订单行里的商品缩略图
 */
public class GVShopAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ShopBean> data;

	public GVShopAdapter(Context context, List<ShopBean> data) {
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
		// Only the image view is cached, since the image is the one field this adapter binds.
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.item_gv_shop, null);
			zujian.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// Loads the item's images value into the cached view on every call, so a recycled cell
		// gets the current item's picture instead of keeping the old one.
		ImgUtils.getImageLoader(data.get(position).getImages(), zujian.img,
				context, 0, 120, 80);
		return convertView;
	}

	public final class Zujian {
		public ImageView img;
	}
}
