package host;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.GCMIntentService;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.activity.MainTabActivity;
import de.meldalio.FUSSBALL.DE.activity.NavigationGroup;
import de.meldalio.FUSSBALL.DE.activity.SplashScreenActivity;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Host part: does what Android does around the app (launch, services, keys). */
public class AppHost {
	/* the activities that navigation groups hold, in the order they were created */
	private static final ArrayList<Activity> aChildren = new ArrayList<Activity>();
	/* the main screens that this test started */
	private static final ArrayList<ActivityController<MainTabActivity>> aMains = new ArrayList<ActivityController<MainTabActivity>>();

	/** Launches the app as Android does, and returns the main screen that the splash opens. */
	public static MainTabActivity goStartApp() throws Exception {
		// a new process: no cache times, no observers of an earlier start's screens
		ReflectionHelpers.setStaticField(O2F_NotificationCenter.class, "oInstance", null);
		ReflectionHelpers.setStaticField(LoaderQueue.class, "oInstance", null);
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
		aMains.add(Robolectric.buildActivity(MainTabActivity.class, oIntent).setup());
		MainTabActivity oMain = aMains.get(aMains.size() - 1).get();
		gvSettle(oMain);
		return oMain;
	}

	/**
	 * Waits until the app has loaded what it started: the loader dialog, which covers the whole
	 * screen while loading, is gone and the loader queue is empty (a user can act again).
	 */
	public static void gvSettle(MainTabActivity oMain) throws Exception {
		do {
			TestServer.gvWaitFor(() -> !oMain.getLoader().isShowing() && LoaderQueue.goGetInstance().giGetQueueDataCount() == 0);
			Thread.sleep(300);
			TestServer.gvWaitFor(() -> true);
		} while(oMain.getLoader().isShowing() || LoaderQueue.goGetInstance().giGetQueueDataCount() > 0);
	}

	/** Waits until the screen has loaded, then lays the window out as the next frame would. */
	public static void gvWaitLoaded(MainTabActivity oMain) throws Exception {
		gvSettle(oMain);
		gvLayout(oMain, 0, 0);
	}

	/** A user's tap on a view, then the wait for what it loads. */
	public static void gvTap(MainTabActivity oMain, View oView) throws Exception {
		oView.performClick();
		gvWaitLoaded(oMain);
	}

	/** The side menu's button of a tab. */
	public static void gvMenu(MainTabActivity oMain, int iButton) throws Exception {
		oMain.findViewById(R.id.menu_button).performClick();
		gvTap(oMain, oMain.findViewById(iButton));
	}

	public static void gvBack(MainTabActivity oMain, int iTimes) throws Exception {
		for(int i = 0; i < iTimes; i++) gvPressBack(oMain);
		gvWaitLoaded(oMain);
	}

	/** The laid-out row of a list at an adapter position. */
	public static View goRow(ListView oList, int iPosition) {
		return oList.getChildAt(iPosition - oList.getFirstVisiblePosition());
	}

	public static void gvTapRow(MainTabActivity oMain, ListView oList, int iPosition) throws Exception {
		oList.performItemClick(goRow(oList, iPosition), iPosition, oList.getItemIdAtPosition(iPosition));
		gvWaitLoaded(oMain);
	}

	/** Ends the app as Android ends its process (call after each test): its screens stop their timers. */
	public static void gvStopApp() {
		for(ActivityController<MainTabActivity> oMain : aMains) {
			try {
				if(!oMain.get().isDestroyed()) oMain.pause().stop().destroy();
			} catch(RuntimeException e) {
				// a screen that failed to start, or a window Robolectric already took down: the process ends anyway
			}
		}
		aMains.clear();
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

	/** A layout pass of the window, as the screen's next frame would do; a size of 0 keeps the window's own. */
	public static void gvLayout(MainTabActivity oMain, int iWidth, int iHeight) {
		View oWindow = oMain.getWindow().getDecorView();
		iWidth = iWidth > 0 ? iWidth : oWindow.getWidth();
		iHeight = iHeight > 0 ? iHeight : oWindow.getHeight();
		oWindow.measure(View.MeasureSpec.makeMeasureSpec(iWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(iHeight, View.MeasureSpec.EXACTLY));
		oWindow.layout(0, 0, iWidth, iHeight);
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
