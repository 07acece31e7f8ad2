/*
 * Lists the entries of a JSON object keyed p0, p1 and so on, one row per entry showing its sName.
 * Tapping a row takes the intent handed to setIntent, retargets it through getClickIntent, adds
 * the league id, title and matchday key, and pushes it into the "resultleagues" group of DataPool.
 * setIntent must be called before any click, because onItemClick reads lLigaID from that intent.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.activity.DFBDetailActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.viewholder.ResultCellViewHolder;

import org.json.JSONObject;

public class DFBListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener 
{

	protected LayoutInflater oInflater = null;

	protected Context oContext = null;
	protected JSONObject oDFBListData = null;
	
	protected int iRowCount = 0;

	/**
	 * Set through setIntent. getClickIntent retargets and returns this same object, so extras
	 * added on one click are still present on the next.
	 */
	protected Intent oIntent = null;

	public DFBListAdapter(Context context) 
	{
		super();
		
		oContext = context;
		oInflater = LayoutInflater.from(context);
	}
	
	public void gvSetJSONData(JSONObject oResultLeaguesData) 
	{
	    O2F_Log.gvLog("gvSetJSONData_______DFBListAdapter");
	    try 
	    {
	    	oDFBListData = oResultLeaguesData;
	    	// The row count is the number of top-level keys, and getItem assumes they run from p0
	    	// to p(n-1). If a key is missing, that row's getItem returns null, getString then
	    	// throws inside getView, and the row is left unfilled.
	    	iRowCount = oResultLeaguesData.length();
	    	notifyDataSetChanged();
	    	O2F_Log.gvLog("iRowCount :" + iRowCount);
	    }
	    catch (Exception e) 
	    {
	    	O2F_Log.gvLog (e.getMessage());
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
		Object oReturnValue = null;
		try 
		{
			// Row n maps to the key "p" + n; for example, position 2 reads "p2".
			oReturnValue = oDFBListData.getJSONObject("p" + String.valueOf(position));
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
		ResultCellViewHolder oResultCellViewHolder = null;
		
		try 
		{
			// A recycled view is reused, but a new holder is built on each call.
			if (oView == null)
				oView = oInflater.inflate(R.layout.result_cellview, null);
		
			oResultCellViewHolder = new ResultCellViewHolder(oView, oContext);
					
			JSONObject oData = (JSONObject) getItem(position);
			oResultCellViewHolder.gvFillCell(oData.getString("sName"));
				
		}
		catch (Exception e)
		{
			O2F_Log.gvLog (e.getMessage());
		}
		
		return oView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		O2F_Log.gvLog("DFBList onItemClick");
		try 
		{
			((BaseActivity)oContext).gvSetShouldLoadData(false);
			
			JSONObject oData = (JSONObject) getItem(position);
			
			String sActivityID = "DFBDetail";
			
			Intent oIntent = getClickIntent();

			// Reads lLigaID from the same intent object it is writing to. If the extra is absent,
			// toString throws, the catch logs it, and no screen opens.
			oIntent.putExtra("lLigaID", this.oIntent.getCharSequenceExtra("lLigaID").toString());
			oIntent.putExtra("sTitleText", oData.getString("sName"));
			// The matchday key is the same "p" + position key that getItem used for this row; for
			// example, position 2 passes "p2".
			oIntent.putExtra("sMatchday", "p" + String.valueOf(position));
			
			DataPool.goGetInstance().goGetMainGroups().get("resultleagues").gvAddNewActivity(oIntent, sActivityID);
		}
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public void setIntent(Intent oIntent)
	{
		this.oIntent = oIntent;
	}
	
	/**
	 * Subclasses override this method to choose the target activity; the shared intent is
	 * retargeted in place, not copied.
	 */
	protected Intent getClickIntent()
	{
		Intent oIntent = this.oIntent;
		oIntent.setClass(oContext, DFBDetailActivity.class);
		
		return oIntent;
	}

}
