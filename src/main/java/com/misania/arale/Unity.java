/*
 * A Unity player activity that connects the game to carrier and 360 billing SDKs and writes small
 * state files. onCreate embeds the Unity view, picks a provider code from the SIM state and
 * initializes that provider's SDK, then writes "stop" to the trigger file. onDestroy writes
 * "start" and, for a partly used energy count, a computed value. Unity calls StartActivity0, which
 * stores the item id and description in fields and dispatches to the matching PayFor method, whose
 * callbacks report outcomes by sending "yes" or "no" to GameManager's SetCallBack.
 */
package com.misania.arale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.qihoo.gamecenter.djsdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Unity extends UnityPlayerActivity {

	Context mContext = null;
	/**
	 * Static copy of the activity, set in onCreate so static code can reach it through getContext;
	 * it is null until onCreate has run.
	 */
	private static Context myContext;
	
	public static Context getContext(){return myContext;};
	
	private Intent myIntent;
	/**
	 * Last energy value pushed from Unity through receiveEnergyChange; it is reset to 0 in
	 * onCreate and at the end of onDestroy, so Save only runs for a value received during this
	 * activity's life.
	 */
	public int restEnergy;
	/**
	 * Names passed to openFileOutput without an append flag, so each write replaces the file's
	 * previous contents.
	 */
	private String fileName = "pushInfo.txt";
	private String fileTrigger = "triggerInfo.txt";
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Written before the energy check, so the trigger file is set to "start" even when no
		// energy value is saved.
		TriggerOn();
		
		// Only values 1 to 4 are saved; for example restEnergy 3 makes Save write "600", while 0
		// or 5 writes nothing.
		if(restEnergy < 5 && restEnergy > 0){
			Save();
		}
		restEnergy = 0;
	}

	/**
	 * Provider holds one of these codes, and both the SDK initialization in onCreate and the
	 * payment dispatch in StartActivity0 branch on it.
	 */
	private static final int PORVIDER_UNKNOW = 0;
	private static final int PORVIDER_YIDONG = 1;
	private static final int PORVIDER_LIANTONG = 2;
	private static final int PORVIDER_DIANXIN = 3;
	private static final int PORVIDER_360 = 4;
	private int Provider;
	private TelephonyManager telephonyManager;
	private String IMSI;
	Activity thisActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		myContext = this;
		thisActivity = this;
		restEnergy = 0;
		setContentView(R.layout.activity_main);
		LinearLayout mParent = findViewById(R.id.UnityView);
		mParent.addView(mUnityPlayer.getView());

		telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Without a SIM, Provider stays PORVIDER_UNKNOW, so no SDK is initialized and
		// StartActivity0 answers "no" at once.
		if (ExistSimCard()) {
			Provider = getProvidersName();
		} else {
			Provider = PORVIDER_UNKNOW;
		}
		switch (Provider) {
		case PORVIDER_YIDONG:
			GameInterface.initializeApp(this);
			break;
		case PORVIDER_LIANTONG:
			// onCreate already runs on the UI thread, so runOnUiThread executes this runnable
			// immediately instead of queuing it.
			runOnUiThread(new Runnable() {
				public void run() {
					Utils.getInstances().initSDK(mContext,
							new Utils.UnipayPayResultListener() {

								public void PayResult(String arg0, int resultCode,
										int arg2, String arg3) {
								}

							});
				}

			});
			break;
		case PORVIDER_DIANXIN:
			EgamePay.init(this);
			break;
		case PORVIDER_360:
			runOnUiThread(new Runnable() {

				public void run() {

					Matrix.init(thisActivity, false, new IDispatcherCallback() {

						@Override
						public void onFinished(String s) {

						}
					});
				}
			});

			break;
		default:
			break;
		}
		
		// Overwrites the "start" that onDestroy leaves in the trigger file.
		TriggerOff();
	}
	
	/**
	 * The string argument is ignored; the provider code goes to Unity as decimal text, for example
	 * PORVIDER_360 becomes "4".
	 */
	public void SetUnityProvider(String context)
	{
		UnityPlayer.UnitySendMessage("GameManager", "SetProvider", Integer.toString(Provider));
	}
	
	/**
	 * Each call builds a new intent for PushService carrying the two texts and a fixed delay of
	 * 1000.
	 */
	public void sendNotification(String tickerText, String contentText){
		mTickerText = tickerText;
		mContentText = contentText;
		final int delayTime = 1000;
		myIntent = new Intent(this, PushService.class);
		myIntent.putExtra("delayTime", delayTime);
		myIntent.putExtra("tickerText", tickerText);
		myIntent.putExtra("contentText", contentText);
		startService(myIntent);

	}
	public void receiveEnergyChange(String energy){
		// Non-numeric text, including an empty string, makes parseInt throw NumberFormatException,
		// which is not caught here.
		restEnergy = Integer.parseInt(energy);
	}

	// 按运营商发起支付
	private String mId, mDesc;
	private String mTickerText,mContentText;
	/**
	 * The id and description are kept in fields because the payment runnables and callbacks read
	 * them later; a second call before a payment finishes replaces them.
	 */
	public void StartActivity0(String id, String desc) {
		
		mId = id;
		mDesc = desc;
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(thisActivity);
		dialog.setTitle("奔跑吧！阿拉蕾");
		
		
		
		
		switch (Provider) {
		case PORVIDER_UNKNOW:
			UnityPlayer.UnitySendMessage("GameManager", "SetCallBack", "no");
			break;
		case PORVIDER_YIDONG:
			PayForYD(dialog);
			break;
		case PORVIDER_LIANTONG:
			PayForLT(dialog);
			break;
		case PORVIDER_DIANXIN:
			// The DIANXIN SDK receives the id and description as the toolsAlias and toolsDesc
			// entries of a map.
			HashMap<String, String> payParams = new HashMap<String, String>();
			payParams.put("toolsAlias", mId);
			payParams.put("toolsDesc", mDesc);
			PayForDX(payParams, dialog);
			break;
		case PORVIDER_360:
			PayFor360(dialog);
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	public void Save(){
    	// The saved value is (5 - restEnergy) * 300 as decimal text: restEnergy 1 gives "1200",
    	// restEnergy 4 gives "300".
    	String tempStr=String.valueOf((5-restEnergy)*300); 
    	FileOutputStream fos;
    	
    	try {
			fos=openFileOutput(fileName,MODE_WORLD_READABLE);
			fos.write(tempStr.getBytes());
	        fos.flush();
	        fos.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	public void TriggerOn(){
    	String tempStr="start"; 
    	FileOutputStream fos;
    	
    	try {
			fos=openFileOutput(fileTrigger,MODE_WORLD_READABLE);
			fos.write(tempStr.getBytes());
	        fos.flush();
	        fos.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	public void TriggerOff(){
    	String tempStr="stop"; 
    	FileOutputStream fos;
    	
    	try {
			fos=openFileOutput(fileTrigger,MODE_WORLD_READABLE);
			fos.write(tempStr.getBytes());
	        fos.flush();
	        fos.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	public int getProvidersName() {
		// ret is never reassigned and the prefix branches have empty bodies, so any IMSI, or an
		// exception such as one from a null IMSI, yields PORVIDER_360.
		int ret = PORVIDER_360;
		try {
			IMSI = telephonyManager.getSubscriberId();
			// IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
			// 无论哪家运营商，都使用360支付
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
			} else if (IMSI.startsWith("46001")) {
			} else if (IMSI.startsWith("46003")) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public boolean ExistSimCard() {
		// Any state other than absent, including unknown or locked, counts as a SIM being present.
		return telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
	}

	private void PayFor360(AlertDialog.Builder dialog) {

		// 屏幕方向参数
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", false);
		// 计费点代码
		bundle.putString("productId", mId);
		// 透传参数
		bundle.putString("cpDefine", System.currentTimeMillis() + "000");

		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);

		Matrix.invokeActivity(mContext, intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				// data为返回的json数据
				try {
					// Only error_code 0 sends "yes"; every other code sends "no"; malformed JSON
					// or a missing error_code is caught, and then nothing is sent to Unity.
					JSONObject jo = new JSONObject(data);
					int error_code = jo.getInt("error_code");
					switch (error_code) {
					case 0:
						UnityPlayer.UnitySendMessage("GameManager",
								"SetCallBack", "yes");
						break;
					case 1:
						UnityPlayer.UnitySendMessage("GameManager",
								"SetCallBack", "no");
						break;
					case -1:
						UnityPlayer.UnitySendMessage("GameManager",
								"SetCallBack", "no");
						break;
					default:
						UnityPlayer.UnitySendMessage("GameManager",
								"SetCallBack", "no");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void PayForYD(AlertDialog.Builder dialog) {
		runOnUiThread(new Runnable() {
			public void run() {
				GameInterface.doBilling(mContext, true, true,
						mId, null, new GameInterface.IPayCallback() {
							public void onResult(int resultCode,
									String billingIndex, Object obj) {
								// resultCode 1 sends "yes"; 2 and every other code send "no".
								switch (resultCode) {
								case 1:
									UnityPlayer.UnitySendMessage(
											"GameManager", "SetCallBack",
											"yes");
									break;
								case 2:
									UnityPlayer.UnitySendMessage(
											"GameManager", "SetCallBack",
											"no");
									break;
								default:
									UnityPlayer.UnitySendMessage(
											"GameManager", "SetCallBack",
											"no");
									break;
								}
							}
						});
			}
		});

	}
	
	/**
	 * The argument is ignored; the SDK's exit flow reports confirmation as "yes" and cancellation
	 * as "no" to GameManager's QuitGameByYDCallBack.
	 */
	public void ExitByYD(String context)
	{
		GameInterface.exit(mContext, new GameInterface.GameExitCallback() {
			
			@Override
			public void onConfirmExit() {
				UnityPlayer.UnitySendMessage("GameManager", "QuitGameByYDCallBack",
						"yes");
			}
			
			@Override
			public void onCancelExit() {
				UnityPlayer.UnitySendMessage("GameManager", "QuitGameByYDCallBack",
						"no");
			}
		});
	}

	private void PayForLT(AlertDialog.Builder dialog) {
		runOnUiThread(new Runnable() {
			public void run() {
				Utils.getInstances().pay(mContext, mId,
						new Utils.UnipayPayResultListener() {
							public void PayResult(String arg0, int resultCode,
									int arg2, String arg3) {
								// Code 1 sends "yes" and codes 2 and 3 send "no"; any other code
								// sends nothing, so Unity receives no SetCallBack.
								switch (resultCode) {
								case 1:
									UnityPlayer.UnitySendMessage(
											"GameManager", "SetCallBack",
											"yes");
									break;
								case 2:
									UnityPlayer.UnitySendMessage(
											"GameManager", "SetCallBack",
											"no");
									break;
								case 3:
									UnityPlayer.UnitySendMessage(
											"GameManager", "SetCallBack",
											"no");
									break;
								}
							}
						});
			}
		});
	}

	private void PayForDX(HashMap<String, String> payParams,
			AlertDialog.Builder dialog) {

		EgamePay.pay(thisActivity, payParams, new EgamePayListener() {

			@Override
			public void paySuccess(Map<String, String> params) {
				// 支付成功
				UnityPlayer.UnitySendMessage("GameManager", "SetCallBack",
						"yes");
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				// 支付失败
				UnityPlayer
						.UnitySendMessage("GameManager", "SetCallBack", "no");
				// Besides the "no" result, the numeric error code is sent as text to GameManager's
				// sdksdksdk.
				UnityPlayer.UnitySendMessage("GameManager", "sdksdksdk", "" + errorInt);
			}

			@Override
			public void payCancel(Map<String, String> params) {
				UnityPlayer
						.UnitySendMessage("GameManager", "SetCallBack", "no");
			}
		});
	}
}
