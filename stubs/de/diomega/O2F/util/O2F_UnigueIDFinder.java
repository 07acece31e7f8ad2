/*
 * Stand-in for the O2F helper library's install id (the library is not available): a random id,
 * kept in the app's preferences.
 */
package de.diomega.O2F.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Hashtable;
import java.util.UUID;

public class O2F_UnigueIDFinder {
	private static String sPrefsName = "O2F_UID";

	/**
	 * uidConfig: "sPrefsName" (String), optional.
	 */
	public static void gvInit(Hashtable oConfig) {
		if(oConfig != null && oConfig.get("sPrefsName") != null) sPrefsName = (String) oConfig.get("sPrefsName");
	}

	public static String gsGetDeviceID(Context oContext) {
		SharedPreferences oPrefs = oContext.getSharedPreferences(sPrefsName, Context.MODE_PRIVATE);
		String sID = oPrefs.getString("sDeviceID", null);
		if(sID == null) {
			sID = UUID.randomUUID().toString();
			oPrefs.edit().putString("sDeviceID", sID).commit();
		}
		return sID;
	}
}
