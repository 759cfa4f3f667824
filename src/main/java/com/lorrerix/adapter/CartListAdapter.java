/*
 * Binds cart entries to rows that show a checkbox, an image, a title, a quantity stepper and a
 * line total. It also keeps the hosting CartActivity's running total and its select-all box in
 * step. Each quantity is stored as a string in its CartBean and changed in place by the plus and
 * minus buttons. While a row is checked, each step adds or subtracts one unit price through
 * addOrCutMoney. Checking a row adds its whole line total and unchecking it subtracts it. The
 * context must be a CartActivity.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.CartBean;
import com.lorrerix.ui.shopdetails.CartActivity;
import com.lorrerix.utils.ImgUtils;

import java.util.HashMap;
import java.util.List;

public class CartListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<CartBean> data;
	private onCheckedChanged listener;
	/**
	 * Shared by all rows; it only holds the quantity just computed by the latest click and is
	 * rewritten before each use.
	 */
	private String count = "1";

	HashMap<Integer, View> map = new HashMap<>();

	public CartListAdapter(Context context, List<CartBean> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian;

		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.cart_list_item, null);
			zujian.checkBox = (CheckBox) convertView.findViewById(R.id.cb_choice);
			zujian.img = (ImageView) convertView.findViewById(R.id.adapter_list_pic);
			zujian.reduce = (TextView) convertView.findViewById(R.id.reduce);// 减
			zujian.amount = (TextView) convertView.findViewById(R.id.amount);// 数量
			zujian.add = (TextView) convertView.findViewById(R.id.add);// 加
			zujian.name = (TextView) convertView.findViewById(R.id.name);// 商品名
			zujian.price = (TextView) convertView.findViewById(R.id.price);// 价格

			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		ImgUtils.getImageLoader(data.get(position).getImages(), zujian.img, context, R.drawable.default_avatar, 160, 100);
		zujian.name.setText(data.get(position).getTitle());
		zujian.amount.setText(data.get(position).getNum());
		// The line total is the quantity parsed as an int times the sell price parsed as a float.
		// For example, num "3" and price "2.5" show ￥7.5, and non-numeric strings throw
		// NumberFormatException.
		zujian.price.setText("￥" + Integer.valueOf(data.get(position).getNum()) * Float.valueOf(data.get(position).getSell_price()));

		if (data.get(position).isIsSelect()) {
			zujian.checkBox.setChecked(true);
		} else {
			zujian.checkBox.setChecked(false);
		}

		// Final locals holding this row's views so the click listeners below can reach them.
		final TextView amount = (TextView) convertView.findViewById(R.id.amount);// 数量
		final TextView price2 = (TextView) convertView.findViewById(R.id.price);// 价格
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_choice); // 复选框
		// 加
		zujian.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the shown quantity, adds one and writes it to both the text and the bean;
				// for example "2" becomes "3".
				count = String.valueOf(Integer.valueOf(amount.getText().toString()) + 1);
				amount.setText(count);
				data.get(position).setNum(count);// 更新数量
				Float f = Float.valueOf(data.get(position).getSell_price()) * Integer.valueOf(count);
				price2.setText(String.valueOf(f));
				// Only checked rows count toward the cart total, so the total moves by exactly one
				// unit price.
				if (checkBox.isChecked()) {
					((CartActivity) context).addOrCutMoney(Float.valueOf(data.get(position).getSell_price()));
				}
			}
		});
		// 减
		zujian.reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The quantity never drops below 1, because minus does nothing when the shown
				// value is "1".
				if (!amount.getText().toString().equals("1")) {
					count = String.valueOf(Integer.valueOf(amount.getText().toString()) - 1);
					amount.setText(count);
					data.get(position).setNum(count);// 更新数量
					Float f = Float.valueOf(data.get(position).getSell_price()) * Integer.valueOf(count);
					price2.setText(String.valueOf(f));
					if (checkBox.isChecked()) {
						((CartActivity) context).addOrCutMoney(-Float.valueOf(data.get(position).getSell_price()));
					}
				}
			}
		});

		// 复选框当前选中后
		zujian.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Select-all is checked only if every bean is selected once this row has been
				// marked.
				boolean IsAllSelect = true;
				// The line total uses the shown quantity; for example, 2 × 4.0 gives 8.0, which is
				// added on check and subtracted on uncheck.
				Float f = Float.valueOf(data.get(position).getSell_price())
						* Integer.valueOf(amount.getText().toString());// 商品的总价格
				if (checkBox.isChecked()) {
					data.get(position).setIsSelect(true);
					for (CartBean b : data) {
						if (!b.isIsSelect()) {
							IsAllSelect = false;
							break;
						}
					}
					if (IsAllSelect) {
						((CartActivity) context).getCb_cart_all().setChecked(true);
					} else {
						((CartActivity) context).getCb_cart_all().setChecked(false);
					}
					((CartActivity) context).addOrCutMoney(f);
				} else {
					// Unchecking any row always clears select-all.
					data.get(position).setIsSelect(false);
					((CartActivity) context).getCb_cart_all().setChecked(false);
					((CartActivity) context).addOrCutMoney(-f);

				}
				// Rebinds every row from the beans so the checkboxes and totals match the updated
				// selection state.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Callback type stored by setOnCheckedChanged and also referenced by AddressListAdapter.
	 */
	public interface onCheckedChanged {
		void getChoiceData(int cartPosition, boolean isChecked);
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}

	/**
	 * Holder for one row's views, stored as the row's tag.
	 */
	public final class Zujian {
		private ImageView img;// 图片
		public TextView reduce;// 减
		public TextView amount;// 数量
		public TextView add;// 加
		public TextView name;// 商品名
		public TextView price;// 价格
		private CheckBox checkBox;
	}
}
