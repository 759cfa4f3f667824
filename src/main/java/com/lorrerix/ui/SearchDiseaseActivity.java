/*
 * Drives a search screen: on start it asks the server for a hot list of categories and doctors,
 * and the search button or a category tap sends the typed word to one of two search endpoints,
 * chosen through the service/doctor popup. Each request goes through startRequestUrl, which reads
 * the inherited requestType; outcomes come back to the handler built in onCreate as result_ok,
 * doc_ok or ResultNo. RlList holds the hot list and searchList the results, and the text watcher,
 * the search button and the handler each switch which one is visible.
 */
package com.lorrerix.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.SearchAdapter;
import com.lorrerix.adapter.SearchListAdapter;
import com.lorrerix.bean.DiaeaseBean;
import com.lorrerix.bean.SearchBean;
import com.lorrerix.bean.XXBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.ArrayList;
import java.util.List;

public class SearchDiseaseActivity extends BaseActivity {
	private RelativeLayout RlBtn;
	private TextView contentTxt;
	private ListView hotList;
	private ImageView selectBtn;
	private EditText word;
	private LinearLayout RlList;
	private AutoRefreshListView searchList;
	PopupWindow popupWindow;
	private SearchListAdapter searchListAdapter;
	private List<SearchBean> searchBeans;
	/**
	 * Search target picked in the popup: "1" sends the word to the services search (requestType
	 * "2"), "2" to the doctor search (requestType "3").
	 */
	private String type = "1";// 默认是服务
	private List<XXBean> seaList;
	/**
	 * Success codes handed to initData and matched in handleMessage; result_ok carries the hot
	 * data, and doc_ok carries the result of either search.
	 */
	private final int result_ok = 1001;
	private final int doc_ok = 1002;
	private final int dis_ok = 1003;
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_disease_activity);
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Re-enables the input on every outcome, undoing the disable set when the search
				// button starts a request.
				word.setEnabled(true);
				switch (msg.what) {
				case result_ok:
					// Merges two server lists into one: each nav entry becomes a SearchBean tagged
					// type "1" (a category), and the doctor entries are appended as they are, so
					// their type comes from the response. For example, 3 nav items and 2 doctors
					// give 5 rows, with the categories first.
					searchBeans = new ArrayList<SearchBean>();
					for (DiaeaseBean diaeaseBean : baseBean.getData()
							.getMsgData().getNavList()) {
						SearchBean serBean = new SearchBean();
						serBean.setId(diaeaseBean.getId());
						serBean.setNickname(diaeaseBean.getName());
						serBean.setType("1");
						searchBeans.add(serBean);
					}
					searchBeans.addAll(baseBean.getData().getMsgData()
							.getDocList());
					adapterSearch();
					break;
				case doc_ok:
					RlList.setVisibility(View.GONE);
					searchList.setVisibility(View.VISIBLE);
					// Each search result replaces seaList, and adapterList rebuilds the list from
					// it.
					seaList = baseBean.getData().getMsgData().getXxList();
					adapterList();
					break;
				// ResultNo is the failure code for every request: show the hot list again and the
				// server's message.
				case ResultNo:
					RlList.setVisibility(View.VISIBLE);
					searchList.setVisibility(View.GONE);
					CustomUtils.showTipShort(SearchDiseaseActivity.this,
							baseBean.getData().getInfo());
					break;
				default:
					break;
				}
			};

		};
		findAllView();
		// Type "1" makes startRequestUrl fetch the hot list; findAllView runs first, so word and
		// both lists are looked up before any result is handled.
		requestType = "1";
		startRequestUrl();
	}

	private void adapterList() {
		// A new adapter is built for each result rather than updating the old one, and the click
		// listener below reads the current seaList.
		searchListAdapter = new SearchListAdapter(this, seaList);
		searchList.setAdapter(searchListAdapter);
		searchList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchDiseaseActivity.this,
						DoctorDetailActivity.class);
				// List positions run one ahead of seaList: a click at position 1 opens
				// seaList.get(0).
				intent.putExtra("id", seaList.get(position - 1).getId());
				intent.putExtra("Is1", false);
				startActivity(intent);
			}
		});
	}

	private void adapterSearch() {
		SearchAdapter searchAdapter = new SearchAdapter(this, searchBeans);
		hotList.setAdapter(searchAdapter);
		hotList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows tagged "1" are categories: their name is written into word, which also
				// fires the text watcher and shows the results list, and then a services search
				// runs with that name. Any other type, including null, is treated as a doctor and
				// opens its detail page.
				if (searchBeans.get(position).getType() != null
						&& searchBeans.get(position).getType().equals("1")) {
					// 如果是1分类
					word.setText(searchBeans.get(position).getNickname());
					requestType = "2";
					startRequestUrl();
				} else {
					// 如果是2医生
					Intent intent = new Intent(SearchDiseaseActivity.this,
							DoctorDetailActivity.class);
					intent.putExtra("id", searchBeans.get(position).getId());
					intent.putExtra("Is1", false);
					startActivity(intent);
				}
			}
		});
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.RlBtn:
			showSelect();
			break;
		case R.id.searchBtn:
			// Only an exactly empty box is refused; a word made of spaces is still sent.
			if (word.getText().toString().equals("")) {
				CustomUtils.showTipShort(this, "请填写需要搜索的内容");
				RlList.setVisibility(View.VISIBLE);
				searchList.setVisibility(View.GONE);
			} else {
				// Stays disabled until handleMessage re-enables it on any outcome.
				word.setEnabled(false);
				RlList.setVisibility(View.GONE);
				searchList.setVisibility(View.VISIBLE);
				// Type "1" maps to the services search (requestType "2"); any other type maps to
				// the doctor search (requestType "3").
				if (type.equals("1")) {
					// 服务
					requestType = "2";
					startRequestUrl();
				} else {
					// 医生
					requestType = "3";
					startRequestUrl();
				}
			}
			break;
		default:
			break;
		}
	}

	private void findAllView() {
		RlBtn = (RelativeLayout) findViewById(R.id.RlBtn);
		contentTxt = (TextView) findViewById(R.id.contentTxt);
		hotList = (ListView) findViewById(R.id.hotList);
		selectBtn = (ImageView) findViewById(R.id.selectBtn);
		word = (EditText) findViewById(R.id.word);
		word.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any text shows the results list and hides the hot list; clearing the box brings
				// the hot list back.
				if (s.length() < 1) {
					RlList.setVisibility(View.VISIBLE);
					searchList.setVisibility(View.GONE);
				} else {
					RlList.setVisibility(View.GONE);
					searchList.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Looked up after the watcher is attached, which works because the watcher only touches
		// these fields when the text changes later.
		searchList = (AutoRefreshListView) findViewById(R.id.searchList);
		RlList = (LinearLayout) findViewById(R.id.RlList);
	}

	private void showSelect() {
		selectBtn.setBackgroundResource(R.drawable.sea_shang);
		// A fresh popup is inflated on every tap. The icon is swapped here and swapped back by the
		// dismiss listener, so the popup buttons and outside taps both restore it.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupWindowView = inflater.inflate(R.layout.select_item, null);
		Button sercerBtn = (Button) popupWindowView.findViewById(R.id.sercerBtn);
		Button doctorBtn = (Button) popupWindowView.findViewById(R.id.doctorBtn);
		sercerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "1";
				contentTxt.setText("服务");
				popupWindow.dismiss();
			}
		});
		doctorBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "2";
				contentTxt.setText("医生");
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(popupWindowView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(RlBtn);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				selectBtn.setBackgroundResource(R.drawable.sea_xia);
			}
		});
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("加载数据。。。。");
		// Maps requestType to an endpoint: "1" sends no form and reports result_ok. "2" (services,
		// a=lists) and "3" (doctors, a=title) send page 1 with the current word, and both report
		// doc_ok, so the handler shows either search the same way. Any other value sends nothing
		// after the loading tip.
		switch (requestType) {
		case "1": // 默认获取热门医生
			String hotUrl = CommunUtils.connectUrl
					+ "m=api&c=Index&a=hot";
			initData(hotUrl, result_ok, ResultNo);
			break;
		case "2":
			// 检索服务
			FormEncodingBuilder builderDisease = new FormEncodingBuilder();
			builderDisease.add("page", "1");// 默认是第一页
			builderDisease.add("word", word.getText().toString());
			String diseaseUrl = CommunUtils.connectUrl
					+ "m=api&c=Index&a=lists";
			initData(diseaseUrl, builderDisease, doc_ok, ResultNo);
			break;
		case "3":
			// 检索医生
			FormEncodingBuilder builderDoctor = new FormEncodingBuilder();
			builderDoctor.add("page", "1");// 默认是第一页
			builderDoctor.add("word", word.getText().toString());
			String doctorUrl = CommunUtils.connectUrl
					+ "m=api&c=Index&a=title";
			initData(doctorUrl, builderDoctor, doc_ok, ResultNo);
			break;
		default:
			break;
		}
	}
}
