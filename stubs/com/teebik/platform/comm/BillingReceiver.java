// Stand-in for the Teebik SDK's billing receiver: hands each billing result that the SDK sends (a store
// result, or a third-party status) to its listener until onDestory().
package com.teebik.platform.comm;

import android.content.Context;
import android.content.Intent;

import com.teebik.android.trivialdrivesample.util.IabResult;
import com.teebik.android.trivialdrivesample.util.Purchase;
import com.teebik.platform.bean.BillingResult;
import com.teebik.platform.billing.BillingStatus;
import com.teebik.platform.listener.BillingResultListener;

public class BillingReceiver extends SdkReceiver {
	private static final String ACTION = "com.teebik.platform.BILLING";
	private final BillingResultListener listener;

	public BillingReceiver(Context context, BillingResultListener listener) {
		super(context, ACTION);
		this.listener = listener;
	}

	public static void send(Context context, IabResult result) {
		context.sendBroadcast(intent(context, ACTION).putExtra("response", result.getResponse()).putExtra("message", result.getMessage()));
	}

	public static void send(Context context, BillingStatus status) {
		context.sendBroadcast(intent(context, ACTION).putExtra("status", status.name()));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String status = intent.getStringExtra("status");
		if (status != null) {
			listener.thirdPartyBillingResult(BillingStatus.valueOf(status), new BillingResult());
		} else {
			listener.billingResult(new Purchase(), new IabResult(intent.getIntExtra("response", -1), intent.getStringExtra("message")));
		}
	}
}
