/*
 * Receives callbacks from the WeChat SDK and turns them into broadcasts for the rest of the app.
 * For a successful login it runs two background requests in sequence. The authorization code is
 * exchanged for a token, then the token and openid fetch the user profile. Each worker thread
 * posts to the handler, which either starts the next step or broadcasts the profile and finishes.
 * A denied, cancelled or failed login broadcasts IsOk "0" with a message right away. Share results
 * broadcast on success or show a toast, and then close the activity.
 */
package com.lorrerix.DoctorYH.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorrerix.bean.TokenBean;
import com.lorrerix.bean.WXInfoBean;
import com.lorrerix.service.ServerInterface;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/***
 * 1、先看是不是认证，如果认证返回拿到code，拿code去请求token再拿到用户信息
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent; handleIntent routes each incoming intent to
     * onReq or onResp on this activity.
     */
    private IWXAPI api;
    /**
     * Written by the profile thread before it posts message 2, so the handler reads it only after
     * it is set.
     */
    private static WXInfoBean infoBean;
    /**
     * Written by the token thread before it posts message 1; the profile request in the handler
     * depends on it.
     */
    private TokenBean tokenBean;
    private String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API must be created and registered before handleIntent, which is what delivers the
        // launching intent's request or response.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity can be reused for a new callback, so the new intent replaces the old one
        // and is handled the same way as in onCreate.
        this.setIntent(intent);
        api.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq req) {
        // Type 4 is cast to ShowMessageFromWX.Req, so only that request type may reach it; other
        // types are ignored.
        switch (req.getType()) {
            case 3:
                goToGetMsg();
                break;
            case 4:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Type 1 is cast to SendAuth.Resp and type 2 to SendMessageToWX.Resp; any other type is
        // ignored and leaves the activity open.
        switch (baseResp.getType()) {
            case 1://认证返回
                SendAuthLogin((SendAuth.Resp) baseResp);
                break;
            case 2://分享
                SendMessageToWXShare((SendMessageToWX.Resp) baseResp);
                break;

            default:
                break;
        }
    }

    private void SendAuthLogin(SendAuth.Resp resp) {
        // Every non-OK result broadcasts IsOk "0" with an error message and finishes at once; the
        // OK path finishes later, in handler case 2.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Intent mIntent1 = new Intent("wxbroadcast");
                mIntent1.setPackage(getPackageName());
                mIntent1.putExtra("IsOk", "0");
                mIntent1.putExtra("ErrMsg", "拒绝访问");
                sendBroadcast(mIntent1);
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Intent mIntent2 = new Intent("wxbroadcast");
                mIntent2.setPackage(getPackageName());
                mIntent2.putExtra("IsOk", "0");
                mIntent2.putExtra("ErrMsg", "取消登录");
                sendBroadcast(mIntent2);
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Copied into final locals so the anonymous Runnable can capture them.
                final String state = resp.state;
                final String code = resp.code;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The network call runs off the main thread; the code from the response is
                        // appended to the token request, and the parsed result lands in tokenBean.
                        tokenBean = (TokenBean) new ServerInterface(TokenBean.class).getServerDataWithGet("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code");
                        // The handler belongs to the thread that built the activity, so message 1
                        // continues the chain there rather than on this worker.
                        handler.sendEmptyMessage(1);
                    }
                }).start();
                break;
            default:
                Intent mIntent = new Intent("wxbroadcast");
                mIntent.setPackage(getPackageName());
                mIntent.putExtra("IsOk", "0");
                mIntent.putExtra("ErrMsg", "发送返回");
                sendBroadcast(mIntent);
                finish();
                break;
        }
    }

    //<editor-fold desc="分享">
    private void SendMessageToWXShare(SendMessageToWX.Resp resp) {
        // Only success broadcasts a result; the other outcomes show a toast, and all of them fall
        // through to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Intent mIntent = new Intent("wxsharebroadcast");
                mIntent.setPackage(getPackageName());
                mIntent.putExtra("IsOk",  "1");
                sendBroadcast(mIntent);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "取消发送", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "拒绝访问", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "发送返回", Toast.LENGTH_SHORT).show();
                break;
        }
        finish();
    }
    //</editor-fold>

    private void goToGetMsg() {
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer();
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);
    }

    /**
     * Drives the login chain: message 1 starts the profile request and message 2 broadcasts the
     * result. Without a Looper argument it binds to the thread that runs this field initializer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 获取token后开启线程获取用户个人信息
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the access token and openid from tokenBean, which the token
                            // thread set before sending message 1.
                            infoBean = (WXInfoBean) new ServerInterface(WXInfoBean.class).getServerDataWithGet("https://api.weixin.qq.com/sns/userinfo?access_token=" + tokenBean.getAccess_token() + "&openid=" + tokenBean.getOpenid());
                            handler.sendEmptyMessage(2);
                        }
                    }).start();
                    break;

                case 2:// 将用户的个人信息发送广播
                    Bundle mBundle = new Bundle();
                    // The profile travels as a Serializable extra under the key "infoBean", next
                    // to IsOk "1".
                    mBundle.putSerializable("infoBean", infoBean);
                    Intent mIntent = new Intent("wxbroadcast");
                    // setPackage limits delivery to receivers in this app's own package.
                    mIntent.setPackage(getPackageName());
                    mIntent.putExtras(mBundle);
                    mIntent.putExtra("IsOk", "1");
                    sendBroadcast(mIntent);
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
}
