/*
 * Detail page of the games plan, which sets the detail notification names and builds its ATI pixel
 * tag from intent extras.
 */
package de.meldalio.FUSSBALL.DE.activity;

import de.diomega.O2F.logging.O2F_Log;

public class GamesPlanDetailActivity extends DFBDetailActivity
{

	@Override
	protected void gvSetNotification()
	{
		O2F_Log.gvLog("gvSetNotification_GamesPlanDetailActivity");
		// The detail activity uses two notifications, one for the JSON and one for images.
		sNotification = "GamesPlanDetailJSONLoadedNotification";
		sImageNotification = "GamesPlanDetailLoadedNotification";
	}

	@Override
	public String gsGetATIPixelTag()
	{
		// Subgroup and title from the intent, followed by the page suffix
		String sSubgroup = getIntent().getExtras().getString("sSubgroup");
		String sParentText = getIntent().getExtras().getString("sTitle");
		// For example, the extras "x" and "y" give the tag "xy::spielplan-detailseite".
		return sSubgroup + sParentText + "::spielplan-detailseite";
	}
}
