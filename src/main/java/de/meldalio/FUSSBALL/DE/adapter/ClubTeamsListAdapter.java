/*
 * Shows a club's teams as a sectioned list: a club-teams header, the club teams, and then, when
 * present, an indoor-teams header followed by the indoor teams. The JSON holds "aMeta" (section
 * titles, club and season data), "aClubteams" and an optional "aIndoorteams", with teams keyed
 * "p0", "p1", and so on. getItem, getItemViewType, giGetCurrentPosition and gsGetDictionaryKey all
 * turn a list position into a section key and a "p" index, using the club-team count as the
 * boundary. A tap on a team opens either a competition list or a single league or tournament
 * screen in the group chosen by gvSetGroup, and subclasses can swap the group and target
 * activities through the protected hooks.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.activity.ClubCompetitionsListActivity;
import de.meldalio.FUSSBALL.DE.activity.ClubLeagueActivity;
import de.meldalio.FUSSBALL.DE.activity.ClubTurnierListActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.viewholder.FavTeamslistViewHolder;

import org.json.JSONObject;

/**
 * The Class ClubTeamsListAdapter.
 */
public class ClubTeamsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{

    /** The inflater. */
    protected LayoutInflater oInflater = null;

    /** The context. */
    protected Context oContext = null;

    /** The dict. */
    protected JSONObject oTeamsListData = null;

    /** The full data. */
    protected JSONObject oFullData = null; // remember complete data

    /** The row count. */
    protected int iRowCount = 0;

    /** The club id. */
    protected String sClubID = "";

    /** The client id. */
    protected String sClientID = "";

    /** The group. */
    protected String sGroup = "";

    /** The list. */
    protected ListView oList = null;

    /** The o favs data. */
    protected JSONObject oFavsData = null;

    /**
     * Set to 1 when the club header row is fetched, to 2 when the indoor header row is fetched, and
     * reset to 0 on new data. The rows are fetched in scroll order, so team positions do not use it.
     */
    protected int iSubgroupsCounter = 0;
    
    /**
     * View type values must stay within 0 to getViewTypeCount() - 1 so the list can recycle rows
     * per type.
     */
    protected final static int TYPE_ITEM = 0;

    protected final static int TYPE_SECTION = 1;
    
    /** The b is in edit mode. */
    private boolean bIsInEditMode = false;

    // ----------------------------------------------------------------------
    // ClubTeamsListAdapter
    // ----------------------------------------------------------------------
    /**
     * Instantiates a new club teams list adapter.
     * 
     * @param context
     *            the context
     * @param oList
     *            the o list
     */
    public ClubTeamsListAdapter(Context context, ListView oList)
    {
        this.oContext = context;
        this.oList = oList;

        // Called from the constructor so subclasses can pick another group. An override runs
        // before the subclass's own field initializers.
        gvSetGroup();

        oInflater = LayoutInflater.from(context);
        // Starts with an empty object so the favourite check in getView works before gvSetFavsData
        // is called.
        oFavsData = new JSONObject();
    }

    // ----------------------------------------------------------------------
    // gvSetIsInEditMode
    // ----------------------------------------------------------------------
    /**
     * G v set is in edit mode.
     * 
     * @param bIsInEditMode
     *            the b is in edit mode
     */
    public void gvSetIsInEditMode(boolean bIsInEditMode)
    {
        this.bIsInEditMode = bIsInEditMode;
    }

