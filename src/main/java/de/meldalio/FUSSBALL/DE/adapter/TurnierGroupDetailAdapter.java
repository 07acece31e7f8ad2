/*
 * Lists the games of one tournament group as result cells. gvSetJSONData takes the results object
 * and a group key, and picks Matchday.p0.aGroup.<key>.aGames as an index list whose size is the
 * row count. getItem resolves each index against the object's top-level "aGames" map. Tapping a
 * game that has a live ticker id pushes the ticker screen onto the "resultleagues" navigation
 * group.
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
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.viewholder.DFBDetailViewHolder;

import org.json.JSONObject;

public class TurnierGroupDetailAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
	protected LayoutInflater	oInflater		= null;
	protected Context 	oContext			= null;
	protected JSONObject oGroupDetailData	= null;
	protected int iRowCount = 0;
	protected JSONObject oGroupGames = null;
	
	public TurnierGroupDetailAdapter(Context context)
	{
		super();
		oContext = context;
		oInflater = LayoutInflater.from(context);
	}
	
	public void gvSetJSONData(JSONObject oIN,String sGroupKey)
	{
		O2F_Log.gvLog("gvSetJSONData GroupDetail");
		try {
			oGroupDetailData = oIN;
			// If any level along this path is missing, the exception is logged, and both the row
			// count update and the notify call are skipped.
			oGroupGames = oIN.getJSONObject("Matchday").getJSONObject("p0").getJSONObject("aGroup").getJSONObject(sGroupKey).getJSONObject("aGames");
			iRowCount = oGroupGames.length();
			this.notifyDataSetChanged();
			O2F_Log.gvLog("iRowCount :"+iRowCount);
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
		try {
			// Example: position 1 reads index entry "p1". If that entry holds "5", the game
			// returned is aGames.p5. Any lookup failure returns null.
			oReturn = oGroupDetailData.getJSONObject("aGames").getJSONObject("p"+oGroupGames.getString("p"+String.valueOf(position)));
		} catch (Exception e) {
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
	
		View row = null;
		try {
			row = convertView;
			
			if(convertView == null)
			{
				row = oInflater.inflate(R.layout.profi_result_cellview, null);		
			}
			// There is only one layout, so a recycled view always fits; a fresh holder fills it on
			// every call.
			DFBDetailViewHolder oGroupDetailViewHolder = new DFBDetailViewHolder(row,oContext);

			oGroupDetailViewHolder.gvFillCell((JSONObject)getItem(position));
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
		return row;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((BaseActivity) oContext).gvSetShouldLoadData(false);
		try
		{
			// The header count is removed from the position so that it matches the data index.
			JSONObject oTempData = (JSONObject)getItem(position- ((ListView) parent).getHeaderViewsCount());
			if(!oTempData.getString("sLivetickerID").isEmpty() && !oTempData.getString("sLivetickerID").equals("null"))
			{
				Intent oIntent = new Intent(oContext,ResultLivetickerDetailActivity.class);
				oIntent.putExtra("tid", oTempData.getString("sLivetickerID"));
				oIntent.putExtra("sTime",oTempData.getString("sTime"));
				oIntent.putExtra("sHomeTeam",oTempData.getString("sHomeTeam"));
				oIntent.putExtra("sHomeGuest",oTempData.getString("sHomeGuest"));
				oIntent.putExtra("sHomeLogoURL",oTempData.getString("sHomeLogoURL"));
				oIntent.putExtra("sGuestLogoURL",oTempData.getString("sGuestLogoURL"));
	
				NavigationGroup currentGroup = DataPool.goGetInstance().goGetMainGroups().get("resultleagues");
				
				currentGroup.gvAddNewActivity(oIntent,"LiverTickerDetails");
			}
		}
		catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
}
