package com.brivetia.smartbrain.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.brivetia.smartbrain.SmartBrain;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The WeChat SDK delivers share results to this activity, so it must keep this package and class
 * name.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("init weixin");
		// This must use the same app id that SmartBrain registered.
		api = WXAPIFactory.createWXAPI(this, SmartBrain.wxId, false);

		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		System.out.println("WX_ON_REQ");
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		// Only ERR_OK reports 1 to the game; cancel, denial and every other code report 0.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			System.out.println("WX_ERR_OK");
			result = 1;
			SmartBrain.returnForShare(result);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			System.out.println("WX_ERR_CANCEL");
			result = 0;
			SmartBrain.returnForShare(result);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			System.out.println("WX_ERR_AUTH_DENIED");
			result = 0;
			SmartBrain.returnForShare(result);
			break;
		default:
			System.out.println("WX_ERR_UNKNOWN");
			result = 0;
			SmartBrain.returnForShare(result);
			break;
		}
		// The activity finishes after each callback, so it never stays on screen.
		finish();
	}
}
