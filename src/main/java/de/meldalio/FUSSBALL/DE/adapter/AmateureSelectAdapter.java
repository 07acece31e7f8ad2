/*
 * Lists the names from a JSON object whose entries are keyed "p0", "p1" and so on, and records the
 * tapped row as the selected value. On a tap, the row index is stored in DataPool, then the result
 * leagues navigation group goes back one screen.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.viewholder.ResultCellViewHolder;

import org.json.JSONObject;

public class AmateureSelectAdapter extends BaseAdapter implements AdapterView.OnItemClickListener 
{
    private LayoutInflater oInflater = null;
    private Context oContext = null;
    private int iRowCount = 0;
    private JSONObject oData = null;

	public AmateureSelectAdapter(Context context, JSONObject oData) 
	{
		super();
		oContext = context;
        oInflater = LayoutInflater.from(context);
        this.oData = oData;
        
    	// The row count is the number of keys, fixed at construction; rows are then read as "p0"
    	// up to "p" plus the count minus one.
    	iRowCount = oData.length();
	}

	@Override
	public int getCount() 
	{
		return iRowCount;
	}

	@Override
	public Object getItem(int position) 
	{
		Object oObject = null;
		String sKey = "";
		
		try 
		{
			// Position 2 reads key "p2" and returns its sName; a missing key yields null after
			// logging.
			sKey = "p"+String.valueOf(position);
			oObject = oData.getJSONObject(sKey).getString("sName");
		} 
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
		
		return oObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		try 
		{
			if(convertView == null) 
			{
				convertView = oInflater.inflate(R.layout.amateure_select_cellview, null);
			}

			ResultCellViewHolder oResultCellViewHolder = new ResultCellViewHolder(convertView, oContext);
			
			oResultCellViewHolder.gvFillCell((String)getItem(position));
		} 
		catch (Exception e) 
		{
            O2F_Log.gvLog(e.getMessage());
		}
		
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		try 
		{
			// The stored value is the raw click position, with no header count subtracted.
			DataPool.goGetInstance().gvSetAmateureSelectedValueRow(position);
			DataPool.goGetInstance().goGetMainGroups().get("resultleagues").back();
		} 
		catch (Exception e) 
		{
            O2F_Log.gvLog(e.getMessage());
		}
	}
}
