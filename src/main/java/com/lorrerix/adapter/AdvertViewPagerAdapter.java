/*
 * Supplies the pages of an image carousel, one inflated view per advert. Each page loads its
 * advert image through ImgUtils. Clicking the image passes the advert link to
 * HomeFragment.shareDiscount, unless the advert's iscoupon flag is "0". Pages are added to and
 * removed from the ViewPager directly, and each page object is its own view.
 */
package com.lorrerix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lorrerix.DoctorYH.HomeFragment;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.AdvertBean;
import com.lorrerix.utils.ImgUtils;

import java.util.List;

public class AdvertViewPagerAdapter extends PagerAdapter {

	private List<AdvertBean> hdpImgList = null;
	private LayoutInflater inflater = null;
	private Context context;
	private HomeFragment fragment;

	public AdvertViewPagerAdapter(HomeFragment fragment,
								  List<AdvertBean> hdpImgListTemp, Context context) {
		this.fragment = fragment;
		this.context = context;
		this.hdpImgList = hdpImgListTemp;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.hdpImgList == null ? 0 : this.hdpImgList.size();
	}

	@Override
	public Object instantiateItem(View container, final int position) {

		View sectionView = inflater.inflate(R.layout.advert_img, null);
		ImageView hdpImg = (ImageView) sectionView.findViewById(R.id.AdvertImg);
		// If loading the image or setting the listener throws, the image is cleared and the page
		// is still added, so the pager keeps its page count.
		try {
			ImgUtils.getImageLoader(hdpImgList.get(position).getAd_img()
					.toString(), hdpImg, context, 0, 0, 0);
			hdpImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A flag of "0" makes the click do nothing; any other value shares the link.
					if (!hdpImgList.get(position).getIscoupon().equals("0")){
						fragment.shareDiscount(hdpImgList.get(position).getLink());
					}
				}
			});
		} catch (Exception e) {
			hdpImg.setImageResource(0);
			e.printStackTrace();
		}
		hdpImg.setScaleType(ImageView.ScaleType.FIT_XY);
		((ViewPager) container).addView(sectionView, 0);
		return sectionView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their own view, which matches instantiateItem returning sectionView.
		return view == object;
	}
}