    // ----------------------------------------------------------------------
    // gvSetJSONData
    // ----------------------------------------------------------------------
    /**
     * G v set json data.
     * 
     * @param oTeamsListData
     *            the o teams list data
     */
    public void gvSetJSONData(JSONObject oTeamsListData)
    {
        O2F_Log.gvLog("gvSetJSONData_TeamsList ");
        try
        {
            this.oTeamsListData = oTeamsListData;
            this.oFullData = oTeamsListData;

            // The header-row counter is reset because the row layout may change with the new data.
            this.iSubgroupsCounter = 0;
            
            // +2 wegen Section Headers, only if there are indoor teams
            if(oTeamsListData.optJSONObject("aIndoorteams") != null){
                // Two header rows are added. With 3 club teams and 2 indoor teams there are 7
                // rows: header 0, club teams 1–3, header 4, indoor teams 5–6. If "aClubteams" is
                // missing here, the getJSONObject call throws and iRowCount keeps its old value.
                this.iRowCount = oTeamsListData.getJSONObject("aClubteams").length() + oTeamsListData.getJSONObject("aIndoorteams").length() + 2;
            // if there aren't indoorteams but clubsteams - then +1
            } else if (oTeamsListData.optJSONObject("aClubteams") != null) {
                // Only the club-teams header is added, so a count of 3 club teams gives 4 rows.
                this.iRowCount = oTeamsListData.getJSONObject("aClubteams").length() + 1;
            } else {
                // With neither group present, only the club-teams header row at position 0 is
                // shown.
                this.iRowCount = 1;
            }
            // Tells the attached list to re-query the count and redraw.
            this.notifyDataSetChanged();

            O2F_Log.gvLog("iRowCount :"+iRowCount);
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }

    }

    // ----------------------------------------------------------------------
    // gvSetFavsData
    // ----------------------------------------------------------------------
    /**
     * Sets the o favs data.
     * 
     * @param oFavsData
     *            the new o favs data
     */
    public void gvSetFavsData(JSONObject oFavsData)
    {
        // Replaces the lookup whose keys are team ids; visible rows only update on the next
        // getView.
        this.oFavsData = oFavsData;
    }

    // ----------------------------------------------------------------------
    // gvSetGroup
    // ----------------------------------------------------------------------
    /**
     * G v set group.
     */
    protected void gvSetGroup()
    {
        // Default navigation group, used by onItemClick when it pushes the next screen.
        this.sGroup = "myclub";
    }

