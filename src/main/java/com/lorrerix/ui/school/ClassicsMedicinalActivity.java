/*
 * Shows a paged list of classics entries with a drop-down popup of category grids that filters it,
 * and opens a tapped entry in H5Activity. Every fetch goes through startRequestUrl, which reads
 * the inherited requestType ("1" first page, "2" categories, "3" first page of a category, "4"
 * next page) and names the message codes the handler later receives. The handler reads baseBean
 * for each code and either replaces the list, appends to it, fills the popup grids or shows the
 * server's info text. The page counter and classId are shared by these paths, so a chosen category
 * stays in force for later footer loads.
 */
package com.lorrerix.ui.school;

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
import com.lorrerix.bean.ClassicsClassBean;
import com.lorrerix.bean.ClassicsMedBean;
import com.lorrerix.ui.H5Activity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.AutoRefreshListView;

import java.util.List;

public class ClassicsMedicinalActivity extends BaseActivity {
	/**
	 * Message codes passed to initData and switched on in the handler: first or filtered page,
	 * category groups, and an appended page.
	 */
	private final int result_ok = 1001;
	private final int xw_ok = 1002;
	private final int more_result_ok = 1003;
	/**
	 * classicsMedBeans backs the list adapter and is appended to in place; classicsMedBeansXW
	 * holds the category groups, of which only indexes 0 and 1 are read.
	 */
	private List<ClassicsMedBean> classicsMedBeans, classicsMedBeansXW;
	private ClassicsMedAdapter classicsMedAdapter;
	private AutoRefreshListView medList;
	private List<String> strTemp;
	private int page = 1;
	private GridView xList, wList;
	private ImageView img;
	private RelativeLayout RlImg;
	private PopupWindow popupWindow;
	/**
	 * Category id from the popup; once set it is added as typeid to every later footer page
	 * request, and nothing here clears it.
	 */
	private String classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classics_medicinal_activity);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs for every message, success or failure, so a pending footer refresh always
				// stops.
				medList.onRefreshFinished(true);
				switch (msg.what) {
				case result_ok:
					classicsMedBeans = baseBean.getData().getMsgData().getDocsList();
					adapterClassics();
					break;
				case xw_ok:
					classicsMedBeansXW = baseBean.getData().getMsgData().getDoctList();
					adapterClassicsClass();
					break;
				case more_result_ok:
					// Append path: if no adapter or list exists yet, for example because the first
					// page failed, this page is shown as a fresh list instead.
					if (classicsMedAdapter != null && classicsMedBeans != null) {
						classicsMedBeans.addAll(baseBean.getData().getMsgData().getDocsList());
						classicsMedAdapter.notifyDataSetChanged();
					} else {
						classicsMedBeans = baseBean.getData().getMsgData().getDocsList();
						adapterClassics();
					}

					break;
				// A failed footer page (MoreResultNo) rolls the page back, then shows the tip like
				// every other failure (ResultNo): the server's info text.
				case MoreResultNo:
					page--;
				case ResultNo:
					CustomUtils.showTipShort(ClassicsMedicinalActivity.this, baseBean.getData().getInfo());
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
	 * 初始化行为列表Adapter
	 */
	private void adapterClassicsClass() {
		try {

			// Group 0 fills the first grid and group 1 the second; if the data has fewer groups or
			// a null list, the exception lands in the catch and only a tip is shown.
			XWAdapter xAdapter = new XWAdapter(this, classicsMedBeansXW.get(0).getSonList());
			xList.setAdapter(xAdapter);
			xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Picking a category reloads page 1 filtered by its id and closes the popup.
					classId = classicsMedBeansXW.get(0).getSonList().get(position).getId();
					requestType = "3";
					startRequestUrl();
					img.setBackgroundResource(R.drawable.hui_xia1);
					popupWindow.dismiss();
				}
			});

			XWAdapter wAdapter = new XWAdapter(this, classicsMedBeansXW.get(1).getSonList());
			wList.setAdapter(wAdapter);
			wList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					classId = classicsMedBeansXW.get(1).getSonList().get(position).getId();
					requestType = "3";
					startRequestUrl();
					img.setBackgroundResource(R.drawable.hui_xia1);
					popupWindow.dismiss();
				}
			});
		} catch (Exception e) {
			CustomUtils.showTipShort(this, "数据异常");
		}

	}

	/**
	 * 弹出层点击后处理数据
	 */
	public void startAddClass(String classid) {
		// Same steps as a grid click, for a category id supplied by the caller; popupWindow must
		// already exist, so showXW must have run first.
		classId = classid;
		requestType = "3";
		startRequestUrl();
		img.setBackgroundResource(R.drawable.hui_xia1);
		popupWindow.dismiss();
	}

	/**
	 * 展示行为PopWindow
	 */
	private void showXW() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupWindowView = inflater.inflate(R.layout.xingwei_item, null);
		xList = (GridView) popupWindowView.findViewById(R.id.xList);
		wList = (GridView) popupWindowView.findViewById(R.id.wList);
		// The grids are looked up before the category request starts so the xw_ok case has them to
		// fill; the request is sent again each time the popup opens.
		requestType = "2";
		startRequestUrl();
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAsDropDown(RlImg);
		// Every dismissal, by a grid pick or the toggle, resets the tag to "0" and the arrow icon,
		// so the next tap on RlImg opens the popup again.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				RlImg.setTag("0");
				img.setBackgroundResource(R.drawable.hui_xia1);
			}
		});
	}

	/**
	 * 适配数据
	 */
	private void adapterClassics() {
		// Each call builds a new adapter over the current list and rebinds all three listeners;
		// appended pages reuse the adapter instead.
		classicsMedAdapter = new ClassicsMedAdapter(this, classicsMedBeans);
		medList.setAdapter(classicsMedAdapter);
		medList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {

			@Override
			public void toHeadRefresh() {
			}

			@Override
			public void toFooterRefresh() {
				requestType = "4";
				startRequestUrl();
			}
		});
		medList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ClassicsMedicinalActivity.this, H5Activity.class);
				// Row positions are one ahead of the bean list, so row 1 opens bean 0.
				intent.putExtra("url", classicsMedBeans.get(position - 1).getContent());
				intent.putExtra("title", classicsMedBeans.get(position - 1).getName());
				startActivity(intent);
			}

		});
	}

	/**
	 * 绑定监听事件
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.RlImg:
			// The tag records open state: null or "0" means closed, so this tap opens the popup;
			// "1" means open, so it closes it.
			if (null == RlImg.getTag() || RlImg.getTag().toString().equals("0")) {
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

	/**
	 * 初始化控件
	 */
	private void findAllView() {
		setTitle("药材");
		medList = (AutoRefreshListView) findViewById(R.id.medList);
		medList.setIsFooterVisible(true);
		img = (ImageView) findViewById(R.id.img);
		RlImg = (RelativeLayout) findViewById(R.id.RlImg);
	}

	/**
	 * 发起请求
	 */
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			// A fresh load restarts at page 1 even if footer loads had raised page to, say, 3.
			page = 1;
			initData(CommunUtils.connectUrl + "m=Api&c=index&a=doclist" + "&ctype=1&page=" + page, result_ok,
					ResultNo);
			break;
		case "2":
			initData(CommunUtils.connectUrl + "m=Api&c=index&a=doctype" + "&ctype=1", xw_ok,
					ResultNo);
			break;
		case "3":
			page = 1;
			initData(CommunUtils.connectUrl + "m=Api&c=index&a=doclist" + "&ctype=1&page=" + page + "&typeid=" + classId, result_ok,
					ResultNo);
			break;
		case "4":
			// The page grows before the request and is rolled back on failure; after the first
			// page, the next footer load asks for page 2.
			page++;
			initData(CommunUtils.connectUrl + "m=Api&c=index&a=doclist" + "&ctype=1&page=" + page
					+ (classId == null ? "" : "&typeid=" + classId), more_result_ok, MoreResultNo);
			break;
		}
	}
}
