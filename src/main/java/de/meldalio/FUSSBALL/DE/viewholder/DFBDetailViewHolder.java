/*
 * Reuses the parent row unchanged, except that it turns on the inherited bShowDate flag after the
 * parent constructor.
 */
package de.meldalio.FUSSBALL.DE.viewholder;

import android.content.Context;
import android.view.View;

public class DFBDetailViewHolder extends ProfiLeagueViewHolder{

	public DFBDetailViewHolder(View oView, Context oContext) {
		super(oView, oContext);
		this.bShowDate=true;
	}
	   
	
	

	
}
