// Stand-in for the Getui push service: shows under tag "Getui" the app it is initialised for.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		Log.i("Getui", "initialize " + context.getPackageName());
	}
}
