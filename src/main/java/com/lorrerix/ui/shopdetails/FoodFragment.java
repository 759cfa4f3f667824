package com.lorrerix.ui.shopdetails;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseFragment;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.FoodGridViewAdapter;
import com.lorrerix.bean.ShopCommodityBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.GridViewInScrollView;

import java.util.List;

/**
 * Lists shop goods in a grid. The list is requested once, the first time the fragment is visible
 * to the user with its view made.
 */
public class FoodFragment extends BaseFragment {

	private FoodGridViewAdapter foodAdapter;
	private GridViewInScrollView gridView;
	private List<ShopCommodityBean> shopList;
	private View rootView;
	private final int get_food = 1001;
	protected String cid = "1";

	private boolean IsLoad = false;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The hint can arrive before the view exists, so loading waits until the fragment is
		// visible; onActivityCreated loads a page that is shown from the start. IsLoad limits each
		// instance to one request.
		if (this.isVisible()) {
			if (isVisibleToUser) {
				if (!IsLoad) {
					IsLoad = true;
					findAllView();
					// 获取商品列表
					requestType = "1";
					startRequestUrl();
				}
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is reused across view recreations. It must be detached from its old
		// parent first, or adding it again throws IllegalStateException.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_food_health_layout,
					null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Message codes match those passed to initData: get_food on success, ResultNo on failure.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case get_food:
					shopList = baseBean.getData().getMsgData().getShopList();
					foodGridViewAdapter();
					break;
				case ResultNo:
					Toast.makeText(getActivity(), baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		// A page that is already shown when its view is made got its hint too early: load here.
		if (getUserVisibleHint() && !IsLoad) {
			IsLoad = true;
			findAllView();
			requestType = "1";
			startRequestUrl();
		}
	}

	private void findAllView() {
		gridView = (GridViewInScrollView) rootView
				.findViewById(R.id.goods_gridview);
	}
	
	private void foodGridViewAdapter() {
		foodAdapter = new FoodGridViewAdapter(getActivity(), shopList);
		gridView.setAdapter(foodAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),GoodsDetailsActivity.class);
				// The row id is used as a list index, so the adapter's item ids must equal
				// positions.
				intent.putExtra("id", shopList.get((int)id).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("数据加载中");
		switch (requestType) {
		case "1":
			initData(CommunUtils.connectUrl + "m=Api&c=shop&a=index&cid=" + cid,get_food, ResultNo);
			break;
		}
	}

}
