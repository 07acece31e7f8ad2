/*
 * Presents a user's saved clubs, each followed by its favourite teams, as one flat drag-sortable
 * list. gvSetJSONData turns the club array and the per-club team data into SectionListViewRefItem
 * rows, and mPosition maps each shown position to an index in that row list, so getView, getItem,
 * getItemId and the drop logic all read through it. onItemDrop rewrites only mPosition: it moves a
 * club together with its team rows, or a team within its own club. It then flags the list and asks
 * MyClubActivity to save the new order. A click either loads a team's data in the activity or
 * opens a club's team list.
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
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.activity.ClubTeamsListActivity;
import de.meldalio.FUSSBALL.DE.activity.MyClubActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.helper.SectionListViewRefItem;
import de.meldalio.FUSSBALL.DE.view.SortableListView;
import de.meldalio.FUSSBALL.DE.viewholder.FavTeamCellViewHolder;
import de.meldalio.FUSSBALL.DE.viewholder.FavViewHoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyClubSortableAdapter extends BaseDragNDropAdapter
{
	protected LayoutInflater oInflater = null;
	protected Context oContext = null;
	protected JSONArray oMyClubData = null;
	protected int iRowCount = 0;
	private boolean bIsInEditMode = false;
	private SortableListView oList = null;
	/**
	 * Element 0 of the favourites array given to gvSetJSONData: for each club id, an object
	 * holding that club's teams keyed by team key.
	 */
	protected JSONObject oFavTeamsData = null;
	/**
	 * Element 1 of that array: for each club id, an array of team keys in their saved order.
	 */
	protected JSONObject oFavSort = null;
	private static final int TYPE_TEAM = 0;
	private static final int TYPE_CLUB = 1;
	/**
	 * One entry per row in build order. A club row holds its index in oMyClubData as section key
	 * and its sVereinid as item key; a team row holds the club id as section key and the team key
	 * as item key.
	 */
	ArrayList<SectionListViewRefItem> oDataRefs = null;
	int mHandler;
	/**
	 * Maps a shown position to an oDataRefs index. It starts as the identity, only onItemDrop
	 * reorders it, and its length is the row count.
	 */
	int[] mPosition;
	/**
	 * Copy of mPosition taken at the start of each drop, read while club moves overwrite
	 * mPosition.
	 */
	int[] mPositionTemp;
	
	public MyClubSortableAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int handler, SortableListView oList) 
	{
		super(context, data, resource, from, to);
		oContext = context;
		this.oList = oList;
		oInflater = LayoutInflater.from(context);
		mHandler = handler;
		// The data list starts empty, so getCount is 0 until gvSetJSONData runs.
		setup(0);
	}
	
	/**
	 * Resets mPosition to the identity order 0..size-1, dropping any earlier drag order.
	 */
	private void setup(final int size) 
	{
		mPosition = new int[size];
		for (int i = 0; i < size; ++i) 
		{
			mPosition[i] = i;
		}
	}
	
	/**
	 * Rebuilds the rows in oData order, each club row followed by its team rows, then resets
	 * mPosition to match. Example: clubs A (teams t1, t2) and B (no teams) give rows A, t1, t2, B.
	 * On an exception the message is logged, and iRowCount and mPosition keep their earlier
	 * values.
	 */
	public void gvSetJSONData(JSONArray oData, JSONArray oFavTeams)
	{
		try
		{
			oMyClubData = oData;
			// Expects the team map at index 0 and the sort map at index 1; if either is missing,
			// the call throws and ends the rebuild.
			oFavTeamsData = oFavTeams.getJSONObject(0);
			oFavSort = oFavTeams.getJSONObject(1);
			oDataRefs = new ArrayList<SectionListViewRefItem>();
			for(int i=0; i < oData.length(); i++)
			{
				oDataRefs.add(new SectionListViewRefItem(String.valueOf(i), true, oData.getJSONObject(i).getString("sVereinid")));
				// A club with no entry in the team map gets no team rows.
				if(oFavTeamsData.has(oData.getJSONObject(i).getString("sVereinid")))
				{
					// Without a saved order for the club, its teams follow the key order of the JSON
					// object.
					if(!oFavSort.has(oData.getJSONObject(i).getString("sVereinid")))
					{
						Iterator<?> keys = oFavTeamsData.getJSONObject(oData.getJSONObject(i).getString("sVereinid")).keys();
						while( keys.hasNext() )
						{
							String key = (String)keys.next();
							oDataRefs.add(new SectionListViewRefItem(oData.getJSONObject(i).getString("sVereinid"), false, key));
						}
					}
					else
					{
						JSONArray oSort = oFavSort.getJSONArray(oData.getJSONObject(i).getString("sVereinid"));
						for(int x=0; x < oSort.length(); x++)
						{
							// Sort entries that read as the text "null" are skipped, so they never
							// become team rows.
							if(oSort.getString(x) != null && !oSort.getString(x).equals("null"))
							{
								oDataRefs.add(new SectionListViewRefItem(oData.getJSONObject(i).getString("sVereinid"), false, oSort.getString(x)));
							}
						}
					}
				}
			}
			iRowCount = oDataRefs.size();
			// Any drag order not yet saved is lost each time data is set.
			setup(iRowCount);
		}
		catch (Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
	
	public void gvSetIsInEditMode(boolean bIsInEditMode)
	{
		this.bIsInEditMode = bIsInEditMode;
	}

	@Override
	public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
		// Every position-based override maps through mPosition first, so the superclass and
		// oDataRefs see the row's built index, not its shown place.
		return super.getDropDownView(mPosition[position], convertView, parent);
	}

	@Override
	public Object getItem(final int position) {
		Object object;
		object = null;
		try
		{
			if(oDataRefs.get(mPosition[position]).gbIsSection())
			{
				object = this.oMyClubData.getJSONObject(Integer.valueOf(oDataRefs.get(mPosition[position]).gsGetSectionKey()));
			}
			else
			{
				String sSectionKey = this.oDataRefs.get(mPosition[position]).gsGetSectionKey();
				String sItemKey = this.oDataRefs.get(mPosition[position]).gsGetItemKey();				
				object = this.oFavTeamsData.getJSONObject(sSectionKey).getJSONObject(sItemKey);
			}
		}
		catch (Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
		return object;
	}

	@Override
	public int getItemViewType(int position)
	{
		return this.oDataRefs.get(mPosition[position]).gbIsSection() ? TYPE_CLUB : TYPE_TEAM;
	}
	
	@Override
	 public int getViewTypeCount()
	 {
	    // Two view types let the list recycle club and team cells separately, so convertView in
	    // getView always matches the row's type.
	    return 2;
	 }

	@Override
	public long getItemId(final int position) {
		return super.getItemId(mPosition[position]);
	}

	@Override
	public int getCount() {
		return mPosition.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try
		{
			int type = getItemViewType(position);
			// A cell is inflated only when none is recycled; a fresh holder is still built on each
			// call to fill it.
			if (convertView == null)
			{
				switch(type)
				{
					case TYPE_TEAM:
						convertView = oInflater.inflate(R.layout.fav_list_team_cell, null);
						break;
	       			case TYPE_CLUB:
	       				convertView = oInflater.inflate(R.layout.fav_list_club_cell, null);
	       				break;
				}
			}
			switch(type)
			{
				case TYPE_TEAM:
				{
					String sSectionKey = this.oDataRefs.get(mPosition[position]).gsGetSectionKey();
					String sItemKey = this.oDataRefs.get(mPosition[position]).gsGetItemKey();
					// Team cells get the club id and team key, club cells get their club index,
					// each along with the edit-mode flag.
					FavTeamCellViewHolder oFavTeamsViewHoder = new FavTeamCellViewHolder(convertView, oContext, bIsInEditMode, sSectionKey, sItemKey);
					oFavTeamsViewHoder.gvFillCell(((JSONObject)getItem(position)).getString("sName"));
					break;
				}
       			case TYPE_CLUB:
       			{
       				FavViewHoder oFavViewHolder = new FavViewHoder(convertView, oContext, bIsInEditMode, Integer.valueOf(this.oDataRefs.get(mPosition[position]).gsGetSectionKey()));
       				oFavViewHolder.gvFillCell(((JSONObject)getItem(position)).getString("sName"));
       				break;
       			}
			}
		}
		catch (Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(mPosition[position]);
	}

	@Override
	public void onItemDrag(final SortableListView parent, final View view, final int position, final long id) {
	}
    
	@Override
	public void onItemDrop(final SortableListView parent, final View view, int startPosition, int endPosition, final long id) {
		O2F_Log.gvLog("droped");
		// Index of the dragged row in oDataRefs, read before mPosition is changed.
		final int position = mPosition[startPosition];

	  	// Snapshot read by the club moves, which write mPosition out of order; team moves instead
	  	// shift mPosition in place.
	  	mPositionTemp = mPosition.clone();
		if(this.oDataRefs.get(position).gbIsSection())
	  	{
	      	// Team rows of the dragged club, which move with it as one block of lChildCountStart +
	      	// 1 rows.
	      	int lChildCountStart = giGetTeamsCount(startPosition);
	      	
	      	if(startPosition < endPosition)
	      	{
	      		// move clubs down
	      		int x = startPosition + lChildCountStart + 1;
	      		// Scanning on from the row after the target, endPosition becomes the next club
	      		// row, so the block lands after the target's whole club.
	      		int y = endPosition + 1;
	      		for(; y < mPosition.length; y++)
	      		{
	      			if(this.oDataRefs.get(mPosition[y]).gbIsSection())
	      			{
	    	    			endPosition = y;
	    	    			break;
	      			}
	      			endPosition = y;
	      		}
	      		// When the scan found no club row after the drop target, endPosition becomes the row
	      		// count, so the block goes to the end.
	      		if(y == mPosition.length)
	      		{
	      			endPosition++;
	      		}
	      		// clubs, die nach oben nachrücken
	      		int lPos = startPosition;
	      		// Rows from just after the dragged block up to endPosition shift up to begin at
	      		// startPosition. Example: rows C1,T1a,C2,T2a,T2b,C3, drag C1 (start 0) onto 3:
	      		// count 1, endPosition 5, rows 2..4 go to 0..2, then C1,T1a fill 3..4, giving
	      		// C2,T2a,T2b,C1,T1a,C3.
	      		for(; x < endPosition; x++)
	      		{
	      			mPosition[lPos] = mPositionTemp[x];
	      			lPos++;
	      		}
		      	// If nothing shifted, the target lay within the dragged club's own rows, and the
		      	// order is left as it is.
		      	if(lPos != startPosition)
		      	{
		      		lPos = startPosition;
		      		x = endPosition - lChildCountStart - 1;
		      		for(; x < endPosition; x++)
		      		{
	    	      		mPosition[x] = mPositionTemp[lPos];
	    	      		lPos++;
		      		}
		      	}
	      	}
	      	else if(endPosition < startPosition)
	      	{
	      		// clubs nach oben verschieben, inklusive startPosition
	      		// clubs, die nach oben geschoben werden
	      		for(int y=endPosition; y >= 0; y--)
	      		{
	      			if(this.oDataRefs.get(mPosition[y]).gbIsSection())
	      			{
	    	    			endPosition = y;
	    	    			break;
	      			}
	      			endPosition = y;
	      		}
	      		
	      		int lPos = startPosition;
	      		// The dragged block is written from the snapshot at endPosition onward, then the
	      		// rows it passed move down behind it. Example: C1,T1a,C2,T2a,T2b,C3, drag C3
	      		// (start 5, no teams) onto 3: endPosition 2, C3 goes to 2 and C2,T2a,T2b to 3..5.
	      		for(int x=endPosition; x <= endPosition + lChildCountStart; x++)
	      		{
	      			mPosition[x] = mPositionTemp[lPos];
	      			lPos++;
	      		}
	      		// clubs, die nach unten geschoben werdn
	      		int lShiftedPos = endPosition;
	      		for(int x = endPosition + lChildCountStart + 1; x <= startPosition + lChildCountStart; x++)
	      		{
	      			mPosition[x] = mPositionTemp[lShiftedPos];
	      			lShiftedPos++;
	      		}
	      	}
	  	}
	  	else
	  	{
	      	// a team only moves within its own club
	      	if(startPosition < endPosition)
	      	{
	      		int x = endPosition;
	      		// If a club row lies between the team and the target, endPosition is set back to
	      		// startPosition and the team does not move; otherwise endPosition is the target.
	      		for(int y=startPosition; y <= x; y++)
	      		{
	      			if(this.oDataRefs.get(mPosition[y]).gbIsSection())
	      			{
	    	    			endPosition = startPosition;
	    	    			break;
	      			}
	      			endPosition = y;
	      		}
	      			// Rows after the team shift up one in place, then the team takes endPosition.
	      			// Example: C1,T1a,T1b,T1c, drag T1a (1) onto 3 gives C1,T1b,T1c,T1a.
	      			for(x = startPosition; x < endPosition; x++)
	      			{
	      				mPosition[x] = mPosition[x + 1];
	      			}
	      	}
	      	else if(endPosition < startPosition)
	      	{
	      		int x = endPosition;
	      		// Same check upward; dropping a team on its own club row also leaves it in place,
	      		// since the scan reaches that club row.
	      		for(int y=startPosition; y >= x; y--)
	      		{
	      			if(this.oDataRefs.get(mPosition[y]).gbIsSection())
	      			{
	    	    			endPosition = startPosition;
	    	    			break;
	      			}
	      			endPosition = y;
	      		}
	      			for(x = startPosition; x > endPosition; x--)
	      			{
	      				mPosition[x] = mPosition[x - 1];
	      			}
	      	}
	  		mPosition[endPosition] = position;
	  	}
		// Runs after every drop, including one that moved nothing.
		oList.gvSetOrderChanged(true);
		goGetActivity().gvSaveNewOrder();

		this.notifyDataSetChanged();
	}
	
	@Override
	public int getDragHandler()
	{
		return mHandler;
	}
	
	@Override
	public Context goGetContext()
	{
		// oContext must be a MyClubActivity; this returns that activity's parent.
		return ((MyClubActivity)oContext).getParent();
	}
	
	public MyClubActivity goGetActivity()
	{
		return (MyClubActivity)oContext;
	}
	
	@Override
	public boolean gbIsInEditMode()
	{
		return bIsInEditMode;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		O2F_Log.gvLog("clicked");
		try
		{
	    	// Before either branch, the keyboard is hidden, the activity's onPause is called
	    	// directly and data reload is turned off.
	    	int type = getItemViewType(position);
	       	((MyClubActivity)oContext).gvSetKeyboard(false);
	       	((MyClubActivity)oContext).onPause();
	    	((BaseActivity)oContext).gvSetShouldLoadData(false);
        	switch(type)
        	{
        		case TYPE_TEAM:
        		{
        			// load selected team
       				JSONObject oFavData = ((JSONObject)getItem(position));
        			((MyClubActivity)oContext).gvSetSelectedTeamData(oFavData);
        			((MyClubActivity)oContext).mvLoadData(true, oFavData.getString("seasonid"), oFavData.getString("clubid"));
       				break;
        		}
       			case TYPE_CLUB:
       			{
       				// Club rows push the club's team list into the "myclub" group, passing the
       				// club id and name.
       				JSONObject oData = ((JSONObject)getItem(position));
           			Intent oIntent = new Intent(oContext, ClubTeamsListActivity.class);
           			oIntent.putExtra("sClubID", oData.getString("sVereinid"));
           			oIntent.putExtra("sClub", oData.getString("sName"));
           			DataPool.goGetInstance().goGetMainGroups().get("myclub").gvAddNewActivity(oIntent, "ClubTeamList");
           			break;
       			}
        	}
		}
		catch (Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
	
	/**
	 * Only club rows have teams: the team rows built for the club id, their item key. Team rows
	 * and failed lookups give 0.
	 */
	@Override
	public int giGetTeamsCount(int position)
	{
		int lCount = 0;
		O2F_Log.gvLog("giGetTeamsCount : " + mPosition[position]);
		try
		{
			if(this.oDataRefs.get(mPosition[position]).gbIsSection())
			{
				String sItemKey = this.oDataRefs.get(mPosition[position]).gsGetItemKey();
				// Counts over all rows, not only those next to the club; this gives the same
				// count, since team rows only move within their club.
				for(SectionListViewRefItem oRef : this.oDataRefs)
					if(!oRef.gbIsSection() && oRef.gsGetSectionKey().equals(sItemKey)) lCount++;
			}
		}
		catch (Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
    	return lCount;
	}
	
	public SectionListViewRefItem goGetFavoriteTeam(int position)
	{
		// Returns the row at a shown position, whether club or team.
		return oDataRefs.get(mPosition[position]);
	}
}
