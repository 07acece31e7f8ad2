/*
 * Robolectric tests of the app's shell: the launch through the splash screen, the side menu and
 * the hardware menu that switch tabs, the start tab dropping screens opened above it, and the
 * alert shown on first start. Each test starts the test server before it launches the app with
 * AppHost.goStartApp, which gives the app a fresh loader queue and notification center. After each
 * test, AppHost.gvStopApp destroys every main screen the test started.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;

import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppHost;
import host.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	/**
	 * Destroys every main screen this test started, so that no screen of this test stops or runs
	 * timers inside the next one.
	 */
	@After
	public void tearDown() {
		AppHost.gvStopApp();
	}

	@Before
	public void setUp() throws Exception {
		// The app fetches its data from this server during the launch, so the server must run
		// before goStartApp.
		TestServer.goStart();
	}

	@Test
	public void startUpEmptiesCachesRegistersPushReadsOptOutAndOpensStartseite() throws Exception {
		// Stale files are placed in both cache folders before the launch, because the start-up is
		// expected to delete them.
		File oOldJSON = new File(Environment.getExternalStorageDirectory(), "de.meldalio.Fussball_de/json/old.json");
		File oOldImage = new File(Environment.getExternalStorageDirectory(), "de.meldalio.Fussball_de/images/old.img");
		oOldJSON.getParentFile().mkdirs();
		oOldImage.getParentFile().mkdirs();
		oOldJSON.createNewFile();
		oOldImage.createNewFile();
		// The opt-out is stored before the launch, so the check of the AGOF flag shows that the
		// start-up reads this preference.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("isPixelOn", false).commit();

		// Runs the splash screen and hands each service intent it started to GCMIntentService. It
		// then builds the main screen and waits until the loader dialog is gone and the loader
		// queue is empty.
		MainTabActivity oMain = AppHost.goStartApp();

		assertFalse(oOldJSON.exists());
		assertFalse(oOldImage.exists());
		assertFalse(Pixel.getAGOFFlag());
		// A non-empty ID shows that the registration intent started by the splash screen was
		// handled.
		assertNotEquals("", GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()));
		assertEquals("Startseite", oMain.getTabHost().getCurrentTabTag());
		assertTrue(AppHost.goTopActivity(oMain) instanceof StartPageActivity);
	}

	@Test
	public void sideMenuOpensClosesAndShowsEachTab() throws Exception {
		MainTabActivity oMain = AppHost.goStartApp();
		View oMenu = oMain.findViewById(R.id.menuview);
		View oBlocker = oMain.findViewById(R.id.menu_blocker);
		View oMenuButton = oMain.findViewById(R.id.menu_button);

		// One click opens both the menu and the blocker, and a tap on the blocker closes them. Two
		// clicks on the button toggle the menu open and then closed again.
		oMenuButton.performClick();
		assertEquals(View.VISIBLE, oMenu.getVisibility());
		assertEquals(View.VISIBLE, oBlocker.getVisibility());
		oBlocker.performClick();
		assertEquals(View.GONE, oMenu.getVisibility());
		assertEquals(View.INVISIBLE, oBlocker.getVisibility());
		oMenuButton.performClick();
		oMenuButton.performClick();
		assertEquals(View.GONE, oMenu.getVisibility());

		int[] aButtons = {R.id.menu_btn_news, R.id.menu_btn_results, R.id.menu_btn_myclub, R.id.menu_btn_mygames,
				R.id.menu_btn_liveticker, R.id.menu_btn_settings, R.id.menu_btn_impressum, R.id.menu_btn_start};
		// The tab index expected for the button at the same position: for example, aButtons[3] (my
		// games) leads to tab 7 and the last button (start) leads to tab 0.
		int[] aTabs = {1, 2, 3, 7, 4, 5, 6, 0};
		for(int i = 0; i < aButtons.length; i++) {
			oMenuButton.performClick();
			oMain.findViewById(aButtons[i]).performClick();
			TestServer.gvWaitFor(() -> true);
			assertEquals(aTabs[i], oMain.getTabHost().getCurrentTab());
			assertEquals(View.GONE, oMenu.getVisibility());
			// Exactly the tapped button is selected, and every other button is cleared.
			for(int iButton : aButtons) {
				assertEquals(iButton == aButtons[i], oMain.findViewById(iButton).isSelected());
			}
		}

		// Builds the options menu the way the activity inflates it. Selecting the my-games item
		// there must switch the tab and move the selection just as the side menu does.
		RoboMenu oHardwareMenu = new RoboMenu(oMain);
		oMain.onCreateOptionsMenu(oHardwareMenu);
		oMain.onOptionsItemSelected(oHardwareMenu.findItem(R.id.menu_btn_mygames));
		assertEquals("Meine Spiele", oMain.getTabHost().getCurrentTabTag());
		assertTrue(oMain.findViewById(R.id.menu_btn_mygames).isSelected());
		assertFalse(oMain.findViewById(R.id.menu_btn_start).isSelected());
	}

	@Test
	public void startseiteDropsTheScreensOpenedAboveIt() throws Exception {
		// a news detail opened from the start page, then Startseite from the menu: the detail screen is destroyed
		MainTabActivity oMain = AppHost.goStartApp();
		Activity oStart = AppHost.goTopActivity(oMain);
		// Lays the window out at its own size, because the list has no child rows to tap until a
		// layout pass has run.
		AppHost.gvLayout(oMain, 0, 0);
		AppHost.gvTapRow(oMain, (ListView) oStart.findViewById(R.id.start_expList), 1);
		Activity oDetail = AppHost.goTopActivity(oMain);
		assertTrue(oDetail instanceof StartNewsDetailActivity);
		AppHost.gvMenu(oMain, R.id.menu_btn_start);
		// Going back to Startseite destroys the detail screen instead of only hiding it.
		assertTrue(oDetail.isDestroyed());
		assertEquals(oStart, AppHost.goTopActivity(oMain));
	}

	@Test
	public void firstStartAlertShowsOnlyOnce() throws Exception {
		AppHost.goStartApp();
		AlertDialog oAlert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(oAlert.isShowing());
		assertTrue(shadowOf(oAlert).getMessage().toString().startsWith("Das Update enthält"));

		// The second launch still finds the stored preferences, so with the captured alerts
		// cleared, a null result means the alert was not shown again.
		ShadowAlertDialog.reset();
		AppHost.goStartApp();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
