// Stand-in for the Teebik SDK's store billing helper. There is no store here: every purchase and every
// store result it is given answers unpaid to the billing listener (BillingReceiver).
package com.teebik.android.trivialdrivesample.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teebik.platform.comm.BillingReceiver;

public class IabHelper {
	private static final int BILLING_UNAVAILABLE = 3;
	private final Context context;

	public IabHelper(Context context) {
		this.context = context;
	}

	public void launchPurchaseFlow(String productId) {
		Log.i("Teebik", "purchase " + productId);
		answerUnpaid();
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Teebik", "handleActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
		answerUnpaid();
		return true;
	}

	private void answerUnpaid() {
		BillingReceiver.send(context, new IabResult(BILLING_UNAVAILABLE, "Billing unavailable: no store here"));
	}
}
