/*
 * Reuses the club teams list to show the competitions of one team by overriding its hooks. These
 * set the notification names, an adapter built from the sTeam extra, a navigation header for the
 * group in sGroup, a tracking tag from the sClub extra and a table header without season buttons
 * that shows the team type.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.ClubCompetitionsListAdapter;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;

public class ClubCompetitionsListActivity extends ClubTeamsListActivity {

	@Override
	protected void gvSetNotification() {
		O2F_Log.gvLog("gvSetNotification CompetitionList : " );
		// Names of the notifications for the loaded JSON and for the loaded images.
		this.sNotification = "MyClubCompetitionsListJSONLoadedNotification" ;
		this.sImagesNotification = "MyClubCompetitionsListImagesLoadedNotification";
	}

	@Override
	protected ClubCompetitionsListAdapter goGetAdapter()
	{
		return new ClubCompetitionsListAdapter(this, this.getIntent().getExtras().getString("sTeam"));
	}

	@Override
	protected void gvSetHeader() {
		NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("Mein Verein");
		DataPool.goGetInstance().goGetMainGroups().get(this.sGroup).gvAddHeaderInfos(oNavigationControllerItem);
	}
	
	@Override
	public String gsGetATIPixelTag() {
		String sClub = this.getIntent().getExtras().getString("sClub");
		// For sClub "X" this gives mein-verein::X::wettbewerbsliste.
		return "mein-verein::" + sClub + "::wettbewerbsliste";
	}
//////////////////
//	Table view //
////////////////
	@Override
	protected void gvSetTableHeaderContent() {
		try{
			// Set before the base header is built so that call already sees it; the season panel
			// is also hidden afterwards.
			this.bShouldAddSeasonButtons = false;
			super.gvSetTableHeaderContent();
			((LinearLayout)this.oTeamHeader.findViewById(R.id.club_season_buttons_panel)).setVisibility(View.GONE);
			TextView oSectionHeader = ((TextView)this.oTeamHeader.findViewById(R.id.club_section_header));
			oSectionHeader.setText("Wettbewerbe");
			oSectionHeader.setVisibility(View.VISIBLE);
			
			this.oTeamHeader.findViewById(R.id.club_team_title).setVisibility(View.VISIBLE);
			
			TextView oTeamName = ((TextView)this.oTeamHeader.findViewById(R.id.club_team_name));
			// The team type is read from oJSONData under the sTeamKey key, then the sTeam key,
			// then aMeta; any missing key throws and is logged, and the header changes made above
			// remain.
			oTeamName.setText(this.oJSONData.getJSONObject(this.getIntent().getExtras().getString("sTeamKey")).getJSONObject(this.getIntent().getExtras().getString("sTeam")).getJSONObject("aMeta").getString("sTeamType"));
		} catch (Exception oException) {O2F_Log.gvLog(oException.getMessage());}
	}
}
