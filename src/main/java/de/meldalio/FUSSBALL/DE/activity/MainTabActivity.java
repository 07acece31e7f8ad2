/*
 * Builds the app's main screen as a tab host whose eight tabs each run a NavigationGroup activity,
 * selected by the "sGroupKey" extra, with a slide-in menu and a header bar on top. The first time
 * a tab is selected, onTabChanged adds that tab's root activity to the matching group, which it
 * looks up in DataPool's main groups by key. oTabInit records which tabs have been visited,
 * bMenuIsOpen tracks the menu and oActiveButton holds the highlighted menu button. Header buttons
 * call a method by name, through reflection, on an object supplied by a NavigationControllerItem.
 * Loading errors end in a dialog that can requeue the failed request in LoaderQueue.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.helper.LoaderQueueData;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.view.Loader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Main tab activity that hosts one navigation group per tab
 */
public class MainTabActivity extends TabActivity implements OnTabChangeListener{

	/**
	 * Textview that contains the header title
	 */
	private TextView oHeaderTitle = null;
	
	
	/**
	 * Button that is shown on the right side of the header
	 */
	private Button oRightHeaderButton = null; 
	
	
	/**
	 * Reload button in header 
	 */
	private Button oReloadButton = null; 
	
	
	/**
	 * stores the information whether the menu is open or not. Default is close.
	 */
	private boolean bMenuIsOpen = false;
	
	
	/**
	 * View used as blocker for screen if menu is open
	 */
	private View oMenuBlocker = null;
	
	
	/**
	 * Menu
	 */
	private ScrollView oMenu = null;
	
	/**
	 * Root RelativeLayout of activity_main, looked up in onCreate.
	 */
	private RelativeLayout oMainView = null;
	
	
	/**
	 * Group key of the current tab, set by onTabChanged through gsGetNavigationGroupID and forced
	 * to "startseite" by gvChangeTabByTag for index 0; read back through gsGetNavigationgroupID.
	 */
	private String sNavigationGroup;
	
	/**
	 * Contains information about the launch status of the activities in this tap
	 */
	private Hashtable<String, String> oTabInit = null;
	
	/**
	 * Menu button currently shown as selected; gvChangeTabByTag deselects it before selecting the
	 * new one, so at most one button is highlighted.
	 */
	private Button oActiveButton = null;
	
