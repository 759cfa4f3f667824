/*
 * Lists the goods of one order, each row showing the item image, title, unit selling price and
 * quantity. Rows are inflated from item_order_detail once and reused through the Zujian holder in
 * the view tag. Every field is rebound on each getView call, so recycled rows show only current
 * data.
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
import com.lorrerix.bean.ShopBean;
import com.lorrerix.utils.ImgUtils;

import java.util.List;

/**
 * 订单商品行：图片、名称、单价和数量
 */
public class OrderDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ShopBean> data;

	public OrderDetailAdapter(Context context, List<ShopBean> data) {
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
			convertView = layoutInflater.inflate(R.layout.item_order_detail,
					null);
			zujian.img = (ImageView) convertView.findViewById(R.id.img);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.price = (TextView) convertView.findViewById(R.id.price);
			zujian.num = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// Loads the image with the same fixed arguments that GVShopAdapter uses for its
		// thumbnails.
		ImgUtils.getImageLoader(data.get(position).getImages(), zujian.img,
				context, 0, 120, 80);
		zujian.name.setText(data.get(position).getTitle());
		// Price and quantity are plain string concatenations, e.g. sell_price "8" and num "3" show
		// "¥8" and "x3"; no line total is computed here.
		zujian.price.setText("¥" + data.get(position).getSell_price());
		zujian.num.setText("x" + data.get(position).getNum());
		return convertView;
	}

	public final class Zujian {
		public ImageView img;
		public TextView name;
		public TextView price;
		public TextView num;
	}
}
