/*
 * Club tournament list for the "startseite" group. It sets its own JSON and image notification
 * names and returns a new StartClubTurnierListAdapter on each goGetAdapter call.
 */
package de.meldalio.FUSSBALL.DE.activity;

import de.meldalio.FUSSBALL.DE.adapter.StartClubTurnierListAdapter;

public class StartClubTurnierListActivity extends ClubTurnierListActivity {

	@Override
	protected void gvSetNotification() {
		sNotification= "StartClubTurnierListJSONLoadedNotification";
		sImageNotification = "StartClubTurnierListImagesLoadedNotification";
	}
	
	@Override
	protected void gvSetGroup() {
		sGroup = "startseite";
	}
	
	@Override
	protected StartClubTurnierListAdapter goGetAdapter() {
		return(new StartClubTurnierListAdapter(this));
	}
	
}
