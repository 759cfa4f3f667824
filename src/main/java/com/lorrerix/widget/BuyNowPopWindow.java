/*
 * Full-screen popup for a buy-now purchase. It inflates one layout, applies its window settings
 * and keeps references to the image, close, title, quantity, total and submit views. Nothing here
 * attaches listeners or sets text; callers fetch the views through the getters and wire up the
 * behaviour themselves. The constructor runs setProperty before returning, so the fields are
 * filled in as soon as the popup exists.
 */
package com.lorrerix.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrerix.DoctorYH.R;

public class BuyNowPopWindow extends PopupWindow {

	/**
	 * Used to inflate the layout and to look up the background color; it must be set before
	 * setProperty runs.
	 */
	private Context mContext = null;

	private ImageView goods_img = null;
	private ImageView close = null;

	private TextView title = null;

	private TextView reduce = null;
	private TextView amount = null;
	private TextView add = null;
	private TextView total_money = null;
	private TextView submit_order = null;

	public BuyNowPopWindow(Context mContext) {
		this.mContext = mContext;
		setProperty();
	}

	/**
	 * This method is public, so calling it again inflates a new layout, replaces the content view
	 * and points every cached field at the new views.
	 */
	public void setProperty() {

		// Inflating with a null parent means the layout's root width and height attributes are
		// ignored; the window size set below applies instead.
		View popView = LayoutInflater.from(this.mContext).inflate(
				R.layout.buy_now_popwindow_layout, null);
		setContentView(popView);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);

		update();

		// The popup window is filled with this gray behind its content.
		setBackgroundDrawable(new ColorDrawable(mContext
				.getResources().getColor(R.color.light_dark_gray)));
		setAnimationStyle(android.R.style.Animation_InputMethod);

		goods_img = (ImageView) popView.findViewById(R.id.goods_img);
		close = (ImageView) popView.findViewById(R.id.close);
		
		title = (TextView) popView.findViewById(R.id.title);
		
		reduce = (TextView) popView.findViewById(R.id.reduce);
		amount = (TextView) popView.findViewById(R.id.amount);
		add = (TextView) popView.findViewById(R.id.add);
		total_money = (TextView) popView.findViewById(R.id.total_money);
		submit_order = (TextView) popView.findViewById(R.id.submit_order);
	}

	public ImageView getGoods_img() {
		return goods_img;
	}

	public ImageView getClose() {
		return close;
	}

	public TextView getTitle() {
		return title;
	}

	public TextView getReduce() {
		return reduce;
	}

	public TextView getAmount() {
		return amount;
	}

	public TextView getAdd() {
		return add;
	}

	public TextView getSubmit_order() {
		return submit_order;
	}

	/**
	 * This replaces only the stored reference. The view already shown in the popup's layout stays
	 * as it is, while later getSubmit_order calls return the new view.
	 */
	public void setSubmit_order(TextView submit_order) {
		this.submit_order = submit_order;
	}

	public TextView getTotal_money() {
		return total_money;
	}

}
