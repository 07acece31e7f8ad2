/*
 * Application subclass that adds nothing beyond the default startup behaviour.
 */
package de.meldalio.FUSSBALL.DE;

import android.app.Application;

public class MainApplikation extends Application {
	
	@Override
    public void onCreate() {
		super.onCreate();
	}
}
