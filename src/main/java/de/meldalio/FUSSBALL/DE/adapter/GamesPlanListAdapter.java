/*
 * Behaves exactly like DFBListAdapter, except that tapped rows open GamesPlanDetailActivity
 * because getClickIntent retargets the shared intent.
 */
package de.meldalio.FUSSBALL.DE.adapter;

import android.content.Context;
import android.content.Intent;

import de.meldalio.FUSSBALL.DE.activity.GamesPlanDetailActivity;

public class GamesPlanListAdapter extends DFBListAdapter
{
	public GamesPlanListAdapter(Context context)	
	{
		super(context);
	}
	
	@Override
	protected Intent getClickIntent()
	{
		Intent oIntent = this.oIntent;
		oIntent.setClass(oContext, GamesPlanDetailActivity.class);
		
		return oIntent;
	}

}
