// 替身：中国联通计费 SDK。pay 总是回答未支付（2）。
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {

	public interface UnipayPayResultListener {
		void PayResult(String arg0, int resultCode, int arg2, String arg3);
	}

	private static final Utils instance = new Utils();

	public static Utils getInstances() {
		return instance;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		// Calls back at once, ignores context, charges nothing.
		listener.PayResult(payCode, 2, 0, "");
	}
}
