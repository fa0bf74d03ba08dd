// Stand-in for the Teebik platform SDK (sign-in, billing, navigation bar, event reports): signs in through
// LoginUtil, buys through the billing helper, which answers unpaid, and shows all else under tag "Teebik".
package com.teebik.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.teebik.billing.BillingUtils;
import com.teebik.platform.bean.AppflyerEvent;
import com.teebik.platform.comm.LoginUtil;

import java.util.Map;

public class TeebikGameSDK {
	private static final String TAG = "Teebik";
	private static final TeebikGameSDK instance = new TeebikGameSDK();

	public static TeebikGameSDK getInstance() {
		return instance;
	}

	public void setEnableDebug(boolean enable) {
		Log.i(TAG, "debug " + enable);
	}

	public void initialize(Activity activity, String appId, int orientation) {
		Log.i(TAG, "initialize appId=" + appId + " orientation=" + orientation);
	}

	public void showNavigationbar(Activity activity) {
		Log.i(TAG, "navigation bar shown");
	}

	public void invisibleNavigationbar(Activity activity) {
		Log.i(TAG, "navigation bar hidden");
	}

	public void onDestoryNavigationbar(Activity activity) {
		Log.i(TAG, "navigation bar destroyed");
	}

	public void login(Activity activity) {
		LoginUtil.getInstance().signIn(activity);
	}

	public void regularLogin(Activity activity) {
		LoginUtil.getInstance().signIn(activity);
	}

	public void setGameServer(Context context, String url) {
		Log.i(TAG, "game server " + url);
	}

	public void setPaymentFinishCloseView(boolean close) {
		Log.i(TAG, "close view on payment finish " + close);
	}

	public void pay(Activity activity, BillingUtils billingUtils, String productId) {
		billingUtils.IabHelper().launchPurchaseFlow(productId);
	}

	public void reportGamePlay(Activity activity, String serverId, String roleId) {
		Log.i(TAG, "play serverId=" + serverId + " roleId=" + roleId);
	}

	public void reportEvent(AppflyerEvent event, Map<String, Object> values) {
		Log.i(TAG, "event " + event + " " + values);
	}
}
