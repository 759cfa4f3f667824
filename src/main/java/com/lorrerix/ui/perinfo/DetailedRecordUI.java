/*
 * Loads the user's full case list and the cases already saved from the getcase endpoint, merges
 * them so each case carries its remark and a per-option selected flag, and shows them in two
 * linked lists. Request type "1" starts in onCreate, and on result_ok the handler fills
 * recordBeans and recordTempBeans, runs getRecordData, then builds both adapters. The save button
 * sends request type "2", which posts every case in recordBeans to setcase, so it depends on the
 * load having finished. On sava_ok the activity finishes with RESULT_OK, and the back button
 * finishes with RESULT_CANCELED.
 */
package com.lorrerix.ui.perinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.ClassifyAdapter;
import com.lorrerix.adapter.RecordDetailAdapter;
import com.lorrerix.bean.RecordBean;
import com.lorrerix.bean.RecordSelectBean;
import com.lorrerix.utils.CommunUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.ArrayList;
import java.util.List;

public class DetailedRecordUI extends BaseActivity {
   
	private ClassifyAdapter cAdapter;
	private ListView lv_classify,lv_classify_details;
	private TextView titleName;
	private List<RecordBean> recordBeans;
	private RecordDetailAdapter recordDetailAdapter;
	private RelativeLayout RlNextBtn;
	/**
	 * Message codes passed to initData as the success code, and matched by the handler's switch to
	 * tell a load reply from a save reply.
	 */
	private final int result_ok=1001;
	private final int sava_ok=1002;
	/**
	 * Holds the cases the user already saved; getRecordData removes each entry once it is matched,
	 * so the list shrinks during the merge.
	 */
	private List<RecordBean> recordTempBeans=new ArrayList<RecordBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_record_activity);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The progress dialog is dismissed for every reply, success or failure, before the
				// switch.
				mProgressDialog.dismiss();
				switch (msg.what) {
				case result_ok:
					// recordBeans is the full list of possible cases, and recordTempBeans is the
					// subset saved earlier with its remarks and chosen options.
					recordBeans=baseBean.getData().getMsgData().getCaseList();
					recordTempBeans=baseBean.getData().getMsgData().getCaseObject().getCases();
					// getRecordData must run before the adapters are built, because both adapters
					// are given recordBeans after it has filled etTxt and selectDetail.
					getRecordData();
					SetClassifyAdapter();
					SetClassifyDtata();
					break;
				case sava_ok:
				  DetailedRecordUI.this.setResult(RESULT_OK);
				  DetailedRecordUI.this.finish();
				  break;	
				case ResultNo:
					Toast.makeText(DetailedRecordUI.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		findAllView();
		requestType="1";
		startRequestUrl();
	}
	
	
	   // Merges the saved cases into the full case list and marks the selected options
	   private void getRecordData(){
		   // For each case, the inner loop looks for a saved case with the same id; a match copies
		   // the remark (null becomes "") and builds one RecordSelectBean per option text, flagged
		   // true when the saved case lists that same text. Example: options A, B, C with saved
		   // select [B] give A false, B true, C false.
		   for(int i=0;i<recordBeans.size();i++){
			   boolean IsTotalHava=false;
			   for(int j=0;j<recordTempBeans.size();j++){
				   if(recordTempBeans.get(j).getId().equals(recordBeans.get(i).getId())){
					   IsTotalHava=true;
					   if(recordTempBeans.get(j).getRemark()!=null){
						   recordBeans.get(i).setEtTxt(recordTempBeans.get(j).getRemark());
					   }else{
						   recordBeans.get(i).setEtTxt("");
					   }
					   
					   List<RecordSelectBean> recordSelectBeans=new ArrayList<RecordSelectBean>();
					   // A case with a null select list still gets an empty selectDetail, so the
					   // save loop never meets a null list from this path.
					   if(recordBeans.get(i).getSelect()!=null){
						   for(String content:recordBeans.get(i).getSelect()){
							   RecordSelectBean recordSelectBean=new RecordSelectBean();
							   recordSelectBean.setContent(content);
							   boolean isHava=false;
							   if(recordTempBeans.get(j).getSelect()!=null){
								   for(String temp_content:recordTempBeans.get(j).getSelect()){
									   if(temp_content.equals(content)){
										   isHava=true;
										   break;
									   }
								   }
							   }
							   recordSelectBean.setSelect(isHava);
							   recordSelectBeans.add(recordSelectBean);
						   }
					   }
					   recordBeans.get(i).setSelectDetail(recordSelectBeans);
					   // Removing the matched saved case keeps later searches shorter; the break
					   // right after it means the shifted indices are never read again.
					   recordTempBeans.remove(recordTempBeans.get(j));
					   break;
				   }
			   }
			   // Cases with no saved counterpart get an empty remark and every option unselected.
			   if(!IsTotalHava){
				   recordBeans.get(i).setEtTxt("");
				   List<RecordSelectBean> recordSelectBeans=new ArrayList<RecordSelectBean>();
				   if(recordBeans.get(i).getSelect()!=null){
					   for(String content:recordBeans.get(i).getSelect()){
						   RecordSelectBean recordSelectBean=new RecordSelectBean();
						   recordSelectBean.setContent(content);
						   recordSelectBean.setSelect(false);
						   recordSelectBeans.add(recordSelectBean);
					   }
				   }
				   recordBeans.get(i).setSelectDetail(recordSelectBeans);
			   }
		   }
		   
		   
		   
	   }
	
	private void findAllView(){
		// The overridden setTitle below also wires the back button.
		setTitle("详细症状");
		lv_classify=(ListView)findViewById(R.id.classify_list);
		lv_classify_details=(ListView)findViewById(R.id.classify_details_list);
	}
	
	@Override
	protected void setTitle(String title) {
		// Overrides the base setTitle to look up the title and back views here; the back button
		// discards edits and finishes with RESULT_CANCELED.
		titleName=(TextView)findViewById(R.id.title_text);
		titleName.setText(title);
		RlNextBtn=(RelativeLayout)findViewById(R.id.RlNextBtn);
		RlNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DetailedRecordUI.this.setResult(RESULT_CANCELED);
				DetailedRecordUI.this.finish();
			}
		});
	}

	public void doClick(View v){
		switch (v.getId()) {
		case R.id.title_right:
			// The save sends the loaded cases, so it waits for the "1" reply.
			if (recordBeans == null) {
				Toast.makeText(DetailedRecordUI.this, "数据加载中。。。", Toast.LENGTH_SHORT).show();
				break;
			}
			requestType="2";
			startRequestUrl();	
			break;
		}
	}	
	
	
	private void SetClassifyAdapter(){
		cAdapter=new ClassifyAdapter(DetailedRecordUI.this, recordBeans);
		lv_classify.setAdapter(cAdapter);
		// Both lists are built from the same recordBeans, so a row position in the classify list
		// matches the same case in the detail list, which the click handler relies on when it
		// scrolls the detail list.
		lv_classify.setSelection(0);
		lv_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lv_classify_details.setSelection(position);
			}
		});
	}
	
	
	private void SetClassifyDtata(){
		recordDetailAdapter=new RecordDetailAdapter(DetailedRecordUI.this, recordBeans);
		lv_classify_details.setAdapter(recordDetailAdapter);
		lv_classify_details.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			
			}
		});
	}
	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		// requestType is set to "1" in onCreate and to "2" in doClick just before each call.
		switch (requestType) {
		case "1":
			showTipMsg("数据加载中。。。");
            FormEncodingBuilder builder=new FormEncodingBuilder();
            builder.add("uid", MainApplication.getInstance().userBean.getId());
            builder.add("token", MainApplication.getInstance().userBean.getUser_token());
		    initData(CommunUtils.connectUrl+"m=Api&c=person&a=getcase", builder, result_ok, ResultNo);
			break;
		case "2":
			showTipMsg("数据保存中。。。");
            FormEncodingBuilder builder_sava=new FormEncodingBuilder();
            builder_sava.add("uid", MainApplication.getInstance().userBean.getId());
            builder_sava.add("token", MainApplication.getInstance().userBean.getUser_token());
            // Builds indexed form fields per case: case[i][id], case[i][remark], then
            // case[i][select][j] only for selected options. j keeps the option's index, so indices
            // can have gaps. Example: options A, B, C with B and C chosen send
            // case[0][select][1]=B and case[0][select][2]=C.
            for(int i=0;i<recordBeans.size();i++){
        	    builder_sava.add("case["+i+"][id]", recordBeans.get(i).getId());
        	    builder_sava.add("case["+i+"][remark]", recordBeans.get(i).getEtTxt()==null?"":recordBeans.get(i).getEtTxt());	
        	    if(recordBeans.get(i).getSelectDetail()!=null){
        	    	for(int j=0;j<recordBeans.get(i).getSelectDetail().size();j++){
                		if(recordBeans.get(i).getSelectDetail().get(j).isSelect()){
                			builder_sava.add("case["+i+"][select]["+j+"]", recordBeans.get(i).getSelectDetail().get(j).getContent());
                		}
                	}
        	    }
        	}
            initData(CommunUtils.connectUrl+"m=Api&c=person&a=setcase", builder_sava, sava_ok, ResultNo);
			break;
		}
	}
}
