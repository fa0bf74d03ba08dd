// Stand-in for the Unity engine's player: shows under tag "Unity" each message that the game's scripts would get.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String text) {
		// Unity calls that method on the named object; this stub only logs.
		Log.i("Unity", gameObject + "." + method + "(" + text + ")");
	}
}
