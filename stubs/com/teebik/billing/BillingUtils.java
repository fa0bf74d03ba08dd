// Stand-in for the Teebik SDK's billing utility: holds the activity's billing helper.
package com.teebik.billing;

import android.content.Context;

import com.teebik.android.trivialdrivesample.util.IabHelper;

public class BillingUtils {
	private final IabHelper iabHelper;

	public BillingUtils(Context context) {
		iabHelper = new IabHelper(context);
	}

	public IabHelper IabHelper() {
		return iabHelper;
	}
}
