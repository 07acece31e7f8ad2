/*
 * Feeds a ListView with a league's results grouped by matchday. Each entry under
 * aResults.aMatchday becomes a header row followed by one row per entry of its aGames object.
 * gvSetJSONData flattens this into oDataRefs and caches the count. getItem resolves a header
 * position to the matchday's sName and a game position, through aGames, to a game object in
 * aResults.aGames, which getView passes to a ProfiLeagueViewHolder. Tapping a game that has a
 * liveticker id opens ResultLivetickerDetailActivity through the "resultleagues" group of
 * DataPool.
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
import android.widget.TextView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.activity.ResultLivetickerDetailActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.helper.SectionListViewRefItem;
import de.meldalio.FUSSBALL.DE.viewholder.ProfiLeagueViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class LeagueAdapter extends BaseAdapter implements AdapterView.OnItemClickListener 
{
	protected LayoutInflater oInflater = null;
	protected Context oContext = null;
	protected JSONObject oLeagueData = null;
	protected int iRowCount = 0;
	/**
	 * Overwritten each time getView fills a game row, so it only ever refers to the most recently
	 * filled row.
	 */
	protected ProfiLeagueViewHolder oProfiLeagueViewHolder = null;
	ArrayList<SectionListViewRefItem> oDataRefs = null;
	
	protected static final int TYPE_SECTION_HEADER = 1;
	protected static final int TYPE_ITEM = 0;

	public LeagueAdapter(Context context) 
	{
		super();
		
		oContext = context;
		oDataRefs = new ArrayList<SectionListViewRefItem>();
		
		oInflater = LayoutInflater.from(context);
	}
	
	public void gvSetJSONData(JSONObject oLeagueData) 
	{
	    O2F_Log.gvLog("gvSetJSONData_______");
	    try 
	    {
	    	this.oLeagueData = oLeagueData;
	    	oDataRefs.clear();
	    	
	    	// Matchday keys p0 to p(n-1) must be contiguous. A missing key throws and ends the
	    	// rebuild; the catch then shows the rows built so far.
	    	JSONObject aMatchday =  oLeagueData.getJSONObject("aResults").getJSONObject("aMatchday");
	    	
	    	for (int i=0; i<aMatchday.length(); i++)
	    	{
	    		oDataRefs.add(new SectionListViewRefItem("p" + String.valueOf(i), true, ""));
	    		// Here aGames is an object, and game rows get positional keys p0 to p(k-1). For
	    		// example, a matchday whose aGames has two entries yields a header row, then rows
	    		// p0 and p1.
	    		for(int k=0; k<aMatchday.getJSONObject("p" + String.valueOf(i)).getJSONObject("aGames").length(); k++)
	    		{
	    			oDataRefs.add(new SectionListViewRefItem("p" + String.valueOf(i), false, "p" + String.valueOf(k)));
	    		}
	    	}
	    	
	    	// getCount returns this cached value, so the list only sees new rows after this
	    	// assignment.
	    	iRowCount = oDataRefs.size();
	    	O2F_Log.gvLog("oDataRefs: " + String.valueOf(oDataRefs.size()));
	    	notifyDataSetChanged();
	    }
	    catch (Exception e) 
	    {
	    	O2F_Log.gvLog (e.getMessage());
	    	iRowCount = oDataRefs.size();
	    	notifyDataSetChanged();
	    }
	}
	
	@Override
	public int getCount() 
	{
		return iRowCount;
	}
	
	@Override
	public int getItemViewType(int position)
    {
           // The type is taken from oDataRefs, so the position must be below its size; getCount
           // keeps this true.
           return (oDataRefs.get(position).gbIsSection())?TYPE_SECTION_HEADER:TYPE_ITEM;
    }
   
    @Override
    public int getViewTypeCount() 
    {
           return 2;
    }

	@Override
	public Object getItem(int position) 
	{
		Object oReturnValue = null;
		try 
		{
			if (oDataRefs.get(position).gbIsSection())
			{
				// A header row shows the sName of its matchday.
				oReturnValue = oLeagueData.getJSONObject("aResults").getJSONObject("aMatchday").getJSONObject(oDataRefs.get(position).gsGetSectionKey()).getString("sName");
			}
			else
			{
				String sItemKey = oDataRefs.get(position).gsGetItemKey();
				// Game lookup takes two steps: the row key picks an entry in the matchday's
				// aGames, and that entry's value, prefixed with "p", is the key in
				// aResults.aGames. For example, row p1 whose aGames entry is "15" resolves to game
				// p15.
				String sGameKey = "p" + oLeagueData.getJSONObject("aResults").getJSONObject("aMatchday").getJSONObject(oDataRefs.get(position).gsGetSectionKey()).getJSONObject("aGames").getString(sItemKey);
				oReturnValue = oLeagueData.getJSONObject("aResults").getJSONObject("aGames").getJSONObject(sGameKey);
			}
			
		} 
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
		
		return oReturnValue;
	}
	
	

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View oView, ViewGroup parent) 
	{
		try 
		{
			int type = getItemViewType(position);
			// A view is inflated only when none is recycled; the two declared view types make sure
			// a recycled view matches this row.
			if (oView == null)
			{
				switch (type)
				{
					case TYPE_ITEM:
						oView = oInflater.inflate(getCellView(), null);
						break;
					case TYPE_SECTION_HEADER:
						// Unlike game cells, the header layout is fixed here and cannot be changed
						// by subclasses.
						oView = oInflater.inflate(R.layout.liga_section_header, null);
						
						break;
				}
			}
		
			switch (type) 
			{
				case TYPE_ITEM:
					oProfiLeagueViewHolder = getViewHolder(oView);
					oProfiLeagueViewHolder.gvFillCell((JSONObject) getItem(position));
					break;
				case TYPE_SECTION_HEADER:
					((TextView) oView.findViewById(R.id.liga_section_header)).setText((String) getItem(position));
					break;
				}
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
		return oView;
	}
	
	public ProfiLeagueViewHolder getViewHolder(View oView)
	{
		return new ProfiLeagueViewHolder(oView, oContext);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		O2F_Log.gvLog("onItemClick");
		try 
		{
			
			
			// ListView header views are counted in the click position, so they are subtracted
			// before indexing oDataRefs.
			if (!oDataRefs.get(position - ((ListView) parent).getHeaderViewsCount()).gbIsSection())
			{
				final JSONObject oData = (JSONObject) getItem(position - ((ListView) parent).getHeaderViewsCount());
				
				// The load flag is cleared only when a liveticker screen is actually opened; taps
				// on headers or on games without an id leave it alone.
				if(oData.getString("sLivetickerID").isEmpty() == false && oData.getString("sLivetickerID").equals("null") == false)
				{
					Intent oIntent = new Intent(oContext, ResultLivetickerDetailActivity.class);
					oIntent.putExtra("tid", oData.getString("sLivetickerID"));
					oIntent.putExtra("sTime", oData.getString("sTime"));
					oIntent.putExtra("sHomeTeam", oData.getString("sHomeTeam"));
					oIntent.putExtra("sHomeGuest", oData.getString("sHomeGuest"));
					oIntent.putExtra("sHomeLogoURL", oData.getString("sHomeLogoURL"));
					oIntent.putExtra("sGuestLogoURL", oData.getString("sGuestLogoURL"));
					
					((BaseActivity)oContext).gvSetShouldLoadData(false);
					
					DataPool.goGetInstance().goGetMainGroups().get("resultleagues").gvAddNewActivity(oIntent, "LiverTickerDetails");
				}
			}
		} 
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	/**
	 * Subclasses can override this to use a different game cell layout.
	 */
	protected int getCellView()
	{
		return R.layout.profi_result_cellview;
	}

}
