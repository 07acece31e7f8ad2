/*
 * Plain stand-in for the ADTECH mobile ad SDK (ad service, not available here): it lets the app's code
 * run and never has an ad to show.
 */
package com.adtech.mobilesdk.publisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;

public class AdtechInterstitialView extends View {
	private AdtechAdConfiguration oConfiguration = null;
	private AdtechInterstitialViewCallback oCallback = null;

	public AdtechInterstitialView(Context oContext, AttributeSet oAttributes) {
		super(oContext, oAttributes);
	}

	public void setAdConfiguration(AdtechAdConfiguration oConfiguration) {
		this.oConfiguration = oConfiguration;
	}

	public void setViewCallback(AdtechInterstitialViewCallback oCallback) {
		this.oCallback = oCallback;
	}

	/**
	 * Asks for an ad: there is none, which the callback hears on the UI thread.
	 */
	public void load() {
		Log.i("ADTECH", "interstitial load " + oConfiguration);
		post(new Runnable() {
			public void run() {
				if(oCallback != null) oCallback.onAdFailure();
			}
		});
	}

	public void stop() {
	}
}
