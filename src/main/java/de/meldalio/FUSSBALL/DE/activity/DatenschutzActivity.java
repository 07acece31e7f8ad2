/*
 * Shows the privacy screen, where each of two tracking pixels (AGOF and ATI) has an opt-out toggle
 * and a web view with an explanation. onCreate restores both toggles from the private "prefs"
 * preferences, loads the two info pages and adds a header to the "settings" navigation group. A
 * click on either toggle goes to one shared listener. It stores the new state and updates the
 * Pixel flags. The back key either closes the menu or steps back within the settings group.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ToggleButton;

import de.diomega.O2F.logging.O2F_Log;
import de.infonline.lib.IOLSession;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

public class DatenschutzActivity extends BaseActivity
{
	//Elements
    private WebView 	oATIWebView		= null;
    private ToggleButton oPixelSwitchATI	= null;
    private WebView 	oAGOFWebView		= null;
    private ToggleButton oPixelSwitchAGOF	= null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datenschutz);
        try
		{
        	//Pixel Switch für Agof Messung
        	oPixelSwitchAGOF	= (ToggleButton) findViewById(R.id.datenschutz_agof_optout);
        	// Both toggles get the same listener class, which tells them apart by the view tag,
        	// "agof" or "ati".
        	oPixelSwitchAGOF.setOnClickListener(new PixelSwitchListener());
        	
        	//Pixel Switch zur ATI Messung
            oPixelSwitchATI		= (ToggleButton) findViewById(R.id.datenschutz_ati_optout);
            oPixelSwitchATI.setOnClickListener(new PixelSwitchListener());
            
            //Setting PixelSwitch State
            SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
            // A missing key reads as true, so both pixels count as switched on until the user
            // turns one off.
            boolean bIsPixelOn = settings.getBoolean("isPixelOn", true);
            oPixelSwitchAGOF.setChecked( bIsPixelOn );
            boolean bIsATIPixelOn = settings.getBoolean("isATIPixelOn", true);
            oPixelSwitchATI.setChecked( bIsATIPixelOn );	
	    	
	    	oATIWebView  = (WebView) findViewById(R.id.datenschutz_ati_info);
	    	oATIWebView.loadUrl("http://content.example/static/app/html/android_Datenschutz_ATI.html");
	    	
	    	oAGOFWebView  = (WebView) findViewById(R.id.datenschutz_agof_info);
	    	oAGOFWebView.loadUrl("http://content.example/static/app/html/android_Datenschutz_AGOF_v2.3.html");
	    	
	    	//Header Einstellen
			NavigationGroup oSettingsController	= DataPool.goGetInstance().goGetMainGroups().get("settings");
			oSettingsController.gvAddHeaderInfos(new NavigationControllerItem("Datenschutz"));
		}
		catch (Exception e)
		{
			// Any failure, such as a missing view or navigation group, is logged and ends the rest
			// of setup early.
			O2F_Log.gvLog(e.getMessage());
		}
	  }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	// The page pixel is sent only while iOnResumeCounter is 1, not on every later resume.
    	if (iOnResumeCounter == 1)
    	{
    		Pixel.goGetInstance().gvSendATIPixel("datenschutz", "4");
    	}
    }
    
    @Override
    public boolean onKeyDown(int iKeyCode, KeyEvent oEvent) 
    {
	 	boolean bDidHandleEvent = false;
			
		switch(iKeyCode)
		{
			case KeyEvent.KEYCODE_BACK:
							
			bDidHandleEvent = true;
			// Back is always reported as handled; the settings group goes back only when
			// gbCloseMenu returns false.
			if ( !DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu() )					
			{
				//Back Button
				NavigationGroup oSettingsController				= DataPool.goGetInstance().goGetMainGroups().get("settings");
				oSettingsController.back();
			}
			break;
		}
		
		if (!bDidHandleEvent)
		{
			bDidHandleEvent = super.onKeyDown(iKeyCode, oEvent);
		}
			
		return bDidHandleEvent;
	}
    
    /**
     * Writes the toggle's new checked state under "isPixelOn" (AGOF) or "isATIPixelOn" (ATI), the
     * same keys onCreate reads. A view with any other tag is ignored.
     */
    private class PixelSwitchListener implements View.OnClickListener
    {

    	@Override
    	public void onClick(View view)
    	{	
    		SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
    		SharedPreferences.Editor editor = settings.edit();
    		
    		//AGOF Pixel
    		if (view.getTag().equals("agof"))
    		{
            	if(!oPixelSwitchAGOF.isChecked())
            	{
            		// Switching AGOF off ends the measurement session, sends one last page pixel,
            		// commits false and only then clears the AGOF flag.
            		IOLSession.terminateSession();
            		
            		Log.v("pixel", "agof-off");
            		Pixel.goGetInstance().gvSendATIPixel("datenschutz", "4");
            		editor.putBoolean("isPixelOn", false);
            		// commit() writes synchronously, so the stored state is saved before the Pixel
            		// flag changes.
            		editor.commit();
            		
            		Pixel.setAGOFFlag(false);
            		
            	}			
            	else
            	{
            		// Switching AGOF on starts the session and sets the flag before the page pixel
            		// is sent.
            		IOLSession.startSession();
            		Log.v("pixel", "agof-on");
            		editor.putBoolean("isPixelOn", true);
            		editor.commit();
            		
            		Pixel.setAGOFFlag(true);
            		Pixel.goGetInstance().gvSendATIPixel("datenschutz", "4");
            	}
    		}
    		
    		//ATI Pixel
    		else if (view.getTag().equals("ati"))
    		{    			
            	if(!oPixelSwitchATI.isChecked())
            	{
            		//Zuerst Pixel senden, danach erst ausschalten
            		Pixel.goGetInstance().gvSendATIPixel("datenschutz", "4");
            		
            		//ATI Pixel ausschalten
            		editor.putBoolean("isATIPixelOn", false);
            		editor.commit();
            		
            		//Last but not least: Das tragbare Pixelobjekt Pixel setzen
            		Pixel.setATIFlag(false);
            		
            	}			
            	else
            	{
            		// For ATI the order is reversed: the flag is set first so that the following
            		// pixel goes out with it on.
            		editor.putBoolean("isATIPixelOn", true);
            		editor.commit();
            		
            		//Last but not least: Das tragbare Pixelobjekt Pixel setzen
            		Pixel.setATIFlag(true);
            		
            		//Pixel senden
            		Pixel.goGetInstance().gvSendATIPixel("datenschutz", "4");
            	}
    		}
    	}
    }
}
