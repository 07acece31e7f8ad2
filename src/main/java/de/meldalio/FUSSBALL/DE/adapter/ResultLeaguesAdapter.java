/*
 * Backs a list of result leagues built from a JSON object, in one of two modes. In top-level mode
 * the rows are child objects keyed "p0", "p1" and so on. In subgroup mode the rows are the
 * "aSubgroup" array inside the entry named by the result selection. gvSetJSONData fixes the row
 * count, getItem and getView read rows from the same structure, and onItemClick turns a row's
 * "sType" into an Intent pushed onto the "resultleagues" navigation group. setSubgroup and
 * setResultSelection must be called before gvSetJSONData, because only that method computes
 * iRowCount.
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
import de.meldalio.FUSSBALL.DE.activity.AmateureSearchActivity;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.activity.DFBListActivity;
import de.meldalio.FUSSBALL.DE.activity.NavigationGroup;
import de.meldalio.FUSSBALL.DE.activity.ProfiLeagueActivity;
import de.meldalio.FUSSBALL.DE.activity.ResultSubgroupsActivity;
import de.meldalio.FUSSBALL.DE.activity.TurnierActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.viewholder.ResultCellViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultLeaguesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
    
    protected LayoutInflater oInflater = null;
    protected Context oContext = null;
    
    /**
     * Whole object passed to gvSetJSONData; in subgroup mode only its entry under sResultSelection
     * is read.
     */
    protected JSONObject oResultLeaguesData = null;
    protected int iRowCount = 0;
    
    private boolean bIsSubgroup = false;
    
    private String sResultSelection;
    
    /**
     * Sent as the "sSubgroup" extra of every Intent this adapter launches; stays empty unless
     * gvSetSubgroup is called.
     */
    private String sSubgroup = "";
    
    public ResultLeaguesAdapter(Context oCon)
    {
        oContext = oCon;
        oInflater = LayoutInflater.from(oContext);
    }
    
    /**
     * Set the Subgroup String which is needed in the next Activity
     */
    public void gvSetSubgroup(String sSubgroup)
    {
        // The separator is appended here, so gvSetSubgroup("Nord") stores "Nord::".
        this.sSubgroup = sSubgroup + "::";
    }
    
    public void gvSetJSONData(JSONObject oData)
    {
        O2F_Log.gvLog("gvSetJSONData_______ ResultLeagues");
        try
        {
            oResultLeaguesData = oData;
            
            // A missing selection entry or "aSubgroup" array throws; the catch below logs it,
            // keeps the old iRowCount and skips notifyDataSetChanged.
            if (bIsSubgroup)
            {
                iRowCount = oResultLeaguesData.getJSONObject(sResultSelection).getJSONArray("aSubgroup").length();
            }
            else
            {
                // Every top-level key counts as a row, so the data must hold exactly the keys "p0"
                // to "p(n-1)" for getItem to find each one.
                iRowCount = oResultLeaguesData.length();
            }
            this.notifyDataSetChanged();
            O2F_Log.gvLog("iRowCount :" + iRowCount);
        }
        catch (JSONException e)
        {
            O2F_Log.gvLog(e.getMessage());
        }
    }
    
    public int getCount()
    {
        return iRowCount;
    }
    
    public Object getItem(int iIndex)
    {
        Object oRetVal = null;
        O2F_Log.gvLog("Result Item :" + iIndex);
        try
        {
            if (bIsSubgroup)
            {
                oRetVal = oResultLeaguesData.getJSONObject(sResultSelection).getJSONArray("aSubgroup").getJSONObject(iIndex);
            }
            else
            {
                // Row i is looked up under "p"+i, so index 2 reads "p2"; a missing key is logged
                // and null is returned.
                oRetVal = oResultLeaguesData.getJSONObject("p" + String.valueOf(iIndex));
            }
        }
        catch (Exception e)
        {
            O2F_Log.gvLog(e.getMessage());
        }
        
        return oRetVal;
    }

	public long getItemId(int iIndex)
	{
		return iIndex;
	}
	
	public View getView(int i, View oView, ViewGroup oParent)
	{
		try
		{
			if ( oView == null ) 
			{
				oView = oInflater.inflate( R.layout.result_cellview, null);
			}
			
			ResultCellViewHolder oHolder = new ResultCellViewHolder(oView, oContext);
			
			JSONObject oData = (JSONObject) getItem(i);
			
			// If getItem returned null or "sName" is missing, the exception is logged and the view
			// comes back without new text.
			oHolder.gvFillCell( oData.getString("sName"));
		}
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
		
		return oView;
	}
	
	public void onItemClick(AdapterView<?> oParent, View oCellView, int iIndex, long iRowID) 
    {
		O2F_Log.gvLog("ResultLeagues onItemClick");
		Intent oActivityIntent = null;
		try
		{
			((BaseActivity)oContext).gvSetShouldLoadData(false);
			
			JSONObject oData = (JSONObject) getItem( iIndex );
			
			O2F_Log.gvLog("sType: " + oData.getString("sType"));
			
			String sActivityID = "";
			
			// Each recognised "sType" picks a target activity and an id for the navigation group;
			// an unmatched type leaves the Intent null, so nothing is launched.
			if( oData.getString("sType").equals("Liga") )
			{
				oActivityIntent = new Intent(oContext, ProfiLeagueActivity.class);
				sActivityID = "Liga";
			}
			else if( oData.getString("sType").equals("Amateure") )
			{
				// No activity id is set for this type, so the group receives an empty string.
				oActivityIntent =  new Intent(oContext, AmateureSearchActivity.class);
			}
			else if( oData.getString("sType").equals("Turnier1") )
			{
				oActivityIntent = new Intent(oContext, TurnierActivity.class);
				
				sActivityID = oData.getString("sType");
			}
			else if( oData.getString("sType").equals("Turnier2") )
			{
				oActivityIntent = new Intent(oContext, TurnierActivity.class);
				
				sActivityID = oData.getString("sType");
			}
			else if( oData.getString("sType").equals("Turnier3") )
			{
				oActivityIntent = new Intent(oContext, DFBListActivity.class);
				
				sActivityID = "DFBList";
			}
			else if( oData.getString("sType").equals("Subgroup") )
			{
				oActivityIntent = new Intent(oContext, ResultSubgroupsActivity.class);
				//Position in Data is needed to put it into the Extras
				oActivityIntent.putExtra("sResultSelection", "p" + String.valueOf(iIndex));
				
				sActivityID = "resultSubgroups";
			}
			
			if( oActivityIntent != null)
			{
				// all Leagues need the lLigaID in the Extras
				oActivityIntent.putExtra("lLigaID", oData.getString("lLigaID"));
				oActivityIntent.putExtra("sSubgroup", sSubgroup);
				oActivityIntent.putExtra("sATILevel2ID","2");
                //Set the title for the next activity
                oActivityIntent.putExtra("sTitle", oData.getString("sName") );
				
				// The group is fetched by the fixed key "resultleagues" and is given both the
				// Intent and the activity id chosen above.
				NavigationGroup oGroup = DataPool.goGetInstance().goGetMainGroups().get("resultleagues");
				
				oGroup.gvAddNewActivity(oActivityIntent, sActivityID);
			}
		}
		catch( Exception e )
		{
			O2F_Log.gvLog(e.getMessage());
		}
    }

    public void setSubgroup()
    {
        this.bIsSubgroup = true;
    }

    public boolean getSubgroup()
    {
        return this.bIsSubgroup;
    }

    /**
     * Names the entry whose "aSubgroup" array supplies the rows in subgroup mode.
     */
    public void setResultSelection(String sSelection)
    {
        sResultSelection = sSelection;
    }
}
