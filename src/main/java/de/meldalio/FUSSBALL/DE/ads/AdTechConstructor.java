package de.meldalio.FUSSBALL.DE.ads;

import android.view.View;

import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;
import com.adtech.mobilesdk.publisher.vast.AdtechVideoConfiguration;
import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.util.O2F_Utils;
import de.meldalio.FUSSBALL.DE.configuration.Config;

/**
 * Builds the ad configurations and sets up the banner views.
 */
public class AdTechConstructor {

	/**
	 * Configures, sizes (height in dp), shows and loads the banner. An empty tag, a height of 0 or
	 * the premium app keep it hidden. The work runs on the view's UI thread, so any thread may call.
	 */
	public static void gvConfigureAdView(final String sAdTag, final AdtechBannerView oAdView, final int iHeight) {
		if(oAdView == null) return;
		oAdView.post(new Runnable() {
			public void run() {
				if(Config.bIsPremium || sAdTag.equals("") || iHeight == 0) {
					oAdView.setVisibility(View.GONE);
					return;
				}
				oAdView.setAdConfiguration(goGetAdtechAdConfiguration(sAdTag));
				if(oAdView.getLayoutParams() != null) {
					oAdView.getLayoutParams().height = O2F_Utils.giGetPixelFromDP(oAdView.getContext(), iHeight);
				}
				oAdView.setVisibility(View.VISIBLE);
				gvLoadAd(oAdView);
			}
		});
	}

	public static void gvLoadAd(AdtechBannerView oAdView) {
		oAdView.load();
	}

	public static AdtechAdConfiguration goGetAdtechAdConfiguration(String sAdTag) {
		return new AdtechAdConfiguration(sAdTag);
	}

	public static AdtechVideoConfiguration goGetAdtechVideoConfiguration(String sVideoTag) {
		return new AdtechVideoConfiguration(sVideoTag);
	}
}
