/*
 * Hosts the Cocos2d-x game and bridges its native code to the WeChat share SDK, the EgamePay
 * billing SDK and the MobclickAgent analytics SDK. Native code calls callMethod with a command
 * string, which becomes a message code posted to callMethodHandler. Purchase codes pick a product
 * string and post to buyItemHandler, which starts the payment and reports success through
 * returnForPurchase. Share results come back through WXEntryActivity as returnForShare. The static
 * fields carry state between these calls, and thiz and wxapi are only set once onCreate has run.
 */
package com.brivetia.smartbrain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SmartBrain extends Cocos2dxActivity {

	static {
		// Both libraries load once, when the class initializes, so they are present before any
		// native method here is called.
		System.loadLibrary("smsprotocol");
		System.loadLibrary("cocos2dcpp");
	}

	/**
	 * Set in onCreate and used by both handlers as the Context for toasts, resources,
	 * startActivity and payment.
	 */
	static SmartBrain thiz = null;

	// 微信相关变量
	public static String wxId = "YOUR_WX_APP_ID";
	/**
	 * Share cases 9 and 10 dereference this, so they need onCreate to have run first.
	 */
	static IWXAPI wxapi;

	/**
	 * Holds the last requested item number, which paySuccess reads again when it reports the
	 * purchase to native code.
	 */
	static int itemNum; // 购买物品号码
	static String productString; // 购买物品产品号

	/**
	 * Starts at 0, so the first back press always shows the hint instead of exiting.
	 */
	private long exitTime = 0;

	static String eventString; // 统计事件标记

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thiz = this;

		// 微信API初始化
		wxapi = WXAPIFactory.createWXAPI(this, wxId, true);
		wxapi.registerApp(wxId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This call and onPause's call bracket the analytics session, so they must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	/**
	 * s is 1 when the share succeeded and 0 otherwise, as set in WXEntryActivity.onResp.
	 */
	public static native void returnForShare(int s);// 微信分享结果

	public static native void returnForPurchase(int s);// 物品购买结果

	/**
	 * Accepts "share", "shareSession" or "moregame", or a comma form "buyItem,N" or "event,name";
	 * other strings do nothing. "buyItem" with no comma throws ArrayIndexOutOfBoundsException, and
	 * a non-numeric N throws NumberFormatException.
	 */
	public static void callMethod(String methodName) { // 调用游戏接口

		if (methodName.equals("share")) {// 分享到朋友圈
			Log.d("Jni-", "share");
			callMethodHandler.sendEmptyMessage(9);
		} else if (methodName.equals("shareSession")) { // 分享给朋友
			Log.d("Jni-", "shareSession");
			callMethodHandler.sendEmptyMessage(10);
		} else if (methodName.equals("moregame")) { // 推出更多精彩游戏
			Log.d("Jni-", "moregame");
			callMethodHandler.sendEmptyMessage(11);
		} else if (methodName.split(",")[0].equals("buyItem")) { // 购买物品
			String itemString = methodName.split(",")[1];
			Log.d("Jni-", "购买物品" + itemString);
			// The item number doubles as the message code: "buyItem,3" gives itemNum 3, message 3,
			// and so the product string of case 3. Only values 1 to 8 reach a purchase case.
			itemNum = Integer.parseInt(itemString);
			// Posting moves the work onto the handler's thread instead of running it on the
			// caller's.
			callMethodHandler.sendEmptyMessage(itemNum);
		} else if (methodName.split(",")[0].equals("event")) { // 统计事件
			eventString = methodName.split(",")[1];
			Log.d("Jni-", "统计事件" + eventString);
			callMethodHandler.sendEmptyMessage(12);
		}
	}

	/**
	 * Codes 1 to 8 are purchases, 9 and 10 are shares, 11 opens a web page and 12 logs an event.
	 * Any other code is ignored.
	 */
	private static Handler callMethodHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				// productString is a shared static that buyItemHandler reads when it handles the
				// posted message, not when the message is sent.
				productString = "5006819";
				buyItemHandler.sendEmptyMessage(0);
			}
				break;
			case 2: {
				productString = "5006820";
				buyItemHandler.sendEmptyMessage(0);
			}
				break;
			case 3: {
				productString = "5006821";
				buyItemHandler.sendEmptyMessage(0);
			}
				break;
			case 4: {
				productString = "5006822";
				buyItemHandler.sendEmptyMessage(0);
			}
				break;
			case 5: {
				productString = "5006823";
				buyItemHandler.sendEmptyMessage(0);
			}
				break;
			case 6: {
				productString = "5006824";
				buyItemHandler.sendEmptyMessage(0);
			}
				break;
			case 7: {
				productString = "5006825";
				buyItemHandler.sendEmptyMessage(0);
			}
				break;
			case 8: {
				productString = "5006826";
				buyItemHandler.sendEmptyMessage(0);
			}
				break;
			case 9: { // 分享朋友圈
				// Without the app installed, the user only gets a toast and returnForShare is
				// never called.
				if (!wxapi.isWXAppInstalled()) {
					Toast.makeText(thiz, "啊咧?没有微信是分享不了的啦", Toast.LENGTH_SHORT).show();
				} else {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://www.play.cn";
					WXMediaMessage wxMessage = new WXMediaMessage();
					wxMessage.mediaObject = webpage;
					wxMessage.title = "最强右脑";
					wxMessage.description = "天天动脑,我爱洗澡~";
					Bitmap thumb = BitmapFactory.decodeResource(thiz.getResources(), R.drawable.icon);
					wxMessage.thumbData = Util.bmpToByteArray(thumb, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// Timeline posts to the user's feed, while case 10 uses the session scene to
					// send to a single chat.
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					// The current time in milliseconds serves as the request's transaction id.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = wxMessage;
					wxapi.sendReq(req);
				}
			}
				break;
			case 10: { // 分享给朋友
				if (!wxapi.isWXAppInstalled()) {
					Toast.makeText(thiz, "啊咧?没有微信是分享不了的啦", Toast.LENGTH_SHORT).show();
				} else {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = "http://www.play.cn";
					WXMediaMessage wxMessage = new WXMediaMessage();
					wxMessage.mediaObject = webpage;
					wxMessage.title = "最强右脑";
					wxMessage.description = "天天动脑,我爱洗澡~";
					Bitmap thumb = BitmapFactory.decodeResource(thiz.getResources(), R.drawable.icon);
					wxMessage.thumbData = Util.bmpToByteArray(thumb, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.scene = SendMessageToWX.Req.WXSceneSession;
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = wxMessage;
					wxapi.sendReq(req);
				}
			}
				break;
			case 11: { // 推出更多精彩游戏
				// ACTION_VIEW with an http Uri lets the system pick a browser.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.play.cn"));
				thiz.startActivity(browserIntent);
			}
				break;
			case 12: { // 统计事件
				// Logs the name that the latest "event," command stored.
				MobclickAgent.onEvent(thiz, eventString);
			}
				break;
			}
		}
	};

	/**
	 * Ignores the message contents and pays for whatever productString holds at that moment.
	 */
	private static Handler buyItemHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 计费SDK调用
			EgamePay.pay(thiz, productString, new EgamePayListener() {

				@Override
				public void paySuccess(String paycode) {
					// Native code learns the item number only on success. Failure and cancel just
					// toast or do nothing.
					returnForPurchase(itemNum);
					Toast.makeText(thiz, "购买成功", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void payFailed(String paycode, int errorInt) {
					// Code -104 gets its own message, and every other error code is appended to a
					// generic failure text.
					if (errorInt == -104) {
						Toast.makeText(thiz, "本支付系统只支持电信", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(thiz, "购买失败" + errorInt, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void payCancel(String paycode) {
				}
			});
		}

	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first key-down of a back press counts, so holding the key does not trigger an
		// exit. Example: a press at t shows the hint, a second press at t+1500 exits, and one at
		// t+2500 shows the hint again.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				System.exit(0);
			}
		}
		// When the app does not exit, every event, including back, is still passed on to the
		// default handling.
		return super.dispatchKeyEvent(event);
	}

}
