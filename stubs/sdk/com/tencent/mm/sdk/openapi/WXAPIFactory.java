// Stand-in for the WeChat SDK factory. There is no WeChat app here: sendReq answers at once by
// starting <package>.wxapi.WXEntryActivity with the response in the extras, where handleIntent
// rebuilds it. Sign-in answers "cancelled" (ERR_USER_CANCEL), sharing answers ERR_OK.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Both factory methods ignore appId and checkSignature, while the WeChat SDK binds the API to
 * them.
 */
public class WXAPIFactory {

	private static final String EXTRA_TYPE = "wx_resp_type";
	private static final String EXTRA_ERR_CODE = "wx_resp_err_code";
	private static final String EXTRA_STATE = "wx_resp_state";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new LocalWXAPI(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new LocalWXAPI(context);
	}

	private static class LocalWXAPI implements IWXAPI {
		private Context context;

		LocalWXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			// Always true here, while the WeChat SDK returns false when WeChat is not installed.
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Intent intent = new Intent();
			String packageName = context.getPackageName();
			intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"));
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra(EXTRA_TYPE, req.getType());
			if (req instanceof SendAuth.Req) {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
			} else {
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			BaseResp resp;
			switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
			case 1:
				SendAuth.Resp authResp = new SendAuth.Resp();
				authResp.state = intent.getStringExtra(EXTRA_STATE);
				resp = authResp;
				break;
			case 2:
				resp = new SendMessageToWX.Resp();
				break;
			default:
				return false;
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			handler.onResp(resp);
			return true;
		}
	}
}
