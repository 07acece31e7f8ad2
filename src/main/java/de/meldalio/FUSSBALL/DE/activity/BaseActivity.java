/*
 * Base activity that the other screens extend: it holds three banner views, a loader dialog from
 * the main activity, a resume counter and a load flag, and ties lifecycle calls to ads and to
 * IOLSession tracking. Subclasses create the banner views and call gvAddMobileToListView and
 * gvConfigureAndLoadAds. onPause stops the banners and resets the counter that onResume
 * increments. When a tracking call throws, Pixel.gvInitAGOF is run with the global context and the
 * call is retried once, with no catch around the retry.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.logging.O2F_Log;
import de.infonline.lib.IOLEventType;
import de.infonline.lib.IOLSession;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import org.json.JSONObject;

public class BaseActivity extends Activity  {

	/**
	 * Incremented in onResume and reset to 0 in onPause, so subclasses can treat the value 1 as a
	 * fresh resume.
	 */
	protected int 									iOnResumeCounter			= 0;

	protected AdtechBannerView 						oPresenter					= null;
	protected AdtechBannerView 						oSticky						= null;
	protected AdtechBannerView 						oMobile						= null;
	protected Dialog								oProgressDialog				= null;
	/**
	 * Read through gbGetShouldLoadData; the screens here clear it before pushing another screen.
	 */
	protected boolean 								bShouldLoadData				= true;
	  	

	/////////////////////////////////////////////////////////////////////
	//App overrides
	/////////////////////////////////////////////////////////////////////	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {	
		super.onCreate(savedInstanceState);
		try
		{
						
			// The loader dialog is taken from the main activity held by DataPool; if that lookup
			// fails, the field stays null and the error is only logged.
			this.oProgressDialog = DataPool.goGetInstance().goGetMainActivityRef().getLoader();
		
		}
		catch(Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
    }
	
	public void gvAddMobileToListView(ListView oListView)
	{

		// Premium builds get no in-list banner, so this path never attaches or loads oMobile for
		// them.
		if (!Config.bIsPremium) {
			RelativeLayout rlForMobile = new RelativeLayout(this) {
				@Override
				protected void onAttachedToWindow() {
					//Called at the view when it is attached to a window.
					super.onAttachedToWindow();
					// The banner loads each time its wrapper is attached to a window, not at the
					// moment the footer is added.
					BaseActivity.this.oMobile.load();
				}
			};
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// oMobile must already exist here; subclasses create it before calling this method.
			rlForMobile.addView(oMobile, layoutParams);
			oListView.addFooterView(rlForMobile);
		}


	}
	
	public void gvLoadAds()
	{
		try
		{
			
			// Each banner is loaded only if the subclass created it.
			if(this.oPresenter != null) { AdTechConstructor.gvLoadAd(this.oPresenter); }
			if(this.oSticky != null) 	{ AdTechConstructor.gvLoadAd(this.oSticky); }
			if(this.oMobile != null) 	{ AdTechConstructor.gvLoadAd(this.oMobile); }
				
				
			
			
		}
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public void gvConfigureAndLoadAds(JSONObject oAdsData)
	{
		try
		{
		
				// Tags and heights come from paired keys, e.g. adTech_android_sticky and
				// adTech_android_sticky_height; the first missing key throws, and the catch skips
				// every banner after it, as does a null oAdsData for all three.
				AdTechConstructor.gvConfigureAdView(oAdsData.getString("adTech_android_presenter"), 	this.oPresenter, 	oAdsData.getInt("adTech_android_presenter_height"));
				AdTechConstructor.gvConfigureAdView(oAdsData.getString("adTech_android_sticky"), 	this.oSticky, 		oAdsData.getInt("adTech_android_sticky_height"));
				AdTechConstructor.gvConfigureAdView(oAdsData.getString("adTech_android_mobile"), 	this.oMobile, 		oAdsData.getInt("adTech_android_mobile_height"));
			
			
		}
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();	
		O2F_Log.gvLog("onResume BASE");
		try
		{
			this.iOnResumeCounter++;
		
		}
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	
	
	@Override
	public void onPause()
	{
		super.onPause();
		try
		{
			// Banners are stopped while the screen is hidden, and the counter returns to 0 so the
			// next onResume sees 1.
			if(this.oPresenter != null) { this.oPresenter.stop(); }
			if(this.oSticky != null) 	{ this.oSticky.stop(); }
			if(this.oMobile != null) 	{ this.oMobile.stop(); }
			
			this.iOnResumeCounter = 0;
		}
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	/////////////////////////////////////////////////////////////////////
    //AGOF FLOOSO overrides
    /////////////////////////////////////////////////////////////////////
    @Override
	protected void onStart() {		
		super.onStart();
		// Start and stop are reported only when the flag is false, whereas onDestroy and
		// dispatchKeyEvent below report only when it is true.
		if(!Pixel.getAGOFFlag())
		{
			try
		    {
				IOLSession.onActivityStart();

		    }
		    catch(Exception e)
		    {
		    Pixel.gvInitAGOF(DataPool.goGetInstance().goGetGlobalContext());
		    IOLSession.onActivityStart();
		    }
	    }

    }
    
    
	@Override
    protected void onStop() {
		super.onStop();
		
		if(!Pixel.getAGOFFlag())
		{
		
		    try
		    {
		    	IOLSession.onActivityStop();
		    	
		    }
		    catch(Exception e)
		    {
		    	Pixel.gvInitAGOF(DataPool.goGetInstance().goGetGlobalContext());
		    	IOLSession.onActivityStop();
		    }
	    }
		
    }
    
    
	@Override
    protected void onDestroy() {
		super.onDestroy();
		
		Log.v("INFOnline", "onDestroy:" + Pixel.getAGOFFlag());
		
		// Reports the view as gone when the screen is destroyed, with the same single
		// re-initialise-and-retry on failure.
		if(Pixel.getAGOFFlag())
		{
			try
		    {
		    	IOLSession.logEvent(IOLEventType.ViewDisappeared, "ViewDisappeared", "ViewDisappeared");	
		    }
		    catch(Exception e)
		    {
		    	Pixel.gvInitAGOF(DataPool.goGetInstance().goGetGlobalContext());
		    	IOLSession.logEvent(IOLEventType.ViewDisappeared, "ViewDisappeared", "ViewDisappeared");
		    }
	    }
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
	    // Default dispatch runs first, and its result is returned unchanged; logging follows only
	    // when the back key is released.
	    final boolean hasConsumedKeyEvent = super.dispatchKeyEvent(event);
	    if (event.getAction() == KeyEvent.ACTION_UP) {
	        switch (event.getKeyCode()) {
	            case KeyEvent.KEYCODE_BACK:
	            	if(Pixel.getAGOFFlag())
	        		{
	            		try
	            	    {
	                		IOLSession.logEvent(IOLEventType.HardwareButtonPushed, "", "");
	            	    }
	            	    catch(Exception e)
	            	    {
	            	    	Pixel.gvInitAGOF(DataPool.goGetInstance().goGetGlobalContext());
	            	    	IOLSession.logEvent(IOLEventType.HardwareButtonPushed, "", "");
	            	    }
	        	    }
	            	break;
	        }
	    }
	    return hasConsumedKeyEvent;
	}
	
	public void gvSetShouldLoadData(boolean bShouldLoad)
	{
		this.bShouldLoadData = bShouldLoad;
	}
	
	public boolean gbGetShouldLoadData()
	{
		return this.bShouldLoadData;
	}
	
	/**
	 * The ads data of the screen; screens with ads override it.
	 */
	protected JSONObject goGetAdsData()
	{
		return null;
	}
	
	
	/////////////////////////////////////////////////////////////////////
    //Back button handling
    ////////////////////////////////////////////////////////////////////
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bKeyHandled = false;
		// Back is always reported unhandled here, so default back handling follows; gbCloseMenu is
		// called but its result does not change that.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu())
			{
			}
			bKeyHandled = false;
		}
		else
		{
			bKeyHandled = super.onKeyDown(keyCode, event);
		}
		return bKeyHandled;
	}
	/**
	 * Starts the amateur liveticker for the URL stored in the view's tag.
	 * @param oView
	 */
	public void gvShowAmateurLiveticker(View oView){
		Intent 									oIntent 		= null;		
		oIntent = new Intent(this, AmateurLivetickerActivity.class);
		// The view's tag must hold the liveticker URL as a String; another type makes this cast
		// throw, and nothing here catches it.
		oIntent.putExtra("sUrl", (String)oView.getTag());
		this.gvSetShouldLoadData(false);
		// The liveticker is pushed into whichever group the main activity reports as its current
		// navigation group.
		DataPool.goGetInstance().goGetMainGroups().get(DataPool.goGetInstance().goGetMainActivityRef().gsGetNavigationgroupID()).gvAddNewActivity(oIntent, "AmateurLiveTicker");
	}	
	
}
