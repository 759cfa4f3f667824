/*
 * Shows order rows of two kinds, chosen by the order's type. Type "3" uses shop_list_goods_item,
 * with a goods grid and a foldable list of items to comment on. Any other type uses
 * prescription_order_item, with a text summary of its items. getItemViewType maps the same type to
 * one of two view types, so a recycled convertView always carries the layout that createView
 * picked for its kind, and the Zujian holder in its tag matches it. User actions are passed on to
 * the owning ShopOrderFragment through goOrder, cancelOrder and showComment, and each shown total
 * adds the fixed express fee to the order's price.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.OrderShopBean;
import com.lorrerix.bean.ShopBean;
import com.lorrerix.ui.perinfo.myorder.ShopOrderFragment;
import com.lorrerix.utils.ImgUtils;

import java.util.List;

public class ShopOrderListAdapter extends BaseAdapter {
	private List<OrderShopBean> data;
	private Context context;
	private LayoutInflater layoutInflater;
	private ShopOrderFragment fragment;
	/**
	 * This fee is added to every order's price in the shown total. It is set once by the
	 * constructor, where a null Float fails on unboxing.
	 */
	private float express;

	public ShopOrderListAdapter(ShopOrderFragment fragment, Context context,
			List<OrderShopBean> data, Float express) {
		this.express = express;
		this.fragment = fragment;
		this.context = context;
		this.data = data;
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

	/**
	 * Only a type equal to "3" picks the goods layout; any other string, such as "1" or "2", gets
	 * the prescription layout. A null type throws here.
	 */
	private View createView(String type) {
		View view = null;
		if (type.equals("3")) {
			view = layoutInflater.inflate(R.layout.shop_list_goods_item, null);
		} else {
			view = layoutInflater.inflate(R.layout.prescription_order_item,
					null);
		}
		return view;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		// Child views are looked up once per inflated row and reused for every later bind of that
		// row. An id that the chosen layout lacks leaves its field null.
		if (convertView == null) {
			zujian = new Zujian();
			convertView = createView(data.get(position).getType());
			zujian.RlComment = (RelativeLayout) convertView
					.findViewById(R.id.RlComment);
			zujian.GVShopList = (GridView) convertView
					.findViewById(R.id.GVShopList);
			zujian.LVShopList = (LinearLayout) convertView
					.findViewById(R.id.LVShopList);
			zujian.goos_count = (TextView) convertView
					.findViewById(R.id.goos_count);
			zujian.totalPrice = (TextView) convertView
					.findViewById(R.id.totalPrice);
			zujian.goods_cancel = (Button) convertView
					.findViewById(R.id.goods_cancel);

			zujian.orderNo = (TextView) convertView.findViewById(R.id.orderNo);
			zujian.commentImg = (ImageView) convertView.findViewById(R.id.commentImg);
			zujian.state = (TextView) convertView.findViewById(R.id.state);
			zujian.goOrder = (Button) convertView.findViewById(R.id.goOrder);

			zujian.advice = (TextView) convertView.findViewById(R.id.advice);
			zujian.symptom = (TextView) convertView.findViewById(R.id.symptom);
			zujian.time = (TextView) convertView.findViewById(R.id.time);
			zujian.dose = (TextView) convertView.findViewById(R.id.dose);
			zujian.hava_buy = (Button) convertView
					.findViewById(R.id.hava_buy);

			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// In the prescription branch the row shows order number, item count, total, shape and
		// title, and shows the cancel button only for status "0".
		if (!data.get(position).getType().equals("3")) {
			zujian.goOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.goOrder(position, data.get(position).getType());
				}
			});
			// 判断是否取消
			if ("0".equals(data.get(position).getStatus())) {
				zujian.goods_cancel.setVisibility(View.VISIBLE);
				// Cancel binds the button to this order's id on every bind, replacing whatever
				// listener a recycled row had.
				Cancel(zujian.goods_cancel, data.get(position).getId());
			} else {
				zujian.goods_cancel.setVisibility(View.GONE);
			}

			zujian.orderNo.setText(data.get(position).getOrder_now());
			zujian.goos_count.setText((data.get(position).getContent() == null ? 0
					: data.get(position).getContent().size()) + "");
			// The price string is parsed as a float and the fee is added before formatting. For
			// example, price "30" with express 10 shows "¥40.0". A price that isn't a number
			// throws NumberFormatException.
			zujian.totalPrice.setText("¥"
					+ (Float.valueOf(data.get(position).getPrice()).floatValue() + express)
							+ "");
			zujian.advice.setText(data.get(position).getShape());
			zujian.symptom.setText(data.get(position).getTitle() + "("
					+ data.get(position).getNum() + "贴)");
			String dose = "";
			// Builds one line from title, num and unit for each item, separated by three spaces,
			// e.g. two items give "A10g   B5g   ". A null list leaves the line empty.
			if (data.get(position).getContent() != null)
				for (ShopBean shopBean : data.get(position).getContent()) {
					dose += shopBean.getTitle() + shopBean.getNum()
							+ shopBean.getUnit() + "   ";
				}
			zujian.dose.setText(dose);
		} else {
			zujian.goOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.goOrder(position, data.get(position).getType());
				}
			});
			// 去掉可点击
			zujian.GVShopList.setClickable(false);
			zujian.GVShopList.setPressed(false);
			zujian.GVShopList.setEnabled(false);

			zujian.orderNo.setText(data.get(position).getOrder_now());
			zujian.goos_count.setText("共"
					+ (data.get(position).getContent() == null ? 0 : data
							.get(position).getContent().size()) + "件商品");
			zujian.totalPrice.setText("¥"
					+ (Float.valueOf(data.get(position).getPrice()).floatValue() + express)
							+ "");

			// A new GVShopAdapter is made on each bind, so the grid always shows this order's
			// content, even in a recycled row.
			GVShopAdapter gvShopAdapter = new GVShopAdapter(context, data.get(
					position).getContent());
			zujian.GVShopList.setAdapter(gvShopAdapter);

			if ("0".equals(data.get(position).getStatus())) { // 未付款，可取消
				zujian.state.setText("等待付款");
				zujian.goods_cancel.setVisibility(View.VISIBLE);
				Cancel(zujian.goods_cancel, data.get(position).getId());
				zujian.RlComment.setVisibility(View.GONE);
				zujian.LVShopList.setVisibility(View.GONE);
			} else if (!"4".equals(data.get(position).getStatus())) {
				// Any status other than "0" and "4" shows the comment header and rebuilds the item
				// list. Status "4" hides the cancel button, the header and the list alike.
				zujian.goods_cancel.setVisibility(View.GONE);
				zujian.RlComment.setVisibility(View.VISIBLE);
				zujian.LVShopList.setVisibility(View.VISIBLE);
				// 判断是否全部评价了
				boolean IsCom = true;
				// A single item with iscom "0" marks the order as waiting for comment. An empty or
				// null content list counts as fully commented.
				if (data.get(position).getContent() != null)
					for (ShopBean shopBean : data.get(position).getContent()) {
						if (shopBean.getIscom().equals("0")) {
							IsCom = false;
							break;
						}
					}
				if (IsCom)
					zujian.state.setText("已评价");
				else
					zujian.state.setText("等待评价");
				// The list is rebuilt even when the row will be shown collapsed, so expanding it
				// later needs no new data.
				adapterLvShop(zujian.LVShopList, data.get(position).getContent(), data.get(position).getId(),position);
			}else{
				zujian.goods_cancel.setVisibility(View.GONE);
				zujian.RlComment.setVisibility(View.GONE);
				zujian.LVShopList.setVisibility(View.GONE);
			}
			
			// Expand state lives in RlComment's tag: the id of the order the row shows expanded, or
			// null when collapsed. This block runs after the status branch, so a collapsed row hides
			// LVShopList even where that branch made it visible. A row recycled for another order,
			// such as an unpaid or cancelled one, therefore starts collapsed.
			final LinearLayout LVShopList = (LinearLayout) convertView
					.findViewById(R.id.LVShopList);
			final RelativeLayout RlComment = (RelativeLayout) convertView
					.findViewById(R.id.RlComment);
			final ImageView commentImg = (ImageView) convertView
					.findViewById(R.id.commentImg);
			if (!data.get(position).getId().equals(RlComment.getTag())) {
				RlComment.setTag(null);
				commentImg.setBackgroundResource(R.drawable.hui_xia1);
				LVShopList.setVisibility(View.GONE);
			} else {
				commentImg.setBackgroundResource(R.drawable.hui_xia2);
				LVShopList.setVisibility(View.VISIBLE);
			}
			// Clicking toggles the row. A tag that matches this order's id collapses it; anything
			// else expands it and stores the id. The captured views belong to this row, so the
			// toggle acts on the order it currently shows.
			zujian.RlComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					if (!data.get(position).getId().equals(RlComment.getTag())) {
						commentImg.setBackgroundResource(R.drawable.hui_xia2);
						RlComment.setTag(data.get(position).getId());
						LVShopList.setVisibility(View.VISIBLE);
					} else {
						commentImg.setBackgroundResource(R.drawable.hui_xia1);
						RlComment.setTag(null);
						LVShopList.setVisibility(View.GONE);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Clears the container first, since a recycled row still holds the children of its previous
	 * order, then inflates one lv_shop_item per item. An item with iscom "0" gets an active button
	 * that calls fragment.showComment with the order id, item id and row position. Other items get
	 * a label and a non-clickable button. A null list leaves the container empty.
	 */
	private void adapterLvShop(LinearLayout linearLayout,
			List<ShopBean> shopBeans, final String orderId, final int pos) {
		linearLayout.removeAllViews();
		if (shopBeans != null) {
			for (final ShopBean shopBean : shopBeans) {
				View convertView = View.inflate(context, R.layout.lv_shop_item,
						null);
				ImageView img = (ImageView) convertView.findViewById(R.id.img);
				TextView name = (TextView) convertView.findViewById(R.id.name);
				TextView price = (TextView) convertView
						.findViewById(R.id.price);
				Button conmentBtn = (Button) convertView
						.findViewById(R.id.conmentBtn);
				if (shopBean.getIscom().equals("0")) {
					conmentBtn.setText("评价");
					conmentBtn.setClickable(true);
					conmentBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							fragment.showComment(orderId, shopBean.getId(), pos);
						}
					});
				} else {
					conmentBtn.setText("已评价");
					conmentBtn.setClickable(false);
				}
				ImgUtils.getImageLoader(shopBean.getImages(), img, context, 0, 120, 80);
				name.setText(shopBean.getTitle());
				// The price reads as "¥" plus the sell price plus "/份", so sell price "15" gives
				// "¥15/份".
				price.setText("¥" + shopBean.getSell_price() + "/" + "份");
				linearLayout.addView(convertView);
			}
		}
	}

	/**
	 * Binds the button to fragment.cancelOrder with the given order id. The id is captured per
	 * call, so each bind replaces the previous order's id.
	 */
	private void Cancel(Button btn, final String id) {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.cancelOrder(id);
			}
		});
	}

	/**
	 * Holds the child views of either layout and is kept as the row's tag, so lookups run only
	 * when a row is inflated.
	 */
	public final class Zujian {
		public GridView GVShopList;
		public Button goods_cancel;
		public TextView orderNo, goos_count, totalPrice, state, time;
		public ImageView commentImg;
		public RelativeLayout RlComment;
		public LinearLayout LVShopList;
		public Button goOrder;
		public TextView advice, symptom, dose;
		public Button hava_buy;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Type "3" maps to view type 0 and every other type to 1, matching the layouts createView
	 * picks and staying within the two counted by getViewTypeCount. A type that isn't an integer
	 * makes parseInt throw.
	 */
	@Override
	public int getItemViewType(int position) {
		return (3 == Integer.parseInt(data.get(position).getType())) ? 0 : 1;
	}
}
