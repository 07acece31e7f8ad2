/*
 * Shows a list of goal scorer rows, one for each JSON object in the array given to gvSetJsonData,
 * and each row is filled by a LivertickerFilterGoalgetterViewholder in the
 * liveticker_filter_goalgetter_cell layout.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.viewholder.LivertickerFilterGoalgetterViewholder;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivetickerFilterGoalgetterListAdapter extends BaseAdapter {

	private Context oContext = null;
	private JSONArray oData = null;
	/**
	 * This is the row count cached from the last successful gvSetJsonData, and it stays 0 until
	 * then.
	 */
	private int iItemCount = 0;
	private LayoutInflater oInflater = null;
	
	// ----------------------------------------------------------------------------------
	public LivetickerFilterGoalgetterListAdapter(Context oContext) {
    	this.oContext = oContext;
    	oInflater = LayoutInflater.from(oContext);
	}	
	
	// ----------------------------------------------------------------------------------
	@Override
	public int getCount() {
		return this.iItemCount;
	}

	// ----------------------------------------------------------------------------------
	@Override
	public Object getItem(int position) {
		Object object = null;
		try{
		  // A position past the end or an entry that is not an object throws; the error is logged
		  // and null is returned.
		  object = this.oData.getJSONObject( position );
		} catch( Exception e ){
			O2F_Log.gvLog( e.getMessage() );
		}
		return object;
	}

	// ----------------------------------------------------------------------------------
	@Override
	public long getItemId(int position) {
		return position;
	}

	// ----------------------------------------------------------------------------------
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try {
			// In the real life you should probably here use ViewHolder for performance reasons
			if (convertView == null) {
				convertView = this.oInflater.inflate(R.layout.liveticker_filter_goalgetter_cell, null);
			}

			// A fresh holder is created for every row, whether the cell was just inflated or
			// recycled, and fills it from the row's object.
			LivertickerFilterGoalgetterViewholder oResultCellViewHolder = new LivertickerFilterGoalgetterViewholder(convertView, this.oContext);
			oResultCellViewHolder.gvFillCell((JSONObject) getItem(position));
			
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
		
		return convertView;
	}

	// ----------------------------------------------------------------------------------
	public void gvSetJsonData(JSONArray oData) {
		try{
			this.oData = oData;
			// A null array throws here; the error is logged, the old count stays and no
			// notification is sent.
			this.iItemCount = oData.length();
			
			// Tells the attached ListView to redraw with the new rows.
			this.notifyDataSetChanged();		
		} catch (Exception e ){
			O2F_Log.gvLog( e.getMessage() ); 
		}
	}
}
