// Stand-in for the Gotye chat service: shows under tag "Gotye" what it is initialised with.
package com.gotye.api;

import android.content.Context;
import android.util.Log;

public class GotyeAPI {
	private static final GotyeAPI instance = new GotyeAPI();

	public static GotyeAPI getInstance() {
		return instance;
	}

	public void init(Context context, String appKey, int language) {
		Log.i("Gotye", "init appKey=" + appKey + " language=" + language);
	}
}
