/*
 * Club game detail screen for the "startseite" group, with its own JSON and image notification
 * names.
 */
package de.meldalio.FUSSBALL.DE.activity;

public class StartClubGameDetailActivity extends ClubGameDetailActivity {

	@Override
	protected void gvSetNotifications() {
		sNotification = "StartClubGameDetailJSONLoadedNotification";
		sImageNotification = "StartClubGameDetailImagesLoadedNotification";
	}
	
	@Override
	protected void gvSetGroup() {
		sGroup = "startseite";
	}
}
