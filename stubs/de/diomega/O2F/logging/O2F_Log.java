/*
 * Stand-in for the O2F helper library's logger (the library is not available): writes to logcat.
 */
package de.diomega.O2F.logging;

import android.util.Log;

import java.util.Hashtable;

public class O2F_Log {
	private static String sTag = "O2F";
	private static boolean bEnabled = true;

	/**
	 * logConfig: "sTag" (String) and "bEnabled" (Boolean), both optional.
	 */
	public static void gvInit(Hashtable oConfig) {
		if(oConfig == null) return;
		if(oConfig.get("sTag") != null) sTag = (String) oConfig.get("sTag");
		if(oConfig.get("bEnabled") != null) bEnabled = (Boolean) oConfig.get("bEnabled");
	}

	public static void gvLog(String sMessage) {
		if(bEnabled) Log.d(sTag, String.valueOf(sMessage));
	}
}
