/*
 * List page of the games plan, which gives its base class the JSON notification name, a
 * GamesPlanListAdapter and an ATI tag built from the intent's subgroup and title.
 */
package de.meldalio.FUSSBALL.DE.activity;

import de.meldalio.FUSSBALL.DE.adapter.GamesPlanListAdapter;

public class GamesPlanListActivity extends DFBListActivity
{
	protected GamesPlanListAdapter oListAdapter = null;
	
	@Override
	protected void gvSetNotification()
	{
		sNotification = "GamesPlanListJSONLoadedNotification";
	}

	@Override
	public String gsGetATIPixelTag()
	{
		// Subgroup and title from the intent, followed by the page suffix
		String sSubgroup	= getIntent().getExtras().getString("sSubgroup");
		String sParentText	= getIntent().getExtras().getString("sTitle");
		return sSubgroup + sParentText + "::spielplan";
	}
	
	@Override
	protected GamesPlanListAdapter goGetAdapter()
	{
		// Each call returns a new adapter bound to this activity.
		return new GamesPlanListAdapter(this);
	}
}
