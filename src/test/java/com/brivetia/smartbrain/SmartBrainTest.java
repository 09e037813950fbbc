/*
 * Robolectric tests that drive the SmartBrain activity through its static callMethod command
 * strings and check what follows: the content view, the WeChat registration broadcast, started
 * intents, toasts, logs, and calls reaching MobclickAgent. Messages logged under the "cocos2dcpp"
 * tag are treated as what the game was told. The Analytics shadow records each MobclickAgent call
 * in a static list and then forwards it to the real method. An EgamePay answer set by a test
 * applies to the next purchase only.
 */
package com.brivetia.smartbrain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.egame.terminal.paysdk.EgamePay;

import com.brivetia.smartbrain.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * The Config annotation installs the Analytics shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmartBrainTest.Analytics.class)
public class SmartBrainTest {

	/** Records what reaches Umeng, then lets Umeng do its own work. */
	@Implements(MobclickAgent.class)
	public static class Analytics {
		/**
		 * Static, so the list outlives a single test; analyticsReportsTheSessionAndEvents clears
		 * it before it checks the exact sequence.
		 */
		static final List<String> calls = new ArrayList<>();

		@Implementation
		protected static void onResume(Context context) {
			calls.add("onResume");
			// The Direct reflector call runs the real MobclickAgent code; calling
			// MobclickAgent.onResume here would enter this shadow again and recurse.
			reflector(Agent.class).onResume(context);
		}

		@Implementation
		protected static void onPause(Context context) {
			calls.add("onPause");
			reflector(Agent.class).onPause(context);
		}

		@Implementation
		protected static void onEvent(Context context, String name) {
			calls.add("onEvent " + name);
			reflector(Agent.class).onEvent(context, name);
		}
	}

	/**
	 * Reflector view of MobclickAgent: Static marks the methods as static, and Direct bypasses the
	 * shadow.
	 */
	@ForType(MobclickAgent.class)
	interface Agent {
		@Static @Direct void onResume(Context context);

		@Static @Direct void onPause(Context context);

		@Static @Direct void onEvent(Context context, String name);
	}

