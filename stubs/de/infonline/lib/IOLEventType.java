/*
 * Plain stand-in for the INFOnline (AGOF) measurement library (service not available here).
 */
package de.infonline.lib;

public enum IOLEventType {
	ViewAppeared, ViewRefreshed, ViewDisappeared, HardwareButtonPushed
}
