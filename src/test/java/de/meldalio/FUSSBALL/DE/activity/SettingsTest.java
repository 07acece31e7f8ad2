/*
 * Tests the settings screens, the Impressum page, push registration and push notifications under
 * Robolectric with the test server. setUp only starts the server and clears its recorded push
 * requests, so each test starts the app itself, opens settings from the side menu and checks the
 * top activity, the header, values stored in the "prefs" SharedPreferences, the push requests the
 * server recorded and log lines counted per tag. miSentAfter counts those lines by opening the
 * Impressum page and going back to the settings list, so each call changes the screen shown in the
 * tab.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMRegistrar;

import de.meldalio.FUSSBALL.DE.GCMIntentService;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.utility.Pixel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import host.AppHost;
import host.TestServer;
import server.DataServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Kept to read the push registration requests the server has recorded.
	 */
	private DataServer oServer;

	@After
	public void tearDown() {
		AppHost.gvStopApp();
	}

	@Before
	public void setUp() throws Exception {
		oServer = TestServer.goStart();
		// Cleared so each test counts only the registration requests it causes.
		oServer.goGetPushRequests().clear();
	}

	@Test
	public void settingsListOpensDatenschutzAndToralarmAndBackReturns() throws Exception {
		MainTabActivity oMain = AppHost.goStartApp();
		SettingsActivity oSettings = moOpenSettings(oMain);
		ListView oList = (ListView) oSettings.findViewById(R.id.resultleagues_list);
		assertEquals(2, oList.getChildCount());
		assertEquals("Datenschutz", ((TextView) oList.getChildAt(0).findViewById(R.id.result_cell_text)).getText().toString());
		assertEquals("Toralarm", ((TextView) oList.getChildAt(1).findViewById(R.id.result_cell_text)).getText().toString());

		String[] aTitles = {"DATENSCHUTZ", "TORALARM"};
		Class<?>[] aScreens = {DatenschutzActivity.class, ToralarmActivity.class};
		for(int i = 0; i < 2; i++) {
			// The loop index is both the row tapped and the index into aTitles and aScreens.
			mvClickRow(oMain, i);
			assertTrue(aScreens[i].isInstance(AppHost.goTopActivity(oMain)));
			assertEquals(aTitles[i], msHeader(oMain));
			AppHost.gvPressBack(oMain);
			TestServer.gvWaitFor(() -> true);
			assertTrue(AppHost.goTopActivity(oMain) instanceof SettingsActivity);
			assertEquals("EINSTELLUNGEN", msHeader(oMain));
			assertEquals("Einstellungen", oMain.getTabHost().getCurrentTabTag());
		}
	}

	@Test
	public void datenschutzShowsPagesAndSwitchesSilenceMeasurementAcrossStarts() throws Exception {
		MainTabActivity oMain = AppHost.goStartApp();
		moOpenSettings(oMain);
		mvClickRow(oMain, 0);
		Activity oScreen = AppHost.goTopActivity(oMain);
		for(int iWeb : new int[] {R.id.datenschutz_ati_info, R.id.datenschutz_agof_info}) {
			String sUrl = shadowOf((WebView) oScreen.findViewById(iWeb)).getLastLoadedUrl();
			// The info pages must come from the served content host, and each is fetched to check
			// that it answers with its text.
			assertTrue(sUrl, sUrl.startsWith("http://content.example/static/app/html/android_Datenschutz_"));
			assertTrue(msFetch(sUrl).contains("Reichweitenmessung"));
		}
		ToggleButton oATI = (ToggleButton) oScreen.findViewById(R.id.datenschutz_ati_optout);
		ToggleButton oAGOF = (ToggleButton) oScreen.findViewById(R.id.datenschutz_agof_optout);
		// Both measurement toggles start switched on.
		assertTrue(oATI.isChecked());
		assertTrue(oAGOF.isChecked());

		// ATI off: the stand-in gets no more hits, AGOF still does
		oATI.performClick();
		// The preferences file where the toggles store their state.
		SharedPreferences oPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		assertFalse(oPrefs.getBoolean("isATIPixelOn", true));
		// The count comes from page views after the switch, so a toggle that is off must yield
		// zero hits for its tag.
		assertEquals(0, miSentAfter(oMain, "ATInternet"));
		assertTrue(miSentAfter(oMain, "IOLSession") > 0);
		// AGOF off too: both stay silent
		oAGOF.performClick();
		assertFalse(oPrefs.getBoolean("isPixelOn", true));
		assertEquals(0, miSentAfter(oMain, "IOLSession"));

		// a new start (a new process: the flags back at their defaults) keeps both off
		Pixel.setATIFlag(true);
		Pixel.setAGOFFlag(true);
		oMain = AppHost.goStartApp();
		assertEquals(0, miSentAfter(oMain, "ATInternet"));
		assertEquals(0, miSentAfter(oMain, "IOLSession"));
		moOpenSettings(oMain);
		mvClickRow(oMain, 0);
		oScreen = AppHost.goTopActivity(oMain);
		oATI = (ToggleButton) oScreen.findViewById(R.id.datenschutz_ati_optout);
		oAGOF = (ToggleButton) oScreen.findViewById(R.id.datenschutz_agof_optout);
		// The toggles read back the stored off state.
		assertFalse(oATI.isChecked());
		assertFalse(oAGOF.isChecked());

		// and switching them on again makes both send
		oATI.performClick();
		oAGOF.performClick();
		assertTrue(oPrefs.getBoolean("isATIPixelOn", false));
		assertTrue(oPrefs.getBoolean("isPixelOn", false));
		assertTrue(miSentAfter(oMain, "ATInternet") > 0);
		assertTrue(miSentAfter(oMain, "IOLSession") > 0);
	}

	@Test
	public void toralarmShowsStoredSettingsAndSendsEachChange() throws Exception {
		MainTabActivity oMain = AppHost.goStartApp();
		// The app token is read before any change so the expected registration URLs can be built.
		String sToken = DataPool.goGetInstance().gsGetAppToken();
		moOpenSettings(oMain);
		mvClickRow(oMain, 1);
		Activity oScreen = AppHost.goTopActivity(oMain);
		int[] aButtons = {R.id.push_settings_goals_btn, R.id.push_settings_cards_btn, R.id.push_settings_switch_btn, R.id.push_settings_highlights_btn};
		// Goals and highlights start on, cards and substitutions off.
		boolean[] aDefaults = {true, false, false, true};
		for(int i = 0; i < 4; i++) {
			assertEquals(aDefaults[i], ((ToggleButton) oScreen.findViewById(aButtons[i])).isChecked());
		}

		// Requests sent while the screen opened are dropped, so only those caused by the two taps
		// are counted.
		oServer.goGetPushRequests().clear();
		((ToggleButton) oScreen.findViewById(R.id.push_settings_cards_btn)).performClick();
		SharedPreferences oPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// The change is stored asynchronously, so the test waits until the key exists before
		// reading it.
		TestServer.gvWaitFor(() -> oPrefs.contains("bCardsPush"));
		assertTrue(oPrefs.getBoolean("bCardsPush", false));
		((ToggleButton) oScreen.findViewById(R.id.push_settings_goals_btn)).performClick();
		TestServer.gvWaitFor(() -> oPrefs.contains("bGoalsPush"));
		assertFalse(oPrefs.getBoolean("bGoalsPush", true));
		List<String> aRequests = oServer.goGetPushRequests();
		assertEquals(2, aRequests.size());
		// Each request carries all four settings as 1 or 0: after cards on it sends tore=1 and
		// karten=1, after goals off the next one has tore=0 with the rest unchanged.
		assertEquals("/push/register?regid=" + sToken + "&tore=1&karten=1&wechsel=0&highlights=1", aRequests.get(0));
		assertEquals("/push/register?regid=" + sToken + "&tore=0&karten=1&wechsel=0&highlights=1", aRequests.get(1));

		AppHost.gvPressBack(oMain);
		mvClickRow(oMain, 1);
		oScreen = AppHost.goTopActivity(oMain);
		// Reopening the screen shows the stored values, not the defaults.
		boolean[] aStored = {false, true, false, true};
		for(int i = 0; i < 4; i++) {
			assertEquals(aStored[i], ((ToggleButton) oScreen.findViewById(aButtons[i])).isChecked());
		}
	}

	@Test
	public void impressumShowsTheServedPage() throws Exception {
		MainTabActivity oMain = AppHost.goStartApp();
		oMain.findViewById(R.id.menu_button).performClick();
		oMain.findViewById(R.id.menu_btn_impressum).performClick();
		TestServer.gvWaitFor(() -> true);
		Activity oScreen = AppHost.goTopActivity(oMain);
		assertTrue(oScreen instanceof ImpressumActivity);
		assertEquals("IMPRESSUM", msHeader(oMain));
		String sUrl = shadowOf((WebView) oScreen.findViewById(R.id.webViewImpressum)).getLastLoadedUrl();
		assertEquals(Config.goGetInstance().gsGetImpressumLink(), sUrl);
		assertTrue(msFetch(sUrl).contains("Impressum"));
	}

	@Test
	public void startUpSendsANewRegistrationOnce() throws Exception {
		Context oApp = RuntimeEnvironment.getApplication();
		// The substitution setting is stored as on before start, so the first registration sends
		// wechsel=1 unlike the defaults.
		oApp.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("bSwitchPush", true).commit();
		AppHost.goStartApp();
		String sRegId = GCMRegistrar.getRegistrationId(oApp);
		assertNotEquals("", sRegId);
		assertEquals(sRegId, DataPool.goGetInstance().gsGetAppToken());
		TestServer.gvWaitFor(() -> oServer.goGetPushRequests().size() == 1);
		assertEquals("/push/register?regid=" + sRegId + "&tore=1&karten=0&wechsel=1&highlights=1", oServer.goGetPushRequests().get(0));
		// The next start is made only once the registration is marked as sent, so it must not
		// register again.
		TestServer.gvWaitFor(() -> GCMRegistrar.isRegisteredOnServer(oApp));

		AppHost.goStartApp();
		// The pause gives a second registration time to reach the server before the count is
		// checked.
		Thread.sleep(300);
		TestServer.gvWaitFor(() -> true);
		assertEquals(sRegId, DataPool.goGetInstance().gsGetAppToken());
		assertEquals(1, oServer.goGetPushRequests().size());
	}

	@Test
	public void pushMessageShowsNotificationThatOpensTheApp() throws Exception {
		// The GCM receive action with a message extra, handled directly by the intent service
		// instead of through a broadcast.
		Intent oPush = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Tor für Eintracht: 1:0 (23.)");
		Robolectric.buildIntentService(GCMIntentService.class, oPush).create().handleIntent();

		NotificationManager oManager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification oNotification = shadowOf(oManager).getNotification(0);
		assertEquals("FUSSBALL.DE", shadowOf(oNotification).getContentTitle().toString());
		assertEquals("Tor für Eintracht: 1:0 (23.)", shadowOf(oNotification).getContentText().toString());
		// The notification must remove itself when tapped.
		assertTrue((oNotification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent oOpens = shadowOf(oNotification.contentIntent).getSavedIntent();
		assertEquals(MainTabActivity.class.getName(), oOpens.getComponent().getClassName());
	}

	/* Side menu "Einstellungen": the settings list, laid out. */
	private static SettingsActivity moOpenSettings(MainTabActivity oMain) throws Exception {
		oMain.findViewById(R.id.menu_button).performClick();
		oMain.findViewById(R.id.menu_btn_settings).performClick();
		TestServer.gvWaitFor(() -> true);
		// The window is laid out so the settings list has child rows to tap.
		mvLayout(oMain);
		assertEquals("EINSTELLUNGEN", msHeader(oMain));
		return (SettingsActivity) AppHost.goTopActivity(oMain);
	}

	/* Taps a row of the settings list, as the user does. */
	private static void mvClickRow(MainTabActivity oMain, int iRow) throws Exception {
		ListView oList = (ListView) AppHost.goTopActivity(oMain).findViewById(R.id.resultleagues_list);
		// Layout runs before the tap because getChildAt returns null for rows not yet laid out;
		// the row index also serves as the item id.
		mvLayout(oMain);
		oList.performItemClick(oList.getChildAt(iRow), iRow, iRow);
		TestServer.gvWaitFor(() -> true);
	}

	private static void mvLayout(MainTabActivity oMain) {
		View oWindow = oMain.getWindow().getDecorView();
		// An exact 480 by 800 window is enough for the two settings rows.
		oWindow.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		oWindow.layout(0, 0, 480, 800);
	}

	private static String msHeader(MainTabActivity oMain) {
		return ((TextView) oMain.findViewById(R.id.header_title)).getText().toString();
	}

	/* How many hits a measurement stand-in logs when the user opens the Impressum tab (a page pixel). */
	private static int miSentAfter(MainTabActivity oMain, String sTag) throws Exception {
		// Log lines for the tag are counted before and after one page view, so only the hits of
		// that view remain.
		int iBefore = ShadowLog.getLogsForTag(sTag).size();
		oMain.findViewById(R.id.menu_button).performClick();
		oMain.findViewById(R.id.menu_btn_impressum).performClick();
		TestServer.gvWaitFor(() -> true);
		int iSent = ShadowLog.getLogsForTag(sTag).size() - iBefore;
		// The tab is taken back to the settings list, not to the screen shown before the call.
		oMain.findViewById(R.id.menu_button).performClick();
		oMain.findViewById(R.id.menu_btn_settings).performClick();
		TestServer.gvWaitFor(() -> true);
		return iSent;
	}

	private static String msFetch(String sUrl) throws Exception {
		HttpURLConnection oConnection = (HttpURLConnection) new URL(sUrl).openConnection();
		// A non-200 answer fails the test before the body is read.
		assertEquals(200, oConnection.getResponseCode());
		InputStream oIn = oConnection.getInputStream();
		String sBody = new String(oIn.readAllBytes(), "UTF-8");
		oIn.close();
		return sBody;
	}
}
