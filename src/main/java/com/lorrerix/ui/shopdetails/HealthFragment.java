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
 * 保健品系列: FoodFragment's grid for shop category 2, loaded the first time the tab is shown.
 */
public class HealthFragment extends BaseFragment {

	private FoodGridViewAdapter healthAdapter;
	private GridViewInScrollView gridView;
	private List<ShopCommodityBean> shopList;
	private View rootView;
	private final int get_health = 1001;

	private boolean IsLoad = false;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (this.isVisible() && isVisibleToUser && !IsLoad) {
			IsLoad = true;
			gridView = (GridViewInScrollView) rootView.findViewById(R.id.goods_gridview);
			requestType = "1";
			startRequestUrl();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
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
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case get_health:
					shopList = baseBean.getData().getMsgData().getShopList();
					healthAdapter = new FoodGridViewAdapter(getActivity(), shopList);
					gridView.setAdapter(healthAdapter);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(getActivity(),GoodsDetailsActivity.class);
							intent.putExtra("id", shopList.get((int)id).getId());
							startActivity(intent);
						}
					});
					break;
				case 100001:
					Toast.makeText(getActivity(), baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("数据加载中");
		switch (requestType) {
		case "1":
			initData(CommunUtils.connectUrl + "m=Api&c=shop&a=index&cid=2",get_health, 100001);
			break;
		}
	}

}
