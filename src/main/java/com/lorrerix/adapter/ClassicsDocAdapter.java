/*
 * Reuses ClassicsMedAdapter unchanged for a list of the same bean type, so rows show the same
 * image, name and description.
 */
package com.lorrerix.adapter;

import android.content.Context;

import com.lorrerix.bean.ClassicsMedBean;

import java.util.List;

/**
 * 中医大家列表，行与药材列表相同：头像、姓名和简介
 */
public class ClassicsDocAdapter extends ClassicsMedAdapter {

	public ClassicsDocAdapter(Context context, List<ClassicsMedBean> data) {
		super(context, data);
	}
}
