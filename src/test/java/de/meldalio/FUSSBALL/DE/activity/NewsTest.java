/*
 * Robolectric tests that drive the app's news tab end to end against a local test server: opening
 * it from the side menu, the list rows and their pictures, header reload, the load error dialog,
 * the article detail, the video player and the back key. setUp starts the server and keeps the
 * bytes of the news document it serves. A test may rewrite that document through gvServeNewsTitle
 * or with ERROR, and tearDown stops the app and writes the kept bytes back. The list helpers
 * measure and lay out the ListView at a fixed 480 by 1600 pixels, because a ListView has no child
 * rows to read through getChildAt until it has been laid out.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import host.AppHost;
import host.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/* the news document that the server answers; a test may serve another one and setUp/tearDown keep the original */
	private File oNewsFile = null;
	/**
	 * Key under which the app's file handler caches the news document. It is the same host and
	 * path as oNewsFile below.
	 */
	private static final String NEWS_URL = "http://app.sportportal.example/appdata/news/id_10201_0";
	/**
	 * Written in place of the news document so that the server's answer is a status 500 and the
	 * app shows its load error dialog.
	 */
	private static final String ERROR = "{\"aStatus\":{\"code\":500,\"message\":\"Interner Fehler\"}}";
	/**
	 * The unchanged news document, read in setUp and written back in tearDown.
	 */
	private byte[] aNews = null;

	@Before
	public void setUp() throws Exception {
		TestServer.goStart();
		// The served file sits under the server's data folder at the host and path of NEWS_URL,
		// with "_.json" as its name.
		oNewsFile = new File(TestServer.oData, "app.sportportal.example/appdata/news/id_10201_0/_.json");
		aNews = Files.readAllBytes(oNewsFile.toPath());
	}

	@After
	public void tearDown() throws Exception {
		AppHost.gvStopApp();
		// Restores the document after the app has stopped, so a rewrite by one test never reaches
		// the next.
		Files.write(oNewsFile.toPath(), aNews);
	}

	/** The server answers the news request with the news document whose first title is sTitle. */
	private void gvServeNewsTitle(String sTitle) throws Exception {
		// Replaces every occurrence of the original first title. Decoding and encoding as UTF-8
		// keeps the German characters intact.
		Files.write(oNewsFile.toPath(), new String(aNews, "UTF-8").replace("Spitzenspiel endet unentschieden", sTitle).getBytes("UTF-8"));
	}

	/** The first row's text once the list has been laid out again. */
	private static String gsFirstTitle(ListView oList) {
		// The list is laid out again because the adapter may have new data; without this the old
		// child rows would still be read.
		oList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		oList.layout(0, 0, 480, 1600);
		return gsText(oList.getChildAt(0), R.id.news_cell_text);
	}

	private static AlertDialog goWaitForErrorDialog() throws Exception {
		// Waits both for a dialog to exist and for it to be showing.
		TestServer.gvWaitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog oAlert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Es ist ein Fehler beim Laden aufgetreten", shadowOf(oAlert).getMessage().toString());
		// Clears the latest dialog, so that a later call waits for a newer dialog instead of
		// returning this one at once.
		ShadowAlertDialog.reset();
		return oAlert;
	}

	/** Opens the News tab through the side menu and waits until its list is filled and laid out. */
	private static ListView goOpenNews(MainTabActivity oMain) throws Exception {
		oMain.findViewById(R.id.menu_button).performClick();
		oMain.findViewById(R.id.menu_btn_news).performClick();
		TestServer.gvWaitFor(() -> AppHost.goTopActivity(oMain) instanceof NewsActivity);
		ListView oList = (ListView) AppHost.goTopActivity(oMain).findViewById(R.id.news_list);
		// Waits for more than one adapter entry and for the main screen's loader to be hidden
		// before laying out.
		TestServer.gvWaitFor(() -> oList.getAdapter().getCount() > 1 && !oMain.getLoader().isShowing());
		oList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		oList.layout(0, 0, 480, 1600);
		return oList;
	}

	private static String gsText(View oRow, int iId) {
		return ((TextView) oRow.findViewById(iId)).getText().toString();
	}

	@Test
	public void newsListShowsArticlesVideosAndDefaultPictures() throws Exception {
		MainTabActivity oMain = AppHost.goStartApp();
		ListView oList = goOpenNews(oMain);
		assertEquals("NEWS", ((TextView) oMain.findViewById(R.id.header_title)).getText().toString());
		assertEquals(View.VISIBLE, oMain.findViewById(R.id.header_reload_button).getVisibility());
		// Four news rows plus one further adapter entry. Only positions 0 to 3 are checked below.
		assertEquals(4 + 1, oList.getAdapter().getCount());

		View oArticle = oList.getChildAt(0);
		assertEquals("Bundesliga", gsText(oArticle, R.id.news_cell_headline));
		assertEquals("Spitzenspiel endet unentschieden", gsText(oArticle, R.id.news_cell_text));
		assertEquals("Sa. 12.12.2026", gsText(oArticle, R.id.news_cell_date));
		// The play icon is what tells an article row (hidden) from a video row (shown).
		assertEquals(View.GONE, oArticle.findViewById(R.id.news_cell_play_icon).getVisibility());
		View oVideo = oList.getChildAt(1);
		assertEquals("Alle Tore vom Wochenende", gsText(oVideo, R.id.news_cell_headline));
		assertEquals("So. 13.12.2026", gsText(oVideo, R.id.news_cell_date));
		assertEquals(View.VISIBLE, oVideo.findViewById(R.id.news_cell_play_icon).getVisibility());
		assertEquals(View.GONE, oVideo.findViewById(R.id.news_cell_text).getVisibility());
		// the preview images come from the cache that the list filled before it showed
		for(View oRow : new View[] {oArticle, oVideo}) {
			ImageView oImage = (ImageView) oRow.findViewById(R.id.news_cell_image);
			// A loaded preview is a BitmapDrawable, and the default background has been removed.
			TestServer.gvWaitFor(() -> oImage.getDrawable() instanceof BitmapDrawable && oImage.getBackground() == null);
			// Width 110 is that of the preview image the server delivers.
			assertEquals(110, ((BitmapDrawable) oImage.getDrawable()).getBitmap().getWidth());
		}
		// an article and a video without a preview image show the default picture
		for(int i : new int[] {2, 3}) {
			ImageView oImage = (ImageView) oList.getChildAt(i).findViewById(R.id.news_cell_image);
			// Rows without a preview keep a BitmapDrawable with no bitmap, and the default picture
			// is drawn as the background.
			assertNull(((BitmapDrawable) oImage.getDrawable()).getBitmap());
			assertEquals(R.drawable.defaultnews, shadowOf(oImage.getBackground()).getCreatedFromResId());
		}
		assertEquals("Pokalrunde ausgelost", gsText(oList.getChildAt(2), R.id.news_cell_text));
		assertEquals("Die Trainer nach dem Derby", gsText(oList.getChildAt(3), R.id.news_cell_headline));
		// Refreshing the list writes this line under the IOLSession tag.
		assertTrue(gbLogged("IOLSession", "ViewRefreshed News"));

		// a row that the list reuses for the article without picture while its earlier picture still loads keeps the default
		View oRow = oList.getAdapter().getView(0, null, oList);
		oList.getAdapter().getView(2, oRow, oList);
		ImageView oLater = (ImageView) oList.getAdapter().getView(0, null, oList).findViewById(R.id.news_cell_image);
		// Waiting for another load of the same picture gives the first one time to arrive. The
		// reused row must still have no bitmap, so a late result is not put into the wrong row.
		TestServer.gvWaitFor(() -> oLater.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) oLater.getDrawable()).getBitmap() != null);
		assertNull(((BitmapDrawable) ((ImageView) oRow.findViewById(R.id.news_cell_image)).getDrawable()).getBitmap());
	}

	@Test
	public void headerReloadLoadsTheListAgainPastTheCache() throws Exception {
		MainTabActivity oMain = AppHost.goStartApp();
		ListView oList = goOpenNews(oMain);
		// The document changes only after the list has shown it once, so the new title can only
		// appear if the reload asks the server again instead of using the cached copy.
		gvServeNewsTitle("Ausgleich in der Nachspielzeit");
		oMain.findViewById(R.id.header_reload_button).performClick();
		TestServer.gvWaitFor(() -> gsFirstTitle(oList).equals("Ausgleich in der Nachspielzeit"));
	}

	@Test
	public void loadErrorIsNotStoredAndItsDialogReloadsOrForgetsTheCacheTime() throws Exception {
		MainTabActivity oMain = AppHost.goStartApp();
		ListView oList = goOpenNews(oMain);
		// Drops any dialog from startup, so that only the reload's dialog is awaited.
		ShadowAlertDialog.reset();

		Files.write(oNewsFile.toPath(), ERROR.getBytes("UTF-8"));
		oMain.findViewById(R.id.header_reload_button).performClick();
		AlertDialog oAlert = goWaitForErrorDialog();
		// The cached document still holds the news, so the error answer did not replace it.
		assertTrue(O2F_FileHandler.goGetInstance().goGetJSONObject(NEWS_URL).has("news"));
		// The list keeps showing the last good data.
		assertEquals("Spitzenspiel endet unentschieden", gsFirstTitle(oList));
		oAlert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.gvWaitFor(() -> !oAlert.isShowing());

		// "abbrechen" forgot the cache time: when the tab shows again the list asks the server again
		oMain.findViewById(R.id.menu_button).performClick();
		// Switching to Settings and back to News makes the tab show again. The server still
		// answers ERROR, so a second dialog is expected.
		oMain.findViewById(R.id.menu_btn_settings).performClick();
		oMain.findViewById(R.id.menu_button).performClick();
		oMain.findViewById(R.id.menu_btn_news).performClick();
		AlertDialog oSecondAlert = goWaitForErrorDialog();
		// "neu laden" asks the server again past the new cache time, and the list shows the answer
		gvServeNewsTitle("Ausgleich in der Nachspielzeit");
		oSecondAlert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestServer.gvWaitFor(() -> gsFirstTitle(oList).equals("Ausgleich in der Nachspielzeit"));
	}

	@Test
	public void articleOpensItsDetailInTheNewsTab() throws Exception {
		MainTabActivity oMain = AppHost.goStartApp();
		ListView oList = goOpenNews(oMain);
		// Position 0 is the article row; clicking it replaces the list with its detail inside the
		// same tab.
		oList.performItemClick(oList.getChildAt(0), 0, 0);
		TestServer.gvWaitFor(() -> AppHost.goTopActivity(oMain) instanceof NewsDetailActivity);
		NewsDetailActivity oDetail = (NewsDetailActivity) AppHost.goTopActivity(oMain);
		assertEquals("News", oMain.getTabHost().getCurrentTabTag());
		// The header shows the article's headline in upper case.
		assertEquals("BUNDESLIGA", ((TextView) oMain.findViewById(R.id.header_title)).getText().toString());
		assertEquals("Sa. 12.12.2026", gsText(oDetail.getWindow().getDecorView(), R.id.news_detail_date));
		// The article text reaches the WebView as HTML passed through loadDataWithBaseURL.
		String sHtml = shadowOf((WebView) oDetail.findViewById(R.id.news_detail_text)).getLastLoadDataWithBaseURL().data;
		assertTrue(sHtml.contains(">Remis im Spitzenspiel</span><br><p>Beide Teams trennten sich 1:1.</p>"));
		ImageView oImage = (ImageView) oDetail.findViewById(R.id.news_detail_image);
		TestServer.gvWaitFor(() -> oImage.getDrawable() instanceof BitmapDrawable);
		// Width 302, not the preview's 110, shows that the detail loads its own picture.
		assertEquals(302, ((BitmapDrawable) oImage.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void videoPlaysItsUrlAndClosesWhenItEnds() throws Exception {
		MainTabActivity oMain = AppHost.goStartApp();
		ListView oList = goOpenNews(oMain);
		oList.performItemClick(oList.getChildAt(1), 1, 1);
		// A video opens in its own activity through an intent rather than inside the tab. The test
		// catches that intent and builds the player from it.
		Intent oIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), oIntent.getComponent().getClassName());
		assertEquals("fus_android_app_video", oIntent.getStringExtra("sVideoTag"));
		VideoPlayerActivity oPlayer = Robolectric.buildActivity(VideoPlayerActivity.class, oIntent).setup().get();
		VideoView oVideo = (VideoView) oPlayer.findViewById(R.id.videoView);
		assertEquals("http://content.example/video/tore.mp4", shadowOf(oVideo).getVideoURIString());
		// The player starts the video as soon as it is set up.
		assertEquals(ShadowVideoView.START, shadowOf(oVideo).getCurrentVideoState());
		assertFalse(oPlayer.isFinishing());
		// The end of the video finishes the player.
		shadowOf(oVideo).getOnCompletionListener().onCompletion(null);
		assertTrue(oPlayer.isFinishing());

		// opened offline the player sets nothing up, and it still resumes and pauses
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network the player must survive setup and pause without an exception;
		// nothing else is asserted.
		Robolectric.buildActivity(VideoPlayerActivity.class, oIntent).setup().pause();
	}

	@Test
	public void backShowsTheListAgainThenStartseiteThenEndsTheApp() throws Exception {
		MainTabActivity oMain = AppHost.goStartApp();
		ListView oList = goOpenNews(oMain);
		// Kept to check that back returns to this same instance, not to a new one.
		NewsActivity oNews = (NewsActivity) AppHost.goTopActivity(oMain);
		oList.performItemClick(oList.getChildAt(0), 0, 0);
		TestServer.gvWaitFor(() -> AppHost.goTopActivity(oMain) instanceof NewsDetailActivity);
		// Clears the log, so that the checks below see only what the list logs after it is
		// resumed.
		ShadowLog.clear();

		AppHost.gvPressBack(oMain);
		TestServer.gvWaitFor(() -> true);
		// The same list activity and its list are shown again, and the header returns to the
		// list's title and reload button.
		assertTrue(AppHost.goTopActivity(oMain) == oNews);
		assertTrue(oList.isShown());
		assertEquals("NEWS", ((TextView) oMain.findViewById(R.id.header_title)).getText().toString());
		assertEquals(View.VISIBLE, oMain.findViewById(R.id.header_reload_button).getVisibility());
		// the list was resumed: it sent its page pixel and set up its ads again
		assertTrue(gbLogged("ATInternet", "p=uebersicht, s2=1"));
		assertTrue(gbLogged("ADTECH", "fus_android_app_sticky"));

		AppHost.gvPressBack(oMain);
		TestServer.gvWaitFor(() -> true);
		// A second back leaves the News tab for the Startseite tab and marks its menu button as
		// selected.
		assertEquals("Startseite", oMain.getTabHost().getCurrentTabTag());
		assertTrue(oMain.findViewById(R.id.menu_btn_start).isSelected());
		// at the root of Startseite back finishes its screen; on Android a child's finish() finishes its
		// group and the main screen with it (Activity.finishFromChild), which Robolectric does not copy
		Activity oStartPage = AppHost.goTopActivity(oMain);
		assertTrue(oStartPage instanceof StartPageActivity);
		AppHost.gvPressBack(oMain);
		assertTrue(oStartPage.isFinishing());
	}

	private static boolean gbLogged(String sTag, String sText) {
		for(ShadowLog.LogItem oItem : ShadowLog.getLogsForTag(sTag)) {
			// Matches a substring of any message logged under the tag, so extra text around sText
			// does not matter.
			if(oItem.msg.contains(sText)) return true;
		}
		return false;
	}
}
