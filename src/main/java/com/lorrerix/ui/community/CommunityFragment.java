/*
 * Supplies BaseTabFragment with three tab titles and three page fragments listed in matching
 * order; each call to getFragments creates new fragment instances.
 */
package com.lorrerix.ui.community;

import com.lorrerix.DoctorYH.BaseFragment;
import com.lorrerix.DoctorYH.BaseTabFragment;

public class CommunityFragment extends BaseTabFragment{
	@Override
	public String[] getTitles() {
		return new String[]{"推荐","最热","最新"};
	}

	@Override
	public BaseFragment[] getFragments() {
		return new BaseFragment[]{new RecommendFragment(), new HotFragment(), new NewestFragment()};
		
	}

}
