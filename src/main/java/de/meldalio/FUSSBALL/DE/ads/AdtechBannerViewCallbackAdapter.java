/*
 * Reacts to the banner's load results for the view set earlier through gvSetAdtechBannerView: a
 * delivered ad makes the banner wrap its content and show, and a failed load hides it.
 */
package de.meldalio.FUSSBALL.DE.ads;

import android.view.View;
import android.view.ViewGroup;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;
import com.adtech.mobilesdk.publisher.view.AdtechBannerViewCallback;

/**
 * Shows its banner once an ad has arrived and keeps it hidden otherwise.
 */
public class AdtechBannerViewCallbackAdapter implements AdtechBannerViewCallback {

	private AdtechBannerView oAdView = null;

	public void gvSetAdtechBannerView(AdtechBannerView oAdView) {
		this.oAdView = oAdView;
	}

	public void onAdSuccess() {
		oAdView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		oAdView.setVisibility(View.VISIBLE);
	}

	public void onAdFailure() {
		oAdView.setVisibility(View.GONE);
	}
}
