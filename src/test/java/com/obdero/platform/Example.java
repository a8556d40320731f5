/*
 * Walks through the PlatformUc calls a game makes, in order, on a Robolectric GameActivity wired
 * to a local AccountServer, and prints what each call produced: the login and uid, a purchase, the
 * user-centre dialog, an account switch, exit and destroy. Nothing is asserted, and log output
 * goes to stdout so the SDK's messages appear beside the printed lines.
 */
package com.obdero.platform;

import static com.obdero.platform.PlatformUcTest.nativeLoginAfter;

import cn.uc.gamesdk.AccountServer;
import cn.uc.gamesdk.UCGameSDK;

import host.GameActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Plays the game's part; the log and the lines printed tell what each call did */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		var game = Robolectric.buildActivity(GameActivity.class).setup();
		PlatformUc platform = game.get().mPlatform;
		// serverUrl is static; it is set before onLogin so that login's POST reaches this run's
		// server.
		PlatformUc.serverUrl = new AccountServer(PlatformUc.apiKey).getUrl();
		// Waits until the uid reaches the game log, so the next line sees the finished login.
		nativeLoginAfter(platform::onLogin);
		System.out.println("isLogined " + platform.isLogined() + ", getLoginUid " + platform.getLoginUid());
		platform.onBuy(Map.of("TotalMoney", "6", "PayDescription", "60 gems"));
		platform.onUserCenter();
		System.out.println("user centre shown " + ShadowAlertDialog.getLatestAlertDialog().isShowing());
		nativeLoginAfter(platform::onSwitchAccount);
		System.out.println(ShadowToast.getTextOfLatestToast() + ", getLoginUid " + platform.getLoginUid());
		platform.onExitApp();
		game.destroy();
		System.out.println("float button shown " + UCGameSDK.defaultSDK().isFloatButtonShown());
	}
}
