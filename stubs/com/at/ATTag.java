/*
 * Plain stand-in for the AT Internet tagging library (service not available here).
 */
package com.at;

import android.content.Context;

public class ATTag {
	static String sSite = "";

	public static ATTag init(Context oContext, String sSubDomain, String sSiteId, String sSecure) {
		sSite = sSubDomain + "/" + sSiteId;
		return new ATTag();
	}

	public void setModeDebug(boolean bDebug) {
	}
}