    // ----------------------------------------------------------------------
    // getCount
    // ----------------------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        return this.iRowCount;
    }

    // ----------------------------------------------------------------------
    // getItem
    // ----------------------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position)
    {
        String sKey = "";
        Object oItem = null;
        try
        {
            // Header rows return a String title, while team rows return the team's JSONObject;
            // getView casts according to getItemViewType.
            if (position == 0) {
                oItem = oTeamsListData.getJSONObject("aMeta").getString("sClubteamsName");
                iSubgroupsCounter = 1;
            } else if (position == oTeamsListData.getJSONObject("aClubteams").length() + 1) {
                oItem = oTeamsListData.getJSONObject("aMeta").getString("sIndoorteamsName");
                iSubgroupsCounter = 2;
            } else if (position < oTeamsListData.getJSONObject("aClubteams").length()+1){
                // One header row above: position 2 maps to "p1".
                int i = position - 1;
                sKey = "p" + String.valueOf(i);
                oItem = oTeamsListData.getJSONObject("aClubteams").getJSONObject(sKey);
            } else if (position>oTeamsListData.getJSONObject("aClubteams").length()+1){
                // Two header rows above: with 3 club teams, position 5 maps to 5 - 3 - 2 = 0, "p0".
                int i = position - oTeamsListData.getJSONObject("aClubteams").length() - 2;
                sKey = "p" + String.valueOf(i);
                // Indoor teams are read from "aIndoorteams" with the index shifted past both
                // headers.
                oItem = oTeamsListData.getJSONObject("aIndoorteams").getJSONObject(sKey);
            }
            
        }
        catch (Exception e)
        {
            // A missing key only logs, and null is returned for that row.
            O2F_Log.gvLog(e.getMessage());
        }

        return oItem;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount()
    {
        // One type for team rows and one for section headers, matching TYPE_ITEM and TYPE_SECTION.
        return 2; // these types are made to detect the section headers
    }
    
    @Override
    public int getItemViewType(int position)
    {
        try
        {
            // Uses the same header boundaries as getItem. If "aClubteams" is missing, the
            // exception is logged and the row is treated as a team row.
            if ((position == 0 ) || (position == oTeamsListData.getJSONObject("aClubteams").length()+1)) {
                    return TYPE_SECTION;
            }
        }
        catch (Exception ex)
        {
            O2F_Log.gvLog(ex.getMessage());
        }
        return TYPE_ITEM;
    }
    
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    // -------------------------------------------------------
    // getView
    // -------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            //for index 0 and oTeamsListData.getJSONObject("aClubteams").length() + 1 are Sections
            int type = getItemViewType(position);
            
            // The list only hands back recycled views of the same view type, so inflating by type
            // only for a null convertView keeps each layout matched to its type.
            if (convertView == null)
            {
                switch (type)
                {
                case TYPE_ITEM:
                    convertView = oInflater.inflate(R.layout.fav_teamslist_cell_view, null);
                    break;
                case TYPE_SECTION:
                    convertView = oInflater.inflate(R.layout.liga_section_header, null);
                    break;
                default:
                    break;
                }
            }
            switch (type) {
            case TYPE_ITEM:
                // The holder is given the edit-mode flag and the row position, and a new one is
                // made per call.
                FavTeamslistViewHolder oResultCellViewHolder = new FavTeamslistViewHolder(convertView, oContext, this.bIsInEditMode, position);
                oResultCellViewHolder.gvFillCell(((JSONObject) getItem(position)).getJSONObject("aMeta").getString("sName"));
                Button oMarkButton = (Button) convertView.findViewById(R.id.fav_cell_mark_button); 
                // The mark button is selected when the team's "teamid" is a key in oFavsData.
                // getItem is evaluated again here instead of reusing the earlier result.
                if (oFavsData.has(((JSONObject) getItem(position)).getJSONObject("aMeta").getString("teamid")))
                {
                    oMarkButton.setSelected(true);
                }
                else
                {
                    oMarkButton.setSelected(false);
                }
                break;
            case TYPE_SECTION:
                TextView oSection = (TextView) convertView.findViewById(R.id.liga_section_header);
                // Header rows show the section title returned by getItem.
                oSection.setText((String) getItem(position));
                break;
            default:
                break;
            }

           
            
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }
        return convertView;
    }

    /**
     * Positions after the indoor header map to "aIndoorteams". Every other position, including
     * both header positions, maps to "aClubteams". If the lookup fails, an empty string is
     * returned.
     */
    private String gsGetDictionaryKey(int position){
      
        String sKey = "";
        // to differentiate between club teams and indoor teams
        // ClubTeams on top
        try{
            if(position>(oTeamsListData.getJSONObject("aClubteams").length()+1)){
                sKey= "aIndoorteams";
            } else {
                sKey = "aClubteams";
            }
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }
        return sKey;
    }
    
    /**
     * Turns a list position into the index inside its section. With 3 club teams, position 2 gives
     * 1 and position 6 gives 6 - 3 - 2 = 1. Header positions give -1 and 3, which are not team
     * keys.
     */
    private int giGetCurrentPosition(int position){
        int iKey = 0;
        try{
            if(position>(oTeamsListData.getJSONObject("aClubteams").length()+1)){
                iKey = position - oTeamsListData.getJSONObject("aClubteams").length() - 2;
            } else {
                iKey = position - 1;
            }
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }
        return iKey;
    }
    
    // --------------------------------------------------------------------------------
    // onItemClick
    // --------------------------------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView , android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        JSONObject oData = null;
        Intent oIntent = null;
        try
        {   
            // The view type is checked on the position minus header views, so taps on section
            // headers are ignored.
            if(this.getItemViewType(position - ((ListView) parent).getHeaderViewsCount()) == TYPE_ITEM){
                ((BaseActivity) oContext).gvSetShouldLoadData(false);
                String sActivity = "ClubLeague";
    
                // The header count is subtracted after the section mapping, while
                // gsGetDictionaryKey below takes the raw position. With no header views both
                // agree: with 3 club teams, position 5 gives "aIndoorteams" / "p0".
                int iPos = this.giGetCurrentPosition(position) - ((ListView) parent).getHeaderViewsCount();
                
                oData = oTeamsListData.getJSONObject(gsGetDictionaryKey(position)).getJSONObject("p" + String.valueOf(iPos));
    
                // position -1 because of TeamHead Section!
    
                // multiple competitions
                if (oData.getJSONObject("aCompetition").length() > 1)
                {
                    sActivity = "ClubCompetitionList";
                    oIntent = this.getListIntent();
                    // "sTeam" and "sTeamKey" together tell the competition list where the team
                    // sits in the data.
                    oIntent.putExtra("sTeam", "p" + String.valueOf(this.giGetCurrentPosition(position) - ((ListView) parent).getHeaderViewsCount()));
                    oIntent.putExtra("sClubID", this.sClubID);
                    oIntent.putExtra("sClub", oFullData.getJSONObject("aMeta").getString("sClubname"));
                    oIntent.putExtra("sSeasonID", oFullData.getJSONObject("aMeta").getString("seasonid"));
                    oIntent.putExtra("sTeamKey", this.gsGetDictionaryKey(position));
                    DataPool.goGetInstance().goGetMainGroups().get(this.sGroup).gvAddNewActivity(oIntent, "ClubCompetitionList");
                }
                // single competitions
                else
                {
                    // With exactly one competition its entry is "p0". An empty "aCompetition" also
                    // reaches this branch, and getJSONObject("p0") then throws, so nothing opens.
                    String sCompetitionsKey = "p" + String.valueOf(0);
                    JSONObject oCompetitionData = oData.getJSONObject("aCompetition").getJSONObject(sCompetitionsKey);
                    // An empty "istturnier" selects the league screen; any other value selects the
                    // tournament list.
                    if (oCompetitionData.getString("istturnier").isEmpty())
                    {
                        sActivity = "ClubLiga";
                        oIntent = this.getLeagueIntent();
                    }
                    else
                    {
                        sActivity = "ClubTurnier";
                        oIntent = this.getTurnierIntent();
                    }
    
                    // Most extras come from the single competition entry, while season, logo and
                    // club name come from the "aMeta" of the full data.
                    oIntent.putExtra("sClientID", oCompetitionData.getString("clientid"));
                    oIntent.putExtra("sSeasonID", oFullData.getJSONObject("aMeta").getString("seasonid"));
                    oIntent.putExtra("sTeamTypeID", oCompetitionData.getString("teamtypeid"));
                    oIntent.putExtra("sDivisionID", oCompetitionData.getString("divisionid"));
                    oIntent.putExtra("sAreaID", oCompetitionData.getString("areaid"));
                    oIntent.putExtra("sIstTurnier", oCompetitionData.getString("istturnier"));
                    oIntent.putExtra("sIstFriendly", oCompetitionData.getString("isfriendly"));
                    oIntent.putExtra("sTitle", oCompetitionData.getString("sName"));
                    oIntent.putExtra("sCompetitionID", oCompetitionData.getString("competitionid"));
                    oIntent.putExtra("sLogoUrl", oFullData.getJSONObject("aMeta").getString("sLogoURL"));
                    oIntent.putExtra("sClubname", oFullData.getJSONObject("aMeta").getString("sClubname"));
                    
                    oIntent.putExtra("sATILevel2ID", "3"); 
                    // sActivity is the tag under which the group records the new screen.
                    DataPool.goGetInstance().goGetMainGroups().get(this.sGroup).gvAddNewActivity(oIntent, sActivity);
                }
            }
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }
    }

    // ----------------------------------------------------------------------
    // getListIntent
    // ----------------------------------------------------------------------
    /**
     * Gets the list intent.
     * 
     * @return the list intent
     */
    protected Intent getListIntent()
    {
        // Hook that subclasses override to open a different competition list activity.
        return new Intent(oContext, ClubCompetitionsListActivity.class);
    }

    // ----------------------------------------------------------------------
    // getLeagueIntent
    // ----------------------------------------------------------------------
    /**
     * Gets the league intent.
     * 
     * @return the league intent
     */
    protected Intent getLeagueIntent()
    {
        // Hook that subclasses override to open a different league activity.
        return new Intent(oContext, ClubLeagueActivity.class);
    }

    // ----------------------------------------------------------------------
    // getTurnierIntent
    // ----------------------------------------------------------------------
    /**
     * Gets the turnier intent.
     * 
     * @return the turnier intent
     */
    protected Intent getTurnierIntent()
    {
        // Hook that subclasses override to open a different tournament activity.
        return new Intent(oContext, ClubTurnierListActivity.class);
    }

    // ----------------------------------------------------------------------
    // setClientID
    // ----------------------------------------------------------------------
    /**
     * Sets the client id.
     * 
     * @param id
     *            the new client id
     */
    public void setClientID(String id)
    {
        this.sClientID = id;
    }

    // ----------------------------------------------------------------------
    // setClubID
    // ----------------------------------------------------------------------
    /**
     * Sets the club id.
     * 
     * @param id
     *            the new club id
     */
    public void setClubID(String id)
    {
        // Passed on as "sClubID" when the competition list is opened.
        this.sClubID = id;
    }

    // ----------------------------------------------------------------------
    // goGetDataFromPosition
    // ----------------------------------------------------------------------
    /**
     * Builds the data of the team at the given list position.
     * 
     * @param tag
     *            the list position
     * @return the team data
     */
    public JSONObject goGetDataFromPosition(int tag)
    {
        // Uses the raw list position with no header offset. If any lookup throws, the object built
        // so far is returned only partly filled.
        int iPos = this.giGetCurrentPosition(tag);
        JSONObject oData = new JSONObject();
        try {
            JSONObject oCustomData = new JSONObject();
            // The "data" part holds club meta values plus the team's section key and "p" index, so
            // the team can be located again later.
            oCustomData.put("seasonid", this.oFullData.getJSONObject("aMeta").getString("seasonid"));
            oCustomData.put("sClubname", oFullData.getJSONObject("aMeta").getString("sClubname"));
            oCustomData.put("clubid", oFullData.getJSONObject("aMeta").getString("clubid"));
            oCustomData.put("sLogoURL", oFullData.getJSONObject("aMeta").getString("sLogoURL"));
            oCustomData.put("sTeam", "p" + String.valueOf(iPos));
            oCustomData.put("sTeamKey", this.gsGetDictionaryKey(tag));
            oCustomData.put("sName", oTeamsListData.getJSONObject(this.gsGetDictionaryKey(tag)).getJSONObject("p" + String.valueOf(iPos)).getJSONObject("aMeta").getString("sName"));
            oCustomData.put("sTeamID", oTeamsListData.getJSONObject(this.gsGetDictionaryKey(tag)).getJSONObject("p" + String.valueOf(iPos)).getJSONObject("aMeta").getString("teamid"));
            oData.put("data", oCustomData);
            // "clubid" and "teamid" are repeated at the top level next to "data".
            oData.put("clubid", oFullData.getJSONObject("aMeta").getString("clubid"));
            oData.put("teamid", oTeamsListData.getJSONObject(this.gsGetDictionaryKey(tag)).getJSONObject("p" + String.valueOf(iPos)).getJSONObject("aMeta").getString("teamid"));
        } catch (Exception e) {
            O2F_Log.gvLog(e.getMessage());
        }    
        return oData;
    }
}
