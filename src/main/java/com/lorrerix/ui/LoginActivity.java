/*
 * Signs a user in by phone and password or through QQ, WeChat or Weibo, then signs the same
 * account into the EMChat messaging service and saves the profile. Each path sets requestType and
 * calls startRequestUrl, which posts a form through BaseActivity's initData with login_ok and
 * ResultNo as the handler codes for success and failure. login_ok starts loginHX, whose callback
 * posts hxLogin_ok or hxLogin_no, and hxLogin_ok runs loginOk, which stores the user and finishes
 * with RESULT_OK. Third-party profile data arrives through the WeChat broadcast, handler message
 * 1200 for QQ and 1300 for Weibo, and is kept in fields that startRequestUrl reads afterwards.
 */
package com.lorrerix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.WeiboDemo.AccessTokenKeeper;
import com.lorrerix.bean.QQUserInfo;
import com.lorrerix.bean.WXInfoBean;
import com.lorrerix.service.ServerInterface;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TextUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.squareup.okhttp.FormEncodingBuilder;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	/**
	 * Handler code for a successful server login; handling it moves on to the EMChat login rather
	 * than finishing.
	 */
	private final int login_ok = 1001;
	/**
	 * Opened on the "yh_login" file in onCreate; the editor is only written to in loginOk.
	 */
	public SharedPreferences sp=null;
	public SharedPreferences.Editor editor=null;
	/**
	 * Handler codes posted from loginHX and its EMChat callback to report the chat login result.
	 */
	private final int hxLogin_ok = 1002;
	private final int hxLogin_no = 1003;
	private EditText EtMobile,EtPassword;
	
	//微信
	private IWXAPI api;
	/**
	 * Filled by mBroadcastReceiver before requestType "2" is sent, because that request reads its
	 * unionid, nickname and head image.
	 */
	private WXInfoBean wxInfoBean;
	
	//QQ登录
	public static Tencent mTencent;
	private UserInfo mInfo;
	private String appId = "YOUR_QQ_APP_ID";
	/**
	 * Parsed from qqResult when message 1200 arrives, just before requestType "3" reads its
	 * nickname and image.
	 */
	private QQUserInfo qqUserInfo;
	
	//微博登录
	private AuthInfo mAuthInfo;

    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
    private Oauth2AccessToken mAccessToken;

    /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler mSsoHandler;
    /**
     * Weibo profile parsed in mListener; requestType "4" sends its id, name and image.
     */
    private User user;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		
		// 创建微博实例
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
		
		//注册微信
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		
		//注册QQ
		mTencent =Tencent.createInstance(appId, this);
		
		sp = getSharedPreferences("yh_login", Context.MODE_PRIVATE);
        editor = sp.edit();
		
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// The progress dialog is dismissed for every message code, including login_ok,
				// after which showTipMsg shows a new tip while the chat login runs.
				mProgressDialog.dismiss();
				super.handleMessage(msg);
				switch (msg.what) {
				case login_ok:
					showTipMsg("正在登录");
					loginHX();
					break;
				case hxLogin_ok:
					loginOk();
					break;
				case hxLogin_no:
					CustomUtils.showTipShort(LoginActivity.this, "登录失败");
					break;
				// Posted by mListener once the Weibo profile has been parsed into user.
				case 1300:
					requestType = "4";
					startRequestUrl();
					break;
				// Posted by the QQ user info callback; the JSON text in qqResult is parsed here on
				// the handler's thread.
				case 1200:
					qqUserInfo = new ServerInterface<QQUserInfo>(QQUserInfo.class).getObjectFromjson(qqResult);
					requestType = "3";
					startRequestUrl();
					break;
				case ResultNo:
					CustomUtils.showTipShort(LoginActivity.this, baseBean.getData().getInfo());
					break;
				}
			}
			
		};
		
		// Paired with unregisterReceiver in onDestroy, so the receiver lives only as long as this
		// activity.
		registerBoradcastReceiver();
		
		findAllView();
	}

	private void findAllView() {
		setTitle("登录");
		
		EtMobile = (EditText) findViewById(R.id.EtMobile);
		EtPassword = (EditText) findViewById(R.id.EtPassword);
	}
	
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.regeisteredBtn:
			Intent intent = new Intent(this,RegisteredActivity.class);
			startActivityForResult(intent, 2000);
			break;
		case R.id.loginBtn:
			// The mobile format is checked first, then the password only for being empty; either
			// failure shows a tip and sends nothing.
			if(!TextUtils.isMobileNO(EtMobile.getText().toString())){
				CustomUtils.showTipShort(this, "请输入正确的手机格式");
				return;
			}
			if(TextUtils.isEmpty(EtPassword.getText().toString())){
				CustomUtils.showTipShort(this, "密码不能空");
				return;
			}
			requestType = "1";
			startRequestUrl();
			break;
		case R.id.forgetBtn:
			Intent forgetIntent = new Intent(this,ForgetPassActivity.class);
			startActivity(forgetIntent);
			break;
		case R.id.QQImg:
			// Logging out first clears any session mTencent already holds, so a new authorization
			// starts; its result goes to loginListener.
			mTencent.logout(this);
			mTencent.login(this, "all", loginListener);
			break;
		case R.id.WXImg:
			// The WeChat result is not returned here; login continues when a "wxbroadcast" intent
			// with IsOk "1" and an infoBean extra reaches mBroadcastReceiver.
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			api.sendReq(req);
			break;
		case R.id.WBImg:
			 // The result reaches AuthListener, which depends on onActivityResult forwarding the
			 // SSO callback.
			 mSsoHandler.authorize(new AuthListener());
			break;
		}
	}
	
	public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("wxbroadcast");
        //注册广播        
        registerReceiver(mBroadcastReceiver, myIntentFilter);
   }

  //定义一个BroadcastReceiver
  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
    if(intent.getAction().equals("wxbroadcast")){
       // Only IsOk "1" starts a login; the bean is stored before startRequestUrl because request
       // "2" reads it.
       if(intent.getStringExtra("IsOk").equals("1")){
    	   wxInfoBean = (WXInfoBean) intent.getSerializableExtra("infoBean");
           showTipMsg("正在登录");
           requestType = "2";
			startRequestUrl();
       } else if(intent.getStringExtra("ErrMsg").equals("")){

           }
       }
   }
 };

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
 @Override
 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Weibo SSO handler and Tencent get every result first, then this activity's own
		// request codes are handled.
		super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
		
        if (mTencent != null) {  
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);  
        }  
        switch (requestCode) {
        case 1000:
			if (resultCode == RESULT_OK) {
				if (resultCode == RESULT_OK) {
					String returnedData = data.getStringExtra("response");
					
				}
			}
			break;
        // Registration returns the new user and password, which are put into the fields and sent
        // at once as a phone login.
        case 2000:
        	if (resultCode == RESULT_OK) {
				EtMobile.setText(data.getStringExtra("user"));
				EtPassword.setText(data.getStringExtra("password"));
				requestType = "1";
				startRequestUrl();
			}
			break;
		}
      
        
}
 
  @Override
   public void startRequestUrl() {
	  super.startRequestUrl();
	  showTipMsg("登录中。。。。");
	  // Case "1" reads the text fields at call time; cases "2" to "4" post to the same endpoint
	  // and differ only in the type tag (wx, qq, wb) and which profile supplies openid, nickname
	  // and img. For WeChat the openid field carries the unionid.
	  switch (requestType) {
	case "1":
		  FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("mobile", EtMobile.getText().toString());
			builder.add("password", EtPassword.getText().toString());
		initData(CommunUtils.connectUrl+"m=api&c=public&a=login", builder, login_ok, ResultNo);
		break;
	case "2":
		builder = new FormEncodingBuilder();
		builder.add("openid", wxInfoBean.getUnionid());
		builder.add("nickname", wxInfoBean.getNickname());
		builder.add("img", wxInfoBean.getHeadimgurl());
		builder.add("type", "wx");
		initData(CommunUtils.connectUrl+"m=api&c=public&a=thethrid", builder, login_ok, ResultNo);
		break;
	case "3":
		builder = new FormEncodingBuilder();
		builder.add("openid", openId);
		builder.add("nickname", qqUserInfo.getNickname());
		builder.add("img", qqUserInfo.getFigureurl_qq_2());
		builder.add("type", "qq");
		initData(CommunUtils.connectUrl+"m=api&c=public&a=thethrid", builder, login_ok, ResultNo);
		break;
	case "4":
		builder = new FormEncodingBuilder();
		builder.add("openid", user.id);
		builder.add("nickname", user.name);
		builder.add("img", user.profile_image_url);
		builder.add("type", "wb");
		initData(CommunUtils.connectUrl+"m=api&c=public&a=thethrid", builder, login_ok, ResultNo);
		break;
	}
	}
  
  /**
	 * 登录环信
	 */
	private void loginHX() {
		// Any existing chat session is logged out so the login uses the account from the latest
		// server reply; if a session is still active afterwards, the else branch reports success
		// without a new login. Any exception in this method is reported as hxLogin_no.
		try {
			if(EMChat.getInstance().isLoggedIn()){
				EMChatManager.getInstance().logout();
			}
			if(!EMChat.getInstance().isLoggedIn()){
				
				// Username and password come from the chat account object in the server login
				// reply held in baseBean.
				EMChatManager.getInstance().login(
						baseBean.getData().getMsgData().getUserinfo().getHxoject().getUsername(),
						baseBean.getData().getMsgData().getUserinfo().getHxoject().getPassword(), new EMCallBack() {
							@Override
							public void onSuccess() {
								try {
									Log.i("", "========================vvvvvvvvvvvvvvvvvvvvv");
									// Groups and conversations are loaded before success is
									// posted; an exception from either posts hxLogin_no instead.
									EMGroupManager.getInstance().loadAllGroups();
									EMChatManager.getInstance().loadAllConversations();
									handler.sendEmptyMessage(hxLogin_ok);
								} catch (Exception e) {
									handler.sendEmptyMessage(hxLogin_no);
								}
							}
							@Override
							public void onProgress(int progress, String msg) {
								Log.i("======", "========================"+msg);
							}
							@Override
							public void onError(int code, String message) {
								Log.i("======", "========================"+message);
								handler.sendEmptyMessage(hxLogin_no);
							}
						});
				
				
			}else{
				Log.i("======", "========================ccccccccccccc");
				handler.sendEmptyMessage(hxLogin_ok);
			}
		} catch (Exception e) {
			Log.i("======", "========================"+e.getMessage());
			handler.sendEmptyMessage(hxLogin_no);
		}
	}
	
	private void loginOk(){
		// Sets the app-wide login flag and user, then writes the profile, token and chat
		// credentials to "yh_login"; commit writes synchronously before the activity finishes.
		MainApplication.getInstance().isLogin = true;
		MainApplication.userBean = baseBean.getData().getMsgData().getUserinfo();
		editor.putBoolean("IsLogin", true);
		editor.putString("mobile", MainApplication.getInstance().userBean.getMobile());
		editor.putString("phone", MainApplication.getInstance().userBean.getPhone());
		editor.putString("token", MainApplication.getInstance().userBean.getUser_token());
		editor.putString("id", MainApplication.getInstance().userBean.getId());
		editor.putString("nickName", MainApplication.getInstance().userBean.getNickname());
		editor.putString("avatar", MainApplication.getInstance().userBean.getImg());
		editor.putString("age", MainApplication.getInstance().userBean.getAge());
		editor.putString("sex", MainApplication.getInstance().userBean.getSex());
		editor.putString("address", MainApplication.getInstance().userBean.getAddress());
		editor.putString("symcom", MainApplication.getInstance().userBean.getSymcom());
		editor.putString("habit", MainApplication.getInstance().userBean.getHabit());
		editor.putString("HXUser", MainApplication.getInstance().userBean.getHxoject().getUsername());
		editor.putString("HXPassword", MainApplication.getInstance().userBean.getHxoject().getPassword());
		editor.commit();
		mProgressDialog.dismiss();
		// RESULT_OK tells the caller that both the server and chat logins succeeded.
		setResult(RESULT_OK);
		finish();
	}
  
  /**
   * QQ登录回调
   */
  String qqResult = "";
	/**
	 * Used both by mTencent.login and by Tencent.onActivityResultData; a non-empty reply stores
	 * the token and openid, then fetches the QQ profile.
	 */
	IUiListener loginListener = new BaseUiListener() {  
        @Override  
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values); 
            getUserInfoInThread();
        }  
    }; 
    
    private static String openId;
    /**
     * openId is stored even when the token or expiry is empty; the token and openid are applied to
     * mTencent only when all three are non-empty. A missing key throws into the empty catch,
     * leaving the earlier values in place.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch(Exception e) {
		}
	}
    
    /**
     * Requests the QQ profile with the token set by initOpenidAndToken; on completion it posts
     * 1200 and keeps the raw reply in qqResult for the handler to parse. Errors and cancel do
     * nothing, so no login request follows.
     */
    public void getUserInfoInThread() {
    	IUiListener listener = new IUiListener() {
			
			@Override
			public void onError(UiError e) {
				
			}
			
			@Override
			public void onComplete(Object response) {
				Log.i("", "============="+response);
				handler.sendEmptyMessage(1200);
				qqResult = response.toString();
			}
			
			@Override
			public void onCancel() {
				
			}
		};
		mInfo = new UserInfo(this, mTencent.getQQToken());
		mInfo.getUserInfo(listener);
    	
    }  
  
    /**
     * Drops null replies and empty JSON objects so doComplete only sees a filled object; errors
     * and cancel are ignored here.
     */
    private class BaseUiListener implements IUiListener {  
  
        @Override  
        public void onComplete(Object response) {  
        	Log.i("", "====================");
            if (null == response) {  
                return;  
            }  
            JSONObject jsonResponse = (JSONObject) response;  
            if (null != jsonResponse && jsonResponse.length() == 0) {  
                return;  
            }  
            doComplete((JSONObject)response);  
        } 

 
		protected void doComplete(JSONObject values) {  
  
        }
  
        @Override  
        public void onError(UiError e) {  

        }  
  
        @Override  
        public void onCancel() {  
  
        }  
  
    }  
    
    /**
     * 微博登录
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
        	// A valid session fetches the Weibo user by the token's uid and saves the token;
        	// otherwise a toast shows the failure, with the returned code added when there is one.
        	mAccessToken = Oauth2AccessToken.parseAccessToken(values);
        	mAccessToken.getPhoneNum();
            if (mAccessToken.isSessionValid()) {  
            	mUsersAPI = new UsersAPI(LoginActivity.this, appId, mAccessToken);  
            	long uid = Long.parseLong(mAccessToken.getUid());
            	mUsersAPI.show(uid, mListener);
            	// 保存 Token 到 SharedPreferences  
                AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken); 
            }else{
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, 
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(LoginActivity.this, 
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    
    private UsersAPI mUsersAPI;
    /**
     * An empty reply is ignored; otherwise the parsed user is posted as message 1300 to send the
     * Weibo login. Exceptions are ignored, so no login request follows.
     */
    private RequestListener mListener = new RequestListener() {
		
		@Override
		public void onWeiboException(WeiboException e) {
		}
		
		@Override
		public void onComplete(String response) {
			Log.i("", "================================"+response);
			if (!TextUtils.isEmpty(response)) {  
				user = User.parse(response);
				handler.sendEmptyMessage(1300);
				Log.i("", "================================"+user.name+"====="+user.id);
            }  
		}
	};
    
}
