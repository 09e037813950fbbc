/*
 * Stand-in for China Telecom's billing SDK. There is no payment service here, so every purchase
 * answers unpaid: payFailed with NOT_PAID. Only a test may set another answer, for one purchase.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

public final class EgamePay {

	public static final int NOT_PAID = -1, SUCCESS = 0, CANCEL = 1;

	private static int answer = NOT_PAID;

	/** For tests only: SUCCESS, CANCEL or an error code answers the next purchase. */
	public static void answerNextForTest(int code) {
		answer = code;
	}

	public static void pay(Activity activity, String paycode, EgamePayListener listener) {
		Log.d("EgamePay", "pay " + paycode);
		int code = answer;
		answer = NOT_PAID;
		if (code == SUCCESS) {
			listener.paySuccess(paycode);
		} else if (code == CANCEL) {
			listener.payCancel(paycode);
		} else {
			listener.payFailed(paycode, code);
		}
	}
}
