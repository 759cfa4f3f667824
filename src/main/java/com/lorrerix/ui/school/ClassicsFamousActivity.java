/*
 * Lists notable-practitioner entries in a pull-to-load list, fetching one page at a time and
 * opening each entry in a web view. The first request (requestType "1") resets page to 1, and its
 * result_ok response replaces the whole list. Each footer pull sets requestType to "4" and
 * increments page, and its more_result_ok response appends to the list. A failed footer load
 * arrives as MoreResultNo and rolls page back. requestType, handler and baseBean are shared with
 * the base class, so the value last assigned to requestType picks the branch that startRequestUrl
 * takes.
 */
package com.lorrerix.ui.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.ClassicsDocAdapter;
import com.lorrerix.bean.ClassicsMedBean;
import com.lorrerix.ui.H5Activity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;

import java.util.List;

public class ClassicsFamousActivity extends BaseActivity {
	private final int result_ok = 1001;
	private AutoRefreshListView docList;
	private List<ClassicsMedBean> classicsBeans;
	private ClassicsDocAdapter classicsDocAdapter;
	private final int more_result_ok = 1002;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classics_famous_activity);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message, whatever its code, ends the list's refresh state before the
				// switch runs.
				docList.onRefreshFinished(true);
				switch (msg.what) {
				case result_ok:
					classicsBeans = baseBean.getData().getMsgData()
							.getDocsList();
					adapterDoc();
					break;

				case more_result_ok:
					// When both the adapter and the list already exist, the new page is appended
					// in place. Otherwise, for example when the first load failed, this page
					// becomes the whole list and the adapter is built from it.
					if (classicsDocAdapter != null && classicsBeans != null) {
						classicsBeans.addAll(baseBean.getData().getMsgData()
								.getDocsList());
						classicsDocAdapter.notifyDataSetChanged();
					} else {
						classicsBeans = baseBean.getData().getMsgData()
								.getDocsList();
						adapterDoc();
					}
					break;
				case MoreResultNo:
					// 上拉加载失败，页码退回，下次上拉重新请求这一页
					page--;
					break;
				default:
					break;
				}
			}
		};
		findAllView();
		requestType = "1";// 页面初始化请求数据
		startRequestUrl();
	}

	private void findAllView() {
		setTitle("中医大家");
		docList = (AutoRefreshListView) findViewById(R.id.docList);
		docList.setIsFooterVisible(true);
	}

	private void adapterDoc() {
		classicsDocAdapter = new ClassicsDocAdapter(ClassicsFamousActivity.this, classicsBeans);
		docList.setAdapter(classicsDocAdapter);
		// The head refresh callback is empty, so only footer pulls trigger requests from this
		// list.
		docList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {

			@Override
			public void toHeadRefresh() {

			}

			@Override
			public void toFooterRefresh() {
				requestType = "4";
				startRequestUrl();
			}
		});
		docList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ClassicsFamousActivity.this, H5Activity.class);
				// Positions from this list run one ahead of classicsBeans indices, so position 1
				// reads index 0.
				intent.putExtra("url", classicsBeans.get(position - 1).getContent());
				intent.putExtra("title", classicsBeans.get(position - 1).getName());
				startActivity(intent);
				// 打开新的web页面
			}
		});

	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			page = 1;
			initData(CommunUtils.connectUrl + "m=Api&c=index&a=doclist"
					+ "&ctype=4&page=" + page, result_ok, ResultNo);
			break;
		case "4":
			// page is incremented before the request, so each footer pull fetches the next page.
			// For example, after page 1 the first pull asks for page 2. A failed pull rolls it back.
			page++;
			initData(CommunUtils.connectUrl + "m=Api&c=index&a=doclist"
					+ "&ctype=4&page=" + page, more_result_ok, MoreResultNo);
			break;
		default:
			break;
		}
	}
}
