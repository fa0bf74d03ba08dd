// Stand-in for the Teebik SDK's receivers' common part: registered with the context for its action
// until onDestory(); the SDK's side sends to it through intent(context, action).
package com.teebik.platform.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

abstract class SdkReceiver extends BroadcastReceiver {
	private final Context context;

	SdkReceiver(Context context, String action) {
		this.context = context;
		context.registerReceiver(this, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
	}

	static Intent intent(Context context, String action) {
		return new Intent(action).setPackage(context.getPackageName());
	}

	public void onDestory() {
		context.unregisterReceiver(this);
	}
}
