/*
 * Turns the inherited club teams list into a competitions list for one team on the start page. It
 * uses its own notifications, an adapter built from the sTeam extra, and a "Mein Verein" header.
 * The table header has no season buttons and shows "Wettbewerbe" plus the team type from the
 * loaded JSON. The sClub extra feeds the tracking tag.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.StartClubCompetitionsListAdapter;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;

import org.json.JSONObject;

public class StartClubCompetitionsListActivity extends StartClubTeamsListActivity {

	@Override
	protected void gvSetNotification(){
		O2F_Log.gvLog("gvSetNotification StartCompetitionList : ");
		sNotification= "StartMyClubCompetitionsListJSONLoadedNotification";
		sImagesNotification = "StartMyClubCompetitionsListImagesLoadedNotification";
	}
	
	@Override
	protected StartClubCompetitionsListAdapter goGetAdapter() {
		// This throws if the intent has no extras. The sTeam value is passed unchanged to the
		// adapter.
		return(new StartClubCompetitionsListAdapter(this, getIntent().getExtras().getString("sTeam")));
	}
	
	@Override
	protected void gvSetHeader(){
		NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("Mein Verein");
		// sGroup is set by the inherited gvSetGroup, which StartClubTeamsListActivity fixes to
		// "startseite".
		NavigationGroup oNavigationGroup = DataPool.goGetInstance().goGetMainGroups().get(sGroup);
		oNavigationGroup.gvAddHeaderInfos(oNavigationControllerItem); 
	}
	
	@Override
	public String gsGetATIPixelTag() {
		String sClub = this.getIntent().getExtras().getString("sClub");
		// For example, sClub "SV Nord" gives "mein-verein::SV Nord::wettbewerbsliste".
		return "mein-verein::" + sClub + "::wettbewerbsliste";
	}
	
	@Override
	public String gsGetATIPixelLevel2() {
		return "7";
	}
	
	@Override
	protected void gvSetTableHeaderContent() {
		
		try{
			
			// The flag is set before calling super, so the inherited header setup already sees it.
			// The season panel is also hidden explicitly just below.
			bShouldAddSeasonButtons = false;
			
			super.gvSetTableHeaderContent();
			
			LinearLayout oSeasonButtonPanel = (LinearLayout)oTeamHeader.findViewById(R.id.club_season_buttons_panel);
			oSeasonButtonPanel.setVisibility(View.GONE);
			
			TextView oHeaderText = (TextView) oTeamHeader.findViewById(R.id.club_section_header);
			// The section header text is replaced with "Wettbewerbe" and made visible, whatever
			// the inherited setup left there.
			oHeaderText.setText("Wettbewerbe");
			oHeaderText.setVisibility(View.VISIBLE);
			
			oTeamHeader.findViewById(R.id.club_team_title).setVisibility(View.VISIBLE);
			
			TextView oTeamName = (TextView) oTeamHeader.findViewById(R.id.club_team_name);
			// The team type comes from [sTeamKey][sTeam].aMeta.sTeamType. A missing key throws and
			// is only logged, leaving the rest of the header unchanged.
			JSONObject oTeamsList = oJSONData.getJSONObject(getIntent().getExtras().getString("sTeamKey"));
			JSONObject oActualTeam = oTeamsList.getJSONObject(getIntent().getExtras().getString("sTeam"));
			JSONObject oMetaTeam = oActualTeam.getJSONObject("aMeta");
			
			oTeamName.setText(oMetaTeam.getString("sTeamType"));
				
		}
		catch (Exception  error) { O2F_Log.gvLog(error.getMessage()); }
	}
	
}
