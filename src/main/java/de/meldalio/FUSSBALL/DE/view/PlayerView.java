/*
 * A fixed-size column that pairs a player's name label with a TrikotView built from the given
 * shirt colour, number colour and number.
 */
package de.meldalio.FUSSBALL.DE.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.diomega.O2F.util.O2F_Utils;
import de.meldalio.FUSSBALL.DE.R;

public class PlayerView extends LinearLayout {

	public PlayerView(Context context, String sTrikotColor, String sNumberColor, String sPlayerName, String sPlayerNumber, boolean bHomeTeam) {

		super(context);
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		// generate LayoutParams
		LayoutParams oLayoutParams = new LayoutParams(O2F_Utils.giGetPixelFromDP(context, 54), O2F_Utils.giGetPixelFromDP(context, 34));
		// Both dimensions are converted from dp (54 wide, 34 high), so the box keeps its size
		// across screen densities.
		this.setLayoutParams(oLayoutParams);

		// first setup label
		TextView oName = (TextView) LayoutInflater.from(context).inflate(R.layout.triko_text_label, null);
		oName.setTextColor(Color.WHITE);
		oName.setText(sPlayerName);
		oName.setGravity(Gravity.CENTER_HORIZONTAL);

		// setup trikot
		TrikotView oTrikotView = new TrikotView(context, sTrikotColor, sNumberColor, sPlayerNumber);

		// Home players get the name above the shirt; away players get it below.
		if (bHomeTeam) {

			this.addView(oName);
			this.addView(oTrikotView);
			
		} else {

			this.addView(oTrikotView);
			this.addView(oName);
		}
	}
}
