/*
 * Small Activity helpers. One parses a float and falls back to the default on null or bad text
 * such as "six". The other shows a short toast from any thread by posting it to the UI thread.
 */
package com.obdero.platform;

import android.app.Activity;
import android.widget.Toast;

public class Util {

	public static float getFloatFromString(String str, float defaultValue) {
		try {
			return Float.parseFloat(str);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static void showToast(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
