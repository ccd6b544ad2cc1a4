// 替身：中国电信计费 SDK。pay 总是回答支付失败（未支付）。
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> payParams, EgamePayListener listener) {
		// Fails at once, charging nothing.
		listener.payFailed(payParams, -1);
	}
}
