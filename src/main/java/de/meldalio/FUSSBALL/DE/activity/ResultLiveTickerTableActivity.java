/*
 * Reuses the live ticker table screen with its own load notification name and the resultleagues
 * group.
 */
package de.meldalio.FUSSBALL.DE.activity;

public class ResultLiveTickerTableActivity extends LiveTickerTableActivity
{

	@Override
	protected void gvSetNotifications()
	{
		sNotification = "ResultLivetickerTableJSONLoadedNotification";
	}

	@Override
	protected void gvSetGroup()
	{
		sGroup = "resultleagues";
	}

}
