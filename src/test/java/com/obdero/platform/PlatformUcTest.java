/*
 * Robolectric tests of PlatformUc against the stub UC SDK, each test with its own local
 * AccountServer. They cover init, the no-network path, login, account switching, buying, the user
 * centre, and exit and destroy. Login results arrive after the call returns. The helpers therefore
 * run the main-looper tasks that were posted and wait for new lines under the "game" log tag,
 * where the uid passed to nativeLogin appears.
 */
package com.obdero.platform;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;

import cn.uc.gamesdk.AccountServer;
import cn.uc.gamesdk.UCGameSDK;

import host.GameActivity;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatformUcTest {

	/**
	 * The server signs replies with this key, and initReadsTheManifestAndShowsTheFloatButton
	 * expects PlatformUc.apiKey to equal it after init.
	 */
	private static final String API_KEY = "4cedf6ff1975cfe6b089513e620fa8ad";
	private AccountServer mServer;
	private PlatformUc mPlatform;

	/**
	 * The server binds a free port, and the static serverUrl points the PlatformUc built by setup
	 * at this test's server.
	 */
	@Before
	public void startGame() throws Exception {
		mServer = new AccountServer(API_KEY);
		PlatformUc.serverUrl = mServer.getUrl();
		mPlatform = Robolectric.buildActivity(GameActivity.class).setup().get().mPlatform;
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 seconds, and returns quietly on timeout, so a
	 * condition that never holds shows up in the assertion that follows.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
	}

	/**
	 * Robolectric's paused main looper runs no posted task on its own. This waits until one is
	 * scheduled (next time not zero), then advances the clock one second to run it.
	 */
	static void runPosted() throws InterruptedException {
		waitFor(() -> !shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** the uid that reaches the game's nativeLogin after the action */
	static String nativeLoginAfter(Runnable action) throws InterruptedException {
		// Counting before the action makes index "before" the first line this action adds, not one
		// from an earlier login.
		int before = ShadowLog.getLogsForTag("game").size();
		action.run();
		runPosted();
		waitFor(() -> ShadowLog.getLogsForTag("game").size() > before);
		return ShadowLog.getLogsForTag("game").get(before).msg;
	}

	@Test
	public void initReadsTheManifestAndShowsTheFloatButton() {
		assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
		assertTrue(UCGameSDK.defaultSDK().isFloatButtonShown());
		// Joins all five manifest-derived statics, so a mismatch shows every value at once.
		assertEquals("20001,500123,1888,2," + API_KEY,
				PlatformUc.cpId + "," + PlatformUc.gameId + "," + PlatformUc.serverId + "," + PlatformUc.chanleId + "," + PlatformUc.apiKey);
	}

	@Test
	public void noNetworkAsksForSettingsAndTheirResultInits() {
		// Built but not created yet, so the network can be removed before onCreate runs init.
		var controller = Robolectric.buildActivity(GameActivity.class);
		var cm = controller.get().getSystemService(ConnectivityManager.class);
		// Kept so it can be restored after the settings screen.
		var network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		GameActivity activity = controller.setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		var settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("android.settings.SETTINGS", settings.getAction());

		// The network is restored before the result arrives; even a canceled result leads to a
		// successful init.
		shadowOf(cm).setActiveNetworkInfo(network);
		shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginPassesTheServersUcidToNativeLoginOrToastsItsError() throws Exception {
		// The server's sign is MD5 of cpId + "sid=" + sid + its own key, so a different key fails
		// the check and the reply "sign error" is toasted.
		PlatformUc.apiKey = "another key";
		mPlatform.onLogin();
		runPosted();
		assertEquals("sign error", ShadowToast.getTextOfLatestToast());
		assertFalse(mPlatform.isLogined());

		// With no server the POST fails, which gives the general login-failure toast instead of a
		// server message.
		mServer.stop();
		mPlatform.onLogin();
		runPosted();
		assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
		// A new server and activity; init reads apiKey from the manifest again, which undoes the
		// change above.
		startGame();

		String uid = nativeLoginAfter(mPlatform::onLogin);
		assertTrue(mPlatform.isLogined());
		assertEquals(uid, mPlatform.getLoginUid());
		// The stub issues a new ucid on every SDK login, so an equal uid here shows that onLogin
		// while logged in does not sign in again.
		assertEquals(uid, nativeLoginAfter(mPlatform::onLogin));
	}

	@Test
	public void switchAccountLogsInOrLogsOutToANewAccount() throws Exception {
		// With no session the first switch logs in; the second logs out, toasting "注销成功", and then
		// logs in.
		String first = nativeLoginAfter(mPlatform::onSwitchAccount);
		String second = nativeLoginAfter(mPlatform::onSwitchAccount);
		assertTrue(ShadowToast.showedToast("注销成功"));
		// sLastUcid only grows, so the second account's ucid differs.
		assertNotEquals(first, second);
		assertEquals(second, mPlatform.getLoginUid());
	}

	@Test
	public void buyPaysOnlyAValidAmount() throws Exception {
		nativeLoginAfter(mPlatform::onLogin);
		// "6" becomes 6.0, PayDescription becomes the custom info, and RoleId becomes the role id.
		mPlatform.onBuy(Map.of("TotalMoney", "6", "PayDescription", "60 gems", "RoleId", "7"));
		var payment = UCGameSDK.defaultSDK().getPaymentInfo();
		assertEquals("6.0,60 gems,7", payment.getAmount() + "," + payment.getCustomInfo() + "," + payment.getRoleId());
		assertEquals("UCGameSDK支付界面退出\n", ShadowLog.getLogsForTag("UCGameSDK").get(1).msg);

		// Cleared so the count covers only the three bad amounts below.
		ShadowToast.reset();
		// A negative amount, text that is not a number, and a missing key each toast the same
		// error without reaching pay, since the stored PaymentInfo stays the same object.
		mPlatform.onBuy(Map.of("TotalMoney", "-1"));
		mPlatform.onBuy(Map.of("TotalMoney", "six"));
		mPlatform.onBuy(Map.of());
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("购买数额不正确", ShadowToast.getTextOfLatestToast());
		assertSame(payment, UCGameSDK.defaultSDK().getPaymentInfo());
	}

	@Test
	public void userCenterShowsTheAccount() throws Exception {
		String uid = nativeLoginAfter(mPlatform::onLogin);
		mPlatform.onUserCenter();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("ucid: " + uid, shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void exitAndDestroyEndTheSdk() {
		// exitSDK clears the inited flag, so the next login is answered -10 and the init-failed
		// toast appears.
		mPlatform.onExitApp();
		assertFalse(UCGameSDK.defaultSDK().isFloatButtonShown());
		mPlatform.onLogin();
		assertEquals("初始化失败，请退出重试", ShadowToast.getTextOfLatestToast());

		// The SDK is a static singleton, so a new activity inits it again and shows the button;
		// destroying that activity hides the button and clears mActivity.
		var controller = Robolectric.buildActivity(GameActivity.class).setup();
		assertTrue(UCGameSDK.defaultSDK().isFloatButtonShown());
		controller.destroy();
		assertFalse(UCGameSDK.defaultSDK().isFloatButtonShown());
		assertNull(controller.get().mPlatform.mActivity);
	}
}
