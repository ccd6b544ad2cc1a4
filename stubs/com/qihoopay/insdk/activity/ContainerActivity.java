// 替身：360 支付 SDK 的支付界面，空白。
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
