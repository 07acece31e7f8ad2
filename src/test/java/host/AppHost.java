package host;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.content.Intent;
import android.view.KeyEvent;

import de.meldalio.FUSSBALL.DE.GCMIntentService;
import de.meldalio.FUSSBALL.DE.activity.MainTabActivity;
import de.meldalio.FUSSBALL.DE.activity.NavigationGroup;
import de.meldalio.FUSSBALL.DE.activity.SplashScreenActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Host part: does what Android does around the app (launch, services, keys). */
public class AppHost {
	/* the activities that navigation groups hold, in the order they were created */
	private static final ArrayList<Activity> aChildren = new ArrayList<Activity>();

	/** Launches the app as Android does, and returns the main screen that the splash opens. */
	public static MainTabActivity goStartApp() throws Exception {
		aChildren.clear();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			// Robolectric's Activity.getParent() fakes a null parent: give it the one that Android set.
			public void onActivityPreCreated(Activity oActivity, Bundle oState) {
				shadowOf(oActivity).setParent(ReflectionHelpers.getField(oActivity, "mParent"));
			}
			public void onActivityCreated(Activity oActivity, Bundle oState) {
				if(oActivity.getParent() instanceof NavigationGroup) aChildren.add(oActivity);
			}
			public void onActivityDestroyed(Activity oActivity) {
				aChildren.remove(oActivity);
			}
			public void onActivityStarted(Activity oActivity) {}
			public void onActivityResumed(Activity oActivity) {}
			public void onActivityPaused(Activity oActivity) {}
			public void onActivityStopped(Activity oActivity) {}
			public void onActivitySaveInstanceState(Activity oActivity, Bundle oState) {}
		});
		Activity oSplash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		TestServer.gvWaitFor(() -> oSplash.isFinishing());
		Intent oIntent = shadowOf(oSplash).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), oIntent.getComponent().getClassName());
		gvRunStartedServices();
		return Robolectric.buildActivity(MainTabActivity.class, oIntent).setup().get();
	}

	/** Hands the intents that the app sent to its services to them, as Android would. */
	public static void gvRunStartedServices() {
		Intent oIntent;
		while((oIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildIntentService(GCMIntentService.class, oIntent).create().handleIntent();
		}
	}

	public static NavigationGroup goCurrentGroup(MainTabActivity oMain) {
		return DataPool.goGetInstance().goGetMainGroups().get(oMain.gsGetNavigationgroupID());
	}

	/** The top screen of the current tab. */
	public static Activity goTopActivity(MainTabActivity oMain) {
		NavigationGroup oGroup = goCurrentGroup(oMain);
		for(int i = aChildren.size() - 1; i >= 0; i--) {
			if(aChildren.get(i).getParent() == oGroup) return aChildren.get(i);
		}
		return null;
	}

	/** The back key: the top screen of the current tab gets it first, then its navigation group. */
	public static void gvPressBack(MainTabActivity oMain) {
		NavigationGroup oGroup = goCurrentGroup(oMain);
		for(int iAction : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			KeyEvent oEvent = new KeyEvent(iAction, KeyEvent.KEYCODE_BACK);
			Activity oTop = goTopActivity(oMain);
			if(oTop == null || !oTop.dispatchKeyEvent(oEvent)) {
				oEvent.dispatch(oGroup, oGroup.getWindow().getDecorView().getKeyDispatcherState(), oGroup);
			}
		}
	}
}
