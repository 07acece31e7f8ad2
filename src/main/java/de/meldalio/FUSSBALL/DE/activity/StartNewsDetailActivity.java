/*
 * Points the inherited news detail screen at the start page group and its own image notification,
 * and reports its own pixel tag and level.
 */
package de.meldalio.FUSSBALL.DE.activity;

public class StartNewsDetailActivity extends NewsDetailActivity {

	@Override
	protected void gvSetNotification() {
		sImageNotification = "StartNewsDetailImageLoadedNotification";
	}
	
	@Override
	protected void gvSetGroup(){
		sGroup = "startseite";
	}
	
	@Override
	public String gsGetATIPixelTag()
	{
		return "news::artikel";
	}
	
	@Override
	public String gsGetATIPixelLevel2(){
		return "7";
	}

}
