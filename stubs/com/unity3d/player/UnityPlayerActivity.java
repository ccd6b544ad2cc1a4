// 替身：Unity 引擎的主 Activity，只在 onCreate 里建好 mUnityPlayer。
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unity's real activity also calls setContentView(mUnityPlayer) here; this stub doesn't.
		mUnityPlayer = new UnityPlayer(this);
	}
}
