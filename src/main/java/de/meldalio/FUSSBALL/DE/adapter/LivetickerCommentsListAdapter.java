/*
 * Builds the rows of a live ticker comment list and inserts an extra ad row after each comment
 * whose eventtype_id is 1, 28, 29 or 32. gvSetJSONData copies the comments into a new array and
 * appends the comment id as a plain string after each such comment. For each such id it also
 * creates one hidden banner in the event-ad map of the hosting LiveTickerDetailActivity. getItem
 * returns null for those string entries, so getItemViewType treats them as ad rows, and getView
 * returns the stored banner, configuring and loading it the first time its row is drawn. The
 * context must be a LiveTickerDetailActivity.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;
import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.LiveTickerDetailActivity;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.ads.AdtechBannerViewCallbackAdapter;
import de.meldalio.FUSSBALL.DE.viewholder.CommentsViewHolder;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivetickerCommentsListAdapter extends BaseAdapter {
	protected LayoutInflater oInflater = null;
	protected Context oContext = null;
	protected JSONArray oData = null;
	protected int iRowCount = 0;

	/**
	 * Holds the comment ids whose ad getView has already configured and loaded; the value is only
	 * a marker. gvStopAds clears it.
	 */
	protected Hashtable<String, String> oEventAdsLoaded = null;
	
	/**
	 * This tag goes to AdTechConstructor when each ad configuration is built, so set it with
	 * gvSetKeyValueTag before ad rows are drawn.
	 */
	protected String sKeyValueTag = "";
	
	/**
	 * These are the row types getItemViewType returns; they must stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	protected static final int TYPE_COMMENT = 0; 
	protected static final int TYPE_AD = 1;

	public LivetickerCommentsListAdapter(Context context) {
		oContext = context;
		oInflater = LayoutInflater.from(context);
		oEventAdsLoaded = new Hashtable<String, String>();
	}

	public void gvSetKeyValueTag(String sTag){
		sKeyValueTag = sTag;
	}
	
	public void gvSetJSONData(JSONArray oData) {
		try {
			// Example: comments with ids a (eventtype 1) and b (eventtype 5) give [a-object, "a",
			// b-object] and a row count of 3, and the string at index 1 becomes the ad row for
			// comment a.
			JSONArray oTempData = new JSONArray(); 
			this.oData = oData;

			for (int i = 0; i < oData.length(); i++) {
				String sCommentID = oData.getJSONObject(i).getString("id");
				String sEventTypeID = oData.getJSONObject(i).getString("eventtype_id");
				
				oTempData.put(oData.getJSONObject(i));
							
				// adtech Ad
				// create an Adtech Ad for the events of interest
				if (sEventTypeID != null && !((LiveTickerDetailActivity) oContext).goGetEventAds().containsKey(sCommentID) && (sEventTypeID.equals("1") || sEventTypeID.equals("28") || sEventTypeID.equals("29") || sEventTypeID.equals("32"))) {
					// The containsKey check keeps one banner per comment id across repeated calls,
					// so reloading the data reuses the existing view.
					AdtechBannerView oAd = new AdtechBannerView(oContext);
					oAd.setTag(sCommentID);
					
					// Zero height and GONE keep the new banner from taking space in the list when
					// it is first placed there.
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 0);
					oAd.setLayoutParams(params);
					oAd.setVisibility(View.GONE);
					
					// store the ad in the activity
					((LiveTickerDetailActivity) oContext).goGetEventAds().put(sCommentID, oAd);
				}
				
				// after an event of interest add its comment ID to the array
				//	as placeholder row for the ad
				if( sEventTypeID != null && ( sEventTypeID.equals("1") || sEventTypeID.equals("28") || sEventTypeID.equals("29") || sEventTypeID.equals("32") ) ){			
					// The id string makes optJSONObject return null for this index, and that is
					// how getItemViewType recognises the ad row.
					oTempData.put(sCommentID);
				}					
			}

			// From here on, rows are read from the expanded array. This method does not itself
			// call notifyDataSetChanged.
			this.oData = oTempData;
			iRowCount = oTempData.length();
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
			// a comment without id or eventtype_id: the comments are shown as given, without ad rows
			iRowCount = this.oData.length();
		}
	}

	// ---------------------------------------------------------------------------------------
	public void gvStopAds() {
		// Forgets which ads were loaded, so each ad row is configured and loaded again the next
		// time getView draws it. The banner views in the activity stay where they are.
		oEventAdsLoaded.clear();
	}	
	
	@Override
	public int getItemViewType(int position) {
		// A null item marks an ad row: the placeholder id string is not a JSONObject, and an
		// out-of-range position also gives null.
		Object data = getItem(position);
		if( data != null ){
			return TYPE_COMMENT;
		} else{
			return TYPE_AD;
		}
	}

	@Override
	public int getViewTypeCount() { 
		// Two types let the list recycle comment cells only into comment rows; ad rows ignore the
		// recycled view anyway.
		return 2; 
	}	
	
	@Override
	public int getCount() {
		return iRowCount;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		try {
			// optJSONObject returns null instead of throwing for string entries and for positions
			// out of range.
			object = oData.optJSONObject(position);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}

		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			int type = getItemViewType(position);
			// In the real life you should probably here use ViewHolder for performance reasons
			if (convertView == null) {
				// Only comment rows are inflated here; an ad row takes its view from the activity
				// below.
				switch( type )
				{
					case TYPE_COMMENT:
						convertView = oInflater.inflate(R.layout.liveticker_comment_cellview, null);
						break;
				}
			}
			
			switch( type )
			{
				case TYPE_COMMENT:
					// A new holder is built on every call and fills the cell, whether it was
					// inflated or recycled.
					CommentsViewHolder oCommentsViewHolder = new CommentsViewHolder(convertView, oContext);
					oCommentsViewHolder.gvFillCell((JSONObject) getItem(position));
					break;
					
				case TYPE_AD:
					// The recycled view is dropped because each ad row must return the same banner
					// instance that is stored under its comment id.
					convertView = null;	
				    // take the ad view stored in the LiveTickerDetailActivity
					String id = (String) this.oData.get(position);
					convertView = ((LiveTickerDetailActivity) oContext).goGetEventAds().get(id);
			
					// load the ad only if it has not been loaded yet
					String sCommentID = oData.getJSONObject(position-1).getString("id");
					String sEventID = oData.getJSONObject(position-1).getString("eventtype_id");
					// Configuration, callback and load run once per comment id until gvStopAds
					// clears the record; after that, later draws just return the banner.
					if (!oEventAdsLoaded.containsKey(sCommentID)) {
						AdtechAdConfiguration oAdConfig = AdTechConstructor.goGetAdtechAdConfiguration(sKeyValueTag);
						// The event's type id is sent as the event key-value of the ad request.
						oAdConfig.addKeyValueParameter("event", sEventID);
						
						((LiveTickerDetailActivity) oContext).goGetEventAds().get(id).setAdConfiguration(oAdConfig);
						
						AdtechBannerViewCallbackAdapter oAdtechBannerViewCallbackAdapter = new AdtechBannerViewCallbackAdapter();
						oAdtechBannerViewCallbackAdapter.gvSetAdtechBannerView(((LiveTickerDetailActivity) oContext).goGetEventAds().get(id));
						((LiveTickerDetailActivity) oContext).goGetEventAds().get(id).setViewCallback(oAdtechBannerViewCallbackAdapter);
						
						AdTechConstructor.gvLoadAd(((LiveTickerDetailActivity) oContext).goGetEventAds().get(id));
						oEventAdsLoaded.put(sCommentID, "1");
					}					
					break;
			}
		} catch (Exception e) {
			// On any failure the view built so far, which may be null, is returned.
			O2F_Log.gvLog(e.getMessage());
		}
		
		return convertView;
	}
}
