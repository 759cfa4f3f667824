package com.lorrerix.adapter;

import android.content.Context;

import com.lorrerix.bean.XXBean;

import java.util.List;

/**
 * Doctor search results, shown as the same doctor rows as a department's doctor list.
 */
public class SearchListAdapter extends DiseaseListAdapter {

	public SearchListAdapter(Context context, List<XXBean> data) {
		super(context, data);
	}
}
