/*
 * Shows the teams of one club, chosen by the "sClubID" intent extra, with a club header, season
 * buttons and a favourite mark for each team. onCreate registers gvTeamsListJSONLoaded for
 * sNotification, and the first qualifying onResume starts mvLoadData. The loaded JSON then either
 * queues a logo download, whose notification reaches gvTeamsListImagesLoaded, or calls that method
 * directly. That method binds the adapter and builds the header and the season panel. Favourites
 * live in oChosenFavorites, a JSON object keyed by club id whose values map team id to team data.
 * gvAddFavorite edits it, iFavoritesCount holds its total, and gvEditList stores it when edit mode
 * ends.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_BitmapExtractor;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.diomega.O2F.util.O2F_Utils;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.ClubTeamsListAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.FavHandler;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubTeamsListActivity extends BaseActivity
{
    /**
     * Built by goGetAdapter in onCreate; it later receives the club id, the favourites of the
     * current club and the loaded JSON.
     */
    protected ClubTeamsListAdapter  oTeamsListAdapter       =   null;
    /**
     * Last loaded team list, set in gvTeamsListJSONLoaded; its "aMeta" object holds club id, name,
     * address and logo URL, and "aSeasons" holds the season entries.
     */
    protected JSONObject oJSONData                          =   null;
    protected ListView   oTeamsList                         =   null;
    /**
     * Set by gvSetNotification before any observer is registered, and used again in onDestroy to
     * remove both observers.
     */
    protected String    sNotification                       =   "";
    protected String    sImagesNotification                 =   "";
    /**
     * Inflated on the first gvTeamsListImagesLoaded run only; its season panel is rebuilt on every
     * later load.
     */
    protected View      oTeamHeader                         =   null;
    /**
     * Guards the one-time header, adapter and click listener set-up in gvTeamsListImagesLoaded.
     */
    protected boolean   bStartFirstTime                     =   true;
    /**
     * Season passed to mvLoadData, where an empty value sends no seasonid parameter. It comes from
     * the "sSeasonID" extra or from the text of a tapped season button.
     */
    protected String    sSelectedSeason                     =   "";
    protected boolean   bShouldAddSeasonButtons             =   true;
    protected String    sGroup                              =   "";
    
    protected boolean   bEditMode                           =   false;
    /**
     * Favourites across all clubs, as club id to an object of team id to team data; it is stored
     * as the only element of the "favClubTeamsList" array.
     */
    protected JSONObject oChosenFavorites                   =   null;
    /**
     * Total teams over all clubs in oChosenFavorites; gvAddFavorite adds only while it is below 5.
     */
    protected int       iFavoritesCount                     =   0;
    
    /**
     * Ad tag config from the last load, reused by onResume to configure ads without reloading.
     */
    protected JSONObject oAdsData                           =   null;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        O2F_Log.gvLog("onCreate TeamsList: ");
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_resultleagues);
        
        // All steps share one try block, so an exception logs and skips the rest. For example, a
        // missing "sClubID" extra throws on toString, which leaves the observer unregistered and
        // oChosenFavorites null.
        try
        {
            gvShowDescriptionIfNeeded();
            
            // Notification names and group must be set before gvSetHeader and the observer
            // registration below read them.
            gvSetNotification();
            gvSetGroup();
            
            oTeamsList = (ListView)findViewById(R.id.resultleagues_list);
            
            oPresenter  =   (AdtechBannerView) findViewById(R.id.ad_presenter);
            oSticky =   (AdtechBannerView) findViewById(R.id.ad_sticky);
            
            // The inline ad starts with zero height and hidden, and is handed to
            // gvAddMobileToListView together with the list view.
            oMobile     =   new AdtechBannerView(this);
            AbsListView.LayoutParams adlp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
            oMobile.setLayoutParams(adlp);
            oMobile.setVisibility(View.GONE);
            AdTechConstructor.gvConfigureAdView("", oMobile, 0);
            
            gvAddMobileToListView(oTeamsList);

            oTeamsListAdapter = goGetAdapter();
            oTeamsListAdapter.setClubID(getIntent().getCharSequenceExtra("sClubID").toString());
            gvSetHeader();
            
            // The callback is given as a method name string, so it must match
            // gvTeamsListJSONLoaded exactly.
            O2F_NotificationCenter.goGetInstance().gvAddObserver(this, sNotification, "gvTeamsListJSONLoaded");

            if(getIntent().getExtras().containsKey("sSeasonID"))
            {
                sSelectedSeason = getIntent().getExtras().getString("sSeasonID");
            }
            
            // Only index 0 of the stored array is read, and gvEditList always writes a one-element
            // array. With no stored data, an empty object gives a count of 0.
            JSONArray oFavsData = FavHandler.goReadFavoriteList("favClubTeamsList");
            if(oFavsData != null && oFavsData.length() != 0)
            {
                oChosenFavorites = (JSONObject)oFavsData.get(0);
            }
            else
            {
                oChosenFavorites = new JSONObject();
            }
            iFavoritesCount  =   giGetFavoritesCount(oChosenFavorites);
        }
        catch (Exception oException)
        {
            O2F_Log.gvLog(oException.getMessage());
        }
    }
    
    /**
     * This method, gvSetGroup, gvSetHeader and goGetAdapter are protected, so a subclass can
     * change names, group, header and adapter while keeping the load flow.
     */
    protected void gvSetNotification()
    {
        sNotification       =   "MyClubTeamsListJSONLoadedNotification";
        
        sImagesNotification =   "MyClubTeamsListImagesLoadedNotification";
    }
    
    protected void gvSetGroup()
    {
        sGroup      =   "myclub";
    }
    
    protected void gvSetHeader()
    {
        NavigationControllerItem oNavigationControllerItem          =   new NavigationControllerItem("Mein Verein");
        // The right button calls gvEditList on this activity by name, which toggles favourite edit
        // mode.
        oNavigationControllerItem.gvSetRightHeaderButton("Favoriten","gvEditList", this);
        
        // sGroup must be a key in the main groups map; otherwise get returns null, the call
        // throws, and onCreate's catch handles it.
        DataPool.goGetInstance().goGetMainGroups().get(sGroup).gvAddHeaderInfos(oNavigationControllerItem);
    }
    
    protected void gvSetTableHeaderContent()
    {
        try
        {
            // Runs on the UI thread from gvTeamsListImagesLoaded, before setAdapter there. On
            // older platform versions, ListView accepts header views only before an adapter is
            // set.
            oTeamHeader =   getLayoutInflater().inflate(R.layout.club_team_header, null);

            JSONObject oClubData = oJSONData.getJSONObject("aMeta");
            
            oTeamHeader.findViewById(R.id.club_team_title).setVisibility(View.INVISIBLE);
            
            final TextView oClubname    =   (TextView)oTeamHeader.findViewById(R.id.club_name);
            TextView oAdress1           =   (TextView)oTeamHeader.findViewById(R.id.club_adress_line1);
            TextView oAdress2           =   (TextView)oTeamHeader.findViewById(R.id.club_adress_line2);
            
            oClubname.setText(oClubData.getString("sClubname"));
            oAdress1.setText(oClubData.getString("sStrasse"));
            oAdress2.setText(oClubData.getString("sPLZ") + " " + oClubData.getString("sOrt"));
            
            final String sImageURL = oClubData.getString("sLogoURL");
            // Only the literal string "null" skips the logo. The bitmap is loaded in this call at
            // 60 by 60 and set through runOnUiThread, which runs at once when already on the UI
            // thread.
            if(!"null".equals(sImageURL))
            {
                final ImageView oLogo = (ImageView)oTeamHeader.findViewById(R.id.club_logo);

                final Bitmap oBitmap  = O2F_BitmapExtractor.goGetInstance().goLoadBitmap(sImageURL,60, 60); 

                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        oLogo.setImageBitmap(oBitmap);
                    }
                });
            }
            
            oTeamsList.addHeaderView(oTeamHeader);
        }
        catch(Exception oException)
        {
            O2F_Log.gvLog(oException.getMessage());
        }
    }
    
    protected ClubTeamsListAdapter goGetAdapter()
    {
        return new ClubTeamsListAdapter(this, oTeamsList);
    }
    
    /**
     * Starts the team list request, whose result arrives as sNotification and reaches
     * gvTeamsListJSONLoaded. The progress dialog shown here is dismissed in
     * gvTeamsListImagesLoaded or in the error paths.
     */
    private void mvLoadData(boolean bCache, String sSeason)
    {
        try
        {
            oProgressDialog.show();
            
            Hashtable<String, String> oParams        = new Hashtable<String, String>();
            oParams.put("clubid", getIntent().getCharSequenceExtra("sClubID").toString());
            // Slashes are removed from the season, so "A/B" becomes "AB"; an empty season sends
            // only clubid.
            if(!sSeason.equals(""))
            {
                oParams.put("seasonid", sSeason.replace("/", ""));
            }

            LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json" , "json", "json" , "amateur/id_10115_0/?", oParams);
            LoaderQueue.goGetInstance().gvStartLoaderQueue(sNotification, 0, 100);
        }
        catch (Exception oException)
        {
            O2F_Log.gvLog(oException.getMessage());
        }
    }
    
    @Override
    public void onResume()
    {
        O2F_Log.gvLog("onResume TeamsList:");
        super.onResume();
        
        // Works only when the base counter equals 1. A false bShouldLoadData skips the request
        // once, re-arms the flag and reuses the stored ad data instead.
        if(iOnResumeCounter == 1)
        {
            Pixel.goGetInstance().gvSendATIPixel(gsGetATIPixelTag(), gsGetATIPixelLevel2());
            
            if(bShouldLoadData)
            {
                mvLoadData(true, sSelectedSeason);
            }
            else
            {
                bShouldLoadData = true;
                gvConfigureAndLoadAds(oAdsData);
            }
        }
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
        
        // Leaving while in edit mode toggles it off, and that stores the favourites.
        if(bEditMode)
        {
            gvEditList(null);
        }
    }
    
    private void gvShowDescriptionIfNeeded()
    {
        // The flag is cleared and committed before the description screen starts, so that screen
        // opens only on the first start; commit writes synchronously.
        SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
        
        if(settings.getBoolean("bShowFirstStartTeamFavsDescription", true) == true)
        {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("bShowFirstStartTeamFavsDescription", false);
            editor.commit();
            
            Intent oIntent = new Intent(this, TeamsFavsDescriptionActivity.class);
            oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(oIntent);
        }
    }
    
    public String gsGetATIPixelTag()
    {
        // A club extra "X" gives "mein-verein::X::mannschaftsliste"; a missing extra puts "null"
        // into the tag.
        String   sClub           =   getIntent().getExtras().getString("sClub");
        
        return "mein-verein::" + sClub + "::mannschaftsliste";
    }
    
    public String gsGetATIPixelLevel2()
    {
     return "3";
    }
    
    /**
     * Runs as the sNotification observer and reads the JSON for the loaded URL through the file
     * handler.
     */
    public void gvTeamsListJSONLoaded(final Object oParams)
    {
        O2F_Log.gvLog("gvTeamsListJSONLoaded  :");
        
        try
        {
            String sTeamsListJSONUrl    =   ((LoaderQueueData)oParams).gsGetURL();
            
            O2F_Log.gvLog("gvTeamsListJSONLoaded  :" + sTeamsListJSONUrl);
            
            oJSONData          =   O2F_FileHandler.goGetInstance().goGetJSONObject(sTeamsListJSONUrl);

            // An empty or literal "null" logo URL skips the image download and calls
            // gvTeamsListImagesLoaded directly, before the ad set-up below.
            if(oJSONData.getJSONObject("aMeta").getString("sLogoURL").isEmpty() || "null".equals(oJSONData.getJSONObject("aMeta").getString("sLogoURL")))
            {
                O2F_Log.gvLog("no Images");
                gvTeamsListImagesLoaded(null);
            }
            else
            {
                // Otherwise the logo goes through the loader queue, and its completion reaches
                // gvTeamsListImagesLoaded through sImagesNotification.
                O2F_NotificationCenter.goGetInstance().gvAddObserver(this, sImagesNotification, "gvTeamsListImagesLoaded");

                O2F_Log.gvLog("loadImages  :" + sNotification);
                
                String sLogoUrl = oJSONData.getJSONObject("aMeta").getString("sLogoURL");

                LoaderQueue.goGetInstance().gvAddToLoaderQueue(true, sLogoUrl, "images" , "images" , "images" , "", null);
                
                LoaderQueue.goGetInstance().gvStartLoaderQueue(sImagesNotification, 0, 100);
            }
            
            // Ad tags come from a second JSON read through the file handler, under "ads" then
            // "adTagsMeinVerein", and are kept in oAdsData for onResume.
            String sUrl = Config.goGetInstance().gsGetAppDataLink() +  "news/id_10201_0";
            oAdsData   =   O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl).getJSONObject("ads").getJSONObject("adTagsMeinVerein");
            gvConfigureAndLoadAds(oAdsData);

        }
        catch (Exception oException)
        {				
            // Any failure above, including the ad lookup, only logs and closes the progress
            // dialog.
            O2F_Log.gvLog(oException.getMessage());
            
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    oProgressDialog.dismiss();
                }
            });
        }
    }
    
    /**
     * Binds the data once the logo is ready or not needed. The adapter gets the current club's
     * favourites object, so the marks it shows come from oChosenFavorites.
     */
    public void gvTeamsListImagesLoaded(final Object oParams)
    {
        O2F_Log.gvLog("gvTeamsListImagesLoaded  :");
        
        try
        {
            if(oChosenFavorites.has(oJSONData.getJSONObject("aMeta").getString("clubid")))
            {
                oTeamsListAdapter.gvSetFavsData(oChosenFavorites.getJSONObject(oJSONData.getJSONObject("aMeta").getString("clubid")));
            }
            else
            {
                // The club gets its own (empty) entry, so marks set in it stay on the redraw.
                oChosenFavorites.put(oJSONData.getJSONObject("aMeta").getString("clubid"), new JSONObject());
                oTeamsListAdapter.gvSetFavsData(oChosenFavorites.getJSONObject(oJSONData.getJSONObject("aMeta").getString("clubid")));
            }
            
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Header, adapter and click listener are set on the first call only. Later
                    // calls, such as after a season tap, only refresh the panel and the data.
                    if(bStartFirstTime)
                    {
                        gvSetTableHeaderContent();
                        oTeamsList.setAdapter(oTeamsListAdapter);
                        oTeamsList.setOnItemClickListener(oTeamsListAdapter);

                        bStartFirstTime = false;
                    }
                    
                    LinearLayout oSeasonPanel = (LinearLayout)oTeamHeader.findViewById(R.id.club_season_buttons_panel);
                    
                    // The panel is cleared on each call so season buttons are not duplicated, and
                    // it stays hidden when bShouldAddSeasonButtons is false.
                    oSeasonPanel.removeAllViews();
                    oSeasonPanel.setVisibility(View.GONE);
                    
                    if(bShouldAddSeasonButtons)
                    {
                        oSeasonPanel.setVisibility(View.VISIBLE);
                        
                        try
                        {
                            JSONArray aSeasons  =   oJSONData.getJSONArray("aSeasons");
                            
                            // Adds one button per "aSeasons" entry, 50 by 40 dp with a 15 dp left
                            // margin, marked selected when that entry's "isCurrent" is true.
                            for(int i = 0; i < aSeasons.length(); i++)
                            {
                                Button oButton  =   (Button)getLayoutInflater().inflate(R.layout.liveticker_day_button, null);

                                oButton.setText(aSeasons.getJSONObject(i).getString("season"));
                                oButton.setBackgroundResource(R.drawable.gameday_button);

                                oButton.setTextAppearance(ClubTeamsListActivity.this, R.style.liveticker_day_button_style);

                                oButton.setSelected(false);

                                LinearLayout.LayoutParams oParams = new LinearLayout.LayoutParams(O2F_Utils.giGetPixelFromDP(ClubTeamsListActivity.this, 50), 
                                                                                                  O2F_Utils.giGetPixelFromDP(ClubTeamsListActivity.this, 40));

                                oParams.setMargins(O2F_Utils.giGetPixelFromDP(ClubTeamsListActivity.this, 15), 0, 0, 0);

                                oButton.setLayoutParams(oParams);

                                if(aSeasons.getJSONObject(i).getBoolean("isCurrent"))
                                {
                                    oButton.setSelected(true);
                                }

                                oButton.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // The button text becomes the season; mvLoadData strips
                                        // its slashes, and this method runs again with the new
                                        // data.
                                        sSelectedSeason = ((Button)v).getText().toString();
                                        mvLoadData(true, sSelectedSeason);
                                    }
                                });

                                oSeasonPanel.addView(oButton);
                            }
                        }
                        catch (Exception oException)
                        {				
                            // A failure part-way keeps the buttons added so far, and the code
                            // still goes on to set the adapter data.
                            O2F_Log.gvLog(oException.getMessage());

                            runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    oProgressDialog.dismiss();
                                }
                            });
                        }
                    }
                    
                    // Set after header and adapter are in place; the nested runOnUiThread runs at
                    // once because this code already runs on the UI thread.
                    oTeamsListAdapter.gvSetJSONData(oJSONData);
                    
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            oProgressDialog.dismiss();
                        }
                    });
                }
            });
        }
        catch(Exception oException)
        {
            O2F_Log.gvLog(oException.getMessage());
            
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    oProgressDialog.dismiss();
                }
            });
        }
    }
    
    /**
     * Called by the header button and by onPause. The flag is copied into a final local because
     * the runnable may run after a later toggle.
     */
    public void gvEditList(Object oParams)
    {
        try
        {
            bEditMode = !bEditMode;
   
            final boolean bFinalEditMode = bEditMode;
            
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    oTeamsListAdapter.gvSetIsInEditMode(bFinalEditMode);
                    oTeamsListAdapter.notifyDataSetChanged();
                }
            });
            
            // Only on leaving edit mode are the favourites stored, as the one-element array that
            // onCreate reads, and the current club's entry handed back to the adapter.
            if(!bEditMode)
            {
                JSONArray   oData   =   new JSONArray();
                oData.put(oChosenFavorites);
                FavHandler.gvWriteFavoriteList(oData, "favClubTeamsList");
                
                
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            oTeamsListAdapter.gvSetFavsData(oChosenFavorites.getJSONObject(oJSONData.getJSONObject("aMeta").getString("clubid")));
                            oTeamsListAdapter.notifyDataSetChanged();
                        }
                        catch (Exception oException)
                        {				
                            O2F_Log.gvLog(oException.getMessage());
                        }
                    }
                });
            }
        }
        catch (Exception oException)
        {				
            O2F_Log.gvLog(oException.getMessage());
        }
    }
    
    /**
     * Click handler of a team's favourite button; the view's tag must hold its list position as an
     * Integer.
     */
    public void gvAddFavorite(View oView)
    {
        Button oButton  =   (Button)oView;
        int iPos        =   (Integer)oView.getTag();
        
        try
        {
            JSONObject oData    =   oTeamsListAdapter.goGetDataFromPosition(iPos);
            
            // A selected button removes the team from its club's entry. Adding works only while
            // the total is below 5: with 3 teams of one club and 2 of another, a sixth tap shows
            // the toast.
            if(oButton.isSelected())
            {
                oButton.setSelected(false);
                oChosenFavorites.getJSONObject(oData.getString("clubid")).remove(oData.getString("teamid"));
                iFavoritesCount--;
            }
            else if(iFavoritesCount < 5)
            {
                oButton.setSelected(true);
                if(!oChosenFavorites.has(oData.getString("clubid")))
                {
                    oChosenFavorites.put(oData.getString("clubid"), new JSONObject());
                }
                oChosenFavorites.getJSONObject(oData.getString("clubid")).put(oData.getString("teamid"), oData.getJSONObject("data"));
                iFavoritesCount++;
            }
            else
            {
                Toast oToast  =   Toast.makeText(DataPool.goGetInstance().goGetGlobalContext(), "Du kannst insgesamt nur 5 Mannschaften als Favoriten auswählen.", Toast.LENGTH_LONG);
                oToast.show();
            }
        }
        catch (Exception oException) 
        {				
            O2F_Log.gvLog(oException.getMessage());
        }
    }
    
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        
        // Both observers are removed, including the images observer, which is added only when a
        // logo was queued.
        O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, sNotification);
        
        O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, sImagesNotification);
    }
        
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed. If the main activity does not close its menu, the group
        // navigates back instead of the default finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            O2F_Log.gvLog("onKeyDown subgroup");
            
            if(!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu())
            {
                DataPool.goGetInstance().goGetMainGroups().get(sGroup).back();        
            }
            
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Sums the key count of each club object, so {"c1":{"t1":..,"t2":..},"c2":{"t3":..}} gives 3.
     * A value that is not an object throws, and the sum so far is returned.
     */
    public int giGetFavoritesCount(JSONObject oData)
    {
        int iResult =   0;
        
        try
        {
            for(Iterator iter = oData.keys(); iter.hasNext(); )
            {
                String sKey     =   (String)iter.next();
                
                iResult         +=  oData.getJSONObject(sKey).length();
            }
        }
        catch (Exception oException)
        {
            O2F_Log.gvLog(oException.getMessage());
        }
        
        return iResult;
    }
}
