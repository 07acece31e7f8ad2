/*
 * Robolectric tests of the professional liveticker: the overview with day buttons and games
 * grouped by league, a game's ticker with score, comments, event filters, line-up and match info,
 * the push toggle, the live table, and the timed reloads that fetch newer comments. Data comes
 * from files under TestServer.oData. Several tests rewrite one of these files and restore the
 * original in a finally block, so later tests see the usual data. Helpers turn rows into strings
 * the way the user reads them, so assertions compare whole lists.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;
import de.meldalio.FUSSBALL.DE.view.MatchInfoTextView;
import de.meldalio.FUSSBALL.DE.view.PlayerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import host.AppHost;
import host.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LivetickerTest {
	/**
	 * ORANGE is the score colour of a live game and GREY that of any other; tests compare them
	 * with getCurrentTextColor.
	 */
	private static final int ORANGE = 0xFFcc5200;
	private static final int GREY = 0xFF444444;
	private MainTabActivity oMain;
	/**
	 * Raised by gvCountDetailLoad and read inside wait conditions.
	 */
	private final AtomicInteger oDetailLoads = new AtomicInteger();

	/* observer of the ticker's load notification: counts the loads of the open game */
	public void gvCountDetailLoad(Object oParams) {
		// Runs once per ticker-load notification while this test is registered as observer.
		oDetailLoads.incrementAndGet();
	}

	@After
	public void tearDown() {
		// Stops the app so the next test starts a new one.
		AppHost.gvStopApp();
	}

	@Before
	public void setUp() throws Exception {
		TestServer.goStart();
		oMain = AppHost.goStartApp();
		// Settles right after the start, so no start-up load is still running when a test begins.
		gvSettle();
	}

	/** Waits until the app has loaded what it started, then lays the window out. */
	private void gvSettle() throws Exception {
		// Lets what the app started finish loading, then lays out, so views show the loaded data.
		AppHost.gvSettle(oMain);
		gvLayout();
	}

	/** Lays the window out on a tall screen, so that every list row is there. */
	private void gvLayout() {
		// 480 by 2400 pixels, tall enough that the lists create a child for every row, which
		// getChildAt then reads.
		AppHost.gvLayout(oMain, 480, 2400);
	}

	private LivetickerActivity moOpenOverview() throws Exception {
		// Opens the menu, then its liveticker entry, and waits for the days to load.
		oMain.findViewById(R.id.menu_button).performClick();
		oMain.findViewById(R.id.menu_btn_liveticker).performClick();
		gvSettle();
		return (LivetickerActivity) AppHost.goTopActivity(oMain);
	}

	/** Opens the overview and taps the game in the given row of the first day. */
	private LiveTickerDetailActivity moOpenGame(int iRow) throws Exception {
		ListView oList = (ListView) moOpenOverview().findViewById(R.id.liveticker_list);
		// Position and id are both the row index. Row 1 is the first game under the first league
		// title, and row 4 is the game under the second one.
		oList.performItemClick(oList.getChildAt(iRow), iRow, iRow);
		LiveTickerDetailActivity oDetail = (LiveTickerDetailActivity) AppHost.goTopActivity(oMain);
		// loaded: the score is set, the dialog gone and nothing left to load (no waiting beyond, the reload comes soon)
		TextView oScore = (TextView) oDetail.findViewById(R.id.liveticker_cell_result_home);
		TestServer.gvWaitFor(() -> oScore.getText().length() > 0 && !oMain.getLoader().isShowing() && LoaderQueue.goGetInstance().giGetQueueDataCount() == 0);
		// Lays out again so the comment list has its rows.
		gvLayout();
		return oDetail;
	}

	private String msHeader() {
		return ((TextView) oMain.findViewById(R.id.header_title)).getText().toString();
	}

	private static String msText(View oView, int iId) {
		return ((TextView) oView.findViewById(iId)).getText().toString();
	}

	private static int miDrawableRes(Drawable oDrawable) {
		// Gives 0 when there is no drawable; otherwise the resource the drawable was made from,
		// for comparison with R.drawable ids.
		return oDrawable == null ? 0 : shadowOf(oDrawable).getCreatedFromResId();
	}

	/** The list rows as the user reads them: "§title" for league titles, otherwise the game row. */
	private static List<String> mlGameRows(ListView oList) {
		List<String> aRows = new ArrayList<String>();
		// Counts children only and leaves out the footers at the end, which relies on the tall
		// layout having created every row.
		for(int i = 0; i < oList.getChildCount() - oList.getFooterViewsCount(); i++) {
			View oRow = oList.getChildAt(i);
			if(oRow.findViewById(R.id.liveticker_section_header) != null) {
				// League titles are marked with a leading §, so they can be told apart from games
				// in a flat list.
				aRows.add("§" + msText(oRow, R.id.liveticker_section_header));
			}
			else if(oRow.findViewById(R.id.profi_result_cell_view) != null) {
				// A game reads as time, home team, home:guest score and guest team, for example
				// "20:30 FC Rheinstadt 2:1 SV Talheim".
				aRows.add(msText(oRow, R.id.profi_result_cell_time) + " " + msText(oRow, R.id.profi_result_name_team_home) + " "
						+ msText(oRow, R.id.profi_result_cell_result_home) + ":" + msText(oRow, R.id.profi_result_cell_result_guest) + " "
						+ msText(oRow, R.id.profi_result_name_team_guest));
			}
			else {
				// Any other row is a plain TextView, such as the message for a day without games.
				aRows.add(((TextView) oRow).getText().toString());
			}
		}
		return aRows;
	}

	/** The shown comments: "minute text" (a comment without minute shows only its text) and the event icon. */
	private static List<String> mlComments(LiveTickerDetailActivity oDetail) {
		ListView oList = (ListView) oDetail.findViewById(R.id.liveticker_comments_list);
		List<String> aComments = new ArrayList<String>();
		for(int i = 0; i < oList.getChildCount(); i++) {
			View oRow = oList.getChildAt(i);
			// Rows without comment text are skipped.
			if(oRow.findViewById(R.id.comment_text) == null) continue;
			TextView oTime = (TextView) oRow.findViewById(R.id.liveticker_comment_cell_view_time);
			ImageView oIcon = (ImageView) oRow.findViewById(R.id.event_icon);
			// The name of the icon's background resource in brackets, such as [icon_event_goal]; a
			// hidden icon adds nothing.
			String sIcon = oIcon.getVisibility() == View.VISIBLE ? " [" + oDetail.getResources().getResourceEntryName(miDrawableRes(oIcon.getBackground())) + "]" : "";
			// The minute and a space are added only when the time view is visible.
			aComments.add((oTime.getVisibility() == View.VISIBLE ? oTime.getText() + " " : "") + msText(oRow, R.id.comment_text) + sIcon);
		}
		return aComments;
	}

	/** The rows of a line-up table, cells split by "|" ("-" for an empty place), rows by " / ". */
	private static String msRows(View oTable) {
		StringBuilder s = new StringBuilder();
		for(int r = 0; r < ((TableLayout) oTable).getChildCount(); r++) {
			TableRow oRow = (TableRow) ((TableLayout) oTable).getChildAt(r);
			// Rows are joined with " / ", cells with "|".
			if(r > 0) s.append(" / ");
			for(int c = 0; c < oRow.getChildCount(); c++) {
				View oCell = oRow.getChildAt(c);
				if(c > 0) s.append("|");
				if(oCell instanceof PlayerView) {
					// name label and shirt (TrikotView, holding the number): home name above, guest name below
					boolean bNameFirst = ((PlayerView) oCell).getChildAt(0) instanceof TextView;
					TextView oName = (TextView) ((PlayerView) oCell).getChildAt(bNameFirst ? 0 : 1);
					ViewGroup oShirt = (ViewGroup) ((PlayerView) oCell).getChildAt(bNameFirst ? 1 : 0);
					// trim drops the space when the name or the number is empty, so a player
					// without a number reads as the name alone.
					s.append((oName.getText() + " " + ((TextView) oShirt.getChildAt(0)).getText()).trim());
				}
				else if(oCell instanceof TextView) s.append(((TextView) oCell).getText());
				else s.append("-");
			}
		}
		return s.toString();
	}

	/**
	 * Overview: header, three day buttons with the first selected, the first day's games grouped
	 * by league, a day without games, and a day with one game not yet started.
	 */
	@Test
	public void overviewShowsTheDaysAndTheSelectedDaysGamesUnderTheirLeagues() throws Exception {
		LivetickerActivity oOverview = moOpenOverview();

		assertEquals("LIVE-TICKER", msHeader());
		assertEquals(View.VISIBLE, oMain.findViewById(R.id.header_reload_button).getVisibility());
		LinearLayout oDays = (LinearLayout) oOverview.findViewById(R.id.liveticker_days_layout);
		// Three days, shown as short weekday names.
		assertEquals(3, oDays.getChildCount());
		assertEquals(Arrays.asList("Mi", "Do", "Fr"), Arrays.asList(((Button) oDays.getChildAt(0)).getText().toString(),
				((Button) oDays.getChildAt(1)).getText().toString(), ((Button) oDays.getChildAt(2)).getText().toString()));
		assertTrue(oDays.getChildAt(0).isSelected());

		ListView oList = (ListView) oOverview.findViewById(R.id.liveticker_list);
		assertEquals(Arrays.asList("§Bundesliga", "20:30 FC Rheinstadt 2:1 SV Talheim", "20:30 Borussia Nordhafen 0:0 Eintracht Waldau",
				"§2. Bundesliga", "18:00 SC Bergfeld 0:0 TuS Seedorf"), mlGameRows(oList));
		View oGame = oList.getChildAt(1);
		assertEquals(View.VISIBLE, oGame.findViewById(R.id.profi_result_cell_live).getVisibility());
		assertEquals(ORANGE, ((TextView) oGame.findViewById(R.id.profi_result_cell_result_home)).getCurrentTextColor());
		assertEquals(View.VISIBLE, oGame.findViewById(R.id.profi_result_cell_arrow).getVisibility());
		// Both team logos have loaded, with an intrinsic width of 34.
		assertEquals(34, ((ImageView) oGame.findViewById(R.id.profi_result_logo_team_home)).getDrawable().getIntrinsicWidth());
		assertEquals(34, ((ImageView) oGame.findViewById(R.id.profi_result_logo_team_guest)).getDrawable().getIntrinsicWidth());

		// Day 2 has no games: the selection moves and the list holds only the message.
		oDays.getChildAt(1).performClick();
		gvLayout();
		assertTrue(oDays.getChildAt(1).isSelected());
		assertFalse(oDays.getChildAt(0).isSelected());
		assertEquals(Arrays.asList("An diesem Tag finden keine Spiele statt."), mlGameRows(oList));

		oDays.getChildAt(2).performClick();
		gvLayout();
		// A game not yet started shows "-:-".
		assertEquals(Arrays.asList("§Bundesliga", "20:30 SV Talheim -:- Borussia Nordhafen"), mlGameRows(oList));
		oGame = oList.getChildAt(1);
		// It has no live mark, only an invisible one, and its score is grey.
		assertEquals(View.INVISIBLE, oGame.findViewById(R.id.profi_result_cell_live).getVisibility());
		assertEquals(GREY, ((TextView) oGame.findViewById(R.id.profi_result_cell_result_home)).getCurrentTextColor());
	}

	/**
	 * The header reload downloads the days again even though the cache time has not run out.
	 */
	@Test
	public void reloadButtonLoadsTheDaysAgainPastTheCache() throws Exception {
		LivetickerActivity oOverview = moOpenOverview();
		String sUrl = Config.goGetInstance().gsGetLiveTickerLink() + "match/json";
		// Deletes the cached file, so only a fresh download can bring it back.
		assertTrue(O2F_FileHandler.goGetInstance().goGetFile(sUrl, "json").delete());

		oMain.findViewById(R.id.header_reload_button).performClick();
		// Waits until the file exists again, which shows that the reload really went to the
		// server.
		TestServer.gvWaitFor(() -> O2F_FileHandler.goGetInstance().goGetFile(sUrl, "json") != null);
		gvSettle();

		// The screen is rebuilt from the new download with the same three days and five rows.
		assertEquals(3, ((LinearLayout) oOverview.findViewById(R.id.liveticker_days_layout)).getChildCount());
		assertEquals(5, mlGameRows((ListView) oOverview.findViewById(R.id.liveticker_list)).size());
	}

	/**
	 * A game's ticker: the header with score, half time and colour, the comments newest first with
	 * their icons, the goals list, the line-up page with its tables and match info, and back to
	 * the overview.
	 */
	@Test
	public void gameTickerShowsScoreCommentsLineupAndMatchInformation() throws Exception {
		LiveTickerDetailActivity oDetail = moOpenGame(1);

		assertEquals("LIVE-TICKER", msHeader());
		assertEquals("FC Rheinstadt", msText(oDetail.getWindow().getDecorView(), R.id.liveticker_name_team_home));
		assertEquals("SV Talheim", msText(oDetail.getWindow().getDecorView(), R.id.liveticker_name_team_guest));
		assertEquals("20:30", msText(oDetail.getWindow().getDecorView(), R.id.liveticker_cell_time));
		assertEquals(34, ((ImageView) oDetail.findViewById(R.id.liveticker_logo_team_home)).getDrawable().getIntrinsicWidth());
		assertEquals(34, ((ImageView) oDetail.findViewById(R.id.liveticker_logo_team_guest)).getDrawable().getIntrinsicWidth());
		TextView oHome = (TextView) oDetail.findViewById(R.id.liveticker_cell_result_home);
		assertEquals("2", oHome.getText().toString());
		assertEquals("1", msText(oDetail.getWindow().getDecorView(), R.id.liveticker_cell_result_guest));
		assertEquals("(1:1)", msText(oDetail.getWindow().getDecorView(), R.id.liveticker_halftimeresult));
		assertEquals(ORANGE, oHome.getCurrentTextColor());
		// The loading dialog is closed once the ticker has loaded.
		assertFalse(oMain.getLoader().isShowing());

		// Nine comments, newest first; the welcome comment has no minute and shows its text alone.
		assertEquals(Arrays.asList(
				"67.Minute Wechsel bei Talheim: Krämer kommt für Bauer. [icon_event_switch]",
				"64.Minute Gelb-Rot für Yilmaz, Talheim nur noch zu zehnt. [icon_event_cardyellowred]",
				"61.Minute Tor für Rheinstadt! Schneider köpft zum 2:1 ein. [icon_event_goal]",
				"46.Minute Weiter geht's, die zweite Hälfte läuft.",
				"40.Minute Schneider trifft nur die Latte! [icon_event_star]",
				"30.Minute Gelbe Karte für Yilmaz nach hartem Einsteigen. [icon_event_cardyellow]",
				"23.Minute Tor für Talheim: Meyer gleicht zum 1:1 aus. [icon_event_goal]",
				"12.Minute Tor für Rheinstadt! Schneider schiebt zum 1:0 ein. [icon_event_goal]",
				"Herzlich willkommen zum Spiel FC Rheinstadt gegen SV Talheim!"), mlComments(oDetail));

		ListView oGoalgetters = (ListView) oDetail.findViewById(R.id.liveticker_filter_goalgetter_list);
		// Three goals, the newest first.
		assertEquals(3, oGoalgetters.getAdapter().getCount());
		// A goal reads as score, scorer and minute in brackets.
		assertEquals("2:1 Schneider (61.)", msText(oGoalgetters.getAdapter().getView(0, null, oGoalgetters), R.id.liveticker_filter_goalgetter_text));

		// the line-up page
		((ViewPager) oDetail.findViewById(R.id.liveticker_comments_lineup_scroller)).setCurrentItem(1);
		// Paging to the line-up marks the right dot and unmarks the left one.
		assertEquals(R.drawable.liveticker_dot_selected, miDrawableRes(((ImageView) oDetail.findViewById(R.id.liveticker_right_dot)).getDrawable()));
		assertEquals(R.drawable.liveticker_dot, miDrawableRes(((ImageView) oDetail.findViewById(R.id.liveticker_left_dot)).getDrawable()));
		assertEquals("FC Rheinstadt", msText(oDetail.getWindow().getDecorView(), R.id.lineup_home_team_name));
		assertEquals("SV Talheim", msText(oDetail.getWindow().getDecorView(), R.id.lineup_guest_team_name));
		assertNotNull(((ImageView) oDetail.findViewById(R.id.lineup_field)).getDrawable());
		assertEquals("Weber 1", msRows(oDetail.findViewById(R.id.lineup_home_t)));
		assertEquals("Hoffmann 3|Becker 5|Wagner 4|Fischer 2", msRows(oDetail.findViewById(R.id.lineup_home_a)));
		// Five cells per row with "-" for an empty place; the last home row is all empty.
		assertEquals("-|Richter 8|-|Koch 6|- / Neumann 11|-|Wolf 10|-|Klein 7 / -|-|Schneider 9|-|- / -|-|-|-|-",
				msRows(oDetail.findViewById(R.id.lineup_home_m)));
		assertEquals("Lorenz 1", msRows(oDetail.findViewById(R.id.lineup_guest_t)));
		assertEquals("Bauer 2|Yilmaz 5|Kaiser 4|Peters 6|Vogel 3", msRows(oDetail.findViewById(R.id.lineup_guest_a)));
		assertEquals("-|-|-|-|- / -|Meyer 9|Jung 7|Sommer|- / -|-|-|-|- / -|Frank 8|-|Berger 10|-",
				msRows(oDetail.findViewById(R.id.lineup_guest_m)));
		// The first cell of the home bench's first row is empty, which gives the leading "|".
		assertEquals("|Braun / Schröder|Zimmermann", msRows(oDetail.findViewById(R.id.lineup_home_change)));
		assertEquals("Krämer|Lang", msRows(oDetail.findViewById(R.id.lineup_guest_change)));
		ViewGroup oMatchInfo = (ViewGroup) oDetail.findViewById(R.id.lineup_match_info);
		MatchInfoTextView oInfo = (MatchInfoTextView) oMatchInfo.getChildAt(oMatchInfo.getChildCount() - 1);
		// The text is read from the view's sText field: stadium, crowd and referee joined with " |
		// ".
		assertEquals("Stadion am Rhein | 28450 Zuschauer | Markus Hartmann", ReflectionHelpers.getField(oInfo, "sText"));
		// The match info box is as tall as the field image.
		assertEquals(oDetail.findViewById(R.id.lineup_field).getHeight(), oMatchInfo.getHeight());

		AppHost.gvPressBack(oMain);
		// Back returns to the overview with its header.
		assertTrue(AppHost.goTopActivity(oMain) instanceof LivetickerActivity);
		assertEquals("LIVE-TICKER", msHeader());
	}

	/**
	 * Each filter button shows only its kind of comment and gives all of them back on a second
	 * click; two filters at once show both kinds.
	 */
	@Test
	public void filterButtonsShowOnlyTheirEventsAndAllAgain() throws Exception {
		LiveTickerDetailActivity oDetail = moOpenGame(1);
		View oWindow = oDetail.getWindow().getDecorView();
		int iAll = mlComments(oDetail).size();
		// Nine comments before any filter.
		assertEquals(9, iAll);

		// Each entry holds the button tag first, then the comments that button should leave,
		// newest first.
		String[][] aFilters = {
				{"1", "61.Minute Tor für Rheinstadt! Schneider köpft zum 2:1 ein. [icon_event_goal]",
						"23.Minute Tor für Talheim: Meyer gleicht zum 1:1 aus. [icon_event_goal]",
						"12.Minute Tor für Rheinstadt! Schneider schiebt zum 1:0 ein. [icon_event_goal]"},
				{"filtercards", "64.Minute Gelb-Rot für Yilmaz, Talheim nur noch zu zehnt. [icon_event_cardyellowred]",
						"30.Minute Gelbe Karte für Yilmaz nach hartem Einsteigen. [icon_event_cardyellow]"},
				{"4", "67.Minute Wechsel bei Talheim: Krämer kommt für Bauer. [icon_event_switch]"},
				{"24", "40.Minute Schneider trifft nur die Latte! [icon_event_star]"}};
		for(String[] aFilter : aFilters) {
			// Buttons are found by their tag: 1, filtercards, 4 and 24.
			View oButton = oWindow.findViewWithTag(aFilter[0]);
			oButton.performClick();
			gvLayout();
			assertTrue(oButton.isSelected());
			assertEquals(Arrays.asList(aFilter).subList(1, aFilter.length), mlComments(oDetail));

			// A second click deselects the button, and all nine comments come back.
			oButton.performClick();
			gvLayout();
			assertFalse(oButton.isSelected());
			assertEquals(iAll, mlComments(oDetail).size());
		}

		// two filters together show both kinds
		oWindow.findViewWithTag("4").performClick();
		oWindow.findViewWithTag("24").performClick();
		gvLayout();
		assertEquals(2, mlComments(oDetail).size());
	}

	/**
	 * A reload whose data has a league without its games keeps that league's title row and shows
	 * no games under it.
	 */
	@Test
	public void reloadWithALeagueWithoutItsGamesShowsTheRowsBefore() throws Exception {
		LivetickerActivity oOverview = moOpenOverview();
		// The server's file for the days request.
		File oDays = new File(TestServer.oData, "ticker.sportportal.example/index.php/r=match%2Fjson.json");
		String sDays = new String(Files.readAllBytes(oDays.toPath()), "UTF-8");
		try {
			// the new data has no games array for the 2. Bundesliga
			Files.write(oDays.toPath(), sDays.replace("\"leagueRef\": 1, \"aGames\": [\"2\"]", "\"leagueRef\": 1").getBytes("UTF-8"));
			oMain.findViewById(R.id.header_reload_button).performClick();
			gvSettle();
			// The title row stays while its game is gone.
			assertEquals(Arrays.asList("§Bundesliga", "20:30 FC Rheinstadt 2:1 SV Talheim", "20:30 Borussia Nordhafen 0:0 Eintracht Waldau",
					"§2. Bundesliga"), mlGameRows((ListView) oOverview.findViewById(R.id.liveticker_list)));
		}
		finally {
			// Restores the file, even when an assertion failed.
			Files.write(oDays.toPath(), sDays.getBytes("UTF-8"));
		}
	}

	/**
	 * A ticker whose news data is not cached takes in reloaded comments, one without an event type
	 * and one without text.
	 */
	@Test
	public void tickerWithoutAdDataShowsReloadedCommentsWithoutTextOrEventType() throws Exception {
		// the ad tags come from the news data: not in the cache
		assertTrue(O2F_FileHandler.goGetInstance().goGetFile(Config.goGetInstance().gsGetAppDataLink() + "news/id_10201_0", "json").delete());
		// The server's file for the reload after comment 3002 of game 4713.
		File oNew = new File(TestServer.oData, "ticker.sportportal.example/index.php/r=comment%2Fjson&commentid=3002&tid=4713.json");
		String sNew = new String(Files.readAllBytes(oNew.toPath()), "UTF-8");
		try {
			// the reload after 3002 brings a comment without event type and a substitution without text
			Files.write(oNew.toPath(), sNew.replace("\"aComments\": [", "\"aComments\": [{\"id\": \"3004\", \"time\": \"47\", \"text\": \"Weiter geht's.\", \"delete_flag\": \"0\"},"
					+ "{\"id\": \"3003\", \"time\": \"46\", \"text\": null, \"eventtype_id\": \"4\", \"delete_flag\": \"0\"},").getBytes("UTF-8"));
			// Row 4 is the game under the second league title.
			LiveTickerDetailActivity oDetail = moOpenGame(4);
			TextView oHalfTime = (TextView) oDetail.findViewById(R.id.liveticker_halftimeresult);
			// The half-time result changes once the reload has arrived.
			TestServer.gvWaitFor(() -> oHalfTime.getText().toString().equals("(0:0)"));
			gvLayout();
			// The two spaces in "46.Minute  [icon_event_switch]" are the space after the minute
			// and the space before the icon, with the null text shown as nothing between them.
			List<String> aAll = Arrays.asList("47.Minute Weiter geht's.", "46.Minute  [icon_event_switch]",
					"44.Minute Kruse trifft für Seedorf nur den Pfosten! [icon_event_star]", "1.Minute Los geht's in Bergfeld.");
			assertEquals(aAll, mlComments(oDetail));

			// the comment without text in the first row, then the star past the comment without event type
			View oWindow = oDetail.getWindow().getDecorView();
			oWindow.findViewWithTag("4").performClick();
			gvLayout();
			// Filter 4 leaves only the substitution without text.
			assertEquals(aAll.subList(1, 2), mlComments(oDetail));
			oWindow.findViewWithTag("24").performClick();
			gvLayout();
			// Adding 24 brings in the star; 3004 has no event type and stays out.
			assertEquals(aAll.subList(1, 3), mlComments(oDetail));
		}
		finally {
			Files.write(oNew.toPath(), sNew.getBytes("UTF-8"));
		}
	}

	/**
	 * The push button sends the match registration and sends it again when it is turned off.
	 */
	@Test
	public void pushButtonRegistersTheMatchAndTurnsOffAgain() throws Exception {
		LiveTickerDetailActivity oDetail = moOpenGame(1);
		// The push requests the server has received; new ones are counted from iBefore.
		List<String> aPush = TestServer.goStart().goGetPushRequests();
		int iBefore = aPush.size();
		Button oPush = (Button) oDetail.findViewById(R.id.liveticker_filter_pushbtn);
		assertEquals(View.VISIBLE, oPush.getVisibility());
		assertFalse(oPush.isSelected());
		// The expected path carries the app token and the game id 4711; on and off send the same
		// request.
		String sRequest = "/push/match?regid=" + DataPool.goGetInstance().gsGetAppToken() + "&tid=4711";
		assertTrue(DataPool.goGetInstance().gsGetAppToken().length() > 0);

		oPush.performClick();
		assertTrue(oPush.isSelected());
		// The click marks the button, and the request reaches the server.
		TestServer.gvWaitFor(() -> aPush.size() == iBefore + 1);
		assertEquals(sRequest, aPush.get(iBefore));

		oPush.performClick();
		assertFalse(oPush.isSelected());
		TestServer.gvWaitFor(() -> aPush.size() == iBefore + 2);
		assertEquals(sRequest, aPush.get(iBefore + 1));
	}

	/**
	 * After the reload time the ticker fetches the comments after the newest one and adds them on
	 * top.
	 */
	@Test
	public void tickerReloadsAfterTheReloadTimeAndAddsTheNewerComments() throws Exception {
		// Row 2 is the second game of the first day.
		LiveTickerDetailActivity oDetail = moOpenGame(2);
		TextView oHome = (TextView) oDetail.findViewById(R.id.liveticker_cell_result_home);
		assertEquals("0", oHome.getText().toString());
		assertEquals(Arrays.asList("58.Minute Nordhafen drückt auf die Führung.", "31.Minute Gelbe Karte für Hansen. [icon_event_cardyellow]",
				"1.Minute Anpfiff in Nordhafen!"), mlComments(oDetail));

		// after Meta.lReloadTimestamp (1 s) the ticker asks for the comments after 2003
		TestServer.gvWaitFor(() -> oHome.getText().toString().equals("1"));
		gvLayout();
		assertEquals(Arrays.asList("90.Minute Abpfiff! Nordhafen gewinnt mit 1:0.",
				"89.Minute Tor für Nordhafen! Petersen trifft spät zum 1:0. [icon_event_goal]",
				"58.Minute Nordhafen drückt auf die Führung.", "31.Minute Gelbe Karte für Hansen. [icon_event_cardyellow]",
				"1.Minute Anpfiff in Nordhafen!"), mlComments(oDetail));
		// After the final whistle the score turns grey.
		assertEquals(GREY, oHome.getCurrentTextColor());
	}

	/**
	 * A reload without new comments keeps the old ones and reloads again; leaving the ticker stops
	 * the reloads.
	 */
	@Test
	public void reloadWithoutNewCommentsKeepsTheCommentsAndGoesOnReloading() throws Exception {
		// Registered before the game opens, so every ticker load is counted.
		O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "LivetickerDetailJSONLoadedNotification", "gvCountDetailLoad");
		try {
			LiveTickerDetailActivity oDetail = moOpenGame(4);
			TextView oHalfTime = (TextView) oDetail.findViewById(R.id.liveticker_halftimeresult);
			List<String> aFirst = Arrays.asList("44.Minute Kruse trifft für Seedorf nur den Pfosten! [icon_event_star]", "1.Minute Los geht's in Bergfeld.");
			assertEquals("(-:-)", oHalfTime.getText().toString());
			assertEquals(aFirst, mlComments(oDetail));
			// This game's ticker shows no right header button.
			assertEquals(View.GONE, oMain.findViewById(R.id.header_right_button).getVisibility());

			// the reload after 3002 brings no comment, only the half-time result
			TestServer.gvWaitFor(() -> oHalfTime.getText().toString().equals("(0:0)"));
			int iLoads = oDetailLoads.get();
			// Waits for one more load after the half-time change, which shows that reloading goes
			// on.
			TestServer.gvWaitFor(() -> oDetailLoads.get() > iLoads);
			gvLayout();
			assertEquals(aFirst, mlComments(oDetail));

			// leaving the ticker ends the reloading
			AppHost.gvPressBack(oMain);
			int iAfterBack = oDetailLoads.get();
			// Waits 1.5 s, longer than the 1 s reload time, and then expects no new load.
			Thread.sleep(1500);
			assertEquals(iAfterBack, oDetailLoads.get());
		}
		finally {
			// Removes the observer, so this test object gets no notifications later.
			O2F_NotificationCenter.goGetInstance().gvDeleteObserver(this, "LivetickerDetailJSONLoadedNotification");
		}
	}

	/**
	 * A ticker with no comments at first shows them once a reload brings them.
	 */
	@Test
	public void tickerWithoutCommentsYetShowsTheFirstOnesOnReload() throws Exception {
		File oFirst = new File(TestServer.oData, "ticker.sportportal.example/index.php/r=comment%2Fjson&tid=4712.json");
		String sFirst = new String(Files.readAllBytes(oFirst.toPath()), "UTF-8");
		try {
			// Serves the first response with an empty comment list.
			Files.write(oFirst.toPath(), new JSONObject(sFirst).put("aComments", new JSONArray()).toString().getBytes("UTF-8"));
			LiveTickerDetailActivity oDetail = moOpenGame(2);
			assertEquals(0, mlComments(oDetail).size());

			// the first comments come in
			Files.write(oFirst.toPath(), sFirst.getBytes("UTF-8"));
			// Restores the file, then lays out on each check until the kick-off comment appears.
			TestServer.gvWaitFor(() -> { gvLayout(); return mlComments(oDetail).contains("1.Minute Anpfiff in Nordhafen!"); });
		}
		finally {
			// Restores the file here too, in case a wait or an assertion failed.
			Files.write(oFirst.toPath(), sFirst.getBytes("UTF-8"));
		}
	}

	/**
	 * The header's Live-Tabelle button opens the live table; back returns to the ticker.
	 */
	@Test
	public void liveTableOpensFromTheTickerHeader() throws Exception {
		moOpenGame(1);
		Button oTableButton = (Button) oMain.findViewById(R.id.header_right_button);
		assertEquals(View.VISIBLE, oTableButton.getVisibility());
		assertEquals("Live-Tabelle", oTableButton.getText().toString());

		oTableButton.performClick();
		gvSettle();
		Activity oTable = AppHost.goTopActivity(oMain);
		assertTrue(oTable instanceof LiveTickerTableActivity);
		assertEquals("LIVE-TABELLE", msHeader());
		ListView oList = (ListView) oTable.findViewById(R.id.league_table_list);
		List<String> aRows = new ArrayList<String>();
		for(int i = 0; i < oList.getChildCount() - oList.getFooterViewsCount(); i++) {
			View oRow = oList.getChildAt(i);
			// The games column is hidden in the live table.
			assertEquals(View.GONE, oRow.findViewById(R.id.liga_table_cell_games).getVisibility());
			aRows.add(msText(oRow, R.id.liga_table_cell_pos) + " " + msText(oRow, R.id.liga_table_cell_name) + " "
					+ msText(oRow, R.id.liga_table_cell_diff) + " " + msText(oRow, R.id.liga_table_cell_points));
		}
		// Each row reads as position, name, goal difference with its sign, and points.
		assertEquals(Arrays.asList("1 FC Rheinstadt +21 38", "2 Borussia Nordhafen +14 33", "3 SV Talheim +6 27", "4 Eintracht Waldau -3 20"), aRows);

		AppHost.gvPressBack(oMain);
		assertTrue(AppHost.goTopActivity(oMain) instanceof LiveTickerDetailActivity);
		assertEquals("LIVE-TICKER", msHeader());
		// Back restores the ticker's header with its table button.
		assertEquals("Live-Tabelle", oTableButton.getText().toString());
	}
}
