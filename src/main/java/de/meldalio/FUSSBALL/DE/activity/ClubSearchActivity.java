package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.ClubSearchAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Activity class which represents the club search screen.
 * 
 */
public class ClubSearchActivity extends BaseActivity
{
	// Data  and Content variables
	/* JSONObject with the search results */
	private JSONObject oJSONData = null;
	/* ListView instance */
	private ListView oClubList = null;
	/* Listview adapter */
	private ClubSearchAdapter oClubSearchAdapter = null;
	/* oAdsData */
	private JSONObject oAdsData = null;	
		
	@Override
	public void onCreate(Bundle bSavedInstanceState)
	{
		super.onCreate(bSavedInstanceState);
		setContentView(R.layout.activity_club_search);
		
		try
		{
			// Setup the ListView
			oClubList = (ListView)findViewById(R.id.club_search_list);

			// Setup AdTech
			oPresenter = (AdtechBannerView)findViewById(R.id.ad_presenter);
			oSticky = (AdtechBannerView)findViewById(R.id.ad_sticky);
			oMobile = new AdtechBannerView(this);
		
			// Add oMobile to club search result
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
			// Zero height and GONE make the mobile banner a list row that takes no space among the
			// results.
			oMobile.setLayoutParams(params);
			oMobile.setVisibility(View.GONE);
			
			// Configure and Add Mobile
			AdTechConstructor.gvConfigureAdView("", oMobile, 0);
			gvAddMobileToListView(oClubList);
			
			// Instantiate the Adapter
			oClubSearchAdapter = new ClubSearchAdapter(this);
			// The adapter both fills the list and handles its item clicks.
			oClubList.setAdapter(oClubSearchAdapter);
			oClubList.setOnItemClickListener(oClubSearchAdapter);
		
			// Creates NavigationControllerItem with "Mein Verein" header
			NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("Mein Verein");
			DataPool.goGetInstance().goGetMainGroups().get("myclub").gvAddHeaderInfos(oNavigationControllerItem);
		
			// Add observer for loading clubs data
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "ClubsJSONLoadedNotification", "gvClubsJSONLoaded");
		
			// Load the data
			mvLoadData(true, getIntent().getExtras().getString("sClub"));
		}
		
		catch (Exception oError)
		{
			// Any failure during setup, such as a missing "sClub" extra, is only logged, and the
			// activity stays with whatever was set up before it.
			O2F_Log.gvLog(oError.getMessage());
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Only when iOnResumeCounter is 1; other resumes send no pixel and reload no ads. oAdsData
		// may still be null here, so gvClubsJSONLoaded configures the ads again once its data is
		// loaded.
		if (iOnResumeCounter == 1)
		{
			// Call the ATI pixel method
			Pixel.goGetInstance().gvSendATIPixel("vereinssuche", "3");
			
			// Setup AdBoxes!
			gvConfigureAndLoadAds(oAdsData);
		}
	}
	
	/**
	 * Prepares and starts loading the data.
	 * 
	 * @param bCache
	 *            - Determine if the data for this process can be loaded from
	 *            cache
	 * @param sClub
	 *            - The club name to search for
	 */
	private void mvLoadData(boolean bCache, String sClub)
	{
		try
		{
			// Show loading indicator
			oProgressDialog.show();
			
			// Creates Hashtable to pass additional parameters
			Hashtable<String, String> oParams = new Hashtable<String, String>();
			// Encoded so spaces and umlauts survive in the query, e.g. "Mein Verein" becomes
			// "Mein+Verein". A null club name throws and is only logged.
			oParams.put("club", URLEncoder.encode(sClub, "UTF-8"));
			
			// Add the Call parameters to the queue and start loading
			LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json", "json", "json", "amateur/id_10114_0/?", oParams);
			// This name must match the observer added in onCreate and removed in onDestroy, or the
			// results never reach gvClubsJSONLoaded.
			LoaderQueue.goGetInstance().gvStartLoaderQueue("ClubsJSONLoadedNotification", 0, 100);
		}

		catch (Exception oError)
		{
			O2F_Log.gvLog(oError.getMessage());
		}
	}
	
	/** 
	 * Called when the %ClubsJSONLoadedNotification% notification is received.
	 * 
	 * @param oParams
	 *            - Notification parameters
	 */
	public void gvClubsJSONLoaded(Object oParams)
	{
		try
		{
			// Get the JSONData
			String sClubsJSONUrl = ((LoaderQueueData)oParams).gsGetURL();
			// This may run off the UI thread, so all adapter and dialog work below is posted with
			// runOnUiThread.
			oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(sClubsJSONUrl);
			
			// Load the data on the UI Thread
			this.runOnUiThread(new Runnable()
			{
				public void run()
				{				
					// Supply the adapter with JSON data and notify it
					oClubSearchAdapter.gvSetJSONData(oJSONData);
					oClubSearchAdapter.notifyDataSetChanged();
					
					// Hide loading indicator
					oProgressDialog.dismiss();
				}
			});
				
			// Fetch the AdData
			String sUrl = Config.goGetInstance().gsGetAppDataLink() + "news/id_10201_0";
			// The ads come from a separate news feed. A missing "ads" or "adTagsMeinVerein" key
			// throws after the results are already shown.
			oAdsData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl).getJSONObject("ads").getJSONObject("adTagsMeinVerein");
						
			// Start configuring AdBoxes
			gvConfigureAndLoadAds(oAdsData);
		}
			
		// Catch exception
		catch (Exception oException)
		{
			// Dismisses the loader on any failure so the indicator does not stay on screen.
			O2F_Log.gvLog(oException.getMessage());
			
			// Run on UI Thread
			runOnUiThread(new Runnable()
		    {
		        public void run()
		        {
		        	// Hide loader
        			oProgressDialog.dismiss();
	        	}
		    });
		}
	}
	
	@Override 
	public boolean onKeyDown(int iKeyCode, KeyEvent oKeyEvent)
	{
  		O2F_Log.gvLog("keyCode: " + String.valueOf(iKeyCode));
  		
  		// Android Back key
	    if (iKeyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	// Back is always consumed. It closes the left menu if that is open;
	    	// otherwise the myclub navigation group goes back.
	    	// Try to close the left menu
	    	if (! DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu()) 
	    	{
			    // Pass the event to the NavigationController of the myclub NavigationGroup if the menu was not closed
			    DataPool.goGetInstance().goGetMainGroups().get("myclub").back();   		
	    	}
	    	return true;
	    }
	    
	    // Other keys
	    else
	    {
	    	return super.onKeyDown(iKeyCode, oKeyEvent);
	    }
	 }
	
	@Override
	public void onDestroy()
	{
		// Removed so the notification center no longer calls into this destroyed activity.
		super.onDestroy();   
		   
		// Remove notification observer
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "ClubsJSONLoadedNotification");
	}

}
