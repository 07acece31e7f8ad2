/*
 * Club table screen for the "startseite" group, with its own JSON and image notification names.
 */
package de.meldalio.FUSSBALL.DE.activity;

public class StartClubTableActivity extends ClubTableActivity {

	@Override
	protected void gvSetGroup() {
		sGroup = "startseite";
	}
	
	@Override
	protected void gvSetNotifications() {
		sNotification = "StartClubTableJSONLoadedNotification";
		sImageNotification = "StartClubTableImagesLoadedNotification";
	}
	
}
