package de.meldalio.FUSSBALL.DE.activity;

import android.os.Bundle;
import android.view.View;

import de.meldalio.FUSSBALL.DE.R;

public class TeamsFavsDescriptionActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_teams_favs);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
	}

	/**
	 * Click handler for the close button. It ends this screen.
	 */
	public void gvCloseDescriptionView(View v){
		finish();
	}
}
