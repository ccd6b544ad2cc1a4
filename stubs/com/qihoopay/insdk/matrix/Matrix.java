// 替身：360 支付 SDK。invokeActivity 打开传入的支付界面，再回调 {"error_code":N}；
// N 默认为 -1（未支付），只有测试自己能改。
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.djsdk.common.IDispatcherCallback;

public class Matrix {

	public static int errorCode = -1;

	public static void init(Activity activity, boolean isLandscape, IDispatcherCallback callback) {
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		context.startActivity(intent);
		// Calls back immediately, not when the launched activity finishes.
		callback.onFinished("{\"error_code\":" + errorCode + "}");
	}
}