	/**
	 * The activities that Robolectric builds share this application, so its shadow sees their
	 * broadcasts and package installs.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private static SmartBrain start() {
		// setup() takes the activity through create, start and resume, so onResume is reported
		// before any test step runs.
		return Robolectric.buildActivity(SmartBrain.class).setup().get();
	}

	private static void call(String method) {
		SmartBrain.callMethod(method);
		// Idling the main looper runs anything callMethod posted there before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Log messages come back in order, for example "returnForShare(1)".
	 */
	private static List<String> told() {
		List<String> told = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
			told.add(item.msg);
		}
		return told;
	}

	@Test
	public void startShowsTheGameViewAndRegistersWithWeChat() {
		ViewGroup content = start().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// In the stub, registerApp sends a broadcast to package com.tencent.mm with an "appId"
		// extra.
		Intent register = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.tencent.mm", register.getPackage());
		assertEquals(SmartBrain.wxId, register.getStringExtra("appId"));
	}

	@Test
	public void analyticsReportsTheSessionAndEvents() {
		Analytics.calls.clear();
		// setup() and then pause() give onResume followed by onPause, ahead of the event.
		Robolectric.buildActivity(SmartBrain.class).setup().pause();
		// The command name and its argument are separated by a comma.
		call("event,level_clear");
		assertEquals(List.of("onResume", "onPause", "onEvent level_clear"), Analytics.calls);
	}

	@Test
	public void shareWithoutWeChatToastsAndSendsNothing() {
		SmartBrain game = start();
		call("share");
		assertEquals("啊咧?没有微信是分享不了的啦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void shareSendsTheGamePageToMomentsAndToAFriend() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Installing a package named com.tencent.mm lets the stub's isWXAppInstalled return true.
		shadowOf(app.getPackageManager()).installPackage(weChat);
		SmartBrain game = start();
		Bitmap icon = BitmapFactory.decodeResource(app.getResources(), R.drawable.icon);

		call("share");
		Intent moments = shadowOf(game).getNextStartedActivity();
		assertEquals("com.tencent.mm", moments.getPackage());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.getIntExtra("scene", -1));
		assertEquals("最强右脑", moments.getStringExtra("title"));
		assertEquals("http://www.play.cn", moments.getStringExtra("webpageUrl"));
		byte[] thumb = moments.getByteArrayExtra("thumbData");
		// thumbData holds PNG bytes, so decoding them and calling sameAs compares their pixels
		// with the icon resource.
		Bitmap sent = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
		assertTrue(sent.sameAs(icon));

		// "share" targets the timeline scene (1), while "shareSession" targets a chat (0).
		call("shareSession");
		Intent friend = shadowOf(game).getNextStartedActivity();
		assertEquals(SendMessageToWX.Req.WXSceneSession, friend.getIntExtra("scene", -1));
		assertEquals("最强右脑", friend.getStringExtra("title"));
	}

	private static WXEntryActivity openedByWeChat(Intent intent) {
		return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
	}

	@Test
	public void shareResultTellsTheGameAndFinishes() {
		// With an "errCode" extra the stub calls onResp; without one it calls onReq.
		assertTrue(openedByWeChat(new Intent().putExtra("errCode", 0)).isFinishing());
		assertTrue(openedByWeChat(new Intent().putExtra("errCode", -2)).isFinishing());
		assertTrue(openedByWeChat(new Intent().putExtra("transaction", "1")).isFinishing());
		// errCode 0 reports 1 and -2 reports 0; the request-only intent reports nothing.
		assertEquals(List.of("returnForShare(1)", "returnForShare(0)"), told());
	}

	@Test
	public void moreGamesOpensTheSite() {
		SmartBrain game = start();
		call("moregame");
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.play.cn", browser.getDataString());
	}

	@Test
	public void buyingAnItemPaysItsProductAndTellsTheGame() {
		start();
		// The stub resets the answer to NOT_PAID after one pay call.
		EgamePay.answerNextForTest(EgamePay.SUCCESS);
		call("buyItem,3");
		// Item 3 is expected to be paid with product code 5006821, which the stub logs as "pay "
		// plus the code.
		assertEquals("pay 5006821", ShadowLog.getLogsForTag("EgamePay").get(0).msg);
		assertEquals(List.of("returnForPurchase(3)"), told());
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidOrCancelledPurchasesTellTheGameNothing() {
		start();
		// No answer is set, so the default NOT_PAID gives the generic failure text followed by -1.
		call("buyItem,1");
		assertEquals("购买失败" + EgamePay.NOT_PAID, ShadowToast.getTextOfLatestToast());
		// This error code is expected to get its own message instead of the generic one.
		EgamePay.answerNextForTest(-104);
		call("buyItem,8");
		assertEquals("本支付系统只支持电信", ShadowToast.getTextOfLatestToast());
		EgamePay.answerNextForTest(EgamePay.CANCEL);
		call("buyItem,2");
		// The cancelled purchase shows no toast, yet all three purchases reached pay.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(3, ShadowLog.getLogsForTag("EgamePay").size());
		assertTrue(told().isEmpty());
	}

	@Test
	public void otherItemNumbersBuyNothing() {
		start();
		call("buyItem,13");
		assertTrue(ShadowLog.getLogsForTag("EgamePay").isEmpty());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		SmartBrain game = start();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
		// A repeated press (repeat count 1) is sent before any exit guard exists, so it must not
		// count as a second press; otherwise System.exit would stop the test JVM.
		game.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		// checkExit turns System.exit into an exception that carries the status, and the empty
		// checkPermission allows everything else, including the reset in finally.
		SecurityManager exits = new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(exits);
		try {
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("the second press did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removing the manager lets later tests and the runner exit normally.
			System.setSecurityManager(null);
		}
	}
}
