/*
 * Connects the game's Platform hooks to the UC game SDK. init reads numeric ids and an API key
 * from config, then starts the SDK behind a progress dialog, going through a network-settings
 * dialog when needed. Login runs the SDK login on the UI thread, then trades the returned sid for
 * a user id with a signed JSON POST on a worker thread. It stores that id in mUid and passes it to
 * nativeLogin on the mGLView queue after a one-second delay. mUid is the shared login state:
 * isLogined, onBuy, onLogin and onSwitchAccount read it, and the logout listener clears it.
 */
package com.obdero.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.obdero.platform.ucutil.APNUtil;

import java.util.Map;

import org.json.JSONObject;

public class PlatformUc extends Platform {

	private static final String TAG = "PlatformUc";
	/**
	 * Endpoint that sidInfo POSTs the signed sid request to.
	 */
	public static String serverUrl = "https://sdk.g.uc.cn/ss";
	/**
	 * These four ids are static and filled by init from config; sidInfo sends all four, and cpId
	 * also starts the sign source.
	 */
	public static int cpId;
	public static int gameId;
	public static int serverId;
	public static int chanleId;
	/**
	 * Used only as the tail of the MD5 sign source in sidInfo.
	 */
	public static String apiKey;
	/**
	 * Logged-in user id, where null means nobody is logged in; only sidInfo sets it, on a state
	 * code of 1, and the logout listener clears it.
	 */
	private String mUid;
	/**
	 * Request code for the settings screen, so that onActivityResult can pick out that return and
	 * retry SDK init.
	 */
	private int mUcReqCode = 100999;
	
	/**
	 * Registered as the SDK logout notifier in ucSdkInit. Each handled code clears mUid. Codes 0
	 * and -11 then call onLogin again, which is how onSwitchAccount reaches a fresh login. Code
	 * -10 only shows a toast, and -2 does nothing more. Any other code leaves mUid as it was.
	 */
	UCCallbackListener<String> logoutListener = new UCCallbackListener<String>() {
		public void callback(int statuscode, String data) {
			switch (statuscode) {
				case 0:
					mUid = null;
					Toast.makeText(mActivity, "注销成功", Toast.LENGTH_SHORT).show();
					onLogin();
					break;
				case -11:{
					mUid = null;
					onLogin();
					break;
				}
				case -10:	
					mUid = null;
					Toast.makeText(mActivity, "未初始化", Toast.LENGTH_SHORT).show();
					break;
				case -2:
					mUid = null;
					break;
			}
		}
	};
	
	
	@Override
	public void init(Activity activity) {
		super.init(activity);
		
		// Integer.parseInt throws on a missing or non-numeric value, which ends init before the
		// SDK is started.
		cpId = Integer.parseInt(getConfig("UC_CPID"));
		gameId = Integer.parseInt(getConfig("UC_GAMEID"));
		serverId = Integer.parseInt(getConfig("UC_SERVERID"));
		chanleId = Integer.parseInt(getConfig("UC_CHANNELID"));
		apiKey = getConfig("UC_APIKEY");
		
		Log.d(TAG, "cpId,gameId,serverId,channelId");
		Log.d(TAG, cpId + "," + gameId + "," + serverId + "," + chanleId);
		
		// Must come after the ids are loaded, since the GameParamInfo built there reads cpId,
		// gameId and serverId.
		ucSdkInit();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onLogin() {
		Log.d(TAG, "onLogin");
		// A stored uid skips the SDK login screen and goes straight to the delayed native login.
		if(mUid != null){
			doNativeLogin();
		}else{
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
							public void callback(int code, String msg) {
								Log.e("UCGameSDK","UCGameSdk登录接口返回数据:code="+code+",msg="+msg);
								// sidInfo makes a blocking HTTP POST, so on code 0 it runs on a
								// new thread; any exception there, including a malformed reply,
								// ends in the retry toast with mUid still unset.
								if (code == 0) {
									// 通过sid向UC服务器换取用户信息
									new Thread(new Runnable() {
										@Override
										public void run() {
											try {
												sidInfo(UCGameSDK.defaultSDK().getSid());
											} catch (Exception e) {
												e.printStackTrace();
												Util.showToast(mActivity, "登录失败，请重试");
											}
										}
									}).start();
								}
								// 未初始化或初始化失败
								if (code == -10) {
									Toast.makeText(mActivity, "初始化失败，请退出重试", Toast.LENGTH_SHORT).show();
								}
							}
						};
						UCGameSDK.defaultSDK().login(mActivity, loginCallbackListener);	// 调用登录接口
					} catch (UCCallbackListenerNullException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onSwitchAccount() {
		Log.d(TAG, "onSwitchAccount");
		// With a user logged in, switching only logs out; the logout listener then clears mUid and
		// calls onLogin.
		if(mUid != null){
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						UCGameSDK.defaultSDK().logout();
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			});
			
		}else {
			onLogin();
		}
	}

