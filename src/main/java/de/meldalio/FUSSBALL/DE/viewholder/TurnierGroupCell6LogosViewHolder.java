/*
 * Adds a fifth and a sixth logo view to the inherited list, so the parent's gvFillCell can fill
 * groups of up to six teams.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import de.meldalio.FUSSBALL.DE.R;

public class TurnierGroupCell6LogosViewHolder extends TurnierGroupCell4LogosViewHolder {

	private ImageView oLogo5 = null;
	private ImageView oLogo6 = null;
	
	public TurnierGroupCell6LogosViewHolder(View aCell, Context context) {
		super(aCell, context);
		this.oLogo5 	   = (ImageView)  aCell.findViewById(R.id.tunier_group_team_logo5);	
		// These are appended after the parent added logo1 to logo4, so indexes 4 and 5 line up
		// with the entries p4 and p5.
		this.oLogos.add(oLogo5);
		this.oLogo6 	   = (ImageView)  aCell.findViewById(R.id.tunier_group_team_logo6);	
		this.oLogos.add(oLogo6);
	} 	
	
}
