/*
 * Checks UnityPlayerActivity under Robolectric against SDK classes that write what they receive as
 * log lines. Each test launches the activity, makes the calls the game scripts or the SDKs would
 * make, and compares the log under one tag: "Unity" for messages to the game, "Teebik" for SDK
 * calls. SDK answers arrive as broadcasts, delivered only when the main looper idles; log() idles
 * the looper before it reads. AppsFlyer writes from its own threads, so its lines are polled with
 * eventually().
 */
package com.quadeno.shengqishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.teebik.android.trivialdrivesample.util.IabResult;
import com.teebik.platform.billing.BillingStatus;
import com.teebik.platform.comm.BillingReceiver;
import com.teebik.platform.comm.LoginUtil;
import com.teebik.platform.comm.NoticeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	private static final String PHONE = "android.permission.READ_PHONE_STATE";
	/**
	 * Log tag of the AppsFlyer library, whose debug output launch() turns on.
	 */
	private static final String APPSFLYER = "AppsFlyer_4.8.13";
	/**
	 * Application context, used to send broadcasts that must not depend on the activity being
	 * alive, as after destroy.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<UnityPlayerActivity> controller;
	private UnityPlayerActivity activity;

	/**
	 * Must grant before setup(), since setup runs onCreate through onResume, where the activity
	 * decides between starting the SDKs and asking for the permission.
	 */
	private void launch(boolean phoneStateGranted) {
		AppsFlyerLib.getInstance().setDebugLog(true);
		if (phoneStateGranted) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
		}
		controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Idles first so queued broadcasts reach their receivers and write their lines. Then it joins
	 * the tag's messages with newlines, giving "" when there are none, which tests use to prove
	 * nothing was sent.
	 */
	private static String log(String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
	}

	// AppsFlyer works on threads of its own
	private static boolean eventually(String tag, String text) throws InterruptedException {
		// Up to 100 tries 100 ms apart, about ten seconds; each try idles the looper again through
		// log().
		for (int i = 0; i < 100 && !log(tag).contains(text); i++) {
			Thread.sleep(100);
		}
		return log(tag).contains(text);
	}

	private void storeResult(int resultCode) {
		// Request code 10001 with purchase data and signature extras; the activity keeps both
		// extras and forwards the result to the billing helper.
		activity.onActivityResult(10001, resultCode, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"p1\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "c2ln"));
	}

	@Test
	public void startWithPhoneStateInitialisesEverySdk() {
		launch(true);
		assertEquals("init appKey=YOUR_GOTYE_APP_KEY language=2", log("Gotye"));
		assertEquals("initialize com.quadeno.shengqishi", log("Getui"));
		assertTrue(log(APPSFLYER).contains("Starting AppsFlyer Tracking"));
		// startsWith, since further Teebik lines may follow the startup ones.
		assertTrue(log("Teebik").startsWith("debug true\ninitialize appId=com.quadeno.shengqishi orientation=0\nnavigation bar shown"));
	}

	@Test
	public void withoutPhoneStateItIsRequestedAndTheAnswerDecides() {
		launch(false);
		assertEquals(PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Answer -1 is a denial and 0 a grant; a denial logs a failure under "NorthUSA" and leaves
		// Teebik uninitialised, and a later grant still initialises it.
		activity.onRequestPermissionsResult(0x4CA, new String[] {PHONE}, new int[] {-1});
		assertTrue(log("NorthUSA").contains("授权失败"));
		assertFalse(log("Teebik").contains("initialize"));
		activity.onRequestPermissionsResult(0x4CA, new String[] {PHONE}, new int[] {0});
		assertTrue(log("Teebik").contains("initialize appId=com.quadeno.shengqishi"));
	}

	@Test
	public void navigationBarFollowsTheScreen() {
		launch(true);
		ShadowLog.clear();
		// Clearing first means only the lines from the pause, stop and the two 18888 results are
		// compared, in this exact order.
		controller.pause().stop();
		activity.onActivityResult(18888, Activity.RESULT_CANCELED, null);
		activity.onActivityResult(18888, Activity.RESULT_OK, null);
		assertEquals("navigation bar hidden\nnavigation bar destroyed\nnavigation bar shown", log("Teebik"));
		ShadowLog.clear();
		controller.start().resume();
		// Restarting after stop shows the bar once and logs nothing else.
		assertEquals("navigation bar shown", log("Teebik"));
	}

	@Test
	public void afterShutdownNothingReachesTheGame() {
		launch(true);
		controller.pause().stop().destroy();
		assertTrue(log("Teebik").endsWith("navigation bar destroyed\nexit UnityPlayerActivity"));
		// Sign-in and billing success are broadcast from the app context after destroy; the empty
		// Unity log shows the activity's receivers no longer pass them on.
		LoginUtil.getInstance().signIn(app);
		BillingReceiver.send(app, BillingStatus.SUCCESS);
		assertEquals("", log("Unity"));
	}

	@Test
	public void loginSendsUidAndTokenToTheGame() {
		launch(true);
		activity.Login("");
		// The uid comes from the preferences and the token from the last sign-in. endsWith is used
		// because a first sign-in also sends notice 2, which puts LogEvent_Register ahead of
		// LoginSuccess.
		String json = "{\"uid\":\"" + LoginUtil.getInstance().getUid(app) + "\",\"token\":\"" + LoginUtil.getInstance().getToken(app) + "\"}";
		assertTrue(log("Unity").endsWith("SDK.LoginSuccess(" + json + ")"));
	}

	@Test
	public void noticesRegisterOrSignInAgain() {
		launch(true);
		NoticeReceiver.send(activity, 2);
		assertEquals("SDK.LogEvent_Register()", log("Unity"));
		assertTrue(log("Teebik").endsWith("event GAME_REGISTER {}"));
		// Notice 9 signs in again, whose notice 0 brings LoginSuccess; notice 5 is not handled and
		// sends nothing.
		NoticeReceiver.send(activity, 9);
		assertTrue(log("Unity").contains("SDK.LoginSuccess({\"uid\":"));
		ShadowLog.clear();
		NoticeReceiver.send(activity, 5);
		assertEquals("", log("Unity"));
	}

	@Test
	public void payIsUnpaidUntilTheStoreOrAThirdPartySaysPaid() {
		launch(true);
		activity.Pay("https://game.test/pay", "p1");
		assertTrue(log("Teebik").endsWith("game server https://game.test/pay\nclose view on payment finish true\npurchase p1"));
		// The helper's own unpaid answer to the purchase (response 3) and FAILURE both leave the
		// Unity log empty.
		BillingReceiver.send(activity, BillingStatus.FAILURE);
		assertEquals("", log("Unity"));
		// Response 0 counts as paid, as does SUCCESS: one PaySuccess each.
		BillingReceiver.send(activity, new IabResult(0, "paid"));
		BillingReceiver.send(activity, BillingStatus.SUCCESS);
		assertEquals("SDK.PaySuccess()\nSDK.PaySuccess()", log("Unity"));
	}

	@Test
	public void storeResultIsKeptAndHandedToTheBillingHelper() {
		launch(true);
		storeResult(Activity.RESULT_OK);
		assertEquals("{\"productId\":\"p1\"}", activity._purchaseData);
		assertEquals("c2ln", activity._dataSignature);
		assertTrue(log("Teebik").endsWith("handleActivityResult requestCode=10001 resultCode=-1"));
		// A cancelled result is also forwarded; the helper's unpaid answer sends nothing to the
		// game.
		activity.onActivityResult(10001, Activity.RESULT_CANCELED, null);
		assertTrue(log("Teebik").endsWith("handleActivityResult requestCode=10001 resultCode=0"));
		assertEquals("", log("Unity"));
	}

	@Test
	public void reportTellsServerAndRole() {
		launch(true);
		activity.Report("1001", "r42");
		assertTrue(log("Teebik").endsWith("play serverId=1001 roleId=r42"));
	}

	@Test
	public void levelTwentySixIsAValidUserAndOthersSenior() throws Exception {
		launch(true);
		activity.LogEvent_Level("26");
		// Level 26 reports VALIDE_USER, and 27 reports SENIOR_USER; AppsFlyer gets Levelup with
		// the level in brackets.
		assertTrue(log("Teebik").endsWith("event VALIDE_USER {}"));
		activity.LogEvent_Level("27");
		assertTrue(log("Teebik").endsWith("event SENIOR_USER {}"));
		assertTrue(eventually(APPSFLYER, "sendTrackingWithEvent: Levelup(26)"));
	}

	@Test
	public void registerAndRoleEvents() throws Exception {
		launch(true);
		activity.LogEvent_Register("");
		assertTrue(log("Teebik").endsWith("event GAME_REGISTER {}"));
		activity.LogEvent_Role("");
		assertTrue(log("Teebik").endsWith("event CREATE_ROLE {}"));
		assertTrue(eventually(APPSFLYER, "sendTrackingWithEvent: Register"));
		assertTrue(eventually(APPSFLYER, "sendTrackingWithEvent: Role"));
	}

	@Test
	public void consumeReportsEveryFieldOrNothing() {
		launch(true);
		// No serverId and no closing brace; the first call, without serverId, must report nothing
		// at all.
		String json = "{\"crystal\":\"100\",\"amount\":\"2\",\"itemId\":\"7\",\"itemName\":\"Sword\"";
		activity.LogEvent_Consume(json + "}");
		assertFalse(log("Teebik").contains("CONSUME_EVENT"));
		activity.LogEvent_Consume(json + ",\"serverId\":\"1001\"}");
		// Lookaheads check each key=value in any order, since the map's print order is not fixed.
		// crystal becomes amount, amount becomes cp_item_amount, and time is any digits.
		assertTrue(log("Teebik").matches("(?s).*event CONSUME_EVENT \\{(?=.*cp_item_amount=2)(?=.*amount=100)(?=.*cp_item_id=7)"
				+ "(?=.*cp_item_name=Sword)(?=.*game_id=YOUR_TEEBIK_GAME_ID)(?=.*server_id=1001)(?=.*time=\\d+).*"));
	}

	@Test
	public void purchaseValidatesPriceInDollarsWithTheKeptData() throws Exception {
		launch(true);
		storeResult(Activity.RESULT_CANCELED);
		// 499 cents is validated as 4.99 USD with the data kept by storeResult, even though that
		// result was cancelled.
		activity.LogEvent_Purchase("499");
		assertTrue(log(APPSFLYER).contains("Validate in app called with parameters: {\"productId\":\"p1\"} 4.99 USD"));
		assertTrue(log("Teebik").endsWith("event PURCHASE_EVENT {}"));
		assertTrue(eventually(APPSFLYER, "\"signature\":\"c2ln\""));
		assertTrue(eventually("NorthUSA", "\nPurchase "));
	}

	@Test
	public void debugLogGoesUnderKorea() {
		launch(true);
		activity.DebugLog("hello");
		// The text goes under tag "Korea" unchanged.
		assertEquals("hello", log("Korea"));
	}
}
