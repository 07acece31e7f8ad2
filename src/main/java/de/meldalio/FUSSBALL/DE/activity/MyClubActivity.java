/*
 * Shows the user's saved favourite clubs and teams in a sortable list with a search bar, and lets
 * the user open club search, toggle edit mode, delete entries, drag rows into a new order and open
 * a chosen team's competitions. onCreate builds the views, the adapter, the header button and the
 * ads, and registers gvTeamsJSONLoaded for the "TeamDataLoaded" notification; onResume reloads the
 * favourites from FavHandler each time. Opening a team needs gvSetSelectedTeamData before
 * mvLoadData: mvLoadData shows a progress dialog and queues a request, and the notification it
 * triggers lets gvTeamsJSONLoaded save the team and push the next screen into the "myclub" group.
 * bKeyboardVisible and bSetKeyboard together track the soft keyboard across leaving for search and
 * coming back.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.MyClubSortableAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.helper.SectionListViewRefItem;
import de.meldalio.FUSSBALL.DE.utility.FavHandler;
import de.meldalio.FUSSBALL.DE.utility.Pixel;
import de.meldalio.FUSSBALL.DE.view.SortableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Diese Klasse listet die gespeicherten Vereine und Teams auf
 *
 */
public class MyClubActivity extends BaseActivity  {
	
	/**
	 * Das Array-Adapter Objekt zur Verwaltung der Vereindaten
	 */
	protected MyClubSortableAdapter		oMyClubAdapter					= null;
	
	/**
	 * Das JSONObject mit den geladenen Teamdaten
	 */
	protected JSONObject 				oJSONData						= null;

	/* Die AdapterView Referenzierung */
	protected SortableListView					oResultList						= null;
	
	
	/**
	 * Shown only while the stored club favourite list is empty; gvLoadFavList switches it on every
	 * reload.
	 */
	private TextView					oNoClubsText					= null;
	private TextView					oSearchBar						= null;
	
	/**
	 * Hides the keyboard when leaving for search and in onPause, and forces it open when the
	 * search bar is tapped.
	 */
	private InputMethodManager			oInputMethodManager				= null;
	
	/**
	 * Whether the soft keyboard is taken to be showing; once false, the next tap on the search bar
	 * forces it open.
	 */
	private boolean						bKeyboardVisible				= true;
	
	/*Bearbeitungsmodus aktiv wenn true*/
	private boolean						bEditMode						= false;
	/*beim zurückgehen vom club search bildschirm muss bsetkeyboard auf false gesetzt werden um, wenn die tastatur vorher da war, diese nur wieder neu anzuzeigen*/
	private boolean						bSetKeyboard					= true;
	
	/*Werden in gvTeamsJSONLoaded benötigt*/
	private JSONObject					oSelectedTeamData				= null;
	
	/*nur für Adtech*/
	private JSONObject					oAdsData						= null; 
	
	
	/**
	 * Setzt die Daten des ausgewählten Teams
	 * @param oSelectedTeamData Daten über das ausgewählte Team
	 */
	public void gvSetSelectedTeamData(JSONObject oSelectedTeamData){
		this.oSelectedTeamData = oSelectedTeamData;
	}
	
	 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	O2F_Log.gvLog("onCreate Mein Verein: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_list);
        
        try {
        	findViewById(R.id.club_search_bar_container).setVisibility(View.VISIBLE);
        	
        	oSearchBar = (TextView)findViewById(R.id.club_search_bar);
        	// Clearing focus keeps the bar from starting focused when the screen is built.
        	oSearchBar.clearFocus();
        	
        	
        	oInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        	
        	// Any editor action, such as Enter or Search, runs this; it returns true so the action
        	// is consumed even when the text is blank and nothing opens.
        	oSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        		@Override
        		public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {
        			try{
	        			O2F_Log.gvLog("OnEditorActionListener");
	        			Pixel.goGetInstance().gvSendATIPixel("favoriten","3");
	        			
	        			if(!oSearchBar.getText().toString().trim().equals("")){
	        				oSearchBar.clearFocus();
	        				Intent oIntent = new Intent(MyClubActivity.this,ClubSearchActivity.class);
			        		oIntent.putExtra("sClub", oSearchBar.getText().toString().trim());
			        		oInputMethodManager.hideSoftInputFromWindow(oSearchBar.getWindowToken(), 0);
			        		
			        		// Both flags go false so the onResume after returning from search
			        		// leaves the keyboard marked hidden; that onResume then sets
			        		// bSetKeyboard back to true.
			        		bKeyboardVisible = false;
			        		bSetKeyboard = false;
			        		DataPool.goGetInstance().goGetMainGroups().get("myclub").gvAddNewActivity(oIntent,"ClubSearch");
	        			}
        			}catch(Exception e){O2F_Log.gvLog(e.getMessage());}
					return true;
        		}
            });
        	


