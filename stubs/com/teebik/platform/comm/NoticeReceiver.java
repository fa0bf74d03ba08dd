// Stand-in for the Teebik SDK's notice receiver: hands each notice that the SDK sends (0 signed in,
// 2 account registered, 9 go to regular login) to its listener until onDestory().
package com.teebik.platform.comm;

import android.content.Context;
import android.content.Intent;

import com.teebik.platform.listener.NoticeListener;

public class NoticeReceiver extends SdkReceiver {
	private static final String ACTION = "com.teebik.platform.NOTICE";
	private final NoticeListener listener;

	public NoticeReceiver(Context context, NoticeListener listener) {
		super(context, ACTION);
		this.listener = listener;
	}

	public static void send(Context context, int code) {
		context.sendBroadcast(intent(context, ACTION).putExtra("code", code));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.noticeResult(intent.getIntExtra("code", -1));
	}
}
