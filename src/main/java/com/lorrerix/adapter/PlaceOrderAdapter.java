/*
 * Lists the goods of an order being placed, one place_order_item row per PlaceOrderBean, with
 * image, title, unit price, quantity and a line total. The total block appears only when the list
 * holds exactly one item. Rows reuse their child views through the Zujian tag.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.PlaceOrderBean;
import com.lorrerix.utils.ImgUtils;

import java.math.BigDecimal;
import java.util.List;

public class PlaceOrderAdapter extends BaseAdapter {

	private Context context;
	private List<PlaceOrderBean> data;
	private LayoutInflater layoutInflater;
	private CartListAdapter.onCheckedChanged listener;

	public PlaceOrderAdapter(Context context, List<PlaceOrderBean> data) {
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
			convertView = layoutInflater.inflate(R.layout.place_order_item,null);
			zujian.img = (ImageView) convertView.findViewById(R.id.adapter_list_pic);
			zujian.name = (TextView) convertView.findViewById(R.id.name);
			zujian.price = (TextView) convertView.findViewById(R.id.price);
			zujian.count = (TextView) convertView.findViewById(R.id.count);
			zujian.total_price = (TextView) convertView.findViewById(R.id.total_price);
			zujian.RlToatlPrice = (RelativeLayout) convertView.findViewById(R.id.RlToatlPrice);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// With two or more items every row hides its total block; with a single item that one row
		// shows it.
		if(data.size() > 1) {
			zujian.RlToatlPrice.setVisibility(View.GONE);
		} else {
			zujian.RlToatlPrice.setVisibility(View.VISIBLE);
		}
		ImgUtils.getImageLoader(data.get(position).getImages(), zujian.img, context, 0, 160,100);
		zujian.name.setText(data.get(position).getTitle());
		zujian.price.setText("¥" + data.get(position).getSell_price());
		// Quantity is suffixed with 份 as its unit.
		zujian.count.setText(data.get(position).getNum()+"份");
		// Price and quantity are multiplied as BigDecimal and turned into a double only for
		// display, e.g. price 12.5 and quantity 3 give ¥37.5.
		BigDecimal bd1 = new BigDecimal(data.get(position).getSell_price());
		BigDecimal bd2 = new BigDecimal(data.get(position).getNum());
		zujian.total_price.setText("¥" + bd1.multiply(bd2).doubleValue());
		return convertView;
	}

	public final class Zujian {
		private ImageView img;
		public TextView name;
		public TextView price;
		public TextView count;
		public TextView total_price;
		public RelativeLayout RlToatlPrice;
	}

}
