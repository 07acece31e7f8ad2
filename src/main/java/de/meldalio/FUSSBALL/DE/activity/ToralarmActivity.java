/*
 * Lets the user switch four push categories, goals, cards, switch and highlights, each with its
 * own toggle button. onCreate sets the toggles from the private "prefs" preferences and gives each
 * button a PushSwitchListener; a click then sends a tracking pixel and passes the matching
 * preference key and new checked state to GCM registration. Back navigation and the navigation
 * header both go through the "settings" group in DataPool.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ToggleButton;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.helper.NavigationControllerItem;
import de.meldalio.FUSSBALL.DE.utility.GCM;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

public class ToralarmActivity extends BaseActivity {
	// Push-Einstellungen
	private ToggleButton oGoalsButton = null;
	private ToggleButton oCardsButton = null;
	private ToggleButton oSwitchButton = null;
	private ToggleButton oHighlightButton = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_toralarm);

		try {
			oGoalsButton = (ToggleButton) findViewById(R.id.push_settings_goals_btn);
			// Each button gets its own listener instance, but all share the tag-based dispatch, so
			// the tag values set on the buttons decide which branch runs.
			oGoalsButton.setOnClickListener(new PushSwitchListener());

			oCardsButton = (ToggleButton) findViewById(R.id.push_settings_cards_btn);
			oCardsButton.setOnClickListener(new PushSwitchListener());

			oSwitchButton = (ToggleButton) findViewById(R.id.push_settings_switch_btn);
			oSwitchButton.setOnClickListener(new PushSwitchListener());

			oHighlightButton = (ToggleButton) findViewById(R.id.push_settings_highlights_btn);
			oHighlightButton.setOnClickListener(new PushSwitchListener());

			// Values fall back to on for goals and highlights and to off for cards and switch when
			// nothing is stored under a key yet.
			SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
			boolean bGoalsPush = settings.getBoolean("bGoalsPush", true);
			oGoalsButton.setChecked(bGoalsPush);

			boolean bCardsPush = settings.getBoolean("bCardsPush", false);
			oCardsButton.setChecked(bCardsPush);

			boolean bSwitchPush = settings.getBoolean("bSwitchPush", false);
			oSwitchButton.setChecked(bSwitchPush);

			boolean bHighlightsPush = settings.getBoolean("bHighlightsPush", true);
			oHighlightButton.setChecked(bHighlightsPush);
			
			// Für Navigationcontroller
			NavigationControllerItem oNavigationControllerItem = new NavigationControllerItem("Toralarm");
			DataPool.goGetInstance().goGetMainGroups().get("settings").gvAddHeaderInfos(oNavigationControllerItem);
		} catch (Exception e) {
			O2F_Log.gvLog(e.getMessage());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The pixel is sent only when the resume counter kept by the base class equals 1.
		if (iOnResumeCounter == 1) {
			Pixel.goGetInstance().gvSendATIPixel("toralarm", "4");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRes = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed; when gbCloseMenu on the main activity returns false, the
			// settings group steps back, and other keys go to the base class.
			if (!DataPool.goGetInstance().goGetMainActivityRef().gbCloseMenu()) {
				DataPool.goGetInstance().goGetMainGroups().get("settings").back();
			}
			bRes = true;
		} else {
			bRes = super.onKeyDown(keyCode, event);
		}

		return bRes;
	}

	private class PushSwitchListener implements View.OnClickListener {
		/**
		 * The view tag must equal goals, cards, switch or highlights; any other tag does nothing,
		 * and a view without a tag makes getTag return null and throws here. For example, tapping
		 * the cards button so it turns on sends the pixel and then registers bCardsPush as true.
		 */
		public void onClick(View v) {
			if (v.getTag().equals("goals")) {
				if (oGoalsButton.isChecked()) {
					GCM.goGetInstance().gvRegisterWithParams("bGoalsPush", true);
					Pixel.goGetInstance().gvSendATIPixel("toralarm", "4");
				} else {
					Pixel.goGetInstance().gvSendATIPixel("toralarm", "4");
					GCM.goGetInstance().gvRegisterWithParams("bGoalsPush", false);
				}
			} else if (v.getTag().equals("cards")) {
				if (oCardsButton.isChecked()) {
					Pixel.goGetInstance().gvSendATIPixel("toralarm", "4");
					GCM.goGetInstance().gvRegisterWithParams("bCardsPush", true);
				} else {
					Pixel.goGetInstance().gvSendATIPixel("toralarm", "4");
					GCM.goGetInstance().gvRegisterWithParams("bCardsPush", false);
				}
			} else if (v.getTag().equals("switch")) {
				if (oSwitchButton.isChecked()) {
					Pixel.goGetInstance().gvSendATIPixel("toralarm", "4");
					GCM.goGetInstance().gvRegisterWithParams("bSwitchPush", true);
				} else {
					Pixel.goGetInstance().gvSendATIPixel("toralarm", "4");
					GCM.goGetInstance().gvRegisterWithParams("bSwitchPush", false);
				}
			} else if (v.getTag().equals("highlights")) {
				if (oHighlightButton.isChecked()) {
					Pixel.goGetInstance().gvSendATIPixel("toralarm", "4");
					GCM.goGetInstance().gvRegisterWithParams("bHighlightsPush", true);
				} else {
					Pixel.goGetInstance().gvSendATIPixel("toralarm", "4");
					GCM.goGetInstance().gvRegisterWithParams("bHighlightsPush", false);
				}
			}
		}
	}
}
