/*
 * Start-page variant of the club teams list. It overrides the Intent factory methods to open the
 * start-page competitions, league and tournament screens, and it sets the navigation group key to
 * "startseite".
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import de.meldalio.FUSSBALL.DE.activity.StartClubCompetitionsListActivity;
import de.meldalio.FUSSBALL.DE.activity.StartClubLeagueActivity;
import de.meldalio.FUSSBALL.DE.activity.StartClubTurnierListActivity;

public class StartClubTeamsListAdapter extends ClubTeamsListAdapter
{

    public StartClubTeamsListAdapter(Context oCon, ListView oList)
    {
        super(oCon, oList);
    }
    
    protected Intent getListIntent()
    {	
    	return new Intent(oContext, StartClubCompetitionsListActivity.class);
    }
    
    protected Intent getLeagueIntent()
    {
    	return new Intent(oContext, StartClubLeagueActivity.class);
    }
    
    protected Intent getTurnierIntent()
    {
    	return new Intent(oContext, StartClubTurnierListActivity.class);
    }
    
    /**
     * Routes this adapter's navigation into the start page group.
     */
    protected void gvSetGroup()
    {
       sGroup = "startseite";
    }
}
