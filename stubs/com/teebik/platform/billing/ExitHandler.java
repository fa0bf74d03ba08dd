// Stand-in for the Teebik SDK's exit handler: shows under tag "Teebik" that the activity has gone.
package com.teebik.platform.billing;

import android.app.Activity;
import android.util.Log;

public class ExitHandler {
	private static final ExitHandler instance = new ExitHandler();

	public static ExitHandler getInstance() {
		return instance;
	}

	public void onDestory(Activity activity) {
		Log.i("Teebik", "exit " + activity.getClass().getSimpleName());
	}
}
