/*
 * Live-ticker table for the "startseite" group. It sets only the JSON notification name, leaves
 * the inherited image notification as it is, and returns fixed tracking values.
 */
package de.meldalio.FUSSBALL.DE.activity;

public class StartLivetickerTableActivity extends LiveTickerTableActivity {

	@Override
	protected void gvSetNotifications() {
		sNotification = "StartLivetickerTableJSONLoadedNotification";
	}
	
	@Override
	protected void gvSetGroup() {
		sGroup = "startseite";
	}
	
	@Override
	public String gsGetATIPixelTag() {
		return "live-ticker::live-tabelle";
	}
	
	@Override
	public String gsGetATIPixelLevel2() {
		return "7";
	}
	
}
