/*
 * Points the inherited my-games detail screen at the start page group, its own JSON and image
 * notification names, and its own pixel tag.
 */
package de.meldalio.FUSSBALL.DE.activity;

public class StartMyGamesDetailActivity extends MyGamesDetailActivity {
	
	@Override
	protected void gvSetGroup(){
		sGroup = "startseite";
	}

	@Override
	protected void gvSetNotifications() {
		sNotification = "StartMyGamesGameDetailJSONLoadedNotification";
		sImageNotification = "StartMyGamesGameDetailImagesLoadedNotification";
	}
	
	@Override
	public String gsGetATIPixelTag()
	{
		return "meine-spiele::spielinfo";
	}
	
	
}
