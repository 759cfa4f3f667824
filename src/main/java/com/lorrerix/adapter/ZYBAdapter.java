/*
 * Supplies ViewPager pages of advert images, one advert_img page per AdvertBean, using the bean's
 * id as a drawable resource.
 */
package com.lorrerix.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.AdvertBean;

import java.util.List;

public class ZYBAdapter extends PagerAdapter {
	private Activity activity;
	private List<AdvertBean> hdpImgList = null;
	private LayoutInflater inflater;

	public ZYBAdapter(Activity activity, List<AdvertBean> hdpImgListTemp,
			Context context) {
		this.activity = activity;
		this.hdpImgList = hdpImgListTemp;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return hdpImgList == null ? 0 : hdpImgList.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = inflater.inflate(R.layout.advert_img, null);
		ImageView img = (ImageView) view.findViewById(R.id.AdvertImg);
		// If the id is not a valid resource, the exception is caught and the image is cleared with
		// resource 0, so the page still appears.
		try {
			img.setBackgroundResource(hdpImgList.get(position).getId());
		} catch (Exception e) {
			img.setImageResource(0);
			e.printStackTrace();
		}
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		((ViewPager) container).addView(view, 0);
		// The page view itself is the key returned to the pager. isViewFromObject compares by
		// identity, and destroyItem removes that same view.
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
