/*
 * Feeds a ListView from one tournament JSON object: either the groups of phase "p0" or the games
 * of any other phase. gvSetJSONData must run before gvSetPhaseKey, which resolves the phase object
 * and fixes the row count. getItem, getItemViewType and getView then all read from that phase. In
 * later phases a game row holds only an index, which is resolved against the shared
 * "aResults"/"aGames" map. A click opens a live ticker for a game or a detail screen for a group,
 * and either one is pushed onto the "resultleagues" navigation group.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.activity.NavigationGroup;
import de.meldalio.FUSSBALL.DE.activity.ResultLivetickerDetailActivity;
import de.meldalio.FUSSBALL.DE.activity.TurnierGroupDetailActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.viewholder.DFBDetailViewHolder;
import de.meldalio.FUSSBALL.DE.viewholder.TurnierGroupCell4LogosViewHolder;
import de.meldalio.FUSSBALL.DE.viewholder.TurnierGroupCell6LogosViewHolder;

import org.json.JSONObject;

public class TurnierAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
	private LayoutInflater	oInflater	= null;
	private Context			oContext	= null;
	private JSONObject		oTurnierData= null;
	private int 			iRowCount	= 0;
	
	/**
	 * The key "p0" selects the group layout and data path; every other key is handled as a phase
	 * of games.
	 */
	private String sPhaseKey			= "";
	private JSONObject 		oPhaseJSON  = null; 
	
	private String sLeagueID = "";
	private String sATIPixelSubgroup="";
	
	private String sParentATIText = "";
	
	/**
	 * These values must stay in the range 0 to 2, because getViewTypeCount reports 3 types.
	 */
	private final static int TYPE_RESULT		= 0;
	private final static int TYPE_GROUP_4       = 1;
	private final static int TYPE_GROUP_6       = 2;
	
	public TurnierAdapter(Context context,String sParentText)
	{
		super();
		oContext = context;
		oInflater = LayoutInflater.from(context);
		sParentATIText=sParentText;
	}
	
	public void gvSetATIPixelSubgroup(String sATIPixelSubgroup)
	{
		this.sATIPixelSubgroup = sATIPixelSubgroup;
	}
	
	/**
	 * Needs oTurnierData to be set already, or the lookup throws and is only logged. On any
	 * failure, and for a later phase without "aGames", iRowCount keeps its previous value.
	 */
	public void gvSetPhaseKey(String sPhaseKey)
	{
		this.sPhaseKey = sPhaseKey;
		try
		{
			// Resolves the phase from aResults.Matchday.<key>, for example aResults.Matchday.p1
			// for key "p1".
			this.oPhaseJSON = oTurnierData.getJSONObject("aResults").getJSONObject("Matchday").getJSONObject(this.sPhaseKey);
			
			if(this.sPhaseKey.equals("p0"))
			{
				this.iRowCount = oPhaseJSON.getJSONObject("aGroup").length();
			}
			else
			{
				if(oPhaseJSON.optJSONObject("aGames") != null)
				{
					this.iRowCount = oPhaseJSON.getJSONObject("aGames").length();
				}
			}
			
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public void gvSetJSONData(JSONObject oIN)
	{
		O2F_Log.gvLog("gvSetJSONData_______");
		try {
			oTurnierData = oIN;
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	@Override
	public int getCount()
	{
		return iRowCount;
	}

	@Override
	public Object getItem(int position)
	{
		Object oReturn = null;
		try
		{
			// Rows are keyed by position, so position 2 reads key "p2".
			String sKey = "p"+String.valueOf(position);
			if(sPhaseKey.equals("p0"))
			{
				oReturn = oPhaseJSON.getJSONObject("aGroup").getJSONObject(sKey);
			}
			else
			{
				if(oPhaseJSON.optJSONObject("aGames") != null)
				{
					// The phase only lists game indices. For example, if aGames.p2 holds "17", the
					// game itself is read from aResults.aGames.p17. Any missing level is logged
					// and yields null.
					String sGameRef = "p" + oPhaseJSON.getJSONObject("aGames").getString(sKey);
					oReturn = oTurnierData.getJSONObject("aResults").getJSONObject("aGames").getJSONObject(sGameRef);
				}
			}
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
		return oReturn;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Any phase other than "p0" always gives TYPE_RESULT. A group whose "aTable" has more than
		// four entries gets the six-logo cell, for example 6 entries give TYPE_GROUP_6. Four or
		// fewer entries, or no "aTable" at all, give TYPE_GROUP_4.
		int iViewType =TYPE_RESULT;
		try {
			if(sPhaseKey.equals("p0"))
			{
				if(((JSONObject)getItem(position)).optJSONObject("aTable")!=null)
				{
					if(((JSONObject)getItem(position)).getJSONObject("aTable").length() > 4)
					{
						iViewType=TYPE_GROUP_6;
					}
					else
					{
						iViewType =  TYPE_GROUP_4;
					}
				}
				else 
				{
					iViewType =  TYPE_GROUP_4;
				}
			}
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
		return iViewType;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = null;
		try
		{
			JSONObject oTemp = (JSONObject)getItem(position);
			int iType = getItemViewType(position);
			// A recycled view is reused as it is, which works because ListView only passes back
			// views of the same type once the type methods are overridden. A new holder is built
			// on every call and refills the row.
			row = convertView;
			if(convertView == null)
			{
				switch (iType) {
				case TYPE_RESULT:
					row = oInflater.inflate(R.layout.profi_result_cellview, null);
					break;
				case TYPE_GROUP_4:
					row = oInflater.inflate(R.layout.turnier_group_4_logos_cellview, null);
					break;
				case TYPE_GROUP_6:
					row = oInflater.inflate(R.layout.turnier_group_6_logos_cellview, null);
					break;
				default:
					break;
				}
			}
			switch (iType) {
			case TYPE_RESULT:
				DFBDetailViewHolder oDFBDetailViewHolder = new DFBDetailViewHolder(row,oContext);
				oDFBDetailViewHolder.gvFillCell(oTemp);
				break;
			case TYPE_GROUP_4:
				TurnierGroupCell4LogosViewHolder oTurnierGroupCellViewHolder4 = new TurnierGroupCell4LogosViewHolder(row,oContext);
				oTurnierGroupCellViewHolder4.gvFillCell(oTemp);
				break;
			case TYPE_GROUP_6:
				TurnierGroupCell6LogosViewHolder oTurnierGroupCellViewHolder6 = new TurnierGroupCell6LogosViewHolder(row,oContext);
				oTurnierGroupCellViewHolder6.gvFillCell(oTemp);
				break;
			default:
				break;
			}
			
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}

		return row;
	}
	public void setLeagueID(String sLeagueID)
	{
		this.sLeagueID = sLeagueID;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		O2F_Log.gvLog("onItemClick " + position);
		try
		{
			((BaseActivity)oContext).gvSetShouldLoadData(false);
			// The ListView position counts header rows too, so the header count is subtracted
			// before the data is indexed. The same adjusted position is used for getItem and for
			// the group key below.
			if (getItemViewType(position- ((ListView) parent).getHeaderViewsCount())==TYPE_RESULT)
			{
				
				
				JSONObject oTempData = (JSONObject)getItem(position- ((ListView) parent).getHeaderViewsCount());
				
				// The ticker only opens when sLivetickerID is neither empty nor the literal text
				// "null"; other games ignore the tap.
				if(!oTempData.getString("sLivetickerID").isEmpty() && !oTempData.getString("sLivetickerID").equals("null"))
				{
					Intent oIntentLiveTicker = new Intent(oContext,ResultLivetickerDetailActivity.class);
					oIntentLiveTicker.putExtra("tid", oTempData.getString("sLivetickerID"));
					oIntentLiveTicker.putExtra("sTime",oTempData.getString("sTime"));
					oIntentLiveTicker.putExtra("sHomeTeam",oTempData.getString("sHomeTeam"));
					oIntentLiveTicker.putExtra("sHomeGuest",oTempData.getString("sHomeGuest"));
					oIntentLiveTicker.putExtra("sHomeLogoURL",oTempData.getString("sHomeLogoURL"));
					oIntentLiveTicker.putExtra("sGuestLogoURL",oTempData.getString("sGuestLogoURL"));
					// The screen is added to the "resultleagues" navigation group instead of being
					// started directly.
					NavigationGroup currentGroup = DataPool.goGetInstance().goGetMainGroups().get("resultleagues");
					currentGroup.gvAddNewActivity(oIntentLiveTicker,"LiverTickerDetails");
				}
			}
			else
			{
				// Bei Gruppenansicht wird in eigenes Neues Activity gewechselt
				Intent oIntent = new Intent(oContext,TurnierGroupDetailActivity.class);
				JSONObject oTempData = (JSONObject)getItem(position- ((ListView) parent).getHeaderViewsCount());
				oIntent.putExtra("lLigaID", this.sLeagueID);
				// The group key is built the same way as in getItem, so adjusted position 3 passes
				// "p3".
				oIntent.putExtra("lGroup","p"+String.valueOf(position- ((ListView) parent).getHeaderViewsCount()));
				oIntent.putExtra("sTitle", oTempData.getString("sName"));
				oIntent.putExtra("sSubgroup", this.sATIPixelSubgroup);
				oIntent.putExtra("sATILevel2ID","2");
				oIntent.putExtra("sParentText", sParentATIText);
				NavigationGroup currentGroup = DataPool.goGetInstance().goGetMainGroups().get("resultleagues");
				currentGroup.gvAddNewActivity(oIntent,"TurnierGroupDetail");
				
			}
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
}
