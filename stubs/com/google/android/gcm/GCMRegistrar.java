/*
 * Plain stand-in for Google Cloud Messaging's client library (the push service is shut down): the
 * registration id lives in the app's preferences; register hands a new id to the app's
 * GCMIntentService as the push service would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static SharedPreferences moGetPrefs(Context oContext) {
		return oContext.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	public static void checkDevice(Context oContext) {
	}

	public static void checkManifest(Context oContext) {
	}

	public static String getRegistrationId(Context oContext) {
		return moGetPrefs(oContext).getString("regId", "");
	}

	static void setRegistrationId(Context oContext, String sRegId) {
		moGetPrefs(oContext).edit().putString("regId", sRegId).commit();
	}

	public static void register(Context oContext, String... aSenderIds) {
		mvSendToApp(oContext, new Intent(ACTION_REGISTRATION).putExtra("registration_id", UUID.randomUUID().toString()));
	}

	public static void unregister(Context oContext) {
		mvSendToApp(oContext, new Intent(ACTION_REGISTRATION).putExtra("unregistered", getRegistrationId(oContext)));
	}

	private static void mvSendToApp(Context oContext, Intent oIntent) {
		oIntent.setClassName(oContext.getPackageName(), oContext.getPackageName() + ".GCMIntentService");
		oContext.startService(oIntent);
	}

	public static boolean isRegisteredOnServer(Context oContext) {
		return moGetPrefs(oContext).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context oContext, boolean bFlag) {
		moGetPrefs(oContext).edit().putBoolean("onServer", bFlag).commit();
	}
}
