/*
 * Plain stand-in for the INFOnline (AGOF) measurement library (service not available here): it logs
 * (tag "IOLSession") what it would send while its session runs, and throws when it was not set up.
 */
package de.infonline.lib;

import android.content.Context;
import android.util.Log;

public class IOLSession {
	private static String sOfferId = null;
	private static boolean bRunning = false;

	public static void initIOLSession(Context oContext, String sOffer) {
		sOfferId = sOffer;
		bRunning = true;
	}

	public static void setDebugModeEnabled(boolean bEnabled) {
	}

	public static void startSession() {
		bRunning = true;
	}

	public static void terminateSession() {
		bRunning = false;
	}

	public static void onActivityStart() {
		mvSend("activity start");
	}

	public static void onActivityStop() {
		mvSend("activity stop");
	}

	public static void logEvent(IOLEventType eType, String sCategory, String sComment) {
		mvSend(eType + " " + sCategory + " " + sComment);
	}

	private static void mvSend(String sEvent) {
		if(sOfferId == null) throw new IllegalStateException("IOLSession not initialised");
		if(bRunning) Log.i("IOLSession", sOfferId + ": " + sEvent);
	}
}
