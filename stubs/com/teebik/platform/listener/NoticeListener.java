// Stand-in for the Teebik SDK's notice listener.
package com.teebik.platform.listener;

public interface NoticeListener {
	void noticeResult(int code);
}
