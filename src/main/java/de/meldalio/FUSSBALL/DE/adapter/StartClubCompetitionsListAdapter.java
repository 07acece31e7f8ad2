/*
 * Lists the competitions of one club team on the start page. gvSetJSONData narrows the full club
 * JSON to the "aCompetition" object of the team. That team is found under the hosting Activity's
 * "sTeamKey" extra and the team number given to the constructor. The full object is kept for its
 * "aMeta" block. Rows are keyed "p0", "p1" and so on. A click copies the row's identifiers and the
 * club meta data into a league or tournament Intent and pushes it onto the "startseite" navigation
 * group.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.activity.NavigationGroup;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.viewholder.ResultCellViewHolder;

import org.json.JSONObject;

public class StartClubCompetitionsListAdapter extends StartClubTeamsListAdapter
{
    /**
     * Second-level key under the team key; with the one-argument constructor it stays empty.
     */
    protected String sTeam = "";
    
    public StartClubCompetitionsListAdapter(Context oCon)
    {
        super(oCon, null);
    }
    
    public StartClubCompetitionsListAdapter(Context oCon, String sTeamnumber)
    {
        super(oCon, null);
        
        sTeam = sTeamnumber;
    }
    
    public void gvSetJSONData(JSONObject oData)
    {
        O2F_Log.gvLog("gvSetJSONData_CompetitionsList ");
        try
        {
        	// oContext must be an Activity started with a "sTeamKey" extra; otherwise the
        	// exception is logged and the previous data stays in place.
        	String sTeamKey = ((Activity)oContext).getIntent().getExtras().getString("sTeamKey");
            
            // For team key K and team number T, the rows come from oData[K][T]["aCompetition"].
            oTeamsListData = oData.getJSONObject(sTeamKey).getJSONObject(sTeam).getJSONObject("aCompetition");
            // Kept so onItemClick can read the season id, logo URL and club name from "aMeta".
            oFullData = oData;
            
            iRowCount = oTeamsListData.length();
            this.notifyDataSetChanged();
            O2F_Log.gvLog("iRowCount :" + iRowCount);
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }
    }
    
    public View getView(int i, View oView, ViewGroup oParent)
    {
	    try
		{
	        if ( oView == null )
	        {
	            oView = oInflater.inflate( R.layout.result_cellview, null);
	        }
	        
	        ResultCellViewHolder oHolder = new ResultCellViewHolder(oView, oContext);
	        JSONObject oData = (JSONObject) getItem(i);
	        
	        oHolder.gvFillCell( oData.getString("sName") );
		}
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
        return oView;
    }
    
    public Object getItem(int iIndex)
    {
        Object oRetVal = null;
        try
        {
            oRetVal = oTeamsListData.getJSONObject("p" + String.valueOf(iIndex));
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }
        
        return oRetVal;
    }
    
    /**
     * Every row uses result_cellview, so a single view type lets any recycled view serve any row.
     */
    public int getViewTypeCount()
    {
        return 1;
    }
    
    public void onItemClick(AdapterView<?> oParent, View oCellView, int iIndex, long iRowID)
    {
        try
        {
            ((BaseActivity)oContext).gvSetShouldLoadData(false);
            // List positions include header views, so with one header, position 1 maps to row
            // "p0".
            JSONObject oData = (JSONObject)getItem(iIndex - ((ListView)oParent).getHeaderViewsCount() );
            
            Intent oActivityIntent = null;
            String sActivity = "";
            // An empty "istturnier" marks a league and any other value a tournament; the two
            // Intents come from getLeagueIntent and getTurnierIntent.
            if ( oData.getString("istturnier").isEmpty() )
            {
                // Liga
                oActivityIntent = getLeagueIntent();
                sActivity = "ClubLiga";
            }
            else
            {
                // Turnier
                oActivityIntent = getTurnierIntent();
                sActivity = "ClubTurnier";
            }
            
            //This Information will be needed to load more infos about the league
            oActivityIntent.putExtra("sClientID", oData.getString("clientid"));
            // Season id, logo URL and club name come from the shared "aMeta" block rather than the
            // row; any missing key aborts the click through the catch below.
            oActivityIntent.putExtra("sSeasonID", oFullData.getJSONObject("aMeta").getString("seasonid"));
            oActivityIntent.putExtra("sTeamTypeID", oData.getString("teamtypeid"));
            oActivityIntent.putExtra("sDivisionID", oData.getString("divisionid"));
            oActivityIntent.putExtra("sAreaID", oData.getString("areaid"));
            oActivityIntent.putExtra("sCompetitionID", oData.getString("competitionid"));
            oActivityIntent.putExtra("sIstFriendly", oData.getString("isfriendly"));
            oActivityIntent.putExtra("sIstTurnier", oData.getString("istturnier"));
            //We need Data for the Service calls in next Activity
            oActivityIntent.putExtra("sTitle", oData.getString("sName"));
            oActivityIntent.putExtra("sLogoUrl", oFullData.getJSONObject("aMeta").getString("sLogoURL"));
            oActivityIntent.putExtra("sClubname", oFullData.getJSONObject("aMeta").getString("sClubname"));
            oActivityIntent.putExtra("sATILevel2ID","7");

            
            
            // Pushed onto the "startseite" group with "ClubLiga" or "ClubTurnier" as activity id.
            NavigationGroup oGroup = DataPool.goGetInstance().goGetMainGroups().get("startseite");
            oGroup.gvAddNewActivity(oActivityIntent, sActivity);
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }
    }
}
