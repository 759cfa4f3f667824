/*
 * Defines the school section's four tabs; titles and fragments are matched by array index, so both
 * arrays must keep the same order.
 */
package com.lorrerix.ui.school;

import com.lorrerix.DoctorYH.BaseFragment;
import com.lorrerix.DoctorYH.BaseTabFragment;

public class SchoolFragment extends BaseTabFragment {

	@Override
	public String[] getTitles() {
		return new String[] { "精品课程", "视频资讯", "节气养生", "中医经典" };
	}

	@Override
	public BaseFragment[] getFragments() {
		return new BaseFragment[] { new CourseFragment(), new VideoFragment(), new RegimenFragment(), new ClassicsFragment() };
	}

}
