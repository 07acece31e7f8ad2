/*
 * Plain stand-in for the ADTECH mobile ad SDK (ad service, not available here): it lets the app's code
 * run and never has an ad to show.
 */
package com.adtech.mobilesdk.publisher.vast;

public class AdtechVideoConfiguration {
	public AdtechVideoConfiguration(String sAlias) {
	}

	public void addNonLinearConfig(NonLinearConfiguration oConfiguration) {
	}

	public void setLinearAdTypes(AdType... aTypes) {
	}
}
