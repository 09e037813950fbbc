/*
 * Receives the WeChat SDK's callback intent. handleIntent dispatches it to onReq or onResp, and
 * onResp tells native code whether the share succeeded, 1 only for ERR_OK and 0 otherwise. The
 * activity finishes after each callback.
 */
package com.brivetia.smartbrain.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.brivetia.smartbrain.SmartBrain;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("init weixin");
		api = WXAPIFactory.createWXAPI(this, SmartBrain.wxId, false);

		// Nothing reaches onReq or onResp unless this call dispatches the intent.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		System.out.println("WX_ON_REQ");
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			System.out.println("WX_ERR_OK");
			SmartBrain.returnForShare(1);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			System.out.println("WX_ERR_CANCEL");
			SmartBrain.returnForShare(0);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			System.out.println("WX_ERR_AUTH_DENIED");
			SmartBrain.returnForShare(0);
			break;
		default:
			System.out.println("WX_ERR_UNKNOWN");
			SmartBrain.returnForShare(0);
			break;
		}
		// Finishing returns the user to the game activity.
		finish();
	}
}
