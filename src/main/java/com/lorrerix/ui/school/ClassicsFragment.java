/*
 * Builds a fixed grid of four tiles and routes each tile to a category screen. onActivityCreated
 * looks up the grid, fills beans with four hard-coded Book entries, then attaches the adapter and
 * click listener. The order matters because the adapter needs both the view and the list. Each
 * tile carries a type string from "1" to "4", which the click handler maps to the medicinal,
 * ingredients, classics or famous activity.
 */
package com.lorrerix.ui.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorrerix.DoctorYH.BaseFragment;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.ClassicsAdapter;
import com.lorrerix.bean.Book;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.GridViewInScrollView;

import java.util.ArrayList;
import java.util.List;

public class ClassicsFragment extends BaseFragment {
	private GridViewInScrollView gridView;
	private ClassicsAdapter cAdapter;
	private List<Book> beans;
	private View rootView;
	private final int result_ok = 1001;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls. If it is still attached to an earlier parent it
		// is detached first, because Android refuses to add a view that already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_classics_layout, null);
		}
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findAllView();
		getData();
		adapter();
	}

	private void getData() {
		// Types "1" to "4" here must match the strings checked in the click handler, since the
		// handler compares them to choose the target screen.
		beans = new ArrayList<Book>();
		Book b = new Book();
		b.setImgId(R.drawable.zyyc);
		b.setTitle("药材");
		b.setType("1");
		beans.add(b);

		Book b1 = new Book();
		b1.setImgId(R.drawable.zysc);
		b1.setTitle("食材");
		b1.setType("2");
		beans.add(b1);

		Book b2 = new Book();
		b2.setImgId(R.drawable.zyjd);
		b2.setTitle("中医经典");
		b2.setType("3");
		beans.add(b2);

		Book b3 = new Book();
		b3.setImgId(R.drawable.zyma);
		b3.setTitle("中医大家");
		b3.setType("4");
		beans.add(b3);
	}

	private void findAllView() {
		gridView = (GridViewInScrollView) rootView
				.findViewById(R.id.classics_gridview);
	}

	private void adapter() {
		cAdapter = new ClassicsAdapter(getActivity(), beans);
		gridView.setAdapter(cAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any type outside "1" to "4" falls back to the medicinal screen. For example,
				// type "2" opens ClassicsIngredientsActiivty, while an unknown type such as "9"
				// opens ClassicsMedicinalActivity.
				Intent intent = null;
				if (beans.get(position).getType().equals("1")) {
					intent = new Intent(getActivity(),
							ClassicsMedicinalActivity.class);
				} else if (beans.get(position).getType().equals("2")) {
					intent = new Intent(getActivity(),
							ClassicsIngredientsActiivty.class);
				} else if (beans.get(position).getType().equals("3")) {
					intent = new Intent(getActivity(),
							ClassicsChineseActivity.class);
				} else if (beans.get(position).getType().equals("4")) {
					intent = new Intent(getActivity(),
							ClassicsFamousActivity.class);
				} else {
					intent = new Intent(getActivity(),
							ClassicsMedicinalActivity.class);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		// The tip is shown before the switch, so it appears even when requestType matches no case.
		showTipMsg("数据加载中。。。。");
		switch (requestType) {
		case "1":
			initData(CommunUtils.connectUrl
					+ "c=School&a=text", result_ok, ResultNo);
			break;
		default:
			break;
		}
	}
}
