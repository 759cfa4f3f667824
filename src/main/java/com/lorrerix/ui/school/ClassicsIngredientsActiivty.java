/*
 * Lists ingredient entries in a pull-to-load list and lets the user narrow them by a type picked
 * from a popup holding two grids. startRequestUrl dispatches on the shared requestType: "1" loads
 * page 1, "2" loads the type tree for the popup, "3" reloads page 1 filtered by classId, and "4"
 * loads the next page, keeping the filter when classId is set. The handler replaces the list on
 * result_ok, fills the popup grids on xw_ok and appends on more_result_ok. Tapping RlImg toggles
 * the popup, and its tag and arrow image track whether the popup is open.
 */
package com.lorrerix.ui.school;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.ClassicsMedAdapter;
import com.lorrerix.adapter.XWAdapter;
import com.lorrerix.bean.ClassicsMedBean;
import com.lorrerix.ui.H5Activity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.AutoRefreshListView;

import java.util.List;

public class ClassicsIngredientsActiivty extends BaseActivity {
	private AutoRefreshListView ingList;
	private List<ClassicsMedBean> classicsMedBeans;
	private final int result_ok = 1001;
	private ImageView img;
	private RelativeLayout RlImg;
	private PopupWindow popupWindow;
	private GridView xList;
	private GridView wList;
	private final int xw_ok = 1002;
	private List<ClassicsMedBean> wxBeans;
	private List<String> strTemp;
	private final int more_result_ok = 1005;
	private ClassicsMedAdapter classicsMedAdapter;
	private ClassicsMedAdapter wxAdapter;
	/**
	 * classId stays null until a type is picked. It then holds the chosen id for both the filtered
	 * reload and every later footer pull.
	 */
	private String classId;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classics_ingredients_activity);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Ends the list's refresh state for every message, including xw_ok and failures,
				// before branching.
				ingList.onRefreshFinished(true);
				switch (msg.what) {
				case result_ok:
					classicsMedBeans = baseBean.getData().getMsgData()
							.getDocsList();
					adapterClassics();
					break;
				case xw_ok:
					wxBeans = baseBean.getData().getMsgData().getDoctList();
					adapterGvWx();
					break;
				case more_result_ok:
					// When the adapter and list exist, the new page is appended in place.
					// Otherwise this page becomes the whole list and the adapter is built from it.
					if (classicsMedAdapter != null && classicsMedBeans != null) {
						classicsMedBeans.addAll(baseBean.getData()
								.getMsgData().getDocsList());
						classicsMedAdapter.notifyDataSetChanged();
					} else {
						classicsMedBeans = baseBean.getData().getMsgData()
								.getDocsList();
						adapterClassics();
					}
					break;
				case MoreResultNo:
					// 上拉加载失败，页码退回，下次上拉重新请求这一页，再提示失败信息
					page--;
				case ResultNo:
					CustomUtils.showTipShort(
							ClassicsIngredientsActiivty.this, baseBean
									.getData().getInfo());

					break;
				default:
					break;
				}
			}
		};
		findAllView();
		requestType = "1";
		startRequestUrl();
	}

	/**
	 * Fills the two popup grids from the first two entries of wxBeans: index 0 goes into xList and
	 * index 1 into wList. Any exception while doing so, such as wxBeans being null or holding
	 * fewer than two entries, is caught and shown as a short tip.
	 */
	private void adapterGvWx() {
		try {
			XWAdapter xAdapter = new XWAdapter(
					ClassicsIngredientsActiivty.this, wxBeans.get(0)
							.getSonList());
			xList.setAdapter(xAdapter);
			xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Choosing a type stores its id, reloads page 1 with that filter, restores the
					// closed-arrow image and dismisses the popup.
					classId = wxBeans.get(0).getSonList().get(position).getId();
					requestType = "3";
					startRequestUrl();
					img.setBackgroundResource(R.drawable.hui_xia1);
					popupWindow.dismiss();
				}
			});
			XWAdapter wAdapter = new XWAdapter(
					ClassicsIngredientsActiivty.this, wxBeans.get(1)
							.getSonList());
			wList.setAdapter(wAdapter);
			wList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Repeats the first grid's steps, but reads the id from the second entry's son
					// list.
					classId = wxBeans.get(1).getSonList().get(position).getId();
					requestType = "3";
					startRequestUrl();
					img.setBackgroundResource(R.drawable.hui_xia1);
					popupWindow.dismiss();
				}
			});
		} catch (Exception e) {
			CustomUtils.showTipShort(ClassicsIngredientsActiivty.this, "数据异常");
		}
	}

	private void adapterClassics() {
		classicsMedAdapter = new ClassicsMedAdapter(
				ClassicsIngredientsActiivty.this, classicsMedBeans);
		ingList.setAdapter(classicsMedAdapter);
		ingList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {

			@Override
			public void toHeadRefresh() {

			}

			@Override
			public void toFooterRefresh() {
				requestType = "4";
				startRequestUrl();
			}
		});
		ingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ClassicsIngredientsActiivty.this,
						H5Activity.class);
				// position runs one ahead of the list index, so position 1 opens the entry at
				// index 0.
				intent.putExtra("url",
						classicsMedBeans.get(position - 1).getContent());
				intent.putExtra("title",
						classicsMedBeans.get(position - 1).getName());
				startActivity(intent);
				// 打开新的web页面
			}
		});
	}

	private void findAllView() {
		setTitle("食材");
		ingList = (AutoRefreshListView) findViewById(R.id.ingList);
		ingList.setIsFooterVisible(true);
		img = (ImageView) findViewById(R.id.img);
		RlImg = (RelativeLayout) findViewById(R.id.RlImg);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.RlImg:
			// A null or "0" tag means the popup is closed, so the first tap opens it. A tap while
			// the tag is "1" closes it.
			if (RlImg.getTag() == null || RlImg.getTag().toString().equals("0")) {
				RlImg.setTag("1");
				img.setBackgroundResource(R.drawable.hui_xia2);
				showXW();
			} else {
				RlImg.setTag("0");
				img.setBackgroundResource(R.drawable.hui_xia1);
				popupWindow.dismiss();
			}
			break;

		default:
			break;
		}

	}

	private void showXW() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupWindowView = layoutInflater.inflate(R.layout.xingwei_item,
				null);
		xList = (GridView) popupWindowView.findViewById(R.id.xList);
		wList = (GridView) popupWindowView.findViewById(R.id.wList);
		// The grids are looked up before the type request starts, so they already exist when the
		// xw_ok response reaches adapterGvWx.
		requestType = "2";
		startRequestUrl();
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAsDropDown(RlImg);
		// Dismissal by any route resets the tag to "0" and restores the arrow image, which keeps
		// doClick's toggle in step with the popup.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				RlImg.setTag("0");
				img.setBackgroundResource(R.drawable.hui_xia1);
			}
		});
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			// Resetting page here means the first footer pull after this load asks for page 2.
			page = 1;
			initData(CommunUtils.connectUrl + "m=Api&c=index&a=doclist"
					+ "&ctype=2&page=" + page, result_ok, ResultNo);
			break;
		case "2":
			initData(CommunUtils.connectUrl + "m=Api&c=index&a=doctype"
					+ "&ctype=2", xw_ok, ResultNo);
			break;
		case "3":
			// The filtered reload also restarts at page 1, so paging after a type change begins
			// again from the first page of that type.
			page = 1;
			initData(CommunUtils.connectUrl + "m=Api&c=index&a=doclist"
					+ "&ctype=2&page=" + page + "&typeid=" + classId,
					result_ok, ResultNo);
			break;
		case "4":
			// page is incremented before the request, so after page 1 the next pull asks for page
			// 2. While no type is chosen, classId is null and the typeid parameter is left off. A
			// failed pull rolls the page back.
			page++;
			initData(CommunUtils.connectUrl + "m=Api&c=index&a=doclist"
					+ "&ctype=2&page=" + page
					+ (classId == null ? "" : ("&typeid=" + classId)),
					more_result_ok, MoreResultNo);
			break;
		default:
			break;
		}
	}
}
