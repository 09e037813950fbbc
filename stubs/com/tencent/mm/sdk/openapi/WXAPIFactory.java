/*
 * Stand-in for the WeChat SDK. The API talks to WeChat's app (package com.tencent.mm) with Intents:
 * registering and sharing send it one, and WeChat answers by opening the app's wxapi.WXEntryActivity
 * with the response's error code and transaction as extras.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WXAPIFactory {

	public static final String WECHAT = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				context.sendBroadcast(new Intent(WECHAT + ".REGISTER_APP").setPackage(WECHAT).putExtra("appId", id));
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				SendMessageToWX.Req send = (SendMessageToWX.Req) req;
				context.startActivity(new Intent(WECHAT + ".SEND_MESSAGE").setPackage(WECHAT)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("appId", appId)
						.putExtra("transaction", send.transaction).putExtra("scene", send.scene)
						.putExtra("title", send.message.title).putExtra("description", send.message.description)
						.putExtra("webpageUrl", send.message.mediaObject.webpageUrl)
						.putExtra("thumbData", send.message.thumbData));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent.hasExtra("errCode")) {
					BaseResp resp = new BaseResp();
					resp.errCode = intent.getIntExtra("errCode", 0);
					resp.transaction = intent.getStringExtra("transaction");
					handler.onResp(resp);
				} else {
					BaseReq req = new BaseReq();
					req.transaction = intent.getStringExtra("transaction");
					handler.onReq(req);
				}
				return true;
			}
		};
	}
}
