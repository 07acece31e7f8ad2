/*
 * Provides the two pages of the live ticker filter pager. Page 0 is the options layout with its
 * push button. Page 1 is the goal scorer list, backed by a new
 * LivetickerFilterGoalgetterListAdapter that is fed the array given to the constructor.
 * instantiateItem inflates a page, stores its button, list or list adapter in fields, and adds it
 * to the ViewPager; the getters expose those fields, so they return null until the matching page
 * has been instantiated. The page view itself serves as the key object, and isViewFromObject and
 * destroyItem rely on that.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;

import org.json.JSONArray;

public class LivetickerFilterGoalgetterPagerAdapter extends PagerAdapter {

	private LayoutInflater oInflater = null;
	private Context oContext = null;
	/**
	 * These fields hold the views of the most recently instantiated pages, and each new
	 * instantiation of a page replaces them.
	 */
	private ListView oGoalgetterList = null;
	private Button oPushButton = null;
	private LivetickerFilterGoalgetterListAdapter oGoalgetterListAdapter = null;
	private JSONArray oGoalgetterData = null;
	
	// ----------------------------------------------------------------------------------
	public LivetickerFilterGoalgetterPagerAdapter(
		Context oContext,
		JSONArray oGoalgetterData
	) {
		this.oContext = oContext;
		this.oGoalgetterData = oGoalgetterData;
		this.oInflater = LayoutInflater.from( this.oContext );
	}
	
	// ----------------------------------------------------------------------------------
	@Override
	public int getCount() {
		// pager has 2 pages
		return 2;
	}

	// ----------------------------------------------------------------------------------
	@Override
	public boolean isViewFromObject(View view, Object object) 	{ 
		// instantiateItem returns the page layout itself as the key, so an identity comparison is
		// enough.
		return view == object; 
	}

	// ----------------------------------------------------------------------------------
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		O2F_Log.gvLog("instantiateItem");
		
		RelativeLayout oPageLayout = null;

		try {

			// Only positions 0 and 1 build a page; any other position returns null, and getCount's
			// value of 2 keeps other positions from being asked for.
			if (position == 0) {
				// let's instantiate Team Option select
				oPageLayout = (RelativeLayout) this.oInflater.inflate( R.layout.liveticker_filter_options, null );
				
				this.oPushButton = (Button) oPageLayout.findViewById( R.id.liveticker_filter_pushbtn );
				
				// Add the newly created View to the ViewPager
				((ViewPager) container).addView( oPageLayout, 0 );
			} else if (position == 1) {
				// Inflate the Goalgetter List View from XML
				oPageLayout = (RelativeLayout) this.oInflater.inflate(R.layout.liveticker_filter_goalgetterlist, null);
				
				// bind the player list
				this.oGoalgetterList = (ListView) oPageLayout.findViewById(R.id.liveticker_filter_goalgetter_list);
				// create a goalgetter adapter
				this.oGoalgetterListAdapter = new LivetickerFilterGoalgetterListAdapter(this.oContext);
				// add the goalgetter adapter to the list 
				this.oGoalgetterList.setAdapter( this.oGoalgetterListAdapter );
				// publish the data the goalgetter adapter
				this.oGoalgetterListAdapter.gvSetJsonData(this.oGoalgetterData);
				// Add the newly created View to the ViewPager
				((ViewPager) container).addView(oPageLayout, 0);
			}
		} catch (Exception e) {
			// Errors are logged, and whatever layout was built up to that point is returned.
			O2F_Log.gvLog(e.getMessage());
		}

		return oPageLayout;
	}

	// ----------------------------------------------------------------------------------
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
		// notifyDataSetChanged, so the page fields and the list adapter are rebuilt.
		return POSITION_NONE;
	}

	// ----------------------------------------------------------------------------------
	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	// ----------------------------------------------------------------------------------
	public Button goGetPushButton(){
		// This is null until page 0 has been instantiated.
		return this.oPushButton;
	}
	
	// ----------------------------------------------------------------------------------
	public ListView goGetGoalgetterList(){
		// This is null until page 1 has been instantiated.
		return this.oGoalgetterList;
	}

	// ----------------------------------------------------------------------------------
	public LivetickerFilterGoalgetterListAdapter goGetGoalgetterListAdapter(){
		// Like the list, this is null until page 1 has been instantiated, and it is replaced each
		// time that page is rebuilt.
		return this.oGoalgetterListAdapter;
	}
}
