/*
 * Builds a two-tab page; titles and fragments pair by index, my posts first, then my comments.
 */
package com.lorrerix.ui.community.tiezi;

import com.lorrerix.DoctorYH.BaseFragment;
import com.lorrerix.DoctorYH.BaseTabFragment;

/**
 * 我的社区
 */
public class MyCommunityFragment extends BaseTabFragment {

	@Override
	public String[] getTitles() {
		return new String[]{"我的帖子", "我的评论"};
	}

	@Override
	public BaseFragment[] getFragments() {
		return new BaseFragment[]{new MyTieziFragment(),new MyCommentFragment()};
	}
}
