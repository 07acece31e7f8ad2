/*
 * Club tournament detail screen for the "startseite" group, with its own notification names and a
 * StartClubTurnierDetailAdapter.
 */
package de.meldalio.FUSSBALL.DE.activity;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.adapter.StartClubTurnierDetailAdapter;

public class StartClubTurnierDetailActivity extends ClubTurnierDetailActivity {
	
	@Override
	protected void gvSetNotification() {
		O2F_Log.gvLog("gvSetNotification_ClubTurnierDetailActivity");
		sNotification = "StartClubTurnierDetailJSONLoadedNotification";
		sImageNotification = "StartClubTurnierDetailImagesLoadedNotification";
	}
	
	@Override
	protected void gvSetGroup() {
		sGroup = "startseite";
	}
	
	@Override
	protected StartClubTurnierDetailAdapter goGetAdapter() {
		// A new adapter instance is created, bound to this activity, on every call.
		return(new StartClubTurnierDetailAdapter(this));
	}
	
}
