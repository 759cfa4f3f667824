/*
 * Supplies a ViewPager with pages from a fixed list of fragments, where page n is
 * fragments.get(n).
 */
package com.lorrerix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentViewpagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public FragmentViewpagerAdapter(FragmentManager fm,
			ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list reports zero pages, so the pager never calls getItem on it.
		return fragments == null ? 0 : fragments.size();
	}
}
