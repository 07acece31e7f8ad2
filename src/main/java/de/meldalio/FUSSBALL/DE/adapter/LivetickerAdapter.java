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
import de.meldalio.FUSSBALL.DE.activity.LiveTickerDetailActivity;
import de.meldalio.FUSSBALL.DE.activity.NavigationGroup;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.helper.SectionListViewRefItem;
import de.meldalio.FUSSBALL.DE.viewholder.LivetickerViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * Adapter, welcher die anzuzeigenden Daten vom ausgewählten Tag mittels ViewHolder auf die View abbildet.
 */
public class LivetickerAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
	// Member
    private final static int TYPE_ITEM = 0;
    /**
     * View type ids for getItemViewType; getViewTypeCount must return how many distinct values
     * there are, here 2.
     */
    private final static int TYPE_SECTION_HEADER = 1;
    
	
	protected LayoutInflater oInflater = null; // Inflater wird benötigt, um die LayoutDatei in eine entsprechende View zu überführen
	protected Context oContext = null; // Context wird von außen uebergeben, um z.B. LayoutInflater ableiten zu können
	protected JSONObject oLivetickerData = null;
	protected int iRowCount = 0; // Anzahl der Zeilen
	protected boolean bNoGames = false; // Member, der aussagt ob an dem Tag gespielt wurde, oder nicht
	protected boolean bNoGamesLast = false;
	/**
	 * Flat row list in display order: one section entry per league, followed by one entry per game
	 * of that league. Indices here do not include list header views.
	 */
	ArrayList<SectionListViewRefItem> oDataRefs = null;
	
	/**
	 * Konstruktor. Initialisiert den Shared Context und den Inflater für die View-Erzeugung.
	 * @param oContext Typischerweise der Hauptscreen der Applikation, welcher durch den globalen Anwendungs-Context abgeleitet wird.
	 */
	public LivetickerAdapter(Context oContext)
	{
		this.oContext = oContext;
		this.oDataRefs = new ArrayList<SectionListViewRefItem>();
		this.oInflater = LayoutInflater.from(oContext);
	}

	/**
	 * JSON Daten setzen, um sie als Datenquelle für den Adapter zu verwenden. Außerdem wird ein Boolean gesetzt, welcher die Anzeige weitere View bestimmt.
	 * @param oLivetickerData Tickerdaten. Diese werden als JSONObject zwischengespeichert.
	 * @param iDay Bestimmt, welcher Tag gerade ausgewählt ist
	 */
	
	public void gvSetJSONData(JSONObject oLivetickerData, int iDay)
    {
		try
		{
        	// Stored before parsing, so getItem reads from this object even if the parsing below
        	// fails.
        	this.oLivetickerData = oLivetickerData;
        	this.oDataRefs.clear();
            this.bNoGames = false;
            O2F_Log.gvLog("gvSetJSONData Liveticker :");
			// Only the selected day is flattened. The league and game objects are looked up later
			// in the top-level "aLeagues" array and "aGames" object.
			JSONObject oDays = oLivetickerData.getJSONArray("aTickerDays").getJSONObject(iDay);
        	O2F_Log.gvLog("gvSetJSONData Liveticker :" + oDays.toString());
			if(oDays.has("aLeagues"))
        	{
        		JSONArray aLeagues = oDays.getJSONArray("aLeagues");
        		for(int i = 0; i < aLeagues.length(); i++)
        		{
        			// A league without "leagueRef" gets section key "0", which getItem resolves to
        			// the first entry of the top-level "aLeagues".
        			int lLeague = 0;
        			if(aLeagues.getJSONObject(i).has("leagueRef"))
        				lLeague = aLeagues.getJSONObject(i).getInt("leagueRef");

        			// The section key is the league ref, which getItem parses and uses as an index
        			// into the top-level "aLeagues" array.
        			this.oDataRefs.add(new SectionListViewRefItem(String.valueOf(lLeague),true,""));
        			JSONArray aGames = aLeagues.getJSONObject(i).getJSONArray("aGames");
        			for(int x = 0; x < aGames.length(); x++)
        			{
        				// The item key is "p" plus the game id, e.g. id 4711 becomes "p4711", its
        				// key in the top-level "aGames" object. The league index stored as section
        				// key is not read for game rows.
        				this.oDataRefs.add(new SectionListViewRefItem(String.valueOf(i),false,"p"+aGames.getString(x)));
        			}
        		}
        	}
			
			this.iRowCount = this.oDataRefs.size(); // row count auf 1 setzen, falls für den Tag keine Daten vorhanden sind
			if(this.iRowCount == 0)
			{
				// One placeholder row for the no-games text. In this state oDataRefs is empty, so
				// nothing may index into it.
				this.iRowCount = 1;
				this.bNoGames = true;
			}
			this.notifyDataSetChanged();

			O2F_Log.gvLog("iRowCount Liveticker:" + this.iRowCount);
		}
    	catch(Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
			// a missing day or games array: the list shows the rows built so far
			this.iRowCount = this.oDataRefs.size();
			this.notifyDataSetChanged();
		}
    }

	@Override
	public int getCount()
    {
	    return this.iRowCount;
    }

	@Override
	public int getItemViewType(int position)
    {
		// With no games oDataRefs is empty, so the placeholder row is reported as TYPE_ITEM
		// without a lookup.
		return !this.bNoGames ? (this.oDataRefs.get(position).gbIsSection() ? TYPE_SECTION_HEADER : TYPE_ITEM) : TYPE_ITEM;
    }

	@Override
	public int getViewTypeCount()
    {
		return 2;
    }
	
	@Override
	public Object getItem(int position)
    {
	    JSONObject object = null;
		try
		{
		    	// Returns null if any lookup fails; the error is only logged.
		    	if(this.oDataRefs.get(position).gbIsSection())
		    	{
		    		JSONArray aLeagues = oLivetickerData.getJSONArray("aLeagues");
		    		String sSectionKey = oDataRefs.get(position).gsGetSectionKey();
		    		object = (JSONObject)aLeagues.get(Integer.parseInt(sSectionKey)); 
		    		O2F_Log.gvLog("sSectionKey : " + sSectionKey);
		    	}
		    	else
		    	{
		    		String sItemKey = oDataRefs.get(position).gsGetItemKey(); 
		    		object = this.oLivetickerData.getJSONObject("aGames").getJSONObject(sItemKey);
		    	}
			}
		catch(Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
			
	    return object; 
    }

	@Override
	public long getItemId(int position)
    {
	    return position;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
		O2F_Log.gvLog("getView");
		View view = null;
		if(bNoGames)
		{
			view = this.oInflater.inflate(R.layout.liveticker_nogames_text, null);
			bNoGamesLast = true;
		}
		else
		{
			try
	    	{
				int type = getItemViewType(position);
				// view is always null here, so a new layout is inflated on every call and
				// convertView is not reused.
				if(view == null)
				{
					switch(type)
					{
					case (TYPE_ITEM):
						view = this.oInflater.inflate(R.layout.profi_result_cellview, null);
						break;
					case (TYPE_SECTION_HEADER):
						view = this.oInflater.inflate(R.layout.liveticker_section_header, null);
						break;
					}
				}
	
				switch(type)
				{
					case (TYPE_ITEM):
				    	LivetickerViewHolder oLivetickerViewHolder = new LivetickerViewHolder(view,oContext);
				    	JSONObject oTickerData = (JSONObject)this.getItem(position);
			    		oLivetickerViewHolder.gvFillCell(oTickerData);
			    		break;
					case (TYPE_SECTION_HEADER):
						view = this.oInflater.inflate(R.layout.liveticker_section_header, null);
						JSONObject oLeague = (JSONObject)this.getItem(position);
						TextView oSectionHeader = (TextView)view.findViewById(R.id.liveticker_section_header);
						oSectionHeader.setText(oLeague.getString("sName"));
			    		break;
				}
		
	    	}
			catch(Exception e)
			{
				O2F_Log.gvLog(e.getMessage());
			}
		}
		return view;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			Intent oIntent = null;
			// ListView positions count header views; subtracting them turns the tap position into
			// an oDataRefs index.
			int headers = ((ListView) parent).getHeaderViewsCount();
            position -= headers;
			// Taps on section headers do nothing. In the no-games state the list is empty, so this
			// lookup throws and the tap is only logged.
			if(!oDataRefs.get(position).gbIsSection())
			{
				// Requires oContext to be a BaseActivity and the "liveticker" main group to be a
				// NavigationGroup; otherwise the cast fails and the tap is only logged.
				oIntent = new Intent(this.oContext,LiveTickerDetailActivity.class);
				JSONObject oData = (JSONObject)this.getItem(position);
				// The extra keys must match the keys LiveTickerDetailActivity reads. The guest
				// team is passed under "sHomeGuest".
				oIntent.putExtra("tid",	oData.getString("tid"));
				oIntent.putExtra("sTime",oData.getString("sTime"));
				oIntent.putExtra("sHomeTeam",oData.getString("sHomeTeam"));
				oIntent.putExtra("sHomeGuest",oData.getString("sGuestTeam"));
				oIntent.putExtra("sHomeLogoURL",oData.getString("sHomeLogoURL"));
				oIntent.putExtra("sGuestLogoURL",oData.getString("sGuestLogoURL"));
				
				((BaseActivity)this.oContext).gvSetShouldLoadData(false);
				DataPool.goGetInstance().goGetMainGroups().get("liveticker").gvAddNewActivity(oIntent,"liveticker_detail");
			}
        }
        catch(Exception e)
        {
        	O2F_Log.gvLog(e.getMessage());
        }

	}
}
