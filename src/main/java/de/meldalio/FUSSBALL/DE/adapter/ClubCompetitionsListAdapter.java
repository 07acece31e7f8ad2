/*
 * Lists the competitions of one team of a club and opens a league or tournament screen for the
 * tapped one, within the my club navigation group. gvSetJSONData narrows the club JSON to the
 * team's competitions object, whose rows are keyed "p0", "p1" and so on. It also keeps the full
 * JSON, whose aMeta block the click handler reads.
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
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.viewholder.ResultCellViewHolder;

import org.json.JSONObject;

public class ClubCompetitionsListAdapter extends ClubTeamsListAdapter 
{
	/**
	 * Key of the team within the teams list data
	 */
	protected String sTeam = "";
	
	/**
	 * The parent adapter gets null data; rows come only from gvSetJSONData.
	 */
	public ClubCompetitionsListAdapter(Context context, String sTeam) 
	{
		super(context, null);
		this.sTeam = sTeam;
	}

	@Override
	public void gvSetJSONData(JSONObject oTeamsListData) 
	{
        O2F_Log.gvLog("gvSetJSONData_CompetitionsList ");
		String sKey = "";
		
		try 
		{
			// The team key comes from the hosting activity's intent extras, so the context must be
			// an Activity started with sTeamKey.
			sKey = ((Activity)oContext).getIntent().getExtras().getString("sTeamKey");
			
			// Narrows to data[sTeamKey][sTeam].aCompetition; the row count is that object's key
			// count.
			this.oTeamsListData = oTeamsListData.getJSONObject(sKey).getJSONObject(sTeam).getJSONObject("aCompetition");
			this.oFullData = oTeamsListData;		
			iRowCount = this.oTeamsListData.length();
			
			notifyDataSetChanged();
			
			O2F_Log.gvLog("iRowCount :"+iRowCount);
		} 
		catch (Exception e) 
		{
            O2F_Log.gvLog(e.getMessage());
		}
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		try 
		{
			if(convertView == null) 
			{
				convertView = oInflater.inflate(R.layout.result_cellview, null);
			}

			ResultCellViewHolder oResultCellViewHolder = new ResultCellViewHolder(convertView, oContext);
			
			oResultCellViewHolder.gvFillCell((((JSONObject)getItem(position)).getString("sName")));
		} 
		catch (Exception e) 
		{
            O2F_Log.gvLog(e.getMessage());
		}
		
		return convertView;
	}
	
    public Object getItem(int position) {
    	Object oObject = null;

		try 
		{
	    	// Position 1 reads key "p1"; a missing key gives null after logging, and getView then
	    	// logs the failure.
	    	oObject = oTeamsListData.getJSONObject("p"+String.valueOf(position));
		} 
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
			    	
        return oObject;
    }

    /**
     * Every row uses the same layout, so one view type is reported.
     */
    public int getViewTypeCount() {
        return 1;
    }	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
        Intent oIntent = null;
        String sActivity = "";
		
		try 
		{
			((BaseActivity) oContext).gvSetShouldLoadData(false);
			// Header rows are subtracted before the lookup, so with one header, position 1 reads
			// "p0".
			JSONObject oData = (JSONObject)getItem(position - ((ListView)parent).getHeaderViewsCount());
			
			// An empty istturnier value selects the league intent and any other value the
			// tournament intent, both supplied by the parent adapter.
			if (oData.getString("istturnier").isEmpty())
			{
				oIntent = getLeagueIntent();
				sActivity = "ClubLiga";
			}
			else
			{
				oIntent = getTurnierIntent();
				sActivity = "ClubTurnier";
			}
			
			oIntent.putExtra("sClientID", oData.getString("clientid"));
			// Season, logo and club name come from the full data's aMeta block and the rest from
			// the tapped row; any missing key aborts the click.
			oIntent.putExtra("sSeasonID", oFullData.getJSONObject("aMeta").getString("seasonid"));
			oIntent.putExtra("sTeamTypeID", oData.getString("teamtypeid"));
			oIntent.putExtra("sDivisionID", oData.getString("divisionid"));
			oIntent.putExtra("sAreaID", oData.getString("areaid"));
			oIntent.putExtra("sCompetitionID", oData.getString("competitionid"));
			oIntent.putExtra("sIstTurnier", oData.getString("istturnier"));
			oIntent.putExtra("sIstFriendly", oData.getString("isfriendly"));	
			oIntent.putExtra("sTitle", oData.getString("sName"));
			oIntent.putExtra("sLogoUrl", oFullData.getJSONObject("aMeta").getString("sLogoURL"));
			oIntent.putExtra("sClubname", oFullData.getJSONObject("aMeta").getString("sClubname"));
			oIntent.putExtra("sATILevel2ID", "3");
			
			DataPool.goGetInstance().goGetMainGroups().get("myclub").gvAddNewActivity(oIntent, sActivity);
		} 
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}	
}
