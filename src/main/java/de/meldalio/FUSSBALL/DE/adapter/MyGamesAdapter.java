/*
 * Shows games grouped into date sections. gvSetJSONData flattens the "aMatches" object, whose keys
 * p0, p1, … each hold an array of games, into one header row per group followed by one row per
 * game. Through those rows, getItem returns a header's date text or a game's JSON object, and
 * getView fills header or game cells by type. Tapping a game opens its detail screen in the
 * "mygames" group, passing its group and game index.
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
import de.meldalio.FUSSBALL.DE.activity.MyGamesActivity;
import de.meldalio.FUSSBALL.DE.activity.MyGamesDetailActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.helper.SectionListViewRefItem;
import de.meldalio.FUSSBALL.DE.viewholder.MyGamesViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyGamesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
	protected static final int TYPE_ITEM = 0;
	protected static final int TYPE_SECTION_HEADER = 1;
	private LayoutInflater oInflater = null;
	private Context oContext = null;
	private JSONObject oMyGamesData = null;
	private int iRowCount = 0;
	/**
	 * Section rows carry the group key and an empty item key; game rows carry the group key and
	 * the game's index in that group as text.
	 */
	ArrayList<SectionListViewRefItem> oDataRefs = null;

    public MyGamesAdapter(Context context) 
    {
    	super();
		oContext = context;
		oInflater = LayoutInflater.from(context);
		oDataRefs = new ArrayList<SectionListViewRefItem>();
	}
    
	/**
	 * builds the section and game rows from the "aMatches" data
	 * @param oMyGamesData
	 */
	public void gvSetJSONData(JSONObject oMyGamesData)
	{
		O2F_Log.gvLog("gvSetJSONData_______");
		try
		{
			this.oMyGamesData = oMyGamesData.getJSONObject("aMatches");
			oDataRefs.clear();
			// Keys are read as p0 up to p(length-1), so the groups must be numbered without gaps;
			// a missing key throws and ends the loop with the rows built so far. Example:
			// {"p0":[g,g],"p1":[g]} gives five rows: p0 header, two games, p1 header, one game.
			for(int i=0; i < this.oMyGamesData.length(); i++)
			{
				oDataRefs.add(new SectionListViewRefItem("p" + String.valueOf(i), true, ""));
				for(int k=0; k < this.oMyGamesData.getJSONArray("p" + String.valueOf(i)).length(); k++)
				{
					oDataRefs.add(new SectionListViewRefItem("p" + String.valueOf(i), false, String.valueOf(k)));
				}
			}
		}
		catch (Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
		// Set outside the try, so the count matches the rows built even after a failure.
		iRowCount = oDataRefs.size();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() 
	{
		return iRowCount;
	}
	
    public void gvClearList()
    {
    	// Only the count is reset; the rows stay until the next gvSetJSONData.
    	iRowCount = 0;
    	this.notifyDataSetChanged();
    }
	
    @Override
    public int getViewTypeCount()
    {
       return 2;
    }
    
	@Override
	public Object getItem(int position) 
	{
		Object object = null;
		try
		{
			if(this.oDataRefs.get(position).gbIsSection())
			{
				// A header shows the sDate of its group's first game, so an empty group throws
				// here and yields null.
				String sDate = this.oMyGamesData.getJSONArray(this.oDataRefs.get(position).gsGetSectionKey()).getJSONObject(0).getString("sDate");
				object = sDate;
			}
			else
			{
				String sItemKey = this.oDataRefs.get(position).gsGetItemKey();
				object = this.oMyGamesData.getJSONArray(this.oDataRefs.get(position).gsGetSectionKey()).getJSONObject(Integer.valueOf(sItemKey));
			}
		}
		catch (Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
		return object;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		return this.oDataRefs.get(position).gbIsSection() ? TYPE_SECTION_HEADER : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try
		{
			int type = getItemViewType(position);
			if (convertView == null)
			{
				switch (type) 
	       		{
	       			case TYPE_ITEM:
	       				convertView = oInflater.inflate(R.layout.mygames_cell, null);
	       				break;
	       			case TYPE_SECTION_HEADER:
	       				convertView = oInflater.inflate(R.layout.liga_section_header, null);
	       				break;
	       		}
			}
			switch (type) 
       		{
       			case TYPE_ITEM:
       			{
					MyGamesViewHolder oMyGamesViewHolder = new MyGamesViewHolder(convertView, oContext);
					// oContext must be a MyGamesActivity, which supplies the team id list the cell
					// uses.
					oMyGamesViewHolder.gvFillCell((JSONObject)getItem(position), ((MyGamesActivity)oContext).goGetTeamIDList());
					break;
       			}
       			case TYPE_SECTION_HEADER:
       				TextView oHeader = (TextView)convertView.findViewById(R.id.liga_section_header);
       				oHeader.setText((String) getItem(position));
       				break;
       		}
		}
		catch (Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			// List header views shift the click position, so their count is subtracted before the
			// rows are read; taps on section rows do nothing.
			if(!this.oDataRefs.get(position - ((ListView)parent).getHeaderViewsCount()).gbIsSection())
			{
				String sItemKey = this.oDataRefs.get(position - ((ListView)parent).getHeaderViewsCount()).gsGetItemKey();
				String sGroupKey = this.oDataRefs.get(position - ((ListView)parent).getHeaderViewsCount()).gsGetSectionKey();
				
				((BaseActivity)oContext).gvSetShouldLoadData(false);
	    		Intent oIntent = new Intent(oContext, MyGamesDetailActivity.class);
	    		// The detail screen gets the game index and group key as text, plus the activity's
	    		// id list.
	    		oIntent.putExtra("sGameIndex", sItemKey);
	    		oIntent.putExtra("sSectionIndex", sGroupKey);
	    		oIntent.putExtra("sIDList", ((MyGamesActivity)oContext).gsGetIDList());
	    		oIntent.putExtra("sATILevel2ID", "8");
	    		oIntent.putExtra("sMatchday", "");
	    		DataPool.goGetInstance().goGetMainGroups().get("mygames").gvAddNewActivity(oIntent, "MyGamesGameDetail");
			}
		}
		catch (Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
}
