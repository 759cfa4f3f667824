/*
 * Lists limited-time shop items in a list that two radio buttons filter. Tapping a button stores a
 * request type, and startRequestUrl turns that type into one query, with rb1 sending cid=2 and rb2
 * sending cid=1. The handler receives the response under result_s_food or ResultNo, the two codes
 * given to initData. It either builds the list adapter on the first result or refills the existing
 * list. Tapping a row opens SpecialGoodsDetailsActivity with that item's id.
 */
package com.lorrerix.ui.shopdetails;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lorrerix.DoctorYH.BaseFragment;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.ShopCommodityAdapter;
import com.lorrerix.adapter.ShopMainAdapter;
import com.lorrerix.bean.ShopCommodityBean;
import com.lorrerix.bean.ShopMainBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;

import java.util.List;

public class SpecialFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * The inflated layout is kept across view recreations so the same widgets and list state are
	 * reused.
	 */
	private View rootView;
	private RadioGroup rg;
	private RadioButton rb1;
	private RadioButton rb2;
	private ListView shopMainList;
	private List<ShopMainBean> shopMainBeans;
	private ShopMainAdapter shopMainAdapter;
	private List<ShopCommodityBean> shopList;
	private ShopCommodityAdapter shopCommodityAdapter;
	private ListView shopCommodityList;
	private RelativeLayout RlSchool;
	private static boolean IsLoad;
	private final int result_s_food = 1000;
	/**
	 * Guards the one-time lookup of views and the first request, so re-creating the activity does
	 * not repeat them.
	 */
	private boolean isLoad = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.special_fragment, null);
		}
		// The cached view may still be attached to an earlier container, and returning a view that
		// already has a parent would throw when the fragment adds it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The handler is replaced on every call, but the views and adapter it touches survive, so
		// later responses still update the same list.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_s_food:
					// The first response adopts the bean's list as shopList and hands it to the
					// adapter; later responses clear and refill that same object in place so the
					// adapter sees the change.
					if (shopCommodityAdapter==null) {
						shopList = baseBean.getData().getMsgData()
								.getShopList();
						adapterShopCommodity();
					} else {
						shopList.clear();
						shopList.addAll(baseBean.getData().getMsgData()
								.getShopList());
						shopCommodityAdapter.notifyDataSetChanged();
					}
					break;
				case ResultNo:
					CustomUtils.showTipShort(getActivity(),
							baseBean.getData().getInfo());
					break;
				default:
					break;
				}
			}
		};
		if (!isLoad) {
			isLoad = true;
			findAllView();
			// The initial tab is rb2, so the first load sends cid=1.
			rg.check(R.id.rb2);
			requestType = "2";
			startRequestUrl();
		}
	}
	
	private void adapterShopCommodity() {
		shopCommodityAdapter = new ShopCommodityAdapter(getActivity(), shopList);
		shopCommodityList.setAdapter(shopCommodityAdapter);
		shopCommodityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				Intent intent = new Intent(getActivity(), SpecialGoodsDetailsActivity.class);
				// Reads shopList at click time, so the id always matches the currently shown
				// filter; the details screen reads it back as the "id" extra.
				intent.putExtra("id", shopList.get(position).getId());
				startActivity(intent);
			}
		});

	}


	private void findAllView() {
		rg = (RadioGroup) rootView.findViewById(R.id.shop_rg);
		rb1 = (RadioButton) rootView.findViewById(R.id.rb1);
		rb2 = (RadioButton) rootView.findViewById(R.id.rb2);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		shopCommodityList = (ListView) rootView.findViewById(R.id.ShopCommodityList);
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("数据加载中");
		switch (requestType) {
		case "1":
			initData(CommunUtils.connectUrl + "m=Api&c=shop&a=limiter&cid=2",
					result_s_food, ResultNo);
			break;
		case "2":
			initData(CommunUtils.connectUrl + "m=Api&c=shop&a=limiter&cid=1",
					result_s_food, ResultNo);
			break;
		default:
			break;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb2:
			requestType = "2";
			startRequestUrl();
			break;
		case R.id.rb1:
			requestType = "1";
			startRequestUrl();
			break;
		default:
			break;
		}
	}

}
