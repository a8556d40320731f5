/*
 * Base class for a platform that handles sign-in and billing for an Android game. init stores the
 * host Activity and setGLView stores the GL surface, both in protected fields for subclasses.
 * getConfig reads a value from the app's manifest meta-data, so init must run before it.
 * Subclasses supply the login, account, purchase, lifecycle and exit handlers, and nativeLogin
 * hands a uid to native code.
 */
package com.obdero.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;

import java.util.Map;
import java.util.Objects;

public abstract class Platform {

	protected Activity mActivity;
	protected GLSurfaceView mGLView;

	public void init(Activity activity) {
		mActivity = activity;
	}

	public void setGLView(GLSurfaceView glView) {
		mGLView = glView;
	}

	public String getConfig(String key) {
		try {
			// A key missing from the meta-data gives null through Objects.toString, and a numeric
			// entry comes back as its text, so 20001 becomes "20001".
			return Objects.toString(mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get(key), null);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onLogin();

	public abstract void onSwitchAccount();

	public abstract boolean isLogined();

	public abstract String getLoginUid();

	public abstract void onBuy(Map<String, String> buyInfoMap);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onUserCenter();

	public abstract void onExitApp();

	public abstract void onDestroy();

	protected native void nativeLogin(String uid);
}
