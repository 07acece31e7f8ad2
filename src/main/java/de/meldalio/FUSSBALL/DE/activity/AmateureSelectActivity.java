/*
 * Lists amateur selection entries for the results section, loaded as JSON from the intent's
 * sCallUrl and read under the intent's sMainDataKey, and frames the list with three banner views.
 * onCreate builds everything in one pass inside a single try, so an exception at any step leaves
 * every later step undone. Ad tags come from a fixed app-data URL and are reapplied on resume, and
 * the back key steps back within the "resultleagues" group.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.adapter.AmateureSelectAdapter;
import de.meldalio.FUSSBALL.DE.ads.AdTechConstructor;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;

import org.json.JSONObject;

public class AmateureSelectActivity extends BaseActivity {
	
	private ListView 				oAmateureSelectList 			= null;
	/**
	 * adTags block kept from onCreate so onResume can reapply it; stays null if loading it failed.
	 */
	private JSONObject 				oAdsData						= null;
	
	@Override
	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);	
		try
		{
			setContentView(R.layout.activity_resultleagues);	
			
			String sTitle 			= this.getIntent().getCharSequenceExtra("sTitle").toString();
			NavigationControllerItem oNavigationControllerItem	= new NavigationControllerItem(sTitle);
			DataPool.goGetInstance().goGetMainGroups().get("resultleagues").gvAddHeaderInfos(oNavigationControllerItem);
			
			this.oAmateureSelectList 	= (ListView) findViewById(R.id.resultleagues_list);
			
			
			String sCallUrl 		= this.getIntent().getCharSequenceExtra("sCallUrl").toString();
			// The JSON is returned directly by O2F_FileHandler here, before the adapter is built
			// from it.
			JSONObject oData 		= O2F_FileHandler.goGetInstance().goGetJSONObject(sCallUrl);
			String sMainDataKey 	= this.getIntent().getCharSequenceExtra("sMainDataKey").toString();

			
			this.oPresenter = (AdtechBannerView) findViewById(R.id.ad_presenter);
			this.oSticky 	= (AdtechBannerView) findViewById(R.id.ad_sticky);
       	
			// The in-list banner starts hidden, with zero height and an empty tag;
			// gvConfigureAndLoadAds later gives it the tag and height from the ad data.
			this.oMobile	= new AdtechBannerView(this);
			
			AbsListView.LayoutParams oLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 0);
       	
			this.oMobile.setLayoutParams(oLayoutParams);
			this.oMobile.setVisibility(AdtechBannerView.GONE);
       	
			AdTechConstructor.gvConfigureAdView("", this.oMobile, 0);
       	
			// The footer is added before setAdapter, which ListView requires on older platform
			// versions.
			this.gvAddMobileToListView(this.oAmateureSelectList);
       	
			AmateureSelectAdapter oAmateureSelectAdapter = new AmateureSelectAdapter(this, oData.getJSONObject(sMainDataKey));
			this.oAmateureSelectList.setAdapter(oAmateureSelectAdapter);
			// The adapter also handles item clicks on the list.
			this.oAmateureSelectList.setOnItemClickListener(oAmateureSelectAdapter);
       	
			String sUrl = Config.goGetInstance().gsGetAppDataLink()+"amateur/id_10109_0";
       	
			this.oAdsData = O2F_FileHandler.goGetInstance().goGetJSONObject(sUrl).getJSONObject("aResults").getJSONObject("adTags");
       	
			this.gvConfigureAndLoadAds(this.oAdsData);        	
       	
		
		}
		catch(Exception e)
		{
			O2F_Log.gvLog(e.getMessage());
		}
		
		
	}
	
	@Override
	public void onResume()
	{
		try
		{
			super.onResume();
			
			// BaseActivity.onResume increments the counter and onPause resets it to 0, so a resume
			// right after creation or after a pause sees 1 and reapplies the ad tags.
			if(this.iOnResumeCounter == 1) { this.gvConfigureAndLoadAds(this.oAdsData); }
		}
		catch (Exception e) 
		{
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// When gbCloseMenu reports false, the back key steps back in the group; either way the
			// key is consumed by returning true.
			if (!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu())
			{
				DataPool.goGetInstance().goGetMainGroups().get("resultleagues").back();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
