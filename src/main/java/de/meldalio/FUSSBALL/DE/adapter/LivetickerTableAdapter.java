/*
 * Shows league table rows from a JSONObject whose entries are keyed p0, p1, p2 and so on. Each
 * value is one row object, which a LivetickerTableCellViewHolder fills into the
 * liga_table_cellview layout.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.viewholder.LivetickerTableCellViewHolder;

import org.json.JSONObject;

public class LivetickerTableAdapter extends BaseAdapter {
	protected LayoutInflater oInflater = null;
	protected Context oContext = null;
	protected JSONObject oTableData = null;
	protected int iRowCount = 0;
	
	public LivetickerTableAdapter( Context context ){
		this.oContext = context;
		this.oInflater = LayoutInflater.from( context );
	}

	public void gvSetJSONData( JSONObject oData ){
		O2F_Log.gvLog("gvSetJSONData Tabelle");
		try {
			this.oTableData = oData;
			// The row count is the number of keys, so the keys must run from p0 without gaps; for
			// example, keys p0, p1 and p2 give three rows.
			this.iRowCount = oData.length();
			
			// Refreshes the attached list; a null object throws before this line, and the error is
			// only logged.
			notifyDataSetChanged();	
			O2F_Log.gvLog("iRowCount :" + this.iRowCount);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	@Override
	public int getCount() {
		return this.iRowCount;
	}

	@Override
	public Object getItem( int position ) {
		Object object = null;
		// create a JSONObject from the data
		try {
			// Position 2 reads key p2. A missing key or a value that is not an object throws; the
			// error is logged and null is returned.
			object = this.oTableData.getJSONObject( "p"+String.valueOf( position ) );
		} catch ( Exception e ) {
			O2F_Log.gvLog( e.getMessage() );
		}

		return object;
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {

		try {
			// In the real life you should probably here use ViewHolder for performance reasons
			if ( convertView == null ) {
				convertView = this.oInflater.inflate( R.layout.liga_table_cellview, null );
			}
			
			// A new holder fills the cell on every call, whether the cell is recycled or not.
			LivetickerTableCellViewHolder oTableCellViewHolder = new LivetickerTableCellViewHolder(convertView, this.oContext );
			oTableCellViewHolder.gvFillCell((JSONObject) getItem(position));
			
		} catch ( Exception e ) {
			O2F_Log.gvLog( e.getMessage() );
		}
		
		return convertView;
	}
}
