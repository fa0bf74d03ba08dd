/*
 * Plays one session of the game's calls on UnityPlayerActivity under Robolectric. Phone state is
 * granted before setup, then it logs in, reports a server and role, and sends the role, level,
 * consume and purchase events. Last it starts a payment and writes a debug line, idling the main
 * looper where broadcast answers must arrive.
 */
package com.quadeno.shengqishi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// The start example, not a test: it does the Unity engine's part, making the game scripts' calls on the
// activity, and prints the log. Run: mvn -B -q test -Dtest=GameScriptsExample
@RunWith(RobolectricTestRunner.class)
public class GameScriptsExample {
	@Test
	public void start() {
		// Sends Robolectric's captured log lines to standard output as they are written.
		ShadowLog.stream = System.out;
		AppsFlyerLib.getInstance().setDebugLog(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		activity.Login("");
		shadowOf(Looper.getMainLooper()).idle();
		activity.Report("1001", "role-42");
		activity.LogEvent_Role("");
		activity.LogEvent_Level("26");
		activity.LogEvent_Consume("{\"crystal\":\"100\",\"amount\":\"1\",\"itemId\":\"7\",\"itemName\":\"Sword\",\"serverId\":\"1001\"}");
		activity.LogEvent_Purchase("499");
		activity.Pay("https://game.test/pay", "crystal100");
		shadowOf(Looper.getMainLooper()).idle();
		activity.DebugLog("done");
	}
}
