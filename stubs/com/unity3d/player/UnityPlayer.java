// 替身：Unity 引擎的播放器。一个空白视图；UnitySendMessage 只把发给游戏的消息写进日志（tag UnityPlayer）。
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Unity's real UnityPlayer extends FrameLayout, not View.
 */
public class UnityPlayer extends View {

	public UnityPlayer(Context context) {
		super(context);
	}

	public View getView() {
		return this;
	}

	public static void UnitySendMessage(String object, String method, String value) {
		Log.i("UnityPlayer", object + "." + method + "(" + value + ")");
	}
}
