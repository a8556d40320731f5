// Stand-in for UC's game SDK, a sign-in and billing service that no registry serves. Pay answers unpaid.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UCGameSDK {

	private static final UCGameSDK sSDK = new UCGameSDK();
	/** sid -> ucid of the open sessions */
	static final Map<String, String> sSessions = new ConcurrentHashMap<String, String>();
	private static int sLastUcid = 100000;
	private UCCallbackListener<String> mLogoutListener;
	private boolean mInited;
	private String mSid;
	private boolean mFloatButtonCreated;
	private boolean mFloatButtonShown;
	private PaymentInfo mPaymentInfo;

	public static UCGameSDK defaultSDK() {
		return sSDK;
	}

	/** Answers -10 before a successful init. */
	private boolean inited(UCCallbackListener<?> listener) {
		if (!mInited) {
			listener.callback(-10, null);
		}
		return mInited;
	}

	public void setOrientation(UCOrientation orientation) {
	}

	/**
	 * Stores the listener without checking for null, unlike UC's SDK, which throws
	 * UCCallbackListenerNullException when given a null listener.
	 */
	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		mLogoutListener = listener;
	}

	public void initSDK(Context context, UCLogLevel logLevel, boolean debug, GameParamInfo gameParamInfo,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		mInited = network != null && network.isConnected();
		listener.callback(mInited ? 0 : -100, mInited ? "init success" : "network unavailable");
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		if (!mInited) {
			throw new UCFloatButtonCreateException();
		}
		mFloatButtonCreated = true;
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible) {
		mFloatButtonShown = mFloatButtonCreated && visible;
	}

	public boolean isFloatButtonShown() {
		return mFloatButtonShown;
	}

	public void destoryFloatButton(Activity activity) {
		mFloatButtonCreated = false;
		mFloatButtonShown = false;
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		if (!inited(listener)) {
			return;
		}
		// Issues a random sid at once with no sign-in screen, unlike UC's SDK, which has the user
		// sign in first.
		mSid = UUID.randomUUID().toString();
		sSessions.put(mSid, String.valueOf(++sLastUcid));
		listener.callback(0, "login success");
	}

	public String getSid() {
		return mSid;
	}

	public void logout() throws UCCallbackListenerNullException {
		if (!inited(mLogoutListener)) {
			return;
		}
		if (mSid == null) {
			mLogoutListener.callback(-11, "not logged in");
			return;
		}
		sSessions.remove(mSid);
		mSid = null;
		mLogoutListener.callback(0, "logout success");
	}

	public void pay(Activity activity, PaymentInfo paymentInfo, UCCallbackListener<OrderInfo> listener) throws UCCallbackListenerNullException {
		mPaymentInfo = paymentInfo;
		if (inited(listener)) {
			listener.callback(-500, null);
		}
	}

	public PaymentInfo getPaymentInfo() {
		return mPaymentInfo;
	}

	/** A plain dialog in place of UC's user centre */
	public void enterUserCenter(Activity activity, final UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		if (inited(listener)) {
			new AlertDialog.Builder(activity).setMessage("ucid: " + (mSid == null ? null : sSessions.get(mSid)))
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					listener.callback(0, "user centre closed");
				}
			}).show();
		}
	}

	public void exitSDK() {
		mInited = false;
	}
}
