/*
 * Shows a fullscreen description layout without title bar and closes it through
 * gvCloseDescriptionView.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.view.View;

import de.meldalio.FUSSBALL.DE.R;

public class TeamsFavsDescriptionActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		setContentView(R.layout.activity_teams_favs);
	}

	/**
	 * Takes a View so it fits a layout click handler.
	 */
	public void gvCloseDescriptionView(View v){
		finish();
	}
}
