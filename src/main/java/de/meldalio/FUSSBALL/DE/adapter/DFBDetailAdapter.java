/*
 * Feeds a ListView with one calendar day of results, with game rows grouped under category header
 * rows. gvSetJSONData flattens that day's JSON into oDataRefs, one reference per visible row, and
 * caches the row count in iRowCount. getItemViewType, getItem and getView then map each position
 * back into the JSON: a header position yields the category's sName string, and a game position
 * yields a game object from aResults.aGames. Tapping a game that carries a liveticker id opens
 * ResultLivetickerDetailActivity through the "resultleagues" main group of DataPool. Until
 * gvSetJSONData has run, getCount returns 0 and the list stays empty.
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
import de.meldalio.FUSSBALL.DE.viewholder.DFBDetailViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DFBDetailAdapter extends BaseAdapter implements AdapterView.OnItemClickListener 
{
	protected LayoutInflater oInflater = null;
	protected Context oContext = null;
	protected JSONObject oDFBDetailData = null;
	protected int iRowCount = 0;
	protected String sMatchDay = "";
	/**
	 * One entry per visible row, in display order. Each entry is built from a category key, a
	 * header flag and, for game rows, the key of the game in aResults.aGames.
	 */
	ArrayList<SectionListViewRefItem> oDataRefs = null;
	
	/**
	 * Android requires view types to lie between 0 and getViewTypeCount() minus 1, so with a count
	 * of 2 these values must stay 0 and 1.
	 */
	protected static final int TYPE_SECTION_HEADER = 1;
	protected static final int TYPE_ITEM = 0;

	public DFBDetailAdapter(Context context) 
	{
		super();
		
		oContext = context;
		oDataRefs = new ArrayList<SectionListViewRefItem>();
		
		oInflater = LayoutInflater.from(context);
	}
	
	/**
	 * sMatchday picks the day object under aResults.aCalendarday. The whole JSON object is kept
	 * because getItem reads from it again on every call.
	 */
	public void gvSetJSONData(JSONObject oDFBDetailData, String sMatchday) 
	{
	    O2F_Log.gvLog("gvSetJSONData_______Detail");
	    try 
	    {
	    	this.oDFBDetailData = oDFBDetailData;
	    	this.sMatchDay = sMatchday;
	    	
	    	// Clearing first makes a second call replace the rows instead of appending to them.
	    	oDataRefs.clear();
	    	
	    	// Categories are read by the keys p0, p1, ... up to length()-1. A gap in that
	    	// numbering throws and stops the rebuild; the catch then shows the rows built so far.
	    	JSONObject aMatchday =  oDFBDetailData.getJSONObject("aResults").getJSONObject("aCalendarday").getJSONObject(sMatchday).getJSONObject("aCategory");
	    	
	    	for (int i=0; i<aMatchday.length(); i++)
	    	{
	    		oDataRefs.add(new SectionListViewRefItem("p" + String.valueOf(i), true, ""));
	    		// The values in a category's aGames array are numbers, and each becomes a game key
	    		// "p" plus that number. For example, category p0 with aGames [3, 7] yields a
	    		// header row for p0 and then game rows p3 and p7.
	    		for(int k=0; k<aMatchday.getJSONObject("p" + String.valueOf(i)).getJSONArray("aGames").length(); k++)
	    		{
	    			JSONArray aGames = aMatchday.getJSONObject("p" + String.valueOf(i)).getJSONArray("aGames");
	    			oDataRefs.add(new SectionListViewRefItem("p" + String.valueOf(i), false, "p" + String.valueOf(aGames.getInt(k))));
	    		}
	    	}
	    	
	    	O2F_Log.gvLog("gvSetJSONData_______Detail" +  aMatchday);
	    	
	    	// getCount reads this cached size; a rebuild that stops early sets it in the catch.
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
	public int getItemViewType(int position)
    {
           // Reads oDataRefs directly, so the position must be below its size; getCount keeps this
           // true by reporting the cached size.
           return (oDataRefs.get(position).gbIsSection())?TYPE_SECTION_HEADER:TYPE_ITEM;
    }
   
    @Override
    public int getViewTypeCount() 
    {
           return 2;
    }
	
	@Override
	public int getCount() 
	{
		// This is the size cached at the last gvSetJSONData call, not a live count of oDataRefs.
		return iRowCount;
	}

	@Override
	public Object getItem(int position) 
	{
		Object oReturnValue = null;
		try 
		{
			O2F_Log.gvLog("getItemDetail Turnier :" + position);
			

			// A header row resolves to the category's display name, and a game row resolves to its
			// game object. Any failed lookup is logged and leaves the result null.
			if (oDataRefs.get(position).gbIsSection())
			{
				oReturnValue = oDFBDetailData.getJSONObject("aResults").getJSONObject("aCalendarday").getJSONObject(sMatchDay).getJSONObject("aCategory").getJSONObject(oDataRefs.get(position).gsGetSectionKey()).getString("sName");
			}
			else
			{
				String sItemKey = oDataRefs.get(position).gsGetItemKey();
				oReturnValue = oDFBDetailData.getJSONObject("aResults").getJSONObject("aGames").getJSONObject(sItemKey);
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
		// Row ids are just positions, so they do not stay stable when the data is replaced.
		return position;
	}

	
	
	@Override
	public View getView(int position, View oView, ViewGroup parent) 
	{
		O2F_Log.gvLog("getView position: " + String.valueOf(position));
		DFBDetailViewHolder oDFBDetailViewHolder;
		
		try 
		{
			int type = getItemViewType(position);
			// A view is inflated only when the list has none to recycle. Because two view types
			// are declared, a recycled view always matches the type of this row.
			if (oView == null)
			{
				switch (type)
				{
					case TYPE_ITEM:
						oView = oInflater.inflate(getCellView(), null);
						break;
					case TYPE_SECTION_HEADER:
						oView = oInflater.inflate(R.layout.tunier_section_header, null);
						break;
				}
			}
		
			switch (type) 
			{
				case TYPE_ITEM:
					// A new holder is built on every call, and it fills the cell from the game
					// object returned by getItem.
					oDFBDetailViewHolder = getViewHolder(oView);
					oDFBDetailViewHolder.gvFillCell((JSONObject) getItem(position));
					break;
				case TYPE_SECTION_HEADER:
					// Header rows always get a freshly inflated layout, so a recycled header view
					// is replaced rather than reused.
					oView = oInflater.inflate(R.layout.tunier_section_header, null);
					// A name of length 0 or 1 is treated as a group letter and gets a "Gruppe "
					// prefix. For example, "A" shows as "Gruppe A", while a longer name is shown
					// unchanged.
					if ( ((String) getItem(position)).length() > 1 )
				      ((TextView) oView.findViewById(R.id.turnier_section_header)).setText((String) getItem(position));
				    else
				      ((TextView) oView.findViewById(R.id.turnier_section_header)).setText("Gruppe " + (String) getItem(position));
					break;
				}
		}
		catch (Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
		return oView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		O2F_Log.gvLog("onItemClick");
		// The context must be a BaseActivity. Its load flag is cleared before any check, so a tap
		// on a header row clears it too.
		try 
		{
			((BaseActivity) oContext).gvSetShouldLoadData(false);

			// Click positions include the ListView's header views, so their count is subtracted to
			// index oDataRefs. For example, with one header view, a tap at position 3 maps to row
			// 2.
			if (!oDataRefs.get(position - ((ListView) parent).getHeaderViewsCount()).gbIsSection())
			{
				final JSONObject oData = (JSONObject) getItem(position - ((ListView) parent).getHeaderViewsCount());
				
				// Only games whose sLivetickerID is non-empty and is not the literal text "null"
				// open the ticker.
				if (oData.getString("sLivetickerID").isEmpty() == false && oData.getString("sLivetickerID").equals("null") == false)
				{
					Intent oIntent = new Intent(oContext, ResultLivetickerDetailActivity.class);
					oIntent.putExtra("tid", oData.getString("sLivetickerID"));
					oIntent.putExtra("sTime", oData.getString("sTime"));
					oIntent.putExtra("sHomeTeam", oData.getString("sHomeTeam"));
					oIntent.putExtra("sHomeGuest", oData.getString("sHomeGuest"));
					oIntent.putExtra("sHomeLogoURL", oData.getString("sHomeLogoURL"));
					oIntent.putExtra("sGuestLogoURL", oData.getString("sGuestLogoURL"));
					
					// The new screen is pushed into the "resultleagues" group under the id
					// "LiverTickerDetails" rather than started directly.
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
	 * Subclasses can override this hook, together with getCellView, to swap in a different game
	 * cell.
	 */
	protected DFBDetailViewHolder getViewHolder(View oView)
	{
		return new DFBDetailViewHolder(oView, oContext);
	}
	
	protected int getCellView()
	{
		return R.layout.profi_result_cellview;
	}

}
