// 替身：360 支付 SDK 的回调接口。
package com.qihoo.gamecenter.djsdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
