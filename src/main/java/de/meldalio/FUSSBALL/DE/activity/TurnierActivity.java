/*
 * Shows a tournament's games in a list whose header holds a scrollable row of phase buttons, each
 * tagged with a phase key from "p0" to "p6". Loading is driven by notifications: mvLoadData queues
 * the results JSON and names "TurnierJSONLoadedNotification", whose handler reads the file, picks
 * the active phase, queues the team logos and starts the queue again with
 * "TurnierImagesLoadedNotification"; that second handler passes the JSON and the active key to the
 * adapter and loads ads. oJSONData and sActiveButtonKey are shared by these handlers and by the
 * phase button handler, so selecting a phase only works after the JSON has loaded. Both observers
 * added in onCreate are removed in onDestroy.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.TurnierAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;
import de.meldalio.FUSSBALL.DE.view.CustomListView;

import java.util.Hashtable;

import org.json.JSONObject;

public class TurnierActivity extends BaseActivity {

	/**
	 * Whole results document, null until the first JSON load; every reader dereferences it inside
	 * a try, so an early access ends in the catch and is only logged.
	 */
	private JSONObject oJSONData = null;
	private CustomListView oGamesList = null;
	private LayoutInflater oInflater = null;
	private TurnierAdapter oTurnierAdapter = null;
	private TextView oPhasesTitle = null;
	private Button oGroupButton = null, o16FinalButton = null, o8FinalButton = null, o4FinalButton = null, oHalfFinalButton = null, oThirdPlaceButton = null, oFinalButton = null;
	/**
	 * Keys are the button tags, which double as the keys of "aMatchdays" and "Matchday" in the
	 * JSON, so one key finds both the button and its data.
	 */
	private Hashtable<String, Button> oPhaseButtons = null;
	/**
	 * Empty means no phase chosen yet; mvSetActiveButtonKey only picks one while it is empty, so a
	 * phase the user chose survives later reloads.
	 */
	private String sActiveButtonKey = "";
	private HorizontalScrollView oButtonScroller = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_league);
		
		try {
			
        	// All setup sits in one try, so a missing extra or view stops setup at that point,
        	// leaves the remaining fields null and is only logged.
        	NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem(getIntent().getExtras().getString("sTitle"));
        	oNavigationControllerItem.gvSetRightHeaderButton("Spielplan", "gvShowGamesPlan", this);
        	
			DataPool.goGetInstance().goGetMainGroups().get("resultleagues").gvAddHeaderInfos(oNavigationControllerItem);
			oGamesList = (CustomListView) this.findViewById(R.id.league_games_list);
		
			oInflater = LayoutInflater.from(this);
			View oPhaseButtonsView =oInflater.inflate(R.layout.turnier_phase_buttons_view, null);
			// The header is added before setAdapter, which ListView on older Android versions
			// requires.
			oGamesList.addHeaderView(oPhaseButtonsView);
			oButtonScroller = (HorizontalScrollView) oPhaseButtonsView.findViewById(R.id.turnier_phases_scroll);
			oTurnierAdapter = new TurnierAdapter(this, getIntent().getExtras().getString("sTitle"));
			oGamesList.setAdapter(oTurnierAdapter);
			oGamesList.setOnItemClickListener(oTurnierAdapter);
			oTurnierAdapter.setLeagueID(getIntent().getExtras().getString("lLigaID"));
			oTurnierAdapter.gvSetATIPixelSubgroup(getIntent().getExtras().getString("sSubgroup"));
			
			oPhasesTitle = (TextView)oPhaseButtonsView.findViewById(R.id.turnier_phase_title);
			
			oGroupButton = (Button)oPhaseButtonsView.findViewById(R.id.turnier_group_button);
			// Tags follow the JSON keys rather than screen order: the round of 16 is "p6" while
			// the round of 8 is "p1".
			oGroupButton.setTag("p0");
			o16FinalButton = (Button)oPhaseButtonsView.findViewById(R.id.turnier_16final_button);
			o16FinalButton.setTag("p6");
			o8FinalButton = (Button)oPhaseButtonsView.findViewById(R.id.turnier_8final_button);
			o8FinalButton.setTag("p1");
			o4FinalButton = (Button)oPhaseButtonsView.findViewById(R.id.turnier_4final_button);
			o4FinalButton.setTag("p2");
			oHalfFinalButton = (Button)oPhaseButtonsView.findViewById(R.id.turnier_halffinal_button);
			oHalfFinalButton.setTag("p3");
			oThirdPlaceButton = (Button)oPhaseButtonsView.findViewById(R.id.turnier_3place_button);
			oThirdPlaceButton.setTag("p4");
			oFinalButton = (Button)oPhaseButtonsView.findViewById(R.id.turnier_final_button);
			oFinalButton.setTag("p5");
			
			oPhaseButtons = new Hashtable<String, Button>();
			oPhaseButtons.put((String)oGroupButton.getTag(), oGroupButton);
			oPhaseButtons.put((String)o16FinalButton.getTag(), o16FinalButton);
			oPhaseButtons.put((String)o8FinalButton.getTag(), o8FinalButton);
			oPhaseButtons.put((String)o4FinalButton.getTag(), o4FinalButton);
			oPhaseButtons.put((String)oHalfFinalButton.getTag(), oHalfFinalButton);
			oPhaseButtons.put((String)oThirdPlaceButton.getTag(), oThirdPlaceButton);
			oPhaseButtons.put((String)oFinalButton.getTag(), oFinalButton);
			
			oPresenter = (AdtechBannerView)this.findViewById(R.id.ad_presenter);
			oSticky = (AdtechBannerView)this.findViewById(R.id.ad_sticky);
			
			oMobile = new AdtechBannerView(this);
			// The inline ad view starts with zero height and GONE, so it takes no space in the
			// list.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
			oMobile.setLayoutParams(params);
			oMobile.setVisibility(View.GONE);
			
			AdTechConstructor.gvConfigureAdView("", oMobile, 0);
			gvAddMobileToListView(oGamesList);
			
	        // The handlers are named as strings, so renaming gvTurnierJSONLoaded or
	        // gvTurnierImagesLoaded also requires changing these lines.
	        O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "TurnierJSONLoadedNotification", "gvTurnierJSONLoaded");
	        O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "TurnierImagesLoadedNotification", "gvTurnierImagesLoaded");
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
    }
    
	/**
	 * Forces a fresh load (bCache false) and sends the tracking pixel again.
	 */
	public void gvReloadData(Object oParams) {
		try {
			Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(), getIntent().getExtras().getString("sATILevel2ID"));
			mvLoadData(false);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

    @Override
    public void onResume(){
		O2F_Log.gvLog("onResume TurnierActivity:");
    	super.onResume();

		try {
	        // Only the resume counted as 1 does anything. bShouldLoadData is false after
	        // gvShowGamesPlan, so coming back from the games plan skips the reload, resets the
	        // flag and only refreshes ads and the list from the data already held.
	        if(iOnResumeCounter == 1){
	        	Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(), getIntent().getExtras().getString("sATILevel2ID"));	        	
	    		if(bShouldLoadData)
	    			mvLoadData(true);
	    		else{
	    			bShouldLoadData = true;
	    			gvConfigureAndLoadAds(goGetAdsData());
	    			oTurnierAdapter.notifyDataSetChanged();
	    		}
	        }
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}        
    }
    
    public String gsGetATIPixelTag(){
    	String sTitle = getIntent().getExtras().getString("sTitle");
    	String sSubgroup = getIntent().getExtras().getString("sSubgroup");
    	// Example: sSubgroup "em" and sTitle "Gruppe A" give "emGruppe A"; a missing extra becomes
    	// the text "null" in the tag.
    	return sSubgroup + sTitle;
    }
    
    private void mvSetActiveButtonKey()
    {
    	try {
			// Skipped once a key is set, so a reload keeps the phase the user selected.
			if ( sActiveButtonKey.equals("") )
			{
				JSONObject oMetaMatchdays = oJSONData.getJSONObject("aResults").getJSONObject("Meta").getJSONObject("aMatchdays");
		        final String sMatchRound = oJSONData.getJSONObject("aResults").getJSONObject("Meta").getString("sMatchRound");
	            // Assumes consecutive keys "p0" to "p(n-1)"; a gap throws a JSONException, which
	            // leaves the key empty and the title unset. Example: if sMatchRound is
	            // "Halbfinale" and that text sits under "p3", the key becomes "p3" and the loop
	            // stops.
	            for( int i = 0 ; i < oMetaMatchdays.length(); i++ )
	            {
	            	String sKey = "p" + String.valueOf(i);
	            	if ( oMetaMatchdays.getJSONObject(sKey).getString("sText").equals(sMatchRound) )
	            	{
	            		sActiveButtonKey = sKey;
	            		break;
	            	}
	            }
	            
	            // Called from the JSON load handler, which may run off the UI thread, so the views
	            // are touched only inside this Runnable.
	            runOnUiThread(new Runnable() {
					@Override
					public void run() {
						oPhasesTitle.setText(sMatchRound);
						// A round that matches no phase title leaves every phase button unselected.
						if (!oPhaseButtons.containsKey(sActiveButtonKey)) return;
						oPhaseButtons.get(sActiveButtonKey).setSelected(true);
						oButtonScroller.scrollTo( oPhaseButtons.get(sActiveButtonKey).getLeft(), 0 );
					}
				});
			}
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
    }
    
	public void gvShowGamesPlan(Object oParams) {
		O2F_Log.gvLog("gvShowGamesPlan");
		try {
			
			// Keeps the next onResume, on returning from the games plan, from reloading the data.
			bShouldLoadData = false;
			Intent oIntent = new Intent(this, GamesPlanListActivity.class);
			oIntent.putExtra("lLigaID", getIntent().getExtras().getString("lLigaID"));
			oIntent.putExtra("sTitle", getIntent().getExtras().getString("sTitle"));
			oIntent.putExtra("sSubgroup", getIntent().getExtras().getString("sSubgroup"));
			// The games plan always gets level "2" instead of passing on this screen's own value.
			oIntent.putExtra("sATILevel2ID", "2");
			DataPool.goGetInstance().goGetMainGroups().get("resultleagues").gvAddNewActivity(oIntent, "Spielplan");
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
    
	private void mvLoadData(boolean bCache) {
		try {
			oProgressDialog.show();
			Hashtable<String, String> oParams = new Hashtable<String, String>();
			oParams.put("id", getIntent().getCharSequenceExtra("lLigaID").toString());
			// onResume passes true to allow the cached copy; gvReloadData passes false.
			LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json", "json", "json", "ergebnisse/id_10103_0/?", oParams);
			// When done, the queue posts "TurnierJSONLoadedNotification" with a LoaderQueueData
			// whose URL gvTurnierJSONLoaded uses to read the stored file.
			LoaderQueue.goGetInstance().gvStartLoaderQueue("TurnierJSONLoadedNotification", 0, 100);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
    
	/**
	 * Called with the tapped button. All buttons are deselected before the tapped one is selected;
	 * if the JSON is not loaded, the lookup below throws after the selection has changed, leaving
	 * the title and the adapter's phase as they were.
	 */
	public void gvTurnierPhaseSelected(View oView) {
		try {
			Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(), getIntent().getExtras().getString("sATILevel2ID"));			
			for(String key:oPhaseButtons.keySet()) {
				oPhaseButtons.get(key).setSelected(false);
			}
			((Button)oView).setSelected(true);
			String sTitle = oJSONData.getJSONObject("aResults").getJSONObject("Meta").getJSONObject("aMatchdays").getJSONObject((String)((Button)oView).getTag()).getString("sText");
			oPhasesTitle.setText(sTitle);
			sActiveButtonKey = (String)oView.getTag();
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					oTurnierAdapter.gvSetPhaseKey(sActiveButtonKey);
					oTurnierAdapter.notifyDataSetChanged();
				}
			});
			
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
    
	public void gvTurnierJSONLoaded(Object oParams) {
		O2F_Log.gvLog("gvTurnierJSONLoaded");
		try {
			String sTurnierJSONUrl = ((LoaderQueueData)oParams).gsGetURL();
			oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(sTurnierJSONUrl);
			// Games are read as keys "p0" onward, so the count from length() must match
			// consecutive keys.
			JSONObject oGamesData = oJSONData.getJSONObject("aResults").getJSONObject("aGames");			
			
            // Runs before the logo loop, so the active key is set by the time the images
            // notification hands it to the adapter.
            mvSetActiveButtonKey();
			
			// Collects the URLs already queued in this load, so a team that plays several games,
			// home or away, has its logo queued only once.
			Hashtable<String, String> oTempLogoUrls = new Hashtable<String, String>();
            for( int i = 0 ; i < oGamesData.length(); i++ )
            {
            	String sKey = "p" + String.valueOf(i);
            	String sImageHomeUrl = oGamesData.getJSONObject(sKey).getString("sHomeLogoURL");
            	String sImageGuestUrl = oGamesData.getJSONObject(sKey).getString("sGuestLogoURL");            	
            	if(!oTempLogoUrls.containsKey(sImageHomeUrl)){
            		oTempLogoUrls.put(sImageHomeUrl, "");
            		LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImageHomeUrl, "images", "images", "images", "", null);
            	}
            	if(!oTempLogoUrls.containsKey(sImageGuestUrl)){
            		oTempLogoUrls.put(sImageGuestUrl, "");
            		LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImageGuestUrl, "images", "images", "images", "", null);
            	}
            }
            
            // Button visibility depends on the fresh JSON and must change on the UI thread.
            runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mvShowHidePhaseButtons();
				}
			});
            
            // Started only after every logo is queued, so the images notification comes after this
            // whole batch.
            LoaderQueue.goGetInstance().gvStartLoaderQueue("TurnierImagesLoadedNotification", 0, 100);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
			
			// On failure the dialog is still dismissed, and the adapter keeps whatever data it had
			// before.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					oProgressDialog.dismiss();
				}
			});			
		}
	}

	public void gvTurnierImagesLoaded(Object oParams) {
		O2F_Log.gvLog("gvTurnierImagesLoaded");
		
		try {			
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					// Data and phase key are set before notifyDataSetChanged, so the redraw uses
					// both.
					oTurnierAdapter.gvSetJSONData(oJSONData);
					oTurnierAdapter.gvSetPhaseKey(sActiveButtonKey);
					oTurnierAdapter.notifyDataSetChanged();
					oProgressDialog.dismiss();
				}
			});			
			gvConfigureAndLoadAds(goGetAdsData());
		} catch (Exception e) {
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					oProgressDialog.dismiss();
				}
			});				
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	/**
	 * Returns null when the JSON is not loaded or has no "adTags"; that null goes straight to
	 * gvConfigureAndLoadAds.
	 */
	protected JSONObject goGetAdsData(){
		JSONObject oAdsData = null;
		try {
			oAdsData = oJSONData.getJSONObject("aResults").getJSONObject("adTags");
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
		return oAdsData;
	}
	
    /**
     * "p0", the group button, is never hidden. Every other button is hidden first and shown again
     * only if "Matchday" has its key with a non-empty "aGames". Example: if "p1" has 8 games and
     * "p6" is absent, the round-of-8 button shows and the round-of-16 button stays hidden.
     */
    private void mvShowHidePhaseButtons(){
    	try {
	    	JSONObject oMatchday = oJSONData.getJSONObject("aResults").getJSONObject("Matchday");
	    	for(String key:oPhaseButtons.keySet()) {
	    		if( !key.equals("p0") )
	    		{
					oPhaseButtons.get(key).setVisibility(View.GONE);
					if ( oMatchday.optJSONObject(key) != null )
					{
						if ( oMatchday.getJSONObject(key).optJSONObject("aGames") != null )
							if ( oMatchday.getJSONObject(key).getJSONObject("aGames").length() > 0 )
								oPhaseButtons.get(key).setVisibility(View.VISIBLE);
					}
	    		}
	    	}
    	} catch (Exception e) {
    		O2F_Log.gvLog(e.getMessage());
    	}
    }
	
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removed by name, matching the two registrations in onCreate.
        O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "TurnierJSONLoadedNotification");
        O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "TurnierImagesLoadedNotification");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean bConsumed = false; 
		 // Back is always consumed: if gbCloseMenu reports no menu was closed, the "resultleagues"
		 // group steps back instead, so the default finish never runs here.
		 if(keyCode == KeyEvent.KEYCODE_BACK){
			 O2F_Log.gvLog("onKeyDown subgroup");
			 if(!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu()){
				 DataPool.goGetInstance().goGetMainGroups().get("resultleagues").back();
			 }
		     bConsumed = true;
		 }
		 else
			 bConsumed = super.onKeyDown(keyCode, event);
		 return bConsumed;
	}
}
