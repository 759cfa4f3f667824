/*
 * Feeds a list of ShopCommodityBean items into shop_commodity_item rows, each showing an image, a
 * title, a sell price and a struck-through original price. getView inflates a row only when no
 * recycled view is given, and keeps its child views in a Zujian holder stored as the view's tag.
 * Tapping a row's button starts SpecialGoodsDetailsActivity with that item's id.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.ShopCommodityBean;
import com.lorrerix.ui.shopdetails.SpecialGoodsDetailsActivity;
import com.lorrerix.utils.ImgUtils;

import java.util.List;

public class ShopCommodityAdapter extends BaseAdapter {

	private List<ShopCommodityBean> data;
	private Context context;
	private LayoutInflater layoutInflater;

	public ShopCommodityAdapter(Context context, List<ShopCommodityBean> data) {
		this.context = context;
		this.data = data;
		// The inflater is created only for a non-null context, and getView skips all binding when
		// it is absent.
		if (context!=null)
			layoutInflater = LayoutInflater.from(context);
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
		if (layoutInflater!=null) {
			Zujian zujian;
			if (convertView == null) {
				zujian = new Zujian();
				convertView = layoutInflater.inflate(
						R.layout.shop_commodity_item, null);
				zujian.img = (ImageView) convertView.findViewById(R.id.img);
				zujian.name = (TextView) convertView.findViewById(R.id.name);
				zujian.discount = (TextView) convertView
						.findViewById(R.id.discount);
				zujian.discountPrice = (TextView) convertView
						.findViewById(R.id.discountPrice);
				zujian.originPrice = (TextView) convertView
						.findViewById(R.id.originPrice);
				zujian.grobBtn = (Button) convertView.findViewById(R.id.grobBtn);
				convertView.setTag(zujian);
			} else {
				zujian = (Zujian) convertView.getTag();
			}
			ImgUtils.getImageLoader(data.get(position).getImages(), zujian.img, context, 0 ,0 ,360);
			zujian.name.setText(data.get(position).getTitle());
			zujian.discount.setText(data.get(position).getSell_price());
			zujian.originPrice.setText("¥" + data.get(position).getPrice());
			// The strike-through marks the original price as replaced by the sell price. The
			// original price gets a "¥" prefix, so price "99" shows "¥99", while the sell price is
			// shown exactly as returned.
			zujian.originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// The listener is set again on every bind, so a recycled row opens the item now at its
			// position rather than the one it was first made for.
			zujian.grobBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(context,
							SpecialGoodsDetailsActivity.class);
					in.putExtra("id", data.get(position).getId());
					context.startActivity(in);
				}
			});
		}
		return convertView;
	}

	public final class Zujian {
		public ImageView img;
		public TextView name;
		public TextView discount;
		public TextView discountPrice;
		public TextView originPrice;
		public Button grobBtn;
	}
}
