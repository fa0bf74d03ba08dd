// Stand-in for the Teebik SDK's sign-in: signs the device in as a guest. The account id is kept in the app's
// preferences, made on the first sign-in (which sends notice 2, account registered); every sign-in gets a
// fresh token, then sends notice 0.
package com.teebik.platform.comm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class LoginUtil {
	private static final LoginUtil instance = new LoginUtil();
	private static final int GUEST = 0;
	private String token = null;

	public static LoginUtil getInstance() {
		return instance;
	}

	public void signIn(Context context) {
		SharedPreferences preferences = preferences(context);
		if (!preferences.contains("uid")) {
			preferences.edit().putString("uid", UUID.randomUUID().toString()).apply();
			NoticeReceiver.send(context, 2);
		}
		token = UUID.randomUUID().toString();
		NoticeReceiver.send(context, 0);
	}

	public boolean isLogin() {
		return token != null;
	}

	public String getUid(Context context) {
		return preferences(context).getString("uid", null);
	}

	public String getToken(Context context) {
		return token;
	}

	public int getLoginType() {
		return GUEST;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("teebik", Context.MODE_PRIVATE);
	}
}
