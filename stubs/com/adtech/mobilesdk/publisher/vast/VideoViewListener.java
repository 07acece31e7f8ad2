/*
 * Plain stand-in for the ADTECH mobile ad SDK (ad service, not available here): it lets the app's code
 * run and never has an ad to show.
 */
package com.adtech.mobilesdk.publisher.vast;

import com.adtech.mobilesdk.publisher.view.OpenLandingPageListener;

public interface VideoViewListener extends OpenLandingPageListener {
	void onCompletion();

	void onLinearAdStarted(AdType eType);

	void onLinearAdStopped(AdType eType);

	void onPrepared();

	void onError();
}