        	oSearchBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// toggleSoftInput flips the keyboard state, so it is only called while the
					// keyboard is marked hidden, not when it already shows.
					if(!bKeyboardVisible){
						oInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						bKeyboardVisible = true;
					}
				}
			});
        	
        	oNoClubsText = (TextView) findViewById(R.id.no_favs_text);
			oNoClubsText.setText("Sie haben noch keine Vereine gespeichert.");
			
			oResultList = (SortableListView) findViewById(R.id.favs_list);
			if(Config.bIsPremium){
				oResultList.addFooterView(new View(this));
			}
			
/* ***** ADTECH ****** */
			oPresenter = (AdtechBannerView) findViewById(R.id.ad_presenter);
			oSticky = (AdtechBannerView) findViewById(R.id.ad_sticky);
			
			// The in-list banner starts with zero height and GONE so it takes no room among the
			// rows.
			oMobile = new AdtechBannerView(this);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
			oMobile.setLayoutParams(params);
			oMobile.setVisibility(View.GONE);
			

			AdTechConstructor.gvConfigureAdView("", oMobile, 0);
			
			gvAddMobileToListView(oResultList);
			
/* ***** ADTECH ****** */
			
			
			String[] from 					= new String[] {"fav_text"}; // einelieferung der Daten von der Liste
			int[] to 						= new int[] { R.id.result_cell_text }; // beschriftung im View
			
			// The adapter starts with an empty list; its real rows arrive through gvSetJSONData in
			// gvLoadFavList.
			List<HashMap<String,String>> fillMaps = new ArrayList<HashMap<String,String>>();
			oMyClubAdapter = new MyClubSortableAdapter(this, fillMaps,R.layout.fav_list_cell, from, to,R.id.sort_handler,oResultList);

			//WICHTIG: Nur ListView das onItemClickListener übergeben das auch das Drag'N'Drop Interface implementiert
			oResultList.setOnItemClickListener(oMyClubAdapter);
			// The same adapter serves as click listener and drag-and-drop adapter, so clicks and
			// reordering act on the same rows.
			oResultList.setDragNDropAdapter(oMyClubAdapter);
			
			
			NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("Mein Verein");
			
			
			// The header button calls gvEditList on this activity by name, which toggles edit
			// mode.
			oNavigationControllerItem.gvSetRightHeaderButton("Bearbeiten","gvEditList",this);
			DataPool.goGetInstance().goGetMainGroups().get("myclub").gvAddHeaderInfos(oNavigationControllerItem);
			
			// The observer is looked up by method name, so renaming gvTeamsJSONLoaded breaks
			// delivery silently. It is registered before the ads, whose data may be missing.
			O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "TeamDataLoaded","gvTeamsJSONLoaded");
			
			// If the file or either key is absent, the chained calls throw and the catch skips ad
			// loading, leaving oAdsData null for the ad call in onResume.
			String sUrl = Config.goGetInstance().gsGetAppDataLink() + "news/id_10201_0";
			oAdsData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl).getJSONObject("ads").getJSONObject("adTagsMeinVerein");
			
			gvConfigureAndLoadAds(oAdsData);	
		}catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
    }
    
    
    
    /**
     * Callback-Methode wenn die Team Daten geladen wurden. Es wird die Verein Informationen geholt um festzustellen 
     * welcher Wettbewerb gewählt werden soll
     * Registriert auf die NotificationCenter Notification "TeamDataLoaded"
     * @param oParams
     */
    public void gvTeamsJSONLoaded(Object oParams){
    	
    	try{
    		
    		// This callback may arrive off the UI thread. The dialog shown by mvLoadData is
    		// dismissed first, so every outcome, including the toast branch and the catch, closes
    		// it.
    		runOnUiThread(new Runnable() {
				public void run() {
					oProgressDialog.dismiss();
				}
			});
    		
    		// The loader reports only the URL; the loaded content is read back through the file
    		// handler under that same URL.
    		String sTeamsJSONUrl = ((LoaderQueueData)oParams).gsGetURL();
    		oJSONData = O2F_FileHandler.goGetInstance().goGetJSONObject(sTeamsJSONUrl);
    		// Relies on oSelectedTeamData having been set through gvSetSelectedTeamData; if it was
    		// not, the exception is logged and no screen opens.
    		String sTeamKey = oSelectedTeamData.getString("sTeamKey");
    		
    		
    		// An empty result means the team was not found in the loaded data, which leads to the
    		// toast branch.
    		String sTeamPos = FavHandler.gsCheckTeam(oJSONData,oSelectedTeamData.getString("sTeamID"),oSelectedTeamData.getString("sTeam"),sTeamKey);
    		
    		if(!sTeamPos.equals("")){
    			
    			// The saved favourite stores the position key returned by gsCheckTeam in place of
    			// the earlier sTeam value.
    			oSelectedTeamData.remove("sTeam");
    			oSelectedTeamData.put("sTeam",sTeamPos);
    			
    			FavHandler.gvSaveTeam(oSelectedTeamData,oSelectedTeamData.getString("clubid"),oSelectedTeamData.getString("sTeamID"));
					
				// The team's entry sits under the team key, then the position key, for example
				// oJSONData[sTeamKey][sTeamPos].
				JSONObject oData = oJSONData.getJSONObject(sTeamKey).getJSONObject(sTeamPos);
				
	    		if(oSelectedTeamData != null){
	            	
	            	gvSetShouldLoadData(false);
	            	
	            	
	            	// With more than one competition the user picks from a list; with exactly one
	            	// the league or tournament screen opens directly; with none nothing opens,
	            	// though the dialog is already closed. Example: aCompetition with keys p0 and
	            	// p1 has length 2 and opens ClubCompetitionsListActivity.
	            	if(oData.getJSONObject("aCompetition").length() > 1){
	            		
	                    
	                    final Intent oIntent = new Intent(MyClubActivity.this,ClubCompetitionsListActivity.class);
	                    oIntent.putExtra("sTeam", sTeamPos);
	                    oIntent.putExtra("sClubID",oSelectedTeamData.getString("clubid"));
	                    oIntent.putExtra("sClub", oSelectedTeamData.getString("sClubname"));
	                    oIntent.putExtra("sSeasonID",oSelectedTeamData.getString("seasonid"));
	                    
	                    oIntent.putExtra("sTeamKey",oSelectedTeamData.getString("sTeamKey"));
	                    
	                    // Navigation is posted to the UI thread like the dialog dismissal above.
	                    runOnUiThread(new Runnable() {
							public void run() {
								DataPool.goGetInstance().goGetMainGroups().get("myclub").gvAddNewActivity(oIntent,"ClubCompetitionList");
							}
						});
		
	                    
	            	}else if(oData.getJSONObject("aCompetition").length() == 1){
	            		// A single competition is read under the key "p0".
	            		JSONObject oCompetitionData = oData.getJSONObject("aCompetition").getJSONObject("p0");
	            		
	            		final Intent oIntent;
	            		String sActivity;
	            		
	            		// An empty istturnier value opens the league screen; any non-empty value
	            		// opens the tournament list.
	            		if(oCompetitionData.getString("istturnier").isEmpty()){
	            			oIntent = new Intent(MyClubActivity.this,ClubLeagueActivity.class);
	            			sActivity = "ClubLiga";
	            		}else{
	            			oIntent = new Intent(MyClubActivity.this,ClubTurnierListActivity.class);
	            			sActivity = "ClubTurnier";
	            		}
		        		
		        		oIntent.putExtra("sClientID",oCompetitionData.getString("clientid"));
		        		oIntent.putExtra("sSeasonID",oSelectedTeamData.getString("seasonid"));
		        		oIntent.putExtra("sTeamTypeID",oCompetitionData.getString("teamtypeid"));
		        		oIntent.putExtra("sDivisionID",oCompetitionData.getString("divisionid"));
		        		oIntent.putExtra("sAreaID",oCompetitionData.getString("areaid"));
		        		oIntent.putExtra("sIstTurnier",oCompetitionData.getString("istturnier"));
		        		oIntent.putExtra("sIstFriendly",oCompetitionData.getString("isfriendly"));
		        		oIntent.putExtra("sTitle",oCompetitionData.getString("sName"));
		        		oIntent.putExtra("sCompetitionID",oCompetitionData.getString("competitionid"));	               
	            		oIntent.putExtra("sLogoUrl", oSelectedTeamData.getString("sLogoURL"));
		            	oIntent.putExtra("sClubname",oSelectedTeamData.getString("sClubname"));
		            	
		            	// "3" matches the second-level value passed with every gvSendATIPixel call
		            	// in this screen.
		            	oIntent.putExtra("sATILevel2ID", "3");
	            			
						// A final copy is needed because the Runnable below can only capture final
						// locals.
						final String sActivityFinal = sActivity;
						runOnUiThread(new Runnable() {
							public void run() {
								DataPool.goGetInstance().goGetMainGroups().get("myclub").gvAddNewActivity(oIntent,sActivityFinal);
							}
						});
	            		
	            		
	            		
	            	}
	        	}
    			
    		}else{
    			// The toast is posted to the UI thread because this callback may run elsewhere.
    			runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "Zu dieser Mannschaft sind keine Daten vorhanden", Toast.LENGTH_LONG).show();
					}
				});
    		}
    	}catch (Exception e1) {
    		O2F_Log.gvLog(e1.getMessage());
		}
    }
    
	
	/**
	 * Lädt die JSON Daten
	 * @param bCache 	Soll der Cache benutzt werden?
	 * @param sSeason	SeasonID des gewünschten Vereins
	 * @param sClubID	ClubID des gewünschten Vereins
	 */

	public void mvLoadData(boolean bCache, String sSeason, String sClubID){
		try{
			// The dialog is closed only in gvTeamsJSONLoaded, once the queued load reports back.
			oProgressDialog.show();
			
	        Hashtable<String, String> oParams = new Hashtable<String, String>();
	        
	        oParams.put("clubid", sClubID);
	        
	        // An empty season leaves seasonid out entirely; otherwise slashes are removed, so
	        // "a/b" is sent as "ab".
	        if(!sSeason.equals(""))
	        	oParams.put("seasonid", sSeason.replace("/", ""));
	        
	        // bCache is passed straight to the loader queue, which decides whether a cached copy
	        // is used.
	        LoaderQueue.goGetInstance().gvAddToLoaderQueue(bCache, Config.goGetInstance().gsGetAppDataLink(), "json", "json", "json", "amateur/id_10115_0/?", oParams);
	        
	        // The notification name must match the observer registered in onCreate, which routes
	        // the result to gvTeamsJSONLoaded.
	        LoaderQueue.goGetInstance().gvStartLoaderQueue("TeamDataLoaded", 0, 100);
		}catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
		
	}
	
	/**
	 * The row's tag must be an Integer index into favClubList; the list is reloaded right after
	 * removal so the adapter drops the row.
	 */
	public void gvDeleteFavRow(View v){
		O2F_Log.gvLog("gvDeleteFavRow");
		Pixel.goGetInstance().gvSendATIPixel("favoriten","3");
		FavHandler.gvRemoveSelectedClub((Integer)v.getTag(),"favClubList");
		gvLoadFavList();
	}
	
	/**
	 * Team rows carry both a club tag and a team tag, and both are needed to remove the entry from
	 * favClubTeamsList.
	 */
	public void gvDeleteFavTeamRow(View v){
		O2F_Log.gvLog("gvDeleteFavTeamRow : " + v.getTag(R.id.TAG_FAV_CLUB) + "_" + v.getTag(R.id.TAG_FAV_TEAM));
		Pixel.goGetInstance().gvSendATIPixel("favoriten","3");
		FavHandler.gvRemoveSelectedTeam(v.getTag(R.id.TAG_FAV_CLUB).toString(), v.getTag(R.id.TAG_FAV_TEAM).toString(),"favClubTeamsList");
		gvLoadFavList();
	}

	
	/**
	 * Favourites are reloaded on every resume, so changes made on other screens show up when the
	 * user comes back.
	 */
	public void onResume(){
		O2F_Log.gvLog("onResume Mein Verein: ");
		super.onResume();
		gvLoadFavList();
		
		// Ads and the pixel run here only when the inherited iOnResumeCounter is exactly 1.
		if(iOnResumeCounter == 1){
			gvConfigureAndLoadAds(oAdsData);
			Pixel.goGetInstance().gvSendATIPixel("favoriten","3");
		}
		
		// A false bSetKeyboard is used up once: the keyboard stays marked hidden for this resume,
		// and later resumes mark it visible again.
		if(bSetKeyboard)
			bKeyboardVisible = true;
		else
			bSetKeyboard = true;
	}
	
	
	/**
	 * If the club list read returns null, length() throws, the exception is logged and the adapter
	 * keeps its old data. The team list is normalised to the two-slot layout that gvSaveNewOrder
	 * writes: index 0 holds teams per section and index 1 holds the sort arrays. Example: a stored
	 * array holding only index 0 gets an empty object put at index 1.
	 */
	private void gvLoadFavList(){
		try{
			final JSONArray oFavoriteClubs 			= FavHandler.goReadFavoriteList("favClubList");
			JSONArray oFavoriteTeams				= FavHandler.goReadFavoriteList("favClubTeamsList");
			
			if(oFavoriteClubs.length() > 0){
				oNoClubsText.setVisibility(View.GONE);
			}else {
				oNoClubsText.setVisibility(View.VISIBLE);
			}
				
			
			if(oFavoriteTeams == null || oFavoriteTeams.length()==0)
				oFavoriteTeams = new JSONArray();
			
			if(oFavoriteTeams.opt(0) == null)
				oFavoriteTeams.put(0,new JSONObject());
			
			if(oFavoriteTeams.opt(1) == null)
				oFavoriteTeams.put(1,new JSONObject());
			
			final JSONArray oFavorites = oFavoriteTeams;
			
			// The adapter is changed and refreshed on the UI thread, since this method is also
			// reached from other callers.
			runOnUiThread(new Runnable() {
				public void run() {
					oMyClubAdapter.gvSetJSONData(oFavoriteClubs,oFavorites);
					oMyClubAdapter.notifyDataSetChanged();
				}
			});
		}catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	/**
	 * Öffnet die Vereinssuche
	 * @param oParams
	 */
	public void gvShowClubSearch(Object oParams){
		// Opens search with no query, unlike the search bar paths, which pass "sClub".
		try{
			Intent oIntent = new Intent(MyClubActivity.this,ClubSearchActivity.class);
			DataPool.goGetInstance().goGetMainGroups().get("myclub").gvAddNewActivity(oIntent,"ClubSearch");
		}catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	
	/**
	 * Flips edit mode and pushes a final copy to the adapter on the UI thread; onPause calls this
	 * again to leave edit mode.
	 */
	public void gvEditList(Object oParams){
		Pixel.goGetInstance().gvSendATIPixel("favoriten","3");
		bEditMode = !bEditMode;
		final boolean bFinalEditMode = bEditMode;
		runOnUiThread(new Runnable() {
			public void run() {
				oMyClubAdapter.gvSetIsInEditMode(bFinalEditMode);
				oMyClubAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Unregistering stops the notification center from calling gvTeamsJSONLoaded on a destroyed
	 * activity.
	 */
	public void onDestroy(){
		super.onDestroy();
		O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "TeamDataLoaded");
	}
	
	
	public void onPause(){
		O2F_Log.gvLog("onPause Mein Verein");
		super.onPause();
		if(bEditMode)
			gvEditList(null);
		
		// Marks the keyboard hidden and hides it, so a tap on the search bar after returning
		// forces it open again.
		bKeyboardVisible = false;
		oInputMethodManager.hideSoftInputFromWindow(oSearchBar.getWindowToken(), 0);
	}
	
	/**
	 * Follows the same steps as the editor action listener; blank text sends only the pixel.
	 */
	public void gvSearchButtonClicked(View v){
		Pixel.goGetInstance().gvSendATIPixel("favoriten","3");
		if(!oSearchBar.getText().toString().trim().equals("")){
			oSearchBar.clearFocus();
			Intent oIntent = new Intent(MyClubActivity.this,ClubSearchActivity.class);
    		oIntent.putExtra("sClub", oSearchBar.getText().toString().trim());
    		oInputMethodManager.hideSoftInputFromWindow(oSearchBar.getWindowToken(), 0);
    		
    		bSetKeyboard = false;
    		bKeyboardVisible = false;
    		
    		DataPool.goGetInstance().goGetMainGroups().get("myclub").gvAddNewActivity(oIntent,"ClubSearch");
		}
	}

	/**
	 * Lets other code set bSetKeyboard before this screen resumes, deciding whether the next
	 * onResume marks the keyboard visible.
	 */
	public void gvSetKeyboard(boolean bKeyboard) {
		this.bSetKeyboard = bKeyboard;
		
	}
	
	/**
	 * Runs only when the list reports a changed order, and rebuilds both stored lists from the
	 * adapter's current row order. Rows of view type 1 are appended to favClubList. Other rows are
	 * filed under their section key and item key, and the item key is also appended to that
	 * section's sort array. Example: rows C, s/t1, s/t2 give favClubList [C], index 0 {s:{t1,t2}}
	 * and index 1 {s:[t1,t2]}.
	 */
	public void gvSaveNewOrder(){
		if(oResultList.gbHasOrderChanged()){
			try{
			    O2F_Log.gvLog("Liste neu speichern");
	            JSONArray oNewFavListData       = new JSONArray();
	            /*Aufbau (0) enthält Vereine->Teams
	             *       (1) enthält das Array-Sort zu jedem 
	             *       Verein in dem die TeamKeys enthalten sind. 
	             *       
	             *       Damit konne Vereine immer zurückgemappt werden
	             */
	            JSONArray oNewFavTeamsListData 	= new JSONArray();
	            
	            //Das Objekt in dem alle Vereine/Teamreferenzen gespeichert sind    
	            JSONObject oFavTeams = new JSONObject();
	            oNewFavTeamsListData.put(0,oFavTeams);
	                    
	            //Das Objekt in dem die Sortierungsinformationen gespeichert sind
	            JSONObject oSort = new JSONObject();
	            oNewFavTeamsListData.put(1,oSort);
	            
	            for(int x=0;x<oMyClubAdapter.getCount();x++){
	                if(oMyClubAdapter.getItemViewType(x) == 1){
	                    oNewFavListData.put(oMyClubAdapter.getItem(x));
	                }else{
	                    SectionListViewRefItem oTeam = oMyClubAdapter.goGetFavoriteTeam(x);
	                    String sSectionKey = oTeam.gsGetSectionKey();
	                    String sItemKey = oTeam.gsGetItemKey();
	                    
	                    if(!oFavTeams.has(sSectionKey)){
	                        ((JSONObject)oNewFavTeamsListData.get(0)).put(sSectionKey,new JSONObject());
	                    }
	                    
	                    ((JSONObject)oNewFavTeamsListData.getJSONObject(0).get(sSectionKey)).put(sItemKey,oMyClubAdapter.getItem(x));
	                    
	                    if(!oSort.has(sSectionKey)){
	                        oSort.put(sSectionKey,new JSONArray());
	                    }
	                    oSort.getJSONArray(sSectionKey).put(sItemKey);
	                }
	            }
	            
	            FavHandler.gvWriteFavoriteList(oNewFavTeamsListData,"favClubTeamsList");
	            FavHandler.gvWriteNewFavoriteList(oNewFavListData,"favClubList");
	            
	            // Resetting the flag keeps a repeated call from rewriting the lists until the
	            // order changes again.
	            oResultList.gvSetOrderChanged(false);
	            
	            // Reloading makes the adapter show exactly what was just written to storage.
	            gvLoadFavList();
			}catch (Exception e) {
				O2F_Log.gvLog(e.getMessage());
			}
		}
	}
	
}
