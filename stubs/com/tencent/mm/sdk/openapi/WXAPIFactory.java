// 代替微信 SDK 的 WXAPIFactory 和 IWXAPI 的实现：不连微信，发出的请求留给运行读取，支付没有任何回应（未支付）
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	//微信启动 WXEntryActivity 的 intent 里的 extras
	public static final String EXTRA_TYPE = "_wxapi_command_type";   //回应类型，没有时是微信发来的请求
	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	public static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
	public static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

	public static final List<BaseReq> _sentReqs = new ArrayList<BaseReq>();   //发给微信的请求

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean sendReq(BaseReq req) {
				WXAPIFactory._sentReqs.add(req);
				return true;
			}

			// Here the method always returns true and builds the result from the extras alone. The
			// real SDK first checks that the intent really came from WeChat and returns false when
			// it did not.
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				int type = intent.getIntExtra(EXTRA_TYPE, 0);
				if (type == 0) {
					handler.onReq(new BaseReq());
					return true;
				}
				BaseResp resp = new BaseResp(type);
				if (type == 1) {   //授权登录
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(EXTRA_CODE);
					auth.state = intent.getStringExtra(EXTRA_STATE);
					resp = auth;
				}
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
