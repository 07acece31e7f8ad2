/*
 * Shows the legal notice by loading the configured link into a web view and registering the
 * "IMPRESSUM" header with the "impressum" navigation group.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.webkit.WebView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

public class ImpressumActivity extends BaseActivity {

    //Elements
    private WebView             oWebView       		= null;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_impressum);
		
		NavigationGroup oMoreGroupController	= DataPool.goGetInstance().goGetMainGroups().get("impressum");
		oMoreGroupController.gvAddHeaderInfos(new NavigationControllerItem("IMPRESSUM"));
		
		oWebView               			= (WebView) this.findViewById(R.id.webViewImpressum);
		// The URL comes from Config at run time, not from a constant here.
		oWebView.loadUrl(Config.goGetInstance().gsGetImpressumLink());

	}
    
    @Override
    public void onResume()
    {
    	O2F_Log.gvLog("onResume Settings:");
    	super.onResume();
    	// The impressum pixel with level "6" is sent only while iOnResumeCounter is 1, not on
    	// every later resume.
    	if (iOnResumeCounter == 1)
    	{
    		Pixel.goGetInstance().gvSendATIPixel("impressum", "6");
    	}
    }
}
