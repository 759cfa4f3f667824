/*
 * Binds a list of ShopCommodityBean goods to grid cells. Each cell shows the item image, title,
 * selling price and an original price drawn with a strike-through. getView inflates item_food_grid
 * once per cell, caches its child views in a Zujian holder stored as the view tag, and rebinds
 * every field on each call, so a recycled cell never keeps a previous item's text.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.ShopCommodityBean;
import com.lorrerix.utils.ImgUtils;

import java.util.List;

/**
 * 商品格子：图片、名称、售价和划线原价。点击由FoodFragment处理（行id即位置）
 */
public class FoodGridViewAdapter extends BaseAdapter {
	/**
	 * Kept for the image loader calls in getView.
	 */
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ShopCommodityBean> data;

	public FoodGridViewAdapter(Context context, List<ShopCommodityBean> data) {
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
		// A null convertView means there is no cell to recycle, so one is inflated and its child
		// views are looked up once; otherwise the holder saved in the tag supplies them.
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.item_food_grid,
					null);
			zujian.img = (ImageView) convertView.findViewById(R.id.img);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.sellPrice = (TextView) convertView
					.findViewById(R.id.sellPrice);
			zujian.originPrice = (TextView) convertView
					.findViewById(R.id.originPrice);
			// The strike-through is set only when the cell is created; a recycled cell keeps the
			// same Paint, so the flag need not be set again on rebind.
			zujian.originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		ImgUtils.getImageLoader(data.get(position).getImages(), zujian.img,
				context, 0, 0, 300);
		zujian.name.setText(data.get(position).getTitle());
		// Prices are the stored string after a ¥ prefix, with no formatting, e.g. a sell_price of
		// "12.5" shows "¥12.5".
		zujian.sellPrice.setText("¥" + data.get(position).getSell_price());
		zujian.originPrice.setText("¥" + data.get(position).getPrice());
		return convertView;
	}

	public final class Zujian {
		public ImageView img;
		public TextView name;
		public TextView sellPrice;
		public TextView originPrice;
	}
}
