package com.lorrerix.ui.shopdetails;

/**
 * 保健品系列: FoodFragment's grid for shop category 2.
 */
public class HealthFragment extends FoodFragment {

	public HealthFragment() {
		cid = "2";
	}
}
