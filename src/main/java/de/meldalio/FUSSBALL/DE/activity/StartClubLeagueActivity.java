/*
 * Club league screen for the "startseite" group, with its own adapter and notification names.
 * gvShowTable opens StartClubTableActivity as a "Tabelle" child screen in that group. It forwards
 * the identifying intent extras and adds the team type and competition names read from the loaded
 * JSON.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.Intent;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.adapter.StartClubLeagueAdapter;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;

import org.json.JSONObject;

public class StartClubLeagueActivity extends ClubLeagueActivity {
	
	@Override
	protected void gvSetNotification() {
		O2F_Log.gvLog("gvSetNotification_ClubLeagueActivity");
		sNotification = "StartClubLeagueJSONLoadedNotification";
		sImageNotification = "StartClubLeagueImagesLoadedNotification";
	}

	@Override
	public void gvSetGroup() {
		sGroup = "startseite";
	}
		
	@Override
	protected StartClubLeagueAdapter goGetAdapter() {
		return(new StartClubLeagueAdapter(this));
	}
	
	@Override
	public void gvShowTable(Object a_oParams) {
		
		O2F_Log.gvLog("gvShowTable");
		
		try{
			// The inherited flag is cleared first, so it is already false when the table screen is
			// pushed.
			bShouldLoadData = false;
			
			Intent oIntent=new Intent(this, StartClubTableActivity.class);
			
			// Each getCharSequenceExtra(...).toString() throws when its extra is missing; the
			// exception is logged and no table is opened. Only sCompetitionTypeID is optional,
			// guarded by containsKey.
			oIntent.putExtra("sClientID", getIntent().getCharSequenceExtra("sClientID").toString());
			oIntent.putExtra("sSeasonID", getIntent().getCharSequenceExtra("sSeasonID").toString());
			oIntent.putExtra("sTeamTypeID", getIntent().getCharSequenceExtra("sTeamTypeID").toString());
			oIntent.putExtra("sDivisionID", getIntent().getCharSequenceExtra("sDivisionID").toString());
			oIntent.putExtra("sAreaID", getIntent().getCharSequenceExtra("sAreaID").toString());
			oIntent.putExtra("sCompetitionID", getIntent().getCharSequenceExtra("sCompetitionID").toString());
			if (this.getIntent().getExtras().containsKey("sCompetitionTypeID")) {
				oIntent.putExtra("sCompetitionTypeID", getIntent().getCharSequenceExtra("sCompetitionTypeID").toString());
			}
			oIntent.putExtra("sClubname", getIntent().getCharSequenceExtra("sClubname").toString());
			oIntent.putExtra("sLogoUrl", getIntent().getCharSequenceExtra("sLogoUrl").toString());
			
			// Both names come from aResults.Meta: sTeamtypeName one level deeper under aAmateurs,
			// and sCompetition directly. A missing key here also stops the navigation.
			JSONObject oMetaAmateurs = oJSONData.getJSONObject("aResults").getJSONObject("Meta").getJSONObject("aAmateurs");
			String sTeamtypeName = oMetaAmateurs.getString("sTeamtypeName");
			oIntent.putExtra("sTeamtypeName", sTeamtypeName);
			
			String sCompetition = oJSONData.getJSONObject("aResults").getJSONObject("Meta").getString("sCompetition");
			oIntent.putExtra("sCompetition", sCompetition);
			
			// This extra is read with getString, so a missing value is passed on as null rather
			// than throwing.
			oIntent.putExtra("sATILevel2ID", getIntent().getExtras().getString("sATILevel2ID"));
			
			NavigationGroup oNavigationGroup = DataPool.goGetInstance().goGetMainGroups().get(sGroup);
			oNavigationGroup.gvAddNewActivity(oIntent, "Tabelle");
				
		}
		 catch(Exception error){ O2F_Log.gvLog(error.getMessage()); }
	}
	
}
