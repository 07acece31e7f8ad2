/*
 * Feeds a league table list from a JSON object whose rows are keyed "p0", "p1" and so on, with one
 * liga_table_cellview per row filled by TableCellViewHolder.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.TableActivity;
import de.meldalio.FUSSBALL.DE.viewholder.TableCellViewHolder;

import org.json.JSONObject;

public class TableAdapter extends BaseAdapter {

	protected LayoutInflater oInflater = null;
	protected Context oContext = null;
	
	protected JSONObject oTableData = null;
	protected int iRowCount = 0;
	
	public TableAdapter( Context oCon ) 
	{
		oContext = oCon;
		oInflater = LayoutInflater.from(oContext);
	}
	
	public void gvSetJSONData(JSONObject oData) 
	{
		O2F_Log.gvLog("gvSetJSONData Tabelle");
		try
		{
			oTableData = oData;
			// The row count is the number of top-level keys, so the object must hold only the row
			// keys "p0" to "p(n-1)".
			iRowCount = oTableData.length();
			this.notifyDataSetChanged();
			O2F_Log.gvLog("iRowCount :"+iRowCount);
		}
		catch( Exception e )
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
		
		try
		{
			// A missing key is logged and null is returned, and the holder then receives null.
			oRetVal = oTableData.getJSONObject( "p" + String.valueOf(iIndex) );
		}
		catch( Exception e )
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
				oView = oInflater.inflate( R.layout.liga_table_cellview, null);
			}

			TableCellViewHolder oHolder = new TableCellViewHolder(oView, oContext);
			
			// oContext must be a TableActivity, whose amateur flag is passed along with the row; a
			// failed cast is logged and the view is returned unfilled.
			oHolder.gvFillCell( (JSONObject)getItem(i), ((TableActivity)oContext).gbGetIsAmateure() );
		} 
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
		
		return oView;
	}

}
