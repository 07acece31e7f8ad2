/*
 * Plain stand-in for the ADTECH mobile ad SDK (ad service, not available here): it lets the app's code
 * run and never has an ad to show.
 */
package com.adtech.mobilesdk.publisher.vast;

public class NonLinearConfiguration {
	public enum Placement {
		BOTTOM
	}

	public void setDuration(int iSeconds) {
	}

	public void setStartTime(int iSeconds) {
	}

	public void setSecondsUntilDismissible(int iSeconds) {
	}

	public void setPlacement(Placement ePlacement) {
	}

	public void setPercentOfMargin(int iPercent) {
	}
}
