/*
 * Feeds a list of district names to a wheel picker, with one item_city row per name and the text
 * placed in its cityName view.
 */
package com.lorrerix.adapter;

import android.content.Context;

import com.lorrerix.DoctorYH.R;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter showing district names
 */
public class AreaAdapter extends AbstractWheelTextAdapter {
	private List<String> areas;

	public AreaAdapter(Context context, List<String> areas) {
		super(context, R.layout.item_city, NO_RESOURCE);
		this.areas = areas;
		setItemTextResource(R.id.cityName);
	}

	@Override
	public int getItemsCount() {
		// A null list gives an empty wheel instead of an exception.
		return areas == null ? 0 : areas.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return areas.get(index);
	}
}
