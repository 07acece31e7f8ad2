/*
 * Shows a group standings table with one row per entry of a JSON object keyed "p0", "p1" and so
 * on. gvSetJSONData swaps in the data, sets the row count to the number of keys and notifies the
 * list. Each row is filled by GroupTableCellViewHolder together with its one-based rank.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.viewholder.GroupTableCellViewHolder;

import org.json.JSONObject;

public class TurnierGroupDetailTableAdapter extends BaseAdapter
{
	protected LayoutInflater	oInflater		= null;
	protected Context 	oContext			= null;
	protected JSONObject oTableData	= null;
	protected int iRowCount = 0;
	
	public TurnierGroupDetailTableAdapter(Context context)
	{
		super();
		oContext = context;
		oInflater = LayoutInflater.from(context);
	}
	
	public void gvSetJSONData(JSONObject oIN)
	{
		O2F_Log.gvLog("gvSetJSONData Tabelle");
		try {
			oTableData = oIN;
			iRowCount = oIN.length();
			this.notifyDataSetChanged();
			O2F_Log.gvLog("iRowCount :"+iRowCount);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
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
		Object oReturn = null;
		try {
			
			// A position at or beyond the key count yields null, and getView then leaves that row
			// unfilled.
			if(oTableData.length() > position)
			{
				oReturn = oTableData.getJSONObject("p"+String.valueOf(position));
			}
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
		return oReturn;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	
		View row = null;
		O2F_Log.gvLog("getView GroupTableAdapter"+position);
		
		try {
			row = convertView;
			if(convertView == null)
			{
				row = oInflater.inflate(R.layout.turnier_table_cellview, null);
			}
			GroupTableCellViewHolder oTableCellViewHolder = new GroupTableCellViewHolder(row,oContext);
			if(getItem(position) != null)
			{
				// The rank passed in is position + 1, so the first row shows 1.
				oTableCellViewHolder.gvFillCell((JSONObject)getItem(position),(position + 1));
			}
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
		return row;
	}
}
