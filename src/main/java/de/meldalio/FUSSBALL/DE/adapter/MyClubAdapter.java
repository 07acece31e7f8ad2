/*
 * Lists the user's favourite clubs and opens a club's team list when one is tapped. gvSetJSONData
 * stores the array of club objects. getView shows each club's sName through a FavViewHoder, which
 * also receives the edit-mode flag and the row position. Once the adapter is registered as the
 * list's click listener, onItemClick records the selection and starts ClubTeamsListActivity
 * through the myclub group held in DataPool. The context must be a MyClubActivity that is also a
 * BaseActivity.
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

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.BaseActivity;
import de.meldalio.FUSSBALL.DE.activity.ClubTeamsListActivity;
import de.meldalio.FUSSBALL.DE.activity.MyClubActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.utility.FavHandler;
import de.meldalio.FUSSBALL.DE.viewholder.FavViewHoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyClubAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	protected LayoutInflater oInflater = null;
	protected Context oContext = null;
	protected JSONArray     oMyClubData = null;
	protected int iRowCount = 0;
	/**
	 * This flag is passed to every row's holder when the row is drawn, so after gvSetIsInEditMode
	 * the list must be redrawn for the change to show.
	 */
	private boolean bIsInEditMode = false;
	
	public MyClubAdapter( Context oContext  ){
   	this.oContext = oContext;
   	this.oInflater = LayoutInflater.from( oContext );
	}
	
	// ------------------------------------------------------------------------------------------
	public void gvSetIsInEditMode(boolean bIsInEditMode){
		 this.bIsInEditMode = bIsInEditMode;
	}
	
	// ------------------------------------------------------------------------------------------
	public void gvSetJSONData( JSONArray oData ){
		try {
			this.oMyClubData = oData;
			// This method does not notify the list of the change; a null array is logged and the
			// old count stays.
			this.iRowCount = oData.length();
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	public int getCount() {
		return this.iRowCount;
	}

	public Object getItem( int position ) {
		Object object = null;
		// create a JSONObject from the data
		try {
			object = this.oMyClubData.getJSONObject( position );
		} catch ( Exception e ) {
			O2F_Log.gvLog( e.getMessage() );
		}

		return object;
	}

	public long getItemId( int position ) {
		return position;
	}

	public View getView( int position, View convertView, ViewGroup parent ) {

		try {
			// In the real life you should probably here use ViewHolder for performance reasons
			if ( convertView == null ) {
				convertView = this.oInflater.inflate( R.layout.fav_list_cell, null );
			}
			
			FavViewHoder oFavViewHoder = new FavViewHoder( convertView, this.oContext, this.bIsInEditMode, position );
			// A null item or a missing sName throws; the error is logged and the cell is left as
			// it was inflated or recycled.
			oFavViewHoder.gvFillCell( ((JSONObject)getItem( position )).getString( "sName" ));
			
		} catch ( Exception e ) {
			O2F_Log.gvLog( e.getMessage() );
		}
		
		return convertView;
	}
	
	public void onItemClick(AdapterView<?> oAdapterView, View view, int position, long id) {
		O2F_Log.gvLog( "onItemClick " + position );
		
		
		// The hosting activity is told to hide the keyboard, pause and skip reloading before the
		// new screen opens; any exception is logged and stops the remaining steps.
		try {
			((MyClubActivity) this.oContext).gvSetKeyboard(false);
			((MyClubActivity) this.oContext).onPause();
			((BaseActivity) this.oContext).gvSetShouldLoadData(false);

			// ListView click positions include header rows, so their number is subtracted; with
			// one header, a tap at position 3 reads club index 2.
			JSONObject oData = this.oMyClubData.getJSONObject( position - ((ListView)oAdapterView).getHeaderViewsCount() );

			//  mark item in favourites as selected
			FavHandler.gvSaveSelectedItem( oData, "favClubList" );
			
			// The club's sVereinid and sName go into the intent as the sClubID and sClub extras,
			// and the intent is handed to the myclub group under the name ClubTeamList.
			Intent oIntent = new Intent( this.oContext, ClubTeamsListActivity.class );
		  oIntent.putExtra("sClubID", oData.getString( "sVereinid" ));
		  oIntent.putExtra("sClub", oData.getString( "sName" ));
		  
		  DataPool.goGetInstance().goGetMainGroups().get("myclub").gvAddNewActivity(oIntent, "ClubTeamList");
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	} 
}
