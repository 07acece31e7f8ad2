package de.meldalio.FUSSBALL.DE.activity;

/**
 * Diese Activity stellt die Spiel-Infos der Amateur-Ligen dar, die Logik ist analog zu den Infos des Spiels der Bundesligen
 */

public class AmateurGameDetailActivity extends ClubGameDetailActivity {

	@Override
	protected void gvSetNotifications()
	{
		// Namen des Notification-Events, das beim senden des Broadcasts dann als Name verwendet wird
		sNotification = "AmateurGameDetailJSONLoadedNotification";
		sImageNotification = "AmateurGameDetailImagesLoadedNotification";
	}
	
	@Override
	protected void gvSetGroup()
	{
		sGroup = "resultleagues";
	}
	
	/**
	 * Liefert den ATI Key
	 * @return String ATI Key
	 */
	/*
	 * (non-Javadoc)
	 * @see de.meldalio.FUSSBALL.DE.activity.ClubGameDetailActivity#gsGetATIPixelTag()
	 */
	@Override
	public String gsGetATIPixelTag()
	{
	    // The extra keys are spelled "sNationalAssosiation" here, so callers must use exactly this
	    // spelling.
	    String sNationalAssosiation    = getIntent().getExtras().getString("sNationalAssosiation");
	    String sParentATIPixelTag      = getIntent().getExtras().getString("sParentATIPixelTag");
	    
		// Parent tag P and association A give "P::A::spielinfo". A missing extra appears as the
		// text "null".
		return sParentATIPixelTag + "::" + sNationalAssosiation + "::spielinfo";
	}
	
}
