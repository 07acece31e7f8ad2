/*
 * Builds the settings screen as a two-entry list and opens the chosen entry as a child screen in
 * the "settings" navigation group. onCreate fills the list, registers this activity as click
 * listener and pushes the "Einstellungen" header. onItemClick maps the tapped position to an
 * activity, and onResume sends a tracking pixel.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	protected ListView oResultList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		O2F_Log.gvLog("onCreate Settings: ");
		super.onCreate(savedInstanceState);
		// Reuses the result leagues layout, so the list view is looked up by its
		// resultleagues_list id.
		this.setContentView(R.layout.activity_resultleagues);
		
		try {
			oResultList = (ListView) findViewById( R.id.resultleagues_list);
			ArrayList<String> oSettingsList = new ArrayList<String>();
			// The order of these entries must match the positions in onItemClick: index 0 opens
			// DatenschutzActivity and index 1 opens ToralarmActivity.
			oSettingsList.add("Datenschutz");
			oSettingsList.add("Toralarm");
			
			// Each row is inflated from result_cellview, and the entry string is written into its
			// result_cell_text view.
			ArrayAdapter<String> oSettingsAdapter = new ArrayAdapter<String>(this, R.layout.result_cellview, R.id.result_cell_text, oSettingsList);
			oResultList.setAdapter(oSettingsAdapter);
		
			oResultList.setOnItemClickListener(this);

			NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("Einstellungen");
			NavigationGroup oSettingsGroup = DataPool.goGetInstance().goGetMainGroups().get("settings");
			oSettingsGroup.gvAddHeaderInfos(oNavigationControllerItem); 
		}
		catch(Exception error) { O2F_Log.gvLog(error.getMessage()); }
	}

	@Override
	public void onItemClick(AdapterView<?> listView, final View view, final int position, final long id) {
	    
		O2F_Log.gvLog("onItemClick");
		
		try{
			Intent oIntent;
			NavigationGroup oSettingsGroup;
			// Any other position falls through to the empty default and does nothing. Both cases
			// look up the "settings" group again rather than caching it.
			switch(position){
				case 0:	oIntent=new Intent(this, DatenschutzActivity.class);
						oSettingsGroup = DataPool.goGetInstance().goGetMainGroups().get("settings");
						oSettingsGroup.gvAddNewActivity(oIntent, "Datenschutz");
		    			break;
				case 1:	oIntent=new Intent(this, ToralarmActivity.class);
						oSettingsGroup = DataPool.goGetInstance().goGetMainGroups().get("settings");
						oSettingsGroup.gvAddNewActivity(oIntent, "Toralarm");
						break;
				default:
			}
		}
		catch(Exception error) { O2F_Log.gvLog(error.getMessage()); }
	}
	
	@Override
	public void onResume() {
		O2F_Log.gvLog("onResume Settings:");
		super.onResume();
		// The pixel is sent only when the inherited iOnResumeCounter equals 1. Resumes with any
		// other counter value send nothing.
		if (iOnResumeCounter == 1) {
			Pixel.goGetInstance().gvSendATIPixel("einstellungen", "4");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
