/*
 * Gives the base tab fragment three tab titles and three matching fragments in the same order.
 */
package com.lorrerix.ui.shopdetails;

import com.lorrerix.DoctorYH.BaseFragment;
import com.lorrerix.DoctorYH.BaseTabFragment;

public class ShopFragment extends BaseTabFragment {

	public ShopFragment() {
	}

	@Override
	public String[] getTitles() {
		return new String[] { "限时特卖", "食材系列", "保健品系列" };
	}

	@Override
	public BaseFragment[] getFragments() {

		// Each fragment pairs by index with the title at the same position in getTitles.
		return new BaseFragment[] { new SpecialFragment(), new FoodFragment(),
				new HealthFragment() };
	}

}