	@Override
	public boolean isLogined() {
		return mUid != null;
	}

	@Override
	public String getLoginUid() {
		return mUid;
	}

	@Override
	public void onBuy(final Map<String, String> buyInfoMap) {
		for(String key : buyInfoMap.keySet()){
			Log.d(TAG, "[" + key + "]:" + buyInfoMap.get(key));
		}
		// Takes a snapshot of mUid; with no user logged in, the purchase is dropped without any
		// message.
		final String uid = mUid;
		final String totalMoney = buyInfoMap.get("TotalMoney");
		final String roleId = buyInfoMap.get("RoleId");
		final String goodsName = buyInfoMap.get("GoodsName");
		final String goodsCount = buyInfoMap.get("GoodsCount");
		final String goodsId = buyInfoMap.get("GoodsId");
		final String payDescription = buyInfoMap.get("PayDescription");
		if(uid != null){
			// getFloatFromString falls back to -1 when parsing fails, so the check rejects amounts
			// that are unparsable or negative: "6" passes as 6.0, while "abc" or "-3" brings up
			// the amount toast.
			if(totalMoney != null && Util.getFloatFromString(totalMoney, -1.0f) >= 0){
				final float price = Float.parseFloat(totalMoney);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						/** 初始化支付请求的参数 */
						PaymentInfo paymentInfo = new PaymentInfo();
						paymentInfo.setRoleId(roleId);
						paymentInfo.setCustomInfo(payDescription);
						paymentInfo.setServerId(0);
						paymentInfo.setAmount(price);
						// Turns off continuous payment, so the SDK pay screen is set up for this
						// one order.
						paymentInfo.setAllowContinuousPay(false);
						try {
							// 支付回调接口
							UCGameSDK.defaultSDK().pay(mActivity, paymentInfo,
									new UCCallbackListener<OrderInfo>() {
								// 用于获取支付结果通知内容
								public void callback(int statuscode, OrderInfo orderInfo) {
									String texts = "";
									switch (statuscode) {
									case 0:
										// 下订单成功
										if (orderInfo != null) {
											String txt = orderInfo.getOrderAmount()+","+orderInfo.getOrderId()+","+orderInfo.getPayWay();
											Log.d("UCGameSDK","UCGameSDK调用支付下订单成功。支付回调信息＝" +txt);
										}
										break;
									case -500: // 支付界面退出
										texts += "UCGameSDK支付界面退出\n";
										Log.e("UCGameSDK", texts);
										break;
									case -10: // 未初始化
										texts += "UCGameSDK调用支付接口失败，未初始化\n";
										Log.e("UCGameSDK", texts);
										break;
									}
								}
							});
						} catch (Exception e) {
							Log.e("UCGameSDK", "UCGameSDK支付接口调用异常",e);
						}
					}
				});
			}else{
				Util.showToast(mActivity, "购买数额不正确");
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		// Matches only the return from the settings screen opened by ucNetworkAndInitUCGameSDK; it
		// checks the network again and retries init.
		if (mUcReqCode == requestCode) {
			ucNetworkAndInitUCGameSDK();
		}
	}

	@Override
	public void onUserCenter() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					/** 显示个人中心 */
					UCGameSDK.defaultSDK().enterUserCenter(mActivity, new UCCallbackListener<String>() {
						public void callback(int code, String msg) {
							String message="";
							switch (code) {
								case 0:
									message = "个人中心退出code=" + code;
									break;
								default:
									break;
							}
						}
					});
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onExitApp() {
		Log.d(TAG, "onExitApp");
		// Shuts down the SDK and removes its float button on the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UCGameSDK.defaultSDK().exitSDK();
				UCGameSDK.defaultSDK().destoryFloatButton(mActivity);
			}
		});
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Same teardown as onExitApp, posted to the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				UCGameSDK.defaultSDK().exitSDK();
				UCGameSDK.defaultSDK().destoryFloatButton(mActivity);
			}
		});
		mActivity = null;
	}
	
	
	/**
	 * Starts SDK init behind a progress dialog that can't be cancelled. The dialog is dismissed by
	 * the callback on any code, or by the catch blocks if a call throws first. Orientation and the
	 * logout listener are set before initSDK, so they are in place when the SDK comes up.
	 */
	private void ucSdkInit() {
		Log.d(TAG, "init start");
		final ProgressDialog dialog = ProgressDialog.show(mActivity, "", "正在初始化", true);
		dialog.setCancelable(false);
		try {
			GameParamInfo gpi = new GameParamInfo();
			gpi.setCpId(cpId);
			gpi.setGameId(gameId);
			gpi.setServerId(serverId);
			
			// 横屏设置
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE); 
			// 登出通知
			UCGameSDK.defaultSDK().setLogoutNotifyListener(logoutListener); 

			UCGameSDK.defaultSDK().initSDK(mActivity, UCLogLevel.ERROR, false, gpi, 
					new UCCallbackListener<String>() {
						//返回初始化结果
						@Override
						public void callback(int code, String msg) {
							Log.d(TAG, "init callback code=" + code + " msg=" + msg);
							dialog.dismiss();
							switch (code) {
								// On success, creates the float button and then shows it; either
								// exception is only printed, and the init itself still counts as
								// done.
								case 0:
									Toast.makeText(mActivity, "初始化成功", Toast.LENGTH_SHORT).show();
									try {
										// 创建悬浮按钮
										UCGameSDK.defaultSDK().createFloatButton(mActivity,
												new UCCallbackListener<String>() {
													@Override
													public void callback(int statuscode, String data) {
														Log.d(TAG, "UCGameSDK.defaultSDK().createFloatButton " + statuscode + " " + data);											
													}
										});
										// 调用显示SDK悬浮按钮
										UCGameSDK.defaultSDK().showFloatButton(mActivity, 100.0, 70.0, true);
									} catch (UCCallbackListenerNullException e) {
										e.printStackTrace();
									} catch (UCFloatButtonCreateException e) {
										e.printStackTrace();
									}
									break;
								// Code -100 goes back through the network check, which either
								// shows the settings dialog or calls ucSdkInit again.
								case -100:
									ucNetworkAndInitUCGameSDK();
									break;
								default:
									break;
							}
						}
			});
		} catch (UCCallbackListenerNullException e1) {
			Log.d(TAG, "init exception1");
			dialog.dismiss();
			e1.printStackTrace();
		} catch (Exception e2) {
			Log.d(TAG, "init exception");
			dialog.dismiss();
			e2.printStackTrace();
		}
	}
	
	/**
	 * If the network is down, offers the settings screen or an exit. Returning from settings comes
	 * back here through onActivityResult, so the check repeats until a connection is found or the
	 * user exits the process. With a network, init starts at once.
	 */
	protected void ucNetworkAndInitUCGameSDK() {
		if (!APNUtil.isNetworkAvailable(mActivity)) {
			AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					Intent intent = new Intent("android.settings.SETTINGS");
					mActivity.startActivityForResult(intent, mUcReqCode);
				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			ab.show();
		} else {
			ucSdkInit();
		}
	}

	/** 通过Sid获取用户信息 */
	private void sidInfo(final String sid) throws Exception {
		JSONObject jsonRequest = new JSONObject();
		// The current time in milliseconds serves as the request id.
		jsonRequest.put("id", System.currentTimeMillis());
		jsonRequest.put("service", "ucid.user.sidInfo");
		JSONObject data = new JSONObject();
		data.put("sid", sid);
		jsonRequest.put("data", data);
		JSONObject game = new JSONObject();
		game.put("cpId", cpId);
		game.put("gameId", gameId);
		game.put("channelId", chanleId);
		game.put("serverId", serverId);
		jsonRequest.put("game", game);
		// The sign source is cpId, the literal sid=, the sid and apiKey joined with no separators;
		// for example, cpId 12, sid abc and key k give 12sid=abck, which is then MD5-hashed.
		String signSource = cpId+"sid="+sid+apiKey;
		String sign = com.obdero.platform.ucutil.Util.getMD5Str(signSource);
		jsonRequest.put("sign",sign);
		String retSrc = com.obdero.platform.ucutil.Util.doPost(serverUrl, jsonRequest.toString());	//向UC服务器发起HTTP请求
		Log.d(TAG, "getSidInfo result:"+"retSrc" + retSrc);
		//解析UC服务器返回数据
		JSONObject jsonResult = new JSONObject(retSrc);
		// getJSONObject and getInt throw if a field is missing, and the caller's catch turns that
		// into the retry toast.
		JSONObject state = jsonResult.getJSONObject("state");
		int retCode = state.getInt("code");
		// Code 1 stores ucid and starts the native login; codes 10 and 11 show the server's msg;
		// any other code is ignored and mUid stays as it was.
		switch (retCode) {
			case 1:
				// 返回成功重新取回uid
				mUid = jsonResult.getJSONObject("data").getString("ucid");
				doNativeLogin();
				break;
			case 10:
			case 11:
				Util.showToast(mActivity, state.getString("msg"));	// 提示用户
				break;
		}
	}
	
	/**
	 * Waits 1000 ms on the main looper, then queues nativeLogin onto mGLView's event queue. mUid
	 * is read when the queued task runs, not when this method is called.
	 */
	private void doNativeLogin(){
		Log.d(TAG, "doNativeLogin delayed"+" mUid="+mUid);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Log.d(TAG, "delayedNativeLogin"+" mUid="+mUid);
				mGLView.queueEvent(new Runnable() {
					@Override
					public void run() {
						nativeLogin(mUid);								// 调用本地方法登录
					}
				});
			}
		}, 1000);
	}
}
