/*
 * Plain stand-in for the ADTECH mobile ad SDK (ad service, not available here): it lets the app's code
 * run and never has an ad to show.
 */
package com.adtech.mobilesdk.publisher.vast;

public enum AdType {
	PRE_ROLL, POST_ROLL
}
