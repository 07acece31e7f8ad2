/*
 * Plain stand-in for the AT Internet tagging library (service not available here): xt_sendTag logs
 * (tag "ATInternet") the hit it would send.
 */
package com.at;

import android.util.Log;

import java.util.TreeMap;

public class ATParams {
	private final TreeMap<String, String> oParams = new TreeMap<String, String>();

	public void setLevel2(String sLevel2) {
		oParams.put("s2", sLevel2);
	}

	public void setPage(String sPage) {
		oParams.put("p", sPage);
	}

	public void setCustomCritera(String sIndex, String sValue) {
		oParams.put("x" + sIndex, sValue);
	}

	public void xt_sendTag() {
		Log.i("ATInternet", ATTag.sSite + " " + oParams);
	}
}
