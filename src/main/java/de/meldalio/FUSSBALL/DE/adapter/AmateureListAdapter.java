/*
 * Shows a reorderable list of amateur competitions from a JSON array and opens a league or
 * tournament screen for a tapped row. A position array maps each displayed row to its JSON index:
 * setup resets it to identity, a drop rewrites it, and every lookup goes through it. gvSetJSONData
 * must be called before rows appear, because the constructor leaves the list empty. After a drop,
 * the hosting list activity is asked to save the new order.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.AmateurTurnierListActivity;
import de.meldalio.FUSSBALL.DE.activity.AmateureListActivity;
import de.meldalio.FUSSBALL.DE.activity.AmateureResultLeagueActivity;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.view.SortableListView;
import de.meldalio.FUSSBALL.DE.viewholder.FavViewHoder;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AmateureListAdapter extends BaseDragNDropAdapter 
{
    protected LayoutInflater oInflater = null;
    protected Context oContext = null;
    protected JSONArray oData = null;
    protected int iRowCount = 0;
    private boolean bIsInEditMode = false;
    private SortableListView oList = null;
    /**
     * Maps each displayed row to its index in the JSON data, reflecting the
     * order set by drag and drop.
     */
    int[] mPosition;   
    /**
     * Drag handle value given at construction and returned unchanged by getDragHandler.
     */
    int mHandler;      
	
	/**
	 * The context is cast to AmateureListActivity by goGetActivity and goGetContext, and to
	 * BaseActivity on click.
	 */
	public AmateureListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int handler, SortableListView oList) 
	{
		super(context, data, resource, from, to);
		oContext = context;
		this.oList = oList;
        oInflater = LayoutInflater.from(context);
        mHandler = handler;	
        
		// Starts with zero rows, so getCount returns 0 until gvSetJSONData runs.
		setup(0);
	}

    /**
     * Builds the identity order for size rows; for example, size 3 gives 0, 1, 2. Any earlier drag
     * order is discarded.
     */
    private void setup(int size) {
        mPosition = new int[size];
        for (int i = 0; i < size; i++) {
            mPosition[i] = i;
        }
    }	
    
	/**
	 * Replacing the data resets the display order to identity; if reading the length throws, the
	 * error is logged and the old order stays.
	 */
	public void gvSetJSONData(JSONArray oData)
	{
		try 
		{
			this.oData = oData;	    	
	    	iRowCount = oData.length();
	    	
	        setup(iRowCount);
		} 
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public void gvSetIsInEditMode(boolean bIsInEditMode)
	{
		this.bIsInEditMode = bIsInEditMode;
	}
	
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(mPosition[position], convertView, parent);
    }

    /**
     * Returns the JSON object for the displayed row, or null after logging if the mapped index
     * holds no object.
     */
    public Object getItem(int position) {
    	Object oObject = null;
    	
    	try 
    	{
    		oObject = oData.getJSONObject(mPosition[position]);
		} 
    	catch (Exception e) 
    	{
    		O2F_Log.gvLog(e.getMessage());
		}
        return oObject;
    }

    public int getItemViewType(int position) {
        return super.getItemViewType(mPosition[position]);
    }

    public long getItemId(int position) {
        return super.getItemId(mPosition[position]);
    }

    /**
     * The row count follows the order array, not the SimpleAdapter data.
     */
    public int getCount() {
        return mPosition.length;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		try 
		{
			if(convertView == null) 
			{
				convertView = oInflater.inflate(R.layout.fav_list_cell, null);
			}		
			// The view holder receives the JSON index, not the displayed position.
			FavViewHoder oFavViewHoder= new FavViewHoder( convertView, oContext, bIsInEditMode, mPosition[position]);
			
			oFavViewHoder.gvFillCell(((JSONObject)getItem(position)).getString("sName"));
		} 
		catch (Exception e) 
		{
            O2F_Log.gvLog(e.getMessage());
		}
	
		return convertView;
	}	
	
    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(mPosition[position]);
    }

	@Override
	public void onItemDrag(SortableListView parent, View view, int position, long id) 
	{
		
	}

	/**
	 * Moves the order entry at startPosition to endPosition and shifts the entries between them by
	 * one; for example, order 0, 1, 2, 3 dropped from 0 to 2 becomes 1, 2, 0, 3.
	 */
	@Override
	public void onItemDrop(SortableListView parent, View view, int startPosition, int endPosition, long id) 
	{
        O2F_Log.gvLog("droped");
		int iOld = mPosition[startPosition];
		if (startPosition < endPosition) 
		{
            for (int i = startPosition; i < endPosition; i++) 
            {
                mPosition[i] = mPosition[i + 1];
            }
        } 
		else if (endPosition < startPosition) 
		{
            for (int i = startPosition; i > endPosition; i--) 
            {
                mPosition[i] = mPosition[i - 1];
            }
        }
        // When start equals end, neither loop runs and the entry is written back in place, yet the
        // order is still flagged as changed and saved.
        mPosition[endPosition] = iOld;
        
        oList.gvSetOrderChanged(true);
        goGetActivity().gvSaveNewOrder();
        notifyDataSetChanged();
	}
	
	@Override
	public int getDragHandler() 
	{
		return mHandler;
	}
	
	/**
	 * Returns the parent activity of the hosting list activity.
	 */
	public Context goGetContext()
	{
		return ((AmateureListActivity)oContext).getParent();
	}
	
	public AmateureListActivity goGetActivity()
	{
		return (AmateureListActivity)oContext;
	}	
	
	public boolean gbIsInEditMode() 
	{
		return bIsInEditMode;
	}
	
	/**
	 * Opens the league results screen when the row's istturnier value is empty, and the tournament
	 * list otherwise; the click position is mapped through the order array with no header offset.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Intent oIntent = null;
		String sActivity = "";
		JSONObject oClubData = null;
        O2F_Log.gvLog("onItemClick ");
		try 
		{
			((BaseActivity) oContext).gvSetShouldLoadData(false);
			
			oClubData = oData.getJSONObject(mPosition[position]);
			
			if (oClubData.getString("istturnier").isEmpty())
			{
				oIntent = new Intent(oContext, AmateureResultLeagueActivity.class);
				sActivity = "AmateurLeague";
			}
			else
			{
				oIntent = new Intent(oContext, AmateurTurnierListActivity.class);
				sActivity = "AmateurTurnier";
			}
			
			// Every key read here must exist in the row JSON; a missing key throws, and the screen
			// is not opened.
			oIntent.putExtra("sClientID", oClubData.getString("clientid"));
			oIntent.putExtra("sSeasonID", oClubData.getString("seasonid"));
			oIntent.putExtra("sCompetitionTypeID", oClubData.getString("competitiontypeid"));			
			oIntent.putExtra("sTeamTypeID", oClubData.getString("teamtypeid"));
			oIntent.putExtra("sIstTurnier", oClubData.getString("istturnier"));
			oIntent.putExtra("sDivisionID", oClubData.getString("divisionid"));
			oIntent.putExtra("sAreaID", oClubData.getString("areaid"));
			oIntent.putExtra("sCompetitionID", oClubData.getString("competitionid"));
			oIntent.putExtra("sTitle", oClubData.getString("sTitle"));
			oIntent.putExtra("sParentATIPixelTag", "amateure");
			oIntent.putExtra("sATILevel2ID", "2");
			oIntent.putExtra("sNationalAssosiation", oClubData.getString("sNationalAssosiation"));
			
			DataPool.goGetInstance().goGetMainGroups().get("resultleagues").gvAddNewActivity(oIntent, sActivity);	
		} 
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}    	
	}		
}
