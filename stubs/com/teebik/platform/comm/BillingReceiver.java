// Stand-in for the Teebik SDK's billing receiver: registered with the context, it hands each billing result
// that the SDK sends (a store result, or a third-party status) to its listener until onDestory().
package com.teebik.platform.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.teebik.android.trivialdrivesample.util.IabResult;
import com.teebik.android.trivialdrivesample.util.Purchase;
import com.teebik.platform.bean.BillingResult;
import com.teebik.platform.billing.BillingStatus;
import com.teebik.platform.listener.BillingResultListener;

public class BillingReceiver extends BroadcastReceiver {
	private static final String ACTION = "com.teebik.platform.BILLING";
	private final Context context;
	private final BillingResultListener listener;

	public BillingReceiver(Context context, BillingResultListener listener) {
		this.context = context;
		this.listener = listener;
		context.registerReceiver(this, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
	}

	public static void send(Context context, IabResult result) {
		context.sendBroadcast(intent(context).putExtra("response", result.getResponse()).putExtra("message", result.getMessage()));
	}

	public static void send(Context context, BillingStatus status) {
		context.sendBroadcast(intent(context).putExtra("status", status.name()));
	}

	private static Intent intent(Context context) {
		return new Intent(ACTION).setPackage(context.getPackageName());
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

	public void onDestory() {
		context.unregisterReceiver(this);
	}
}
