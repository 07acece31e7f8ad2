/*
 * Club teams list for the "startseite" group. It sets its own notification names, builds a
 * StartClubTeamsListAdapter over the inherited oTeamsList, and reports tracking level "7".
 */
package de.meldalio.FUSSBALL.DE.activity;

import de.meldalio.FUSSBALL.DE.adapter.ClubTeamsListAdapter;
import de.meldalio.FUSSBALL.DE.adapter.StartClubTeamsListAdapter;

public class StartClubTeamsListActivity extends ClubTeamsListActivity {

	@Override
	protected void gvSetNotification() {
		sNotification= "StartClubTeamsListJSONLoadedNotification";
		sImagesNotification = "StartClubTeamsListImagesLoadedNotification";
	}
	
	@Override
	protected void gvSetGroup() {
		sGroup = "startseite";
	}
	
	@Override
	protected ClubTeamsListAdapter goGetAdapter() {
		// The adapter receives whatever oTeamsList refers to at the moment goGetAdapter is called.
		return new StartClubTeamsListAdapter(this, oTeamsList);
	}
	
	@Override
	public String gsGetATIPixelLevel2() {
		return "7";
	}
	
}
