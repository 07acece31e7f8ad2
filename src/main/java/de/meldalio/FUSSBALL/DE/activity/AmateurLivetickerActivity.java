/*
 * Shows a live ticker page in a WebView, loading the URL passed as the "sUrl" intent extra. It
 * registers a header with a reload button that calls gvReloadData by name. Links clicked inside
 * the page open in the same WebView.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;

/**
 * AmateurLivetickerActivity
 * Die Activity stellt den Liveticker in einem WebView dar
 *
 */


public class AmateurLivetickerActivity extends BaseActivity
{
	// Web-View das die Daten darstellt
	private WebView oWebView;
	String sUrl;
	
	/**
	 * Setzt Navigationtitel etc.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			setContentView(R.layout.activity_amateur_liveticker);
			
			NavigationControllerItem oNavigationControllerItem;
			
			oWebView            = (WebView) findViewById(R.id.amateur_liveticker);
			
			// URL
			sUrl = getIntent().getStringExtra("sUrl");
			
			// Navigationsitem setzen
			oNavigationControllerItem = new NavigationControllerItem("LIVE-TICKER");
			// Reload-Button setzen
			oNavigationControllerItem.gvSetReloadButton("gvReloadData", this);
			
			// The header goes to the main group matching the main activity's current navigation
			// group ID; if that lookup throws, the catch below skips the rest, so the page is
			// never loaded.
			DataPool.goGetInstance().goGetMainGroups().get(DataPool.goGetInstance().goGetMainActivityRef().gsGetNavigationgroupID()).gvAddHeaderInfos(oNavigationControllerItem);
			
			oWebView.getSettings().setJavaScriptEnabled(true);
			oWebView.getSettings().setDomStorageEnabled(true);
			oWebView.loadUrl(sUrl);
			
			oWebView.setWebViewClient(new WebViewClient() {
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView wView, String url)
			    {
			        // Versuche URL zu laden
			        oWebView.loadUrl(url);
			        
			        // Returning true tells the WebView the navigation was handled, since loadUrl
			        // above already loads the link.
			        return true;
			    }
			});			
		}
		catch (Exception e)
		{
			// Fehler beim laden der Daten
			O2F_Log.gvLog(e.getMessage());
		}  		
	}
	
	/**
	 * Lädt Webview neu
	 */
	public void gvReloadData(Object oParams)
	{
	    // Reloads the page now shown, which after link clicks may differ from sUrl.
	    oWebView.reload();
	}	
	
}