	/**
	 * Loading dialog from Loader.goGetLoader, created in onCreate and handed out by getLoader;
	 * null until onCreate has run.
	 */
	private Dialog oLoader = null;

	
/**
 * Sets the header title and the header buttons
 * @param oHeaderInfos
 */
	public void gvSetHeader(NavigationControllerItem oHeaderInfos) {
		// Any exception, such as a null item or header views not yet looked up, is logged and
		// skips the rest of the header, title included.
		try{
			if (oHeaderInfos.gbGetReloadButtonVisible()) {
				oReloadButton.setVisibility(View.VISIBLE);
				
				// Captured as final for the anonymous listener; the listener is replaced on every
				// call, so a click always targets the latest item's object.
				final NavigationControllerItem oInfos = oHeaderInfos;
				oReloadButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						String sMethodName = oInfos.gsGetReloadButtonMethod();					
						
						// The class comes from the runtime class of the referenced object, and
						// getMethod only finds a public method taking exactly one Object
						// parameter; a fresh dummy Object is passed and every reflection failure
						// is only logged.
						String sClassName = oInfos.goGetObjectRef().getClass().getCanonicalName();
						
						try {
							Class<?> c = Class.forName(sClassName);
							Method method = c.getMethod(sMethodName, Object.class);
							method.invoke(oInfos.goGetObjectRef(), new Object());
						} catch (ClassNotFoundException e) {
							O2F_Log.gvLog(e.getMessage());
						} catch (SecurityException e) {
							O2F_Log.gvLog(e.getMessage());
						} catch (NoSuchMethodException e) {
							O2F_Log.gvLog(e.getMessage());
						} catch (IllegalArgumentException e) {
							O2F_Log.gvLog(e.getMessage());
						} catch (IllegalAccessException e) {
							O2F_Log.gvLog(e.getMessage());
						} catch (InvocationTargetException e) {
							O2F_Log.gvLog(e.getMessage());
						}
					}
				});
				
			}else{
				oReloadButton.setVisibility(View.GONE);
			}
			
			// When shown, text and background are reset first: a non-empty title appears as text
			// on header_button, while an empty title leaves no text and switches the background to
			// the setup drawable.
			if(!oHeaderInfos.gbGetRightButtonIsVisible()){
				oRightHeaderButton.setVisibility(View.GONE);
			}else{
				oRightHeaderButton.setVisibility(View.VISIBLE);
				oRightHeaderButton.setText("");
				oRightHeaderButton.setBackgroundResource(R.drawable.header_button);
				if(!oHeaderInfos.gsGetRightButtonTitle().equals("")){
					oRightHeaderButton.setText(oHeaderInfos.gsGetRightButtonTitle());
				}else{
					oRightHeaderButton.setBackgroundResource(R.drawable.setup);
				}
				
				final NavigationControllerItem oInfos = oHeaderInfos;
				oRightHeaderButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {					
						String sMethodName = oInfos.gsGetMethodName();					
					
						String sClassName = oInfos.goGetObjectRef().getClass().getCanonicalName();
					
						try {
							
							// Toggles the label before invoking: "Bearbeiten" or "Favoriten"
							// becomes "Fertig", and "Fertig" returns to the item's title. Because
							// this runs first, the label changes even if the reflective call then
							// fails.
							if(((Button) v).getText().toString().equals("Bearbeiten") || ((Button) v).getText().toString().equals("Favoriten")){
								((Button) v).setText("Fertig");
							}else if(((Button) v).getText().toString().equals("Fertig")){
								((Button) v).setText(oInfos.gsGetRightButtonTitle());
							}
							
							Class<?> c = Class.forName(sClassName);
							Method method = c.getMethod(sMethodName, Object.class);
							method.invoke(oInfos.goGetObjectRef(), new Object());
						} catch (ClassNotFoundException e) {
							O2F_Log.gvLog(e.getMessage());
						} catch (SecurityException e) {
							O2F_Log.gvLog(e.getMessage());
						} catch (NoSuchMethodException e) {
							O2F_Log.gvLog(e.getMessage());
						} catch (IllegalArgumentException e) {
							O2F_Log.gvLog(e.getMessage());
						} catch (IllegalAccessException e) {
							O2F_Log.gvLog(e.getMessage());
						} catch (InvocationTargetException e) {
							O2F_Log.gvLog(e.getMessage());
						}
					}
				});
			}
			//Note: write the title always
			oHeaderTitle.setText(oHeaderInfos.gsGetHeaderTitle());  //set datas into the view...	
		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, otherwise every lookup returns
		// null.
		setContentView(R.layout.activity_main);
		
		// All setup sits in one try, so an exception at any step logs and leaves the later steps,
		// for example adding tabs, undone.
		try{	
		oLoader = Loader.goGetLoader(this);
		
		oMainView = (RelativeLayout) findViewById(R.id.activity_main_view);
		
		oMenu = (ScrollView) findViewById(R.id.menuview);
		
		oMenuBlocker = findViewById(R.id.menu_blocker);
		
		oHeaderTitle = (TextView) findViewById(R.id.header_title);
		oRightHeaderButton = (Button) findViewById(R.id.header_right_button);
		oReloadButton = (Button) findViewById(R.id.header_reload_button);
		
		FrameLayout oTabcontent = (FrameLayout) findViewById(android.R.id.tabcontent);
		
		// Tab content is stretched to the full display width, and the blocker gets the rest of the
		// screen beside the menu. For example, 480 px of display minus a 320 px menu gives a 160
		// px blocker. This needs a fixed menu width, because the MATCH_PARENT and WRAP_CONTENT
		// constants are negative.
		Display oDisplay = getWindowManager().getDefaultDisplay();
		
		oTabcontent.getLayoutParams().width = oDisplay.getWidth();
		oMenuBlocker.getLayoutParams().width = oDisplay.getWidth() - oMenu.getLayoutParams().width;
		
		// "0" means not yet visited and "1" means onTabChanged has set the tab up. The keys must
		// equal the tab ids given to newTabSpec, because onTabChanged compares the looked-up value
		// directly.
		oTabInit = new Hashtable<String, String>();
		oTabInit.put("Startseite", "0");
		oTabInit.put("News", "0");
		oTabInit.put("Ergebnisse", "0");
		oTabInit.put("Mein Verein", "0");
		oTabInit.put("Liveticker", "0");
		oTabInit.put("Einstellungen", "0");
		oTabInit.put("Impressum", "0");
		oTabInit.put("Meine Spiele", "0");
		
		// Logging and file handling are initialised from the O2F configuration, and DataPool
		// receives the application context and this activity, before any tab is created.
		O2F_Log.gvInit((Hashtable) Config.goGetInstance().goGetO2FConfig().get("logConfig"));
		O2F_FileHandler.gvInit((Hashtable) Config.goGetInstance().goGetO2FConfig().get("fileConfig"));
		DataPool.goGetInstance().gvSetGlobalContext(this.getApplicationContext());
		DataPool.goGetInstance().gvSetMainActivityRef(this);	
					
		TabHost tabHost = getTabHost();
		
		// Registered before any addTab, so tab selections made during setup also pass through
		// onTabChanged.
		tabHost.setOnTabChangedListener(this);
		
		Intent oIntent = null;
		
		TabSpec spec = null;
		
		
				
		//Tab 1 initialisieren -> Startkonfiguration!!!Startseite
		oIntent = new Intent().setClass(this, NavigationGroup.class);
		// Tabs are indexed in the order they are added: 0 Startseite, 1 News, 2 Ergebnisse, 3 Mein
		// Verein, 4 Liveticker, 5 Einstellungen, 6 Impressum, 7 Meine Spiele. gvChangeTabByTag and
		// onOptionsItemSelected rely on these indexes, and each group key matches
		// gsGetNavigationGroupID.
		oIntent.putExtra("sGroupKey", "startseite"); //set the navigationgroup
		
		// The first argument is the tab id, which onTabChanged and oTabInit key on; the indicator
		// string is only a label.
		spec = tabHost.newTabSpec("Startseite").setIndicator("StartseiteGroup").setContent(oIntent);	
		tabHost.addTab(spec);			
		
		
		//Tab 2 initialisieren -> Startkonfiguration!!!News
		oIntent = new Intent().setClass(this, NavigationGroup.class);
		oIntent.putExtra("sGroupKey", "news"); //set the navigationgroup
		
		spec = tabHost.newTabSpec("News").setIndicator("NewsGroup").setContent(oIntent);
		tabHost.addTab(spec);			
		
		
		//Tab 3 initialisieren -> Startkonfiguration!!!Ergebnisse
		oIntent = new Intent().setClass(this, NavigationGroup.class);
		oIntent.putExtra("sGroupKey", "resultleagues"); //set the navigationgroup
		
		spec = tabHost.newTabSpec("Ergebnisse").setIndicator("ErgebnisseGroup").setContent(oIntent);
		tabHost.addTab(spec);			
		
		
		//Tab 4 initialisieren -> Startkonfiguration!!!Verein
		oIntent = new Intent().setClass(this, NavigationGroup.class);
		oIntent.putExtra("sGroupKey", "myclub"); //set the navigationgroup
		
		spec = tabHost.newTabSpec("Mein Verein").setIndicator("VereinGroup").setContent(oIntent);
		tabHost.addTab(spec);			
		
		
		//Tab 5 initialisieren -> Startkonfiguration!!!LiveTicker
		oIntent = new Intent().setClass(this, NavigationGroup.class);
		oIntent.putExtra("sGroupKey", "liveticker"); //set the navigationgroup
		
		spec = tabHost.newTabSpec("Liveticker").setIndicator("LivetickerGroup").setContent(oIntent);
		tabHost.addTab(spec);			
				
				
		//Tab 6 initialisieren -> Startkonfiguration!!!Einstellungen
		oIntent = new Intent().setClass(this, NavigationGroup.class);
		oIntent.putExtra("sGroupKey", "settings"); //set the navigationgroup
		
		spec = tabHost.newTabSpec("Einstellungen").setIndicator("SettingsGroup").setContent(oIntent);
		tabHost.addTab(spec);			
		
		
		//Tab 7 initialisieren -> Startkonfiguration!!!Impressum
		oIntent = new Intent().setClass(this, NavigationGroup.class);
		oIntent.putExtra("sGroupKey", "impressum"); //set the navigationgroup
		
		spec = tabHost.newTabSpec("Impressum").setIndicator("ImpressumGroup").setContent(oIntent);
		
		tabHost.addTab(spec);
				
		//Tab 8 initialisieren -> Startkonfiguration!!!MySoccerGames
		oIntent = new Intent().setClass(this, NavigationGroup.class);
		oIntent.putExtra("sGroupKey", "mygames"); //set the navigationgroup
		
		spec = tabHost.newTabSpec("Meine Spiele").setIndicator("MeineSpieleGroup").setContent(oIntent);
		tabHost.addTab(spec);
		
		
		
		
		// Highlights the start menu button to match tab 0, which is selected next.
		oActiveButton = (Button) findViewById(R.id.menu_btn_start);
		
		oActiveButton.setSelected(true);
		tabHost.setCurrentTab(0);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}  
	}

	
	
	/**
	 * Hides the soft keyboard, then toggles the menu. The ResultReceiver has no handler and an
	 * empty callback, so the keyboard result is ignored.
	 */
	public void gvMenuButtonClicked(View view){
		O2F_Log.gvLog("gvMenuButtonClicked");
		
		try{
		
		InputMethodManager oInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	
		oInputMethodManager.hideSoftInputFromWindow(getTabHost().getApplicationWindowToken(),
		0,new ResultReceiver(null){
			protected void onReceiveResult(int resultCode, Bundle resultData) {
			}
		});
		
		// Closing makes the blocker INVISIBLE rather than GONE, so it keeps its layout space;
		// opening shows the blocker before the menu.
		if(bMenuIsOpen){
			oMenu.setVisibility(View.GONE);
			oMenuBlocker.setVisibility(View.INVISIBLE);
			bMenuIsOpen = false;
		}else{
			oMenuBlocker.setVisibility(View.VISIBLE);
			oMenu.setVisibility(View.VISIBLE);
			bMenuIsOpen = true;
		}
		
		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	
	/**
	 * On a tab's first visit this pushes its root activity into its navigation group, then marks
	 * the tab "1" so later visits keep the existing stack. Startseite also shows the update alert
	 * on its first visit and clears its group's history on later visits. For example, selecting
	 * News the first time gives the group "news", adds NewsActivity and sets the flag to "1";
	 * selecting it again matches no branch.
	 */
	public void onTabChanged(String tabId) {

		try {
			O2F_Log.gvLog("Tabid: " + tabId);	
			O2F_Log.gvLog("init: " + oTabInit.get(tabId));	
			
			sNavigationGroup = gsGetNavigationGroupID(tabId);
		
			if (tabId.equals("News") && oTabInit.get(tabId).equals("0")){
				//Tab 2 initialisieren -> Startkonfiguration!!!News
				Intent oIntent = new Intent().setClass(this, NewsActivity.class);
				DataPool.goGetInstance().goGetMainGroups().get(sNavigationGroup).gvAddNewActivity(oIntent, "NewsActivity");
				
			} else if (tabId.equals("Ergebnisse") && oTabInit.get(tabId).equals("0")){							
				//Tab 3 initialisieren -> Startkonfiguration!!!Ergebnisse
				Intent oIntent = new Intent().setClass(this, ResultActivity.class);
				DataPool.goGetInstance().goGetMainGroups().get(sNavigationGroup).gvAddNewActivity(oIntent, "ResultActivity");
				
			} else if (tabId.equals("Mein Verein") && oTabInit.get(tabId).equals("0")){
				//Tab 4 initialisieren -> Startkonfiguration!!!Verein
				Intent oIntent = new Intent().setClass(this, MyClubActivity.class);
				DataPool.goGetInstance().goGetMainGroups().get(sNavigationGroup).gvAddNewActivity(oIntent, "MyClubActivity");			
				
			} else if (tabId.equals("Liveticker") && oTabInit.get(tabId).equals("0")){							
				//Tab 5 initialisieren -> Startkonfiguration!!!LiveTicker
				Intent oIntent = new Intent().setClass(this, LivetickerActivity.class);
				DataPool.goGetInstance().goGetMainGroups().get(sNavigationGroup).gvAddNewActivity(oIntent, "LivetickerActivity");	
				
			} else if (tabId.equals("Einstellungen") && oTabInit.get(tabId).equals("0")){
				//Tab 6 initialisieren -> Startkonfiguration!!!Einstellungen
				Intent oIntent = new Intent().setClass(this, SettingsActivity.class);
				DataPool.goGetInstance().goGetMainGroups().get(sNavigationGroup).gvAddNewActivity(oIntent, "SettingsActivity");			
			
			} else if (tabId.equals("Impressum") && oTabInit.get(tabId).equals("0")){
				//Tab 7 initialisieren -> Startkonfiguration!!!Impressum
				Intent oIntent = new Intent().setClass(this, ImpressumActivity.class);
				DataPool.goGetInstance().goGetMainGroups().get(sNavigationGroup).gvAddNewActivity(oIntent, "ImpressumActivity");							
			
			} else if (tabId.equals("Startseite")){
				if(oTabInit.get(tabId).equals("0")){
					this.gvShowFirstStartAlert();
					Intent oIntent = new Intent().setClass(this, StartPageActivity.class);
					DataPool.goGetInstance().goGetMainGroups().get(sNavigationGroup).gvAddNewActivity(oIntent, "StartPageActivity");
					
				}else{
					DataPool.goGetInstance().goGetMainGroups().get(sNavigationGroup).gvClearHistory();
				}
			}else if (tabId.equals("Meine Spiele") && oTabInit.get(tabId).equals("0")){
				Intent oIntent = new Intent().setClass(this, MyGamesActivity.class);
				DataPool.goGetInstance().goGetMainGroups().get(sNavigationGroup).gvAddNewActivity(oIntent, "MyGamesActivity");
			}
			
			// Set only after the branch succeeds; an exception jumps to the catch, so the flag
			// stays "0" and the next visit tries again.
			oTabInit.put(tabId, "1");
				
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}


	
	public String gsGetNavigationgroupID() {
		return sNavigationGroup;
	}

	
	/**
	 * Returns the loading dialog created in onCreate.
	 */
	public Dialog getLoader(){
		return oLoader;
	}
	
	
	/**
	 * The view's tag must be a String holding the tab index, for example "3" for Mein Verein; a
	 * non-String or non-numeric tag throws and is only logged.
	 */
	public void gvChangeTab(View v){
		try{
			int iTab = Integer.valueOf((String) v.getTag());
			gvChangeTabByTag(iTab, (Button) v);
		}catch (Exception e) {
				O2F_Log.gvLog(e.getMessage());
	    }
	}
	
	/**
	 * Here the tag must be an Integer. The button is looked up again by the view's id in this
	 * activity's layout.
	 */
	public void gvChangeTabByID(View v){
		try{
			Button oButton = (Button) findViewById(v.getId());
			int iTab = (Integer) v.getTag();
			gvChangeTabByTag(iTab,oButton);
		}catch (Exception e) {
				O2F_Log.gvLog(e.getMessage());
	    }
		
	}
	
	
	/**
	 * Index 0 clears the startseite group's history before switching, whatever the current tab is.
	 * After the switch the menu is closed, the highlight moves to oButton and bMenuIsOpen is
	 * reset.
	 */
	public void gvChangeTabByTag(int tag, Button oButton){
		try{
    		if (Integer.valueOf(tag) == 0){
    			sNavigationGroup = "startseite";
    			DataPool.goGetInstance().goGetMainGroups().get(sNavigationGroup).gvClearHistory();
    		}
    				
			getTabHost().setCurrentTab(Integer.valueOf(tag));
			
			oMenu.setVisibility(View.GONE);
			oMenuBlocker.setVisibility(View.INVISIBLE);
			
			if(oActiveButton != null){
				oActiveButton.setSelected(false);
			}
			
			oActiveButton = oButton;
			oActiveButton.setSelected(true);	
			
			bMenuIsOpen = false;
		}catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
    	}		
	}
	
	
	/**
	 * Returns true only when an open menu was actually closed, so the caller can tell whether
	 * anything happened.
	 */
	public boolean gbCloseMenu(){
		boolean bResults = false;
		if(bMenuIsOpen){
			oMenu.setVisibility(View.GONE);
			oMenuBlocker.setVisibility(View.INVISIBLE);
			bMenuIsOpen = false;
			bResults = true;
		}
		return bResults;
	}
	
	/**
	 * Same close logic in a View-parameter form for click handlers; it returns nothing.
	 */
	public void gbCloseMenu(View v){	
		if(bMenuIsOpen){
			oMenu.setVisibility(View.GONE);
			oMenuBlocker.setVisibility(View.INVISIBLE);
			bMenuIsOpen = false;
		}
	}
	
	/**
	 * The preference defaults to true, so the alert appears until the flag is written. The flag is
	 * set to false and committed right after show(), not when OK is tapped, so the alert is not
	 * shown again even if it was never confirmed.
	 */
	public void gvShowFirstStartAlert(){
		
		SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
		Boolean bShowFirstStartAlert = settings.getBoolean("bShowFirstStartAlertv2.2", true);
		
		if(bShowFirstStartAlert){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			 
			alertDialogBuilder
				.setMessage("Das Update enthält folgende Verbesserungen: \nLive Ticker für ausgewählte Spiele im Amateurbereich ")
				.setCancelable(false)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();		
				// show it
				alertDialog.show();
				
				Editor editor = settings.edit();		        
		        editor.putBoolean("bShowFirstStartAlertv2.2", false);

		        // Commit the edits!
		        editor.commit();
		}
	}

	/**
	 * The inflated items share ids with the side-menu buttons, which lets onOptionsItemSelected
	 * find the matching button through findViewById(item id).
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.layout.menu_hardware, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Maps each item to the tab index from onCreate's addTab order; Meine Spiele is index 7
		// because it was added last. Unmatched items do nothing but are still reported as handled.
		Button oSelectedButton = (Button) findViewById(item.getItemId());
		switch(item.getItemId()){
            case R.id.menu_btn_start:
            	gvChangeTabByTag(0, oSelectedButton);
            	break;
            case R.id.menu_btn_news:
            	gvChangeTabByTag(1, oSelectedButton);
            	break;
            case R.id.menu_btn_results:
            	gvChangeTabByTag(2, oSelectedButton);
            	break;
            case R.id.menu_btn_myclub:
            	gvChangeTabByTag(3, oSelectedButton);
            	break;
            case R.id.menu_btn_mygames:
            	gvChangeTabByTag(7, oSelectedButton);
            	break;
            case R.id.menu_btn_liveticker:
            	gvChangeTabByTag(4, oSelectedButton);
            	break;
            case R.id.menu_btn_settings:
            	gvChangeTabByTag(5, oSelectedButton);
            	break;
            case R.id.menu_btn_impressum:
            	gvChangeTabByTag(6, oSelectedButton);
            	break;
            default:
            	break;
		}
		return true;
	}
	
/**
 * Displays a dialog after a loading error that offers to reload the given data
 * @param oData
 * @param sNotification
 */
	public void gvCheckResultData(final LoaderQueueData oData, final String sNotification){

		try{
			runOnUiThread(new Runnable() {
				public void run() {	
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainTabActivity.this);
					   
					alertDialogBuilder
						.setCancelable(false)
						.setMessage("Es ist ein Fehler beim Laden aufgetreten")
						.setNegativeButton("neu laden",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								oData.gvSetCache(false);
								LoaderQueue.goGetInstance().gvAddToLoaderQueue(oData);
								LoaderQueue.goGetInstance().gvStartLoaderQueue(sNotification, 0, 100);	
							}
						})
						.setPositiveButton("abbrechen",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
								LoaderQueue.goGetInstance().gvClearSpecificCacheTime(oData.gsGetURL());
							}
						});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();					
				}
			});  
		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}	
	
	/**
	 * Turns a tab id into the group key used as the "sGroupKey" extra in onCreate; an id with no
	 * match gives the empty string.
	 */
	private String gsGetNavigationGroupID(String tabId){
		String sReturn = "";
		
		if (tabId.equals("News")){			
			sReturn = "news";			
		} else if (tabId.equals("Ergebnisse")){
			sReturn = "resultleagues";
		} else if (tabId.equals("Mein Verein")){
			sReturn = "myclub";			
		} else if (tabId.equals("Liveticker")){							
			sReturn = "liveticker";					
		} else if (tabId.equals("Einstellungen")){
			sReturn = "settings";
		} else if (tabId.equals("Impressum")){
			sReturn = "impressum";
		} else if (tabId.equals("Startseite")){
			sReturn = "startseite";
		}else if (tabId.equals("Meine Spiele")){
			sReturn = "mygames";
		}
		
		return sReturn;
	}

}
