/*
 * Shows the live ticker for one match: a score header, a top pager built from the "aStanding"
 * data, and a bottom pager holding a filtered comment list and the lineup, plus banner ads.
 * onCreate fills the header from intent extras, registers two notification observers and queues a
 * lineup request. The first onResume calls mvLoadData, which queues a comment request and starts
 * the loader queue. The JSON notification then fetches or merges comments into oJSONData, redraws
 * on the UI thread, re-arms the reload timer that calls mvLoadData again, and loads the logos. The
 * image notification builds the top pager once and dismisses the progress dialog.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_BitmapExtractor;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.LivetickerCommentsLinupPagerAdapter;
import de.meldalio.FUSSBALL.DE.adapter.LivetickerFilterGoalgetterPagerAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.GCM;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTickerDetailActivity extends BaseActivity 
{
	/**
	 * Taken from the "tid" intent extra and sent as the "tid" parameter on every request.
	 */
	protected String sMatchID 										= "";
	/**
	 * Stays null until the first JSON notification, and that null is how
	 * gvLivetickerDetailJSONLoaded tells a first load from a reload. Later loads replace its
	 * "aComments" and "Meta" through gvMergeComments.
	 */
	protected JSONObject oJSONData 									= null;
	protected String sNotification									= "";
	protected String sImageNotification								= "";
	protected String sGroup 										= "";
	/**
	 * Ensures the header infos are handed to the navigation group only once, even though
	 * gvSetHeader runs after every load.
	 */
	protected boolean bStartFirstTime 								= true;
	protected LivetickerFilterGoalgetterPagerAdapter oLivetickerFilterGoalgetterPagerAdapter = null;
	protected ViewPager oLivetickerFilterGoalgetterPager			= null;
	protected LivetickerCommentsLinupPagerAdapter oCommentsLineupPagerAdapter = null;
	protected ViewPager oCommentsLineupViewPager					= null;
	protected Timer oReloadTimer 									= null;
	protected Timer oFadeOutTimer									= null;
	/**
	 * Used as a set of eventtype IDs, with each key equal to its value. When it is empty, no type
	 * filter is applied.
	 */
	protected Hashtable<String, String> oFilterOptions				= null;
	/**
	 * These three flags are one-shot switches. Each starts true and is cleared after its first
	 * use, so the pager, the lineup and the fade-out timer are set up only once.
	 */
	protected boolean bInitViewPager 								= true;
	protected boolean bSetLineup									= true;
	protected boolean bStartFadeOutTimer							= true;
	protected ImageView oLeftDot									= null;
	protected ImageView oRightDot									= null;
	protected TextView oHomeScore									= null;
	protected TextView oGuestScore									= null;
	protected TextView oSeparator									= null;
	protected TextView oHalfTimeScore								= null;
	/**
	 * Holds the ID at index 0 of the comment array and is sent as "commentid" so a reload asks for
	 * comments after it. An empty value means there are no comments yet.
	 */
	protected String sLastCommentID									= "";
	/**
	 * onPause stops every banner stored here, and goGetEventAds exposes the table to other code.
	 */
	protected Hashtable<String, AdtechBannerView> oEventAds			= null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        try
		{
	        setContentView(R.layout.activity_liveticker_detail);
	        // Must run before the observer registration below, or the observers would be
	        // registered under empty notification names.
	        gvSetNotifications();
	        gvSetGroup();
	        gvSetLivetickerHeaderContent();
	        // If the "tid" extra is missing, toString throws. The catch below logs it and leaves
	        // every later field of this method unset.
	        sMatchID = this.getIntent().getCharSequenceExtra("tid").toString();
	        // Observers are bound by method name string, so renaming gvLivetickerDetailJSONLoaded
	        // or gvLivetickerDetailImagesLoaded silently breaks delivery.
	        O2F_NotificationCenter.goGetInstance().gvAddObserver(this, sNotification, "gvLivetickerDetailJSONLoaded");
	        O2F_NotificationCenter.goGetInstance().gvAddObserver(this, sImageNotification, "gvLivetickerDetailImagesLoaded");
	        oEventAds = new Hashtable<String, AdtechBannerView>();
	        oLivetickerFilterGoalgetterPager = (ViewPager)this.findViewById(R.id.liveticker_filter_goalgetter_scroller);
	        oCommentsLineupViewPager = (ViewPager)this.findViewById(R.id.liveticker_comments_lineup_scroller);
	        oLeftDot = (ImageView)this.findViewById(R.id.liveticker_left_dot);
	        oRightDot = (ImageView)this.findViewById(R.id.liveticker_right_dot);
	        oFilterOptions = new Hashtable<String, String>();
			
			// Presenter aus dem Layout, Mobile-Banner für die Kommentarliste
			oPresenter = (AdtechBannerView) findViewById(R.id.ad_presenter);
			// The comment-list banner starts with height 0, hidden and with an empty tag. onResume
			// reconfigures it with the real tag and height once the ads data is fetched.
			oMobile = new AdtechBannerView(this);
			AbsListView.LayoutParams oLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 0);
			oMobile.setLayoutParams(oLayoutParams);
			oMobile.setVisibility(View.GONE);
			AdTechConstructor.gvConfigureAdView("", oMobile, 0);


			oCommentsLineupPagerAdapter = new LivetickerCommentsLinupPagerAdapter(this, oMobile);
			oCommentsLineupViewPager.setAdapter(oCommentsLineupPagerAdapter);
			// The adapter also acts as the page-change listener, so it sees page switches of the
			// bottom pager.
			oCommentsLineupViewPager.setOnPageChangeListener(oCommentsLineupPagerAdapter);
			oHomeScore = (TextView)findViewById(R.id.liveticker_cell_result_home);
			oGuestScore = (TextView)findViewById(R.id.liveticker_cell_result_guest);
			oSeparator = (TextView)findViewById(R.id.liveticker_cell_dot);
			oHalfTimeScore = (TextView)findViewById(R.id.liveticker_halftimeresult);
			Hashtable<String, String> oParams = new  Hashtable<String, String>();
			oParams.put("tid", sMatchID);
	        // Queued but not started here. The queue is first started in mvLoadData, together with
	        // the comment request.
	        LoaderQueue.goGetInstance().gvAddToLoaderQueue(false, Config.goGetInstance().gsGetLiveTickerLink(), 
	        		"json", "json", 
	        				"json", "lineup/json", oParams);
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
    }
	
	public Hashtable<String, AdtechBannerView> goGetEventAds()
	{
		return this.oEventAds;
	}
	
	/**
	 * Page 0 highlights the left dot and page 1 the right one. Any other number leaves both dots
	 * as they are.
	 */
	public void gvSetPage(int iPageNumber)
	{
		try
		{
			if(iPageNumber == 0)
			{
				oLeftDot.setImageResource(R.drawable.liveticker_dot_selected);
				oRightDot.setImageResource(R.drawable.liveticker_dot);
			}
			else if(iPageNumber == 1)
			{
				oLeftDot.setImageResource(R.drawable.liveticker_dot);
				oRightDot.setImageResource(R.drawable.liveticker_dot_selected);
			}
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
	
	/**
	 * Reads the app data JSON and returns its "ads" -> "adTagsLiveTicker" object. Any failure,
	 * such as a missing key or a failed load, is logged and yields null.
	 */
	protected JSONObject goGetAdsData()
	{
		JSONObject oAdsData = null;
		
		try
		{
			String sUrl = Config.goGetInstance().gsGetAppDataLink() + "news/id_10201_0";
			oAdsData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl).getJSONObject("ads").getJSONObject("adTagsLiveTicker");
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
		
		return oAdsData;
	}
	
	@Override
	public void  onResume()
	{
		O2F_Log.gvLog("onResume Liveticker:");
		super.onResume();
		
		// Only the resume where the inherited counter equals 1 triggers tracking, the progress
		// dialog and the initial load. Later resumes do nothing extra here.
		if (this.iOnResumeCounter == 1)
		{
			// Tracking-Pixel; Tag und Level sind in Unterklassen überschreibbar
			Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(), gsGetATIPixelLevel2());
			
			this.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					oProgressDialog.show();
				}	
			});
			
			// Kicks off the first comment request. Its completion arrives as the JSON
			// notification.
			mvLoadData();
			
			try 
			{
				// A null ads object or a missing key throws, and the catch below skips both banner
				// configurations.
				JSONObject oAdsData = goGetAdsData();
				AdTechConstructor.gvConfigureAdView(oAdsData.getString("adTech_android_presenter"), oPresenter, oAdsData.getInt("adTech_android_presenter_height"));
				AdTechConstructor.gvConfigureAdView(oAdsData.getString("adTech_android_mobile"), oMobile, oAdsData.getInt("adTech_android_mobile_height"));
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		try
		{
			// Both timers are cancelled so no reload or page switch fires while the activity is in
			// the background.
			stopTimer(this.oReloadTimer);
			stopTimer(this.oFadeOutTimer);
			
			for(String sKey : this.oEventAds.keySet())
			{
				this.oEventAds.get(sKey).stop();
			}
			
			this.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					// The comment list's own ads are stopped on the UI thread, since they live in
					// list views.
					oCommentsLineupPagerAdapter.goGetCommentsListAdapter().gvStopAds();
				}	
			});
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
	
	protected void mvLoadData()
	{
		try
		{
			Hashtable<String, String> oParams = new  Hashtable<String, String>();
			oParams.put("tid", sMatchID);
			oParams.put("token", DataPool.goGetInstance().gsGetAppToken());
			
			// Only when comments are already loaded is the newest known ID sent, for example
			// "commentid"="812" if index 0 holds ID 812. A first load sends just tid and token.
			if((this.oJSONData != null) && 
				(this.oJSONData.getJSONArray("aComments") != null) && 
					(this.oJSONData.getJSONArray("aComments").length() > 0))
			{
				this.sLastCommentID = this.oJSONData.getJSONArray("aComments").getJSONObject(0).getString("id");
				oParams.put("commentid", this.sLastCommentID);
			}
			
	        LoaderQueue.goGetInstance().gvAddToLoaderQueue(false, Config.goGetInstance().gsGetLiveTickerLink(), 
	        		"json", "json", 
	        				"json", "comment/json", oParams);
	        // Starting the queue posts sNotification when it finishes, and that notification is
	        // what drives gvLivetickerDetailJSONLoaded. This method also runs on the reload
	        // timer's thread.
	        LoaderQueue.goGetInstance().gvStartLoaderQueue(sNotification, 0, 100);
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
	
	public void gvShowTable(Object oParams)
	{
		try
		{
			Intent oIntent = new Intent(this, LiveTickerTableActivity.class);
			// Requires oJSONData to be loaded. Before that, the null access lands in the catch and
			// no table opens.
			oIntent.putExtra("cid", this.oJSONData.getJSONObject("Meta").getString("matchday_cid"));
			DataPool.goGetInstance().goGetMainGroups().get(this.sGroup).gvAddNewActivity(oIntent, "liveticker_table");
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
	
	protected void gvSetHeader()
	{
		try
		{
			// A new item is built on every call, but it reaches the navigation group only on the
			// first call.
			NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("LIVE-TICKER");
			
			if(this.oJSONData.getJSONObject("Meta").getString("bShowTable").equals("1"))
			{
				// The button calls back by the method name "gvShowTable" on this activity, so that
				// name must stay in step with the method.
				oNavigationControllerItem.gvSetRightHeaderButton("Live-Tabelle", "gvShowTable", this);
			}
			
			if(this.bStartFirstTime)
			{
				DataPool.goGetInstance().goGetMainGroups().get(this.sGroup).gvAddHeaderInfos(oNavigationControllerItem);
				this.bStartFirstTime = false;
			}
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
	
	/**
	 * Subclasses override these two to change the tracking pixel tag and level sent on first
	 * resume and on filter taps.
	 */
	public String gsGetATIPixelTag() { return "detailseite"; }
	public String gsGetATIPixelLevel2() { return "5"; }
	
	public void gvLivetickerDetailJSONLoaded(Object data)
	{
		try
		{
			String sLineupUrlJSONUrl = "";
			
			// On the first load the full comment JSON is fetched directly, and the lineup URL is
			// set. On later loads the URL stays empty.
			if(this.oJSONData == null)
			{
				String sResultLeaguesJSONUrl = Config.goGetInstance().gsGetLiveTickerLink() + "comment/json&token=" + DataPool.goGetInstance().gsGetAppToken() + "&tid=" + this.sMatchID;
				this.oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(sResultLeaguesJSONUrl);
				sLineupUrlJSONUrl = Config.goGetInstance().gsGetLiveTickerLink() + "lineup/json&tid=" + this.sMatchID;
				
				if((this.oJSONData.getJSONArray("aComments") != null) && this.oJSONData.getJSONArray("aComments").length() > 0)
				{
					this.sLastCommentID = this.oJSONData.getJSONArray("aComments").getJSONObject(0).getString("id");
				}
			}
			else
			{
				// mvLoadData sends a commentid only when there are comments
				String sNewCommentsUrl = Config.goGetInstance().gsGetLiveTickerLink() + "comment/json" + (this.sLastCommentID.isEmpty() ? "" : "&commentid=" + this.sLastCommentID) + "&token=" + DataPool.goGetInstance().gsGetAppToken() + "&tid=" + this.sMatchID;
				// A reload fetches only the comments after sLastCommentID, then advances that ID
				// from the new batch's index 0 before merging.
				JSONObject oNewComments = O2F_FileHandler.goGetInstance().goGetJSONObject(sNewCommentsUrl);
				
				if((oNewComments.getJSONArray("aComments") != null) && oNewComments.getJSONArray("aComments").length() > 0)
				{
					this.sLastCommentID = oNewComments.getJSONArray("aComments").getJSONObject(0).getString("id");
				}
				
				this.gvMergeComments(oNewComments);
			}
			
			// The lineup result is only applied while bSetLineup is still true, which is just the
			// first UI pass below.
			final JSONObject oLineUpData = O2F_FileHandler.goGetInstance().goGetJSONObject(sLineupUrlJSONUrl);
			this.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					gvSetResult();
					// The comment list always shows the filtered view of the current data, so any
					// active filter survives a reload.
					oCommentsLineupPagerAdapter.goGetCommentsListAdapter().gvSetJSONData(goGetCommentsList());	
					
					if(bSetLineup)
					{
						oCommentsLineupPagerAdapter.gvSetLineup(oLineUpData);
						String sTag = "";
						
						try 
						{
							JSONObject oAdsData = goGetAdsData();
							
							if(oAdsData != null)
							{
								sTag = goGetAdsData().getString("adTech_android_mobile");
							}
						} 
						catch (JSONException oException) 
						{
							O2F_Log.gvLog(oException.getMessage());
						}
						
						// The ad tag stays "" when no ads data is available, and is set only once,
						// together with the lineup.
						oCommentsLineupPagerAdapter.goGetCommentsListAdapter().gvSetKeyValueTag(sTag);
						bSetLineup = false;
					}
					
					oCommentsLineupPagerAdapter.goGetCommentsListAdapter().notifyDataSetChanged();
					gvSetHeader();
				}
			});
			
			// Re-armed on every load. The one-shot timer plus this call form the polling loop of
			// load, notify and reschedule.
			this.gvStartReloadTimer();
			this.gvStartFadeOutTimer();
			String sImgHome = this.getIntent().getExtras().getString("sHomeLogoURL");
	        String sImgGuest = this.getIntent().getExtras().getString("sGuestLogoURL");
	        boolean bImages = false;
	        
	        // An empty URL or the literal "null" is not queued for that logo.
	        if(!sImgHome.isEmpty())
			{
	        	if(!sImgHome.equalsIgnoreCase("null"))
	        	{
	        		LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImgHome, 
			        		"images", "images", 
			        				"images", "", null);
			         bImages = true;
	        	}
			}
			
			if(!sImgGuest.isEmpty())
			{
				if(!sImgGuest.equalsIgnoreCase("null"))
	        	{
					LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sImgGuest, 
			        		"images", "images", 
			        				"images", "", null);
					bImages = true;
	        	}
			}
			
			// With no logo to load, the image handler is called directly so the top pager is still
			// built and the progress dialog still closes.
			if(bImages) { LoaderQueue.goGetInstance().gvStartLoaderQueue(sImageNotification, 0, 100); }
			else { this.gvLivetickerDetailImagesLoaded(null); }
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
	
	/**
	 * New comments come first, followed by old ones whose ID is not in the new batch, in their old
	 * order. For example, new [5,4] and old [4,3,2] give [5,4,3,2], where the new copy of 4
	 * replaces the old one. Meta is taken from the new response.
	 */
	protected void gvMergeComments(JSONObject oNewComments)
	{
		try
		{
			JSONArray oMergedComments = oNewComments.getJSONArray("aComments");
			// The Hashtable serves only as an ID set, so its values are left empty.
			Hashtable<String, String> oNewCommentIDs = new Hashtable<String, String>();
			
			for(int i = 0; i < oMergedComments.length(); i++)
			{
				oNewCommentIDs.put(oMergedComments.getJSONObject(i).getString("id"), "");
			}
			
			for(int k = 0; k < this.oJSONData.getJSONArray("aComments").length(); k++)
			{
				String sCurrentCommentID = this.oJSONData.getJSONArray("aComments").getJSONObject(k).getString("id");
				
				if(!oNewCommentIDs.containsKey(sCurrentCommentID))
				{
					oMergedComments.put(this.oJSONData.getJSONArray("aComments").getJSONObject(k));
				}
			}
			
			this.oJSONData.remove("aComments");
			this.oJSONData.put("aComments", oMergedComments);
			this.oJSONData.remove("Meta");
			this.oJSONData.put("Meta", oNewComments.getJSONObject("Meta"));
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
	
	public void gvLivetickerDetailImagesLoaded(Object data)
	{
		try
		{
			// Only the first call builds the top pager. The flag is cleared on the calling thread
			// right after posting, so a later image notification skips rebuilding.
			if(bInitViewPager)
			{
				this.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						try
						{
							oLivetickerFilterGoalgetterPagerAdapter = new LivetickerFilterGoalgetterPagerAdapter(LiveTickerDetailActivity.this, oJSONData.getJSONArray("aStanding"));
							oLivetickerFilterGoalgetterPager.setAdapter(oLivetickerFilterGoalgetterPagerAdapter);
							
							// optJSONObject guards a missing "Meta". The push button is shown only
							// when "buttonAvalable" is "1", and starts selected when
							// "iMatchNotificationAndroid" is 1.
							if((oJSONData.optJSONObject("Meta") != null) && oJSONData.getJSONObject("Meta").getString("buttonAvalable").equals("1"))
							{
								oLivetickerFilterGoalgetterPagerAdapter.goGetPushButton().setVisibility(View.VISIBLE);
								
								if(oJSONData.getJSONObject("Meta").getInt("iMatchNotificationAndroid") == 1)
								{
									oLivetickerFilterGoalgetterPagerAdapter.goGetPushButton().setSelected(true);
								}
							}
						}
						catch(Exception oException)
						{
							O2F_Log.gvLog(oException.getMessage());
						}
					}
				});
				
				bInitViewPager = false;
				this.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						gvSetResult();
					}
				});
			}
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
			
			this.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					oProgressDialog.dismiss();
				}	
			});
		}
		
		// Runs on every call, so the progress dialog is dismissed even after the pager was already
		// built. After an exception it is posted twice.
		this.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				oProgressDialog.dismiss();
			}	
		});
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		stopTimer(this.oReloadTimer);
		stopTimer(this.oFadeOutTimer);
		
		// Removing both observers keeps late notifications from reaching a destroyed activity.
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, sNotification);
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, sImageNotification);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        // Back is always consumed. If the main activity's gbCloseMenu returns true, that is all
        // that happens. Otherwise timers stop, pending loads are cleared and the group navigates
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	O2F_Log.gvLog("onKeyDown subgroup");
        	
        	if (!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu())
        	{
        		stopTimer(this.oReloadTimer);
        		stopTimer(this.oFadeOutTimer);
        		LoaderQueue.goGetInstance().gvClearLoaderQueue();
        		DataPool.goGetInstance().goGetMainGroups().get(this.sGroup).back();
        	}
        	
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
	
	protected void gvSetNotifications()
	{
		this.sNotification = "LivetickerDetailJSONLoadedNotification";
		this.sImageNotification = "LivetickerDetailImagesLoadedNotification";
	}
	
	protected void gvSetGroup()
	{
		this.sGroup = "liveticker";
	}
	
	/**
	 * Runs inside onCreate, before the observers exist. A missing logo extra makes the string
	 * checks throw into onCreate's catch, which skips the rest of setup.
	 */
	protected void gvSetLivetickerHeaderContent()
	{
		TextView oHomeTeam = (TextView)findViewById(R.id.liveticker_name_team_home);
		TextView oGuestTeam = (TextView)findViewById(R.id.liveticker_name_team_guest);
		TextView oTime = (TextView)findViewById(R.id.liveticker_cell_time);
		oHomeTeam.setText(this.getIntent().getExtras().getString("sHomeTeam"));
		oGuestTeam.setText(this.getIntent().getExtras().getString("sHomeGuest"));
		oTime.setText(this.getIntent().getExtras().getString("sTime"));
        String sImgHome = this.getIntent().getExtras().getString("sHomeLogoURL");
        String sImgGuest = this.getIntent().getExtras().getString("sGuestLogoURL");
        final ImageView oHomeLogo;
        final ImageView oGuestLogo;
		
		//HomeImage
		if(!sImgHome.equalsIgnoreCase("null"))
        {
			if(!sImgHome.isEmpty())
    		{
				oHomeLogo = (ImageView)findViewById(R.id.liveticker_logo_team_home);
				// Each logo is loaded at 34 by 34 synchronously on the calling thread. Only the
				// setImageBitmap call is posted.
				final Bitmap oBitmap = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImgHome, 34, 34);
				
				this.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						oHomeLogo.setImageBitmap(oBitmap);
					}
				});
			}
        }
        
        //GuestImage
        if(!sImgGuest.equalsIgnoreCase("null"))
        {
			if(!sImgGuest.isEmpty())
    		{
				oGuestLogo = (ImageView)findViewById(R.id.liveticker_logo_team_guest);
				final Bitmap oBitmap = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImgGuest, 34, 34);
				
				this.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						oGuestLogo.setImageBitmap(oBitmap);
					}
				});
    		}
        }
	}
	
	/**
	 * Must run on the UI thread, and every caller posts it there. The half-time result is wrapped
	 * in brackets, so "1:0" shows as "(1:0)". The scores and the separator are colored "#cc5200"
	 * while Meta "live" is 1, and "#444444" otherwise.
	 */
	protected void gvSetResult()
	{
		try
		{
			this.oHomeScore.setText(this.oJSONData.getJSONObject("Meta").getString("sResultHome"));
			this.oGuestScore.setText(this.oJSONData.getJSONObject("Meta").getString("sResultGuest"));
			this.oHalfTimeScore.setText("(" + this.oJSONData.getJSONObject("Meta").getString("sHalfTimeResult") + ")");
			
			if(this.oJSONData.getJSONObject("Meta").getInt("live") == 1)
			{
				oHomeScore.setTextColor(Color.parseColor("#cc5200"));
				oGuestScore.setTextColor(Color.parseColor("#cc5200"));
				oSeparator.setTextColor(Color.parseColor("#cc5200"));
			}
			else
			{
				oHomeScore.setTextColor(Color.parseColor("#444444"));
				oGuestScore.setTextColor(Color.parseColor("#444444"));
				oSeparator.setTextColor(Color.parseColor("#444444"));
			}
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
	
	public void gvStartReloadTimer()
	{
		try
		{
			// The server value is in seconds. For example, 30 becomes 30000 ms. A value of 0 stops
			// polling, because no new timer is made.
			int iReloadTimestamp = (this.oJSONData.getJSONObject("Meta").getInt("lReloadTimestamp") * 1000);
			// the previous one-shot timer has had its turn: its thread ends here
			stopTimer(this.oReloadTimer);
			
			if(iReloadTimestamp != 0)
			{
				this.oReloadTimer = new Timer();
				this.oReloadTimer.schedule(new TimerTask() 
				{
					
					@Override
					public void run() 
					{
						mvLoadData();
					}
				}, iReloadTimestamp);
			}
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
	
	/**
	 * Fires once, 10000 ms after the first load whose score is numeric and shows a goal. Scores
	 * "1" and "0" start it, while "0" and "0" or "-" do not. A non-numeric score throws
	 * NumberFormatException into the catch, and no timer starts.
	 */
	public void gvStartFadeOutTimer()
	{ 
		try
		{
			if(!this.oJSONData.getJSONObject("Meta").getString("sResultHome").equals("-") &&
					!this.oJSONData.getJSONObject("Meta").getString("sResultGuest").equals("-") &&
						this.bStartFadeOutTimer)
			{
				if((Integer.valueOf(this.oJSONData.getJSONObject("Meta").getString("sResultHome")) > 0) ||
						(Integer.valueOf(this.oJSONData.getJSONObject("Meta").getString("sResultGuest")) > 0))
				{
					this.bStartFadeOutTimer = false;
					this.oFadeOutTimer = new Timer();
					this.oFadeOutTimer.schedule(new TimerTask() 
					{
						
						@Override
						public void run() 
						{
							// The task runs on the Timer's thread, so the pager change has to be
							// posted to the UI thread.
							runOnUiThread(new Runnable() 
							{
								public void run() 
								{
									oLivetickerFilterGoalgetterPager.setCurrentItem(1, true);
								}
							});
						}
					}, 10000);
				}
			}
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
	}
	
	/**
	 * A cancelled Timer cannot take new tasks, which is why the start methods always create a
	 * fresh one. A null timer is ignored.
	 */
	public void stopTimer(Timer oTimer)
	{
		if(oTimer != null)
		{
			oTimer.cancel();
			oTimer.purge();
		}
	}
	
	public void gvSetFilter(View v)
	{
		// Every tap sends the tracking pixel, whichever way the filter toggles.
		Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(), gsGetATIPixelLevel2());
		Button oBtn = (Button)v;
		
		if(oBtn.isSelected())
		{
			oBtn.setSelected(false);
			
			// The "filtercards" tag toggles event types 2, 3 and 9 together. Any other tag toggles
			// the single type equal to its tag text.
			if(String.valueOf(v.getTag()).equalsIgnoreCase("filtercards"))
			{
				this.oFilterOptions.remove("2");
				this.oFilterOptions.remove("3");
				this.oFilterOptions.remove("9");
			}
			else
			{
				this.oFilterOptions.remove(String.valueOf(v.getTag()));
			}
		}
		else
		{
			oBtn.setSelected(true);
			
			if(String.valueOf(v.getTag()).equalsIgnoreCase("filtercards"))
			{
				this.oFilterOptions.put("2", "2");
				this.oFilterOptions.put("3", "3");
				this.oFilterOptions.put("9", "9");
			}
			else
			{
				this.oFilterOptions.put(String.valueOf(v.getTag()), String.valueOf(v.getTag()));
			}
		}
		
		this.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				oCommentsLineupPagerAdapter.goGetCommentsListAdapter().gvSetJSONData(goGetCommentsList());
				oCommentsLineupPagerAdapter.goGetCommentsListAdapter().notifyDataSetChanged();
			}	
		});
	}
	
	/**
	 * With no filter, every comment whose "delete_flag" is "0" is kept. With a filter, a comment
	 * is kept only if its "eventtype_id" is also in the set. A missing type reads as "" through
	 * optString and is dropped. A missing "delete_flag" throws, and the list built so far is
	 * returned.
	 */
	public JSONArray goGetCommentsList()
	{
		JSONArray oFilteredData = new JSONArray();
		
		try
		{
			if(this.oFilterOptions.size() == 0)
			{
				for(int x = 0; x < this.oJSONData.getJSONArray("aComments").length(); x++)
				{
					if(this.oJSONData.getJSONArray("aComments").getJSONObject(x).getString("delete_flag").equals("0"))
					{
						oFilteredData.put(this.oJSONData.getJSONArray("aComments").getJSONObject(x));
					}
				}
			}
			else
			{
				for(int x = 0; x < this.oJSONData.getJSONArray("aComments").length(); x++)
				{
					String sEventtype = this.oJSONData.getJSONArray("aComments").getJSONObject(x).optString("eventtype_id");
					String sDeleted = this.oJSONData.getJSONArray("aComments").getJSONObject(x).getString("delete_flag");
					
					if(this.oFilterOptions.containsKey(sEventtype) && (sDeleted.equals("0")))
					{
						oFilteredData.put(this.oJSONData.getJSONArray("aComments").getJSONObject(x));
					}
				}
			}
		}
		catch(Exception oException)
		{
			O2F_Log.gvLog(oException.getMessage());
		}
		
		return oFilteredData;
	}
	
	/**
	 * Flips the button's selected state and passes the match to the GCM helper as a "&tid=" query
	 * fragment.
	 */
	public void gvSetPush(View v)
	{
		Button oButton = (Button)v;
		
		if(oButton.isSelected())
		{
			oButton.setSelected(false);
			GCM.goGetInstance().gvRegisterForMatch("&tid=" + this.sMatchID);
		}
		else
		{
			oButton.setSelected(true);
			GCM.goGetInstance().gvRegisterForMatch("&tid=" + this.sMatchID);
		}
	}
}
