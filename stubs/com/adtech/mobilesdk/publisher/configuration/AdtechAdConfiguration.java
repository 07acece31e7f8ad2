/*
 * Plain stand-in for the ADTECH mobile ad SDK (ad service, not available here): it lets the app's code
 * run and never has an ad to show.
 */
package com.adtech.mobilesdk.publisher.configuration;

import java.util.Hashtable;

public class AdtechAdConfiguration {
	private final String sAlias;
	private final Hashtable<String, String> oKeyValues = new Hashtable<String, String>();

	public AdtechAdConfiguration(String sAlias) {
		this.sAlias = sAlias;
	}

	public void addKeyValueParameter(String sKey, String sValue) {
		oKeyValues.put(sKey, sValue);
	}

	public String toString() {
		return sAlias + oKeyValues;
	}
}
