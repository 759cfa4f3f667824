/*
 * Activity screen for entering a new delivery address or editing one passed in through the
 * "addressBean" intent extra. At creation it parses province, city and district data from the
 * asset file area.json. A popup with three linked wheels writes the chosen region into the area
 * field, with the shared index fields tracking each wheel. On submit the fields are checked and
 * posted as a form to the setexpress endpoint. The handler reacts to the add, modify or error
 * code, and on success returns the address as the "addressBean" result and finishes.
 */
package com.lorrerix.ui.shopdetails;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.AreaAdapter;
import com.lorrerix.adapter.CityAdapter;
import com.lorrerix.adapter.ProvinceAdapter;
import com.lorrerix.bean.AddressBean;
import com.lorrerix.bean.CityDataBean;
import com.lorrerix.service.ServerInterface;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.FileUtils;
import com.lorrerix.utils.TextUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * 新增收货地址
 */
public class AddAddressUI extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Message codes handed to initData and matched in the handler, so one shared endpoint can lead
	 * to either the add branch or the modify branch.
	 */
	private final int add_ok = 1001;
	private final int modify_ok = 1002;
	private RelativeLayout back;
	private Button add;
	private EditText name,phone;//收货人
	private EditText details;//详细地址
	private EditText code;//邮政编码
	private PopupWindow popupWindow;
	private WheelView area,city;
	private TextView address;//所在区域
	private AddressBean addressBean;//地址对象
	private CityDataBean cityBean = new CityDataBean();
	/**
	 * Province list taken from cityBean. Each entry's getP() holds its cities and each city's
	 * getH() holds its district names, which is the nesting the three wheels walk.
	 */
	private List<CityDataBean> cityDataBeans = new ArrayList<CityDataBean>();
	/**
	 * Positions in the province, city and district lists. The wheel listeners update them and the
	 * popup's confirm button reads them.
	 */
	private int provinceIndex = 0;
	private int cityIndex = 0;
	private int areaIndex = 0;
	private Intent intent;
	private Bundle bundle;
	private String json = "";//省市区json数据
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_activity);
		//将json数据变成实体类
		json = FileUtils.readAssets(this, "area.json");//读取省，市，区/县
		// The region data is parsed before init so the picker can use cityDataBeans whenever it is
		// opened.
		ServerInterface<CityDataBean> service = new ServerInterface<CityDataBean>(CityDataBean.class);
		cityBean = service.getObjectFromjson(json);
		cityDataBeans = cityBean.getCity();
		init();
		// Must run after init, because it writes the passed-in address into views that init looks
		// up.
		getIntentData();
		// The handler is assigned last; submission can only start from a click, which happens
		// after onCreate returns.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case add_ok:
					addressBean = new AddressBean();
					// On add, the id and state come from the server reply. On modify, the
					// existing id and state are kept and only the typed fields are overwritten.
					addressBean.setId(baseBean.getData().getMsgData().getSetexObject().getId());
					addressBean.setUid(MainApplication.getInstance().userBean.getId());
					addressBean.setName(name.getText().toString());
					addressBean.setMobile(phone.getText().toString());
					addressBean.setArea(address.getText().toString());
					addressBean.setAddress(details.getText().toString());
					addressBean.setCode(code.getText().toString());
					addressBean.setState(baseBean.getData().getMsgData().getSetexObject().getIsexpress());
					intent = new Intent();
					bundle = new Bundle();
					bundle.putSerializable("addressBean", addressBean);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case modify_ok:
					addressBean.setName(name.getText().toString());
					addressBean.setMobile(phone.getText().toString());
					addressBean.setArea(address.getText().toString());
					addressBean.setAddress(details.getText().toString());
					addressBean.setCode(code.getText().toString());
					intent = new Intent();
					bundle = new Bundle();
					bundle.putSerializable("addressBean", addressBean);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
					break;
				// Undoes the click lock set in onClick and startRequestUrl, so the user can fix
				// the input and submit again.
				case ResultNo://默认错误信息 
					add.setClickable(true);
					add.setOnClickListener(AddAddressUI.this);
					CustomUtils.showTipShort(AddAddressUI.this, baseBean.getData().getInfo());
					break;
				}
			}
		};
	}

	private void init(){
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		add = (Button) findViewById(R.id.add);
		add.setOnClickListener(this);
		name = (EditText) findViewById(R.id.et_name);
		phone = (EditText) findViewById(R.id.et_phone);
		address = (TextView) findViewById(R.id.et_address);
		details = (EditText) findViewById(R.id.et_details);
		code = (EditText) findViewById(R.id.et_code);
	}
	
	/**
	 * 是否是修改地址并显示内容
	 */
	private void getIntentData(){
		// A null result means add mode. startRequestUrl also checks this field to decide whether
		// to send an id and which success code to use.
		addressBean = (AddressBean) getIntent().getSerializableExtra("addressBean");
		if(addressBean != null){
			name.setText(addressBean.getName());
			phone.setText(addressBean.getMobile());
			address.setText(addressBean.getArea());
			details.setText(addressBean.getAddress());
			code.setText(addressBean.getCode());
		}
	}
	
	public void doClick(View v){
		switch (v.getId()) {
		// Only the ll_address view is handled here, and it opens the region picker.
		case R.id.ll_address:
			showAddress();
			break;
		default:
			break;
		}
	}
	
	/**
     * 选择所区域/县
     */
    @SuppressLint("NewApi")
	public void showAddress(){
		// The popup view and its wheels are inflated anew on each call, so the region wheels
		// always start from the middle entries.
		View popupWindowView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_select_address, null);
		Button btn = (Button) popupWindowView.findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Joins the province's getC(), the city's getD() and the district string with no
				// separator. For example, indices 3, 1, 0 take province 3, its city 1 and that
				// city's first district.
				address.setText(cityDataBeans.get(provinceIndex).getC()+cityDataBeans.get(provinceIndex).getP().get(cityIndex).getD()+cityDataBeans.get(provinceIndex).getP().get(cityIndex).getH().get(areaIndex));
				popupWindow.dismiss();
			}
		});
		area = (WheelView) popupWindowView.findViewById(R.id.area);
		area.setShadowColor(getResources().getColor(kankan.wheel.R.color.RGBTransparent), getResources().getColor(kankan.wheel.R.color.RGBTransparent), getResources().getColor(kankan.wheel.R.color.RGBTransparent));
		area.setVisibleItems(3);
		city = (WheelView) popupWindowView.findViewById(R.id.city);
		city.setShadowColor(getResources().getColor(kankan.wheel.R.color.RGBTransparent), getResources().getColor(kankan.wheel.R.color.RGBTransparent), getResources().getColor(kankan.wheel.R.color.RGBTransparent));
		city.setVisibleItems(3);
		WheelView province = (WheelView) popupWindowView.findViewById(R.id.province);
		province.setShadowColor(getResources().getColor(kankan.wheel.R.color.RGBTransparent), getResources().getColor(kankan.wheel.R.color.RGBTransparent), getResources().getColor(kankan.wheel.R.color.RGBTransparent));
		province.setVisibleItems(3);
		province.setViewAdapter(new ProvinceAdapter(AddAddressUI.this, cityDataBeans));
		// Both the wheel and provinceIndex start at the middle entry: with 34 provinces, 34/2 =
		// 17, and with 5 entries, 5/2 = 2. The index is set by hand because the changing listener
		// is only added after this call.
		province.setCurrentItem(cityBean.getCity().size() / 2);
		provinceIndex = cityDataBeans.size() / 2;
		// The order matters. updateCity reads provinceIndex, cityIndex must then be set before
		// updateArea reads it, and areaIndex is set last. Each list is assumed non-empty, since
		// size/2 of 0 still calls get(0).
		updateCity();
		cityIndex = cityDataBeans.get(provinceIndex).getP().size() / 2;
		updateArea();
		areaIndex = cityDataBeans.get(provinceIndex).getP().get(cityIndex).getH().size() / 2;
		province.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				provinceIndex = newValue;
			}
		});
		// Dependent wheels are rebuilt only when scrolling stops; during the scroll only
		// provinceIndex follows the wheel. The city and district indices are then reset to the
		// middle of the new lists.
		province.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				updateCity();
				cityIndex = cityDataBeans.get(provinceIndex).getP().size() / 2;
				updateArea();
				areaIndex = cityDataBeans.get(provinceIndex).getP().get(cityIndex).getH().size() / 2;
			}
		});
		// Focusable and full-screen. The background drawable lets touches outside the content and
		// the back key dismiss it.
		popupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setSoftInputMode(16);
		popupWindow.showAtLocation(address, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
	}
    
    /**
     * 更新市
     */
    private void updateCity(){
    	// Rebuilds the city wheel from the current province's cities and centres it. The district
    	// wheel is left for the caller to refresh.
    	city.setViewAdapter(new CityAdapter(AddAddressUI.this, cityDataBeans.get(provinceIndex).getP()));
    	city.setCurrentItem(cityDataBeans.get(provinceIndex).getP().size() / 2);
    	city.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				cityIndex = newValue;
			}
		});
    	city.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// When the city scroll ends, only the district wheel is rebuilt and areaIndex is
				// moved to its middle entry.
				updateArea();
				areaIndex = cityDataBeans.get(provinceIndex).getP().get(cityIndex).getH().size() / 2;
			}
		});
    }
    
    /**
     * 更新区
     */
    private void updateArea(){
    	// Shows the districts of the city at cityIndex within the province at provinceIndex,
    	// centred by the same size/2 rule.
    	area.setViewAdapter(new AreaAdapter(AddAddressUI.this, cityDataBeans.get(provinceIndex).getP().get(cityIndex).getH()));
    	area.setCurrentItem(cityDataBeans.get(provinceIndex).getP().get(cityIndex).getH().size() / 2);
    	area.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				areaIndex = newValue;
			}
		});
    	area.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				
			}
		});
    }
	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("正在添加");
		// The click listener is removed here and clickability is turned off in onClick to block a
		// second submission. Both are restored only in the ResultNo handler. On success the screen
		// finishes instead.
		add.setOnClickListener(null);
		// Every field is sent as typed, along with the user's id and token from the application's
		// user object.
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// Only edit mode sends the existing id. Its presence lets the one endpoint tell an update
		// from a new entry.
		if(addressBean != null){
			builder.add("id", addressBean.getId());
		}
		builder.add("uid", MainApplication.getInstance().userBean.getId());
		builder.add("token", MainApplication.getInstance().userBean.getUser_token());
		builder.add("name", name.getText().toString());
		builder.add("mobile", phone.getText().toString());
		builder.add("area", address.getText().toString());
		builder.add("address", details.getText().toString());
		builder.add("code", code.getText().toString());
		// The URL and form are the same in both modes; only the success code differs, and it picks
		// the handler branch.
		if(addressBean != null){
			initData(CommunUtils.connectUrl+"m=api&c=person&a=setexpress", builder, modify_ok, ResultNo);
		}else{
			initData(CommunUtils.connectUrl+"m=api&c=person&a=setexpress", builder, add_ok, ResultNo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Going back returns RESULT_CANCELED with no data, so the caller gets no address.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.add:
			// Checks run in this order: phone format, name, detailed address, postal code, region.
			// The first failure shows a tip and returns with the button still active.
			if(!TextUtils.isMobileNO(phone.getText().toString())){
				CustomUtils.showTipShort(AddAddressUI.this, "请输入正确的手机格式");
				return;
			}
			if(TextUtils.isEmpty(name.getText().toString())){
				CustomUtils.showTipShort(AddAddressUI.this, "请填写收货人姓名");
				return;
			}
			if(TextUtils.isEmpty(details.getText().toString())){
				CustomUtils.showTipShort(AddAddressUI.this, "请填写详细地址");
				return;
			}
			if(TextUtils.isEmpty(code.getText().toString())){
				CustomUtils.showTipShort(AddAddressUI.this, "请填写邮政编码");
				return;
			}
			if(TextUtils.isEmpty(address.getText().toString())){
				CustomUtils.showTipShort(AddAddressUI.this, "请填写所以在区域");
				return;
			}
			// Clickability is turned off before the request so a second tap cannot resend.
			// startRequestUrl also removes the click listener.
			add.setClickable(false);
			startRequestUrl();
			break;
		default:
			break;
		}
	}

}
