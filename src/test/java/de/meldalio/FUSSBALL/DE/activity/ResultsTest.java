/*
 * Drives the app's results tab under Robolectric against a local test server: each test starts the
 * server and the app, opens the results screen from the side menu, then taps rows and buttons and
 * checks the activity on top of the current tab, the header title and the texts of the list rows
 * on screen. Rows are read by joining the visible, non-empty TextView texts of a row with "|", so
 * an expected game row such as "15:30|:|-|-|home|guest" follows the cell order of the layout, with
 * "-" for scores not yet played. A test that needs other data rewrites one served JSON document
 * through gvServe, and tearDown writes the original back after stopping the app. Every action that
 * loads data must be followed by gvWaitLoaded, because rows exist as child views only once the
 * shared loader dialog has closed and the window has been laid out.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.meldalio.FUSSBALL.DE.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Ergebnisse tab: overview, subgroups, league results, table, tournament, cup rounds, games plan. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
	/**
	 * The main tab activity that hosts every screen; goTop asks AppHost for the activity shown in
	 * its current tab, so each lookup starts from here.
	 */
	private MainTabActivity oMain;
	/* an app data document that a test serves changed, and its former content (tearDown puts it back) */
	private File oServed = null;
	private byte[] aServed = null;

	@Before
	public void setUp() throws Exception {
		// The server is started before the app so that the app's first loads reach it.
		TestServer.goStart();
		oMain = AppHost.goStartApp();
		// The results entry is tapped after the menu button, in the order a user opens the side
		// menu and picks the entry.
		oMain.findViewById(R.id.menu_button).performClick();
		oMain.findViewById(R.id.menu_btn_results).performClick();
		gvWaitLoaded();
	}

	@After
	public void tearDown() throws Exception {
		AppHost.gvStopApp();
		// Runs only when the test called gvServe and writes back the bytes read before the change,
		// so the next test is served the original document; only one original is kept, so a test
		// can change one document.
		if(oServed != null) Files.write(oServed.toPath(), aServed);
	}

	@Test
	public void overviewWithoutLeaguesClosesTheLoader() throws Exception {
		// The overview was already loaded in setUp, so the app is restarted to make it load the
		// changed document.
		gvServe("ligen/id_10102_0/_.json", "{\"aLeagues\":[]}");
		AppHost.gvStopApp();
		oMain = AppHost.goStartApp();
		AppHost.gvMenu(oMain, R.id.menu_btn_results);
		// Even with an empty league array the loader must close, or every later wait on it would
		// hang.
		assertFalse(oMain.getLoader().isShowing());
		assertEquals(Arrays.asList(), goRows(goList(R.id.resultleagues_list)));
	}

	@Test
	public void overviewListsTheLeaguesAndEachRowOpensWhatItsTypeNames() throws Exception {
		assertEquals("ERGEBNISSE", gsHeader());
		assertTrue(goTop() instanceof ResultActivity);
		assertEquals(Arrays.asList("Bundesliga", "Weltmeisterschaft", "U21-Europameisterschaft", "DFB-Pokal", "Frauen", "Amateure"), goRows(goList(R.id.resultleagues_list)));

		// Each entry holds the row label, the activity class the tap must open and the header it
		// must show; the Amateure row is checked apart because it opens a search, not a list of
		// games or rounds.
		Object[][] aRows = {{"Bundesliga", ProfiLeagueActivity.class, "BUNDESLIGA"},
				{"Weltmeisterschaft", TurnierActivity.class, "WELTMEISTERSCHAFT"},
				{"U21-Europameisterschaft", TurnierActivity.class, "U21-EUROPAMEISTERSCHAFT"},
				{"DFB-Pokal", DFBListActivity.class, "DFB-POKAL"},
				{"Frauen", ResultSubgroupsActivity.class, "ERGEBNISSE"}};
		for(Object[] aRow : aRows) {
			gvClickRow(goList(R.id.resultleagues_list), (String) aRow[0]);
			Activity oTop = goTop();
			assertSame(aRow[1], oTop.getClass());
			// Rows of the top-level overview pass an empty subgroup; deeper screens append
			// "name::" per level, as the later tests show.
			assertEquals("", oTop.getIntent().getStringExtra("sSubgroup"));
			assertEquals(aRow[2], gsHeader());
			// League and tournament screens list their games in league_games_list, the cup and
			// subgroup screens reuse the overview's list id, so the id is picked by the type of
			// the top activity.
			assertTrue(goRows((ListView) oTop.findViewById(oTop instanceof ProfiLeagueActivity || oTop instanceof TurnierActivity ? R.id.league_games_list : R.id.resultleagues_list)).size() > 0);
			AppHost.gvPressBack(oMain);
			// Going back can start the overview's load again, so the test waits for the loader
			// before checking the header.
			gvWaitLoaded();
			assertTrue(goTop() instanceof ResultActivity);
			assertEquals("ERGEBNISSE", gsHeader());
		}

		// the Amateure row opens the amateur search in the Ergebnisse tab
		ListView oList = goList(R.id.resultleagues_list);
		View oRow = goRow(oList, "Amateure");
		// Tapped directly instead of through gvClickRow, so no wait on the loader follows; only
		// the top activity and the tab tag are checked.
		oList.performItemClick(oRow, oList.getPositionForView(oRow), 0);
		assertTrue(goTop() instanceof AmateureSearchActivity);
		assertEquals("Ergebnisse", oMain.getTabHost().getCurrentTabTag());
	}

	@Test
	public void subgroupListsItsLeaguesWhichOpenAsInTheOverview() throws Exception {
		gvClickRow(goList(R.id.resultleagues_list), "Frauen");
		Activity oSubgroups = goTop();
		assertTrue(oSubgroups instanceof ResultSubgroupsActivity);
		assertEquals(Arrays.asList("Frauen-Bundesliga", "DFB-Pokal der Frauen"), goRows(goList(R.id.resultleagues_list)));

		gvClickRow(goList(R.id.resultleagues_list), "Frauen-Bundesliga");
		assertTrue(goTop() instanceof ProfiLeagueActivity);
		// The league inherits its subgroup's path: the subgroup name followed by "::", where a
		// league opened from the overview gets "".
		assertEquals("Frauen::", goTop().getIntent().getStringExtra("sSubgroup"));
		assertEquals("FRAUEN-BUNDESLIGA", gsHeader());
		// Scores of a game not yet played show as "-", so this row is an upcoming game.
		assertTrue(goRows(goList(R.id.league_games_list)).contains("14:00|:|-|-|VfL Wolfsburg|FC Bayern München"));
		AppHost.gvPressBack(oMain);
		gvWaitLoaded();

		gvClickRow(goList(R.id.resultleagues_list), "DFB-Pokal der Frauen");
		assertTrue(goTop() instanceof DFBListActivity);
		assertEquals("DFB-POKAL DER FRAUEN", gsHeader());
		assertEquals(Arrays.asList("2. Runde"), goRows(goList(R.id.resultleagues_list)));
		AppHost.gvPressBack(oMain);
		gvWaitLoaded();

		// back on the subgroup screen, which still lists and opens its leagues
		assertSame(oSubgroups, goTop());
		// Opening and leaving child screens must not finish the subgroup activity; the same
		// instance must still be on top.
		assertFalse(oSubgroups.isDestroyed());
		assertEquals("ERGEBNISSE", gsHeader());
		gvClickRow(goList(R.id.resultleagues_list), "Frauen-Bundesliga");
		assertEquals("FRAUEN-BUNDESLIGA", gsHeader());
	}

	@Test
	public void leagueShowsTheCurrentMatchdayAndPagesAndLoadsOtherMatchdays() throws Exception {
		gvClickRow(goList(R.id.resultleagues_list), "Bundesliga");
		ListView oList = goList(R.id.league_games_list);
		// Day header rows are interleaved with game rows, and only the running game carries the
		// trailing LIVE text.
		assertEquals(Arrays.asList("Freitag, 09.10.2026", "20:30|:|2|1|FC Bayern München|Borussia Dortmund|LIVE",
				"Samstag, 10.10.2026", "15:30|:|-|-|RB Leipzig|VfB Stuttgart", "18:30|:|-|-|Eintracht Frankfurt|Bayer 04 Leverkusen"), goRows(oList));
		View oLive = goRow(oList, "FC Bayern München"), oLater = goRow(oList, "RB Leipzig"), oNoTicker = goRow(oList, "Eintracht Frankfurt");
		assertNotNull(((ImageView) oLive.findViewById(R.id.profi_result_logo_team_home)).getDrawable());
		assertNotNull(((ImageView) oLive.findViewById(R.id.profi_result_logo_team_guest)).getDrawable());
		// A game with a ticker shows the arrow; one without hides it (GONE, so gsTexts also skips
		// it) and gets the inactive selector as background.
		assertEquals(View.VISIBLE, oLater.findViewById(R.id.profi_result_cell_arrow).getVisibility());
		assertEquals(View.GONE, oNoTicker.findViewById(R.id.profi_result_cell_arrow).getVisibility());
		assertEquals(R.drawable.listview_selector_inactive, shadowOf(oNoTicker.getBackground()).getCreatedFromResId());

		// 10 matchdays, 4 a page: matchday 6 is selected on the second page
		ViewPager oPager = (ViewPager) goTop().findViewById(R.id.league_days_scroller);
		// Ten matchdays at four per page need ceil(10 / 4) = 3 pages, and matchday 6 falls on the
		// second page (days 5 to 8), index 1.
		assertEquals(3, oPager.getAdapter().getCount());
		assertEquals(1, oPager.getCurrentItem());
		assertTrue(goDayButton(oPager, "6").isSelected());
		// The last page holds days 9 and 10 and keeps its further buttons only as invisible
		// fillers, such as "11".
		assertEquals(View.INVISIBLE, goDayButton(oPager, "11").getVisibility());
		goTop().findViewById(R.id.league_days_scroll_left).performClick();
		assertEquals(0, oPager.getCurrentItem());
		// Scrolling left on the first page keeps index 0 instead of wrapping.
		goTop().findViewById(R.id.league_days_scroll_left).performClick();
		assertEquals(0, oPager.getCurrentItem());
		goTop().findViewById(R.id.league_days_scroll_right).performClick();
		goTop().findViewById(R.id.league_days_scroll_right).performClick();
		assertEquals(2, oPager.getCurrentItem());

		// The button for day 5 can be found while page 2 is current because the pager keeps the
		// neighbouring page attached as a child.
		goDayButton(oPager, "5").performClick();
		gvWaitLoaded();
		assertEquals(Arrays.asList("Samstag, 03.10.2026", "15:30|:|3|3|Borussia Dortmund|RB Leipzig",
				"15:30|:|0|2|VfB Stuttgart|Eintracht Frankfurt", "18:30|:|1|1|Bayer 04 Leverkusen|FC Bayern München"), goRows(oList));
		// Choosing a matchday moves the pager to the page that holds it, here from index 2 back to
		// 1.
		assertEquals(1, oPager.getCurrentItem());
		assertTrue(goDayButton(oPager, "5").isSelected());
		assertFalse(goDayButton(oPager, "6").isSelected());

		// back to matchday 6: the rows that show ticker games again get the normal background
		goDayButton(oPager, "6").performClick();
		gvWaitLoaded();
		assertEquals("20:30|:|2|1|FC Bayern München|Borussia Dortmund|LIVE", goRows(oList).get(1));
		// Rows are reused between matchdays, so a row that was inactive for a game without ticker
		// must get the normal selector again when it shows a ticker game.
		assertEquals(R.drawable.listview_selector, shadowOf(goRow(oList, "RB Leipzig").getBackground()).getCreatedFromResId());
	}

	@Test
	public void leagueListScrollsAfterTheDaysAreDraggedBackAndAMatchdayWithAGapShowsItsFirstDay() throws Exception {
		gvClickRow(goList(R.id.resultleagues_list), "Bundesliga");
		ListView oList = goList(R.id.league_games_list);
		ViewPager oPager = (ViewPager) goTop().findViewById(R.id.league_days_scroller);
		// the user drags the matchdays a little, back, and lets go: the page does not move, the games list scrolls again
		int iSlop = ViewConfiguration.get(oPager.getContext()).getScaledPagingTouchSlop();
		// The drag starts at x 200, moves past the paging slop to 260 + slop, comes back to 200 +
		// slop and is released there, so the net movement is only the slop and no page change
		// follows.
		int[] aX = {200, 260 + iSlop, 200 + iSlop, 200 + iSlop}, aActions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for(int i = 0; i < 4; i++) oPager.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, aActions[i], aX[i], 20, 0));
		assertEquals(1, oPager.getCurrentItem());
		// A true result means the games list handles touches again once the pager drag has ended.
		assertTrue(oList.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0)));

		// matchday 7 lists its second day under p2 (no p1): the rows up to the gap are shown
		goDayButton(oPager, "7").performClick();
		gvWaitLoaded();
		// Only the first two rows are compared: the day of the second group of games and its first
		// game.
		assertEquals(Arrays.asList("Samstag, 17.10.2026", "15:30|:|-|-|Eintracht Frankfurt|Borussia Dortmund"), goRows(oList).subList(0, 2));
	}

	@Test
	public void leagueHeaderOpensTheTableAndAGameWithTickerOpensItsLiveticker() throws Exception {
		gvClickRow(goList(R.id.resultleagues_list), "Bundesliga");
		Activity oLeague = goTop();
		assertEquals("Tabelle", ((Button) oMain.findViewById(R.id.header_right_button)).getText().toString());
		oMain.findViewById(R.id.header_right_button).performClick();
		gvWaitLoaded();
		assertTrue(goTop() instanceof TableActivity);
		assertEquals("TABELLE", gsHeader());
		assertEquals("Bundesliga::", goTop().getIntent().getStringExtra("sSubgroup"));
		// back: the league keeps its matchday without loading it again
		AppHost.gvPressBack(oMain);
		// gvWaitLoaded is not used here because the next line checks that going back did not open
		// the loader at all.
		TestServer.gvWaitFor(() -> true);
		assertFalse(oMain.getLoader().isShowing());
		assertSame(oLeague, goTop());
		assertEquals("BUNDESLIGA", gsHeader());
		// The league was not laid out again after going back, so its rows are laid out before
		// goRow looks for them.
		gvLayout();

		gvClickRow(goList(R.id.league_games_list), "Eintracht Frankfurt");
		// A game without a ticker ignores the tap and leaves the league on top.
		assertSame(oLeague, goTop());
		gvClickRow(goList(R.id.league_games_list), "RB Leipzig");
		Activity oTicker = goTop();
		assertTrue(oTicker instanceof ResultLivetickerDetailActivity);
		assertEquals("4711", oTicker.getIntent().getStringExtra("tid"));
		// The ticker receives the guest team name of the tapped row, the second team in its texts.
		assertEquals("VfB Stuttgart", oTicker.getIntent().getStringExtra("sHomeGuest"));
		// the liveticker's ticker and live table, in the Ergebnisse tab
		assertEquals("LIVE-TICKER", gsHeader());
		ListView oComments = (ListView) oTicker.findViewById(R.id.liveticker_comments_list);
		assertTrue(oComments.getAdapter().getCount() > 5);
		oMain.findViewById(R.id.header_right_button).performClick();
		gvWaitLoaded();
		assertTrue(goTop() instanceof ResultLiveTickerTableActivity);
		ListView oTable = goList(R.id.league_table_list);
		// Footer views count in the adapter, so they are taken off to leave the four table rows.
		assertEquals(4, oTable.getAdapter().getCount() - oTable.getFooterViewsCount());
		AppHost.gvPressBack(oMain);
		assertSame(oTicker, goTop());
		AppHost.gvPressBack(oMain);
		assertSame(oLeague, goTop());
		assertEquals("BUNDESLIGA", gsHeader());
	}

	@Test
	public void tableShowsRankTeamLogoGamesDifferenceAndPointsOfEveryTeam() throws Exception {
		gvClickRow(goList(R.id.resultleagues_list), "Bundesliga");
		oMain.findViewById(R.id.header_right_button).performClick();
		gvWaitLoaded();
		ListView oTable = goList(R.id.league_table_list);
		// Child 0 is the table's header view, which goRows leaves out, so its texts are read
		// directly.
		assertEquals("Pl.|Verein|Sp.|Diff.|Pkt.", gsTexts(oTable.getChildAt(0)));
		assertEquals(Arrays.asList("1|FC Bayern München|5|+11|13", "2|Borussia Dortmund|5|+6|11",
				"3|Bayer 04 Leverkusen|5|+4|9", "4|RB Leipzig|5|0|7", "5|Eintracht Frankfurt|5|-5|4", "6|VfB Stuttgart|5|-16|0"), goRows(oTable));
		// Children 1 to 6 are the six team rows below the header, which holds because the list was
		// laid out from its first position.
		for(int i = 1; i <= 6; i++) {
			assertNotNull(((ImageView) oTable.getChildAt(i).findViewById(R.id.liga_table_cell_icon)).getDrawable());
		}
	}

	@Test
	public void tableOfALeagueWithoutStandingsShowsOnlyItsHeader() throws Exception {
		gvClickRow(goList(R.id.resultleagues_list), "Frauen");
		gvClickRow(goList(R.id.resultleagues_list), "Frauen-Bundesliga");
		oMain.findViewById(R.id.header_right_button).performClick();
		gvWaitLoaded();
		assertTrue(goTop() instanceof TableActivity);
		assertEquals("Frauen::Frauen-Bundesliga::", goTop().getIntent().getStringExtra("sSubgroup"));
		ListView oTable = goList(R.id.league_table_list);
		// With no standings the list has its header view and no adapter rows.
		assertEquals(1, oTable.getHeaderViewsCount());
		assertEquals("Pl.|Verein|Sp.|Diff.|Pkt.", gsTexts(oTable.getChildAt(0)));
		assertEquals(Arrays.asList(), goRows(oTable));
	}

	@Test
	public void tournamentShowsThePhasesWithGamesTheGroupsAndTheKnockoutGames() throws Exception {
		gvClickRow(goList(R.id.resultleagues_list), "Weltmeisterschaft");
		Activity oTurnier = goTop();
		ListView oList = goList(R.id.league_games_list);
		// opens on the current round; only the phases with games have buttons
		assertEquals("Viertelfinale", ((TextView) oTurnier.findViewById(R.id.turnier_phase_title)).getText().toString());
		assertTrue(oTurnier.findViewById(R.id.turnier_4final_button).isSelected());
		// Only the quarter-final and the group buttons have games in the served data, so the other
		// phase buttons must be GONE.
		int[] aHidden = {R.id.turnier_16final_button, R.id.turnier_8final_button, R.id.turnier_halffinal_button, R.id.turnier_3place_button, R.id.turnier_final_button};
		for(int iButton : aHidden) {
			assertEquals(View.GONE, oTurnier.findViewById(iButton).getVisibility());
		}
		assertEquals(View.VISIBLE, oTurnier.findViewById(R.id.turnier_group_button).getVisibility());
		assertEquals(Arrays.asList("04.07. 21:00|:|-|-|Deutschland|England", "05.07. 18:00|:|-|-|Spanien|Portugal"), goRows(oList));
		assertNotNull(((ImageView) goRow(oList, "Spanien").findViewById(R.id.profi_result_logo_team_guest)).getDrawable());

		oTurnier.findViewById(R.id.turnier_group_button).performClick();
		gvLayout();
		assertEquals("Gruppenphase", ((TextView) oTurnier.findViewById(R.id.turnier_phase_title)).getText().toString());
		assertTrue(oTurnier.findViewById(R.id.turnier_group_button).isSelected());
		assertFalse(oTurnier.findViewById(R.id.turnier_4final_button).isSelected());
		assertEquals(Arrays.asList("A", "B"), goRows(oList));
		View oGroupA = goRow(oList, "A"), oGroupB = goRow(oList, "B");
		// Group A's row has no fifth logo view at all, while group B's row has a fifth logo with
		// an image and a sixth view without one.
		assertNull(oGroupA.findViewById(R.id.tunier_group_team_logo5));
		for(int iLogo : new int[] {R.id.tunier_group_team_logo1, R.id.tunier_group_team_logo4}) {
			assertNotNull(((ImageView) oGroupA.findViewById(iLogo)).getDrawable());
		}
		assertNotNull(((ImageView) oGroupB.findViewById(R.id.tunier_group_team_logo5)).getDrawable());
		assertNull(((ImageView) oGroupB.findViewById(R.id.tunier_group_team_logo6)).getDrawable());

		// a knockout game with a ticker opens its liveticker
		oTurnier.findViewById(R.id.turnier_4final_button).performClick();
		gvLayout();
		gvClickRow(oList, "Deutschland");
		assertTrue(goTop() instanceof ResultLivetickerDetailActivity);
		assertEquals("88501", goTop().getIntent().getStringExtra("tid"));
	}

	@Test
	public void tournamentWhoseRoundIsNoPhaseOpensWithNoPhaseSelectedAndShowsAPhaseWhenTapped() throws Exception {
		String sPath = "ergebnisse/id_10103_0/id=502.json";
		// Reads the stored document as UTF-8, renames its round to one that no phase button stands
		// for, and serves the result.
		gvServe(sPath, new String(Files.readAllBytes(Paths.get("src/test/data/app.sportportal.example/appdata/" + sPath)), "UTF-8").replace("\"sMatchRound\":\"Finale\"", "\"sMatchRound\":\"Finalrunde\""));
		gvClickRow(goList(R.id.resultleagues_list), "U21-Europameisterschaft");
		Activity oTurnier = goTop();
		assertEquals("Finalrunde", ((TextView) oTurnier.findViewById(R.id.turnier_phase_title)).getText().toString());
		// The title shows the round name while no phase button is selected.
		assertFalse(oTurnier.findViewById(R.id.turnier_final_button).isSelected());
		oTurnier.findViewById(R.id.turnier_final_button).performClick();
		gvLayout();
		assertEquals(Arrays.asList("29.06. 20:45|:|-|-|Spanien|Deutschland"), goRows(goList(R.id.league_games_list)));
	}

	@Test
	public void tournamentGroupOpensItsTableAndGames() throws Exception {
		gvClickRow(goList(R.id.resultleagues_list), "Weltmeisterschaft");
		goTop().findViewById(R.id.turnier_group_button).performClick();
		gvLayout();
		gvClickRow(goList(R.id.league_games_list), "B");
		assertTrue(goTop() instanceof TurnierGroupDetailActivity);
		assertEquals("GRUPPE B", gsHeader());
		ListView oList = goList(R.id.turnier_group_detail_list);
		ListView oTable = (ListView) oList.findViewById(R.id.league_table_list);
		// The group table's header shows the group letter where the league table shows its rank
		// and team columns.
		assertEquals("B|Sp.|Diff.|Pkt.", gsTexts(oList.findViewById(R.id.turnier_table_headerview)));
		assertEquals(Arrays.asList("1|England|2|+4|6", "2|Portugal|1|0|1", "3|Belgien|1|0|1", "4|Niederlande|1|-1|0", "5|Kroatien|1|-3|0"), goRows(oTable));
		assertNotNull(((ImageView) oTable.getChildAt(4).findViewById(R.id.tunier_table_cell_icon)).getDrawable());
		// the table is only shown: it cannot take the focus (a focused inner list lays itself out again on every frame)
		assertFalse(oTable.requestFocus());
		assertEquals(Arrays.asList("12.06. 21:00|:|1|0|England|Niederlande", "13.06. 18:00|:|2|2|Portugal|Belgien", "17.06. 21:00|:|0|3|Kroatien|England"),
				goRows(oList));

		AppHost.gvPressBack(oMain);
		gvWaitLoaded();
		assertEquals("WELTMEISTERSCHAFT", gsHeader());
		// Going back keeps the group phase selected on the tournament screen.
		assertEquals("Gruppenphase", ((TextView) goTop().findViewById(R.id.turnier_phase_title)).getText().toString());
	}

	@Test
	public void cupListsItsRoundsAndARoundShowsItsGamesUnderTheirCategories() throws Exception {
		gvClickRow(goList(R.id.resultleagues_list), "DFB-Pokal");
		assertEquals(Arrays.asList("1. Runde", "2. Runde"), goRows(goList(R.id.resultleagues_list)));

		gvClickRow(goList(R.id.resultleagues_list), "2. Runde");
		assertTrue(goTop() instanceof DFBDetailActivity);
		assertEquals("2. RUNDE", gsHeader());
		ListView oList = goList(R.id.dfb_games_list);
		assertEquals(Arrays.asList("Dienstag, 27.10.2026", "27.10. 20:45|:|1|0|FC Bayern München|Bayer 04 Leverkusen|LIVE",
				"Mittwoch, 28.10.2026", "28.10. 18:30|:|-|-|Eintracht Frankfurt|VfB Stuttgart"), goRows(oList));
		assertNotNull(((ImageView) goRow(oList, "VfB Stuttgart").findViewById(R.id.profi_result_logo_team_guest)).getDrawable());
		AppHost.gvPressBack(oMain);
		gvWaitLoaded();

		assertEquals("DFB-POKAL", gsHeader());
		gvClickRow(goList(R.id.resultleagues_list), "1. Runde");
		assertEquals("1. RUNDE", gsHeader());
		assertEquals(Arrays.asList("Freitag, 14.08.2026", "14.08. 20:45|:|0|4|SV Sandhausen|FC Bayern München",
				"Samstag, 15.08.2026", "15.08. 15:30|:|1|2|FC Carl Zeiss Jena|Borussia Dortmund", "15.08. 18:30|:|2|0|VfB Stuttgart|RB Leipzig"),
				goRows(goList(R.id.dfb_games_list)));
		// A cup game without a ticker ignores the tap, so the round's header stays.
		gvClickRow(goList(R.id.dfb_games_list), "FC Carl Zeiss Jena");
		assertEquals("1. RUNDE", gsHeader());

		AppHost.gvPressBack(oMain);
		gvWaitLoaded();
		gvClickRow(goList(R.id.resultleagues_list), "2. Runde");
		gvClickRow(goList(R.id.dfb_games_list), "FC Bayern München");
		assertTrue(goTop() instanceof ResultLivetickerDetailActivity);
		assertEquals("88401", goTop().getIntent().getStringExtra("tid"));
	}

	@Test
	public void gamesPlanListsTheDaysOfTheTournamentAndADayShowsItsGames() throws Exception {
		gvClickRow(goList(R.id.resultleagues_list), "Weltmeisterschaft");
		assertEquals("Spielplan", ((Button) oMain.findViewById(R.id.header_right_button)).getText().toString());
		oMain.findViewById(R.id.header_right_button).performClick();
		gvWaitLoaded();
		assertTrue(goTop() instanceof GamesPlanListActivity);
		assertEquals("WELTMEISTERSCHAFT", gsHeader());
		// The games plan lists group matchdays and knockout rounds as rows of one list.
		assertEquals(Arrays.asList("1. Spieltag", "2. Spieltag", "Viertelfinale"), goRows(goList(R.id.resultleagues_list)));

		gvClickRow(goList(R.id.resultleagues_list), "1. Spieltag");
		assertTrue(goTop() instanceof GamesPlanDetailActivity);
		assertEquals("1. SPIELTAG", gsHeader());
		// Group rows head their games, the way day rows head league games.
		assertEquals(Arrays.asList("Gruppe A", "11.06. 21:00|:|2|0|Deutschland|Frankreich", "12.06. 18:00|:|1|1|Spanien|Italien",
				"Gruppe B", "12.06. 21:00|:|1|0|England|Niederlande", "13.06. 18:00|:|2|2|Portugal|Belgien"), goRows(goList(R.id.dfb_games_list)));
		assertNotNull(((ImageView) goRow(goList(R.id.dfb_games_list), "Italien").findViewById(R.id.profi_result_logo_team_guest)).getDrawable());
		AppHost.gvPressBack(oMain);
		gvWaitLoaded();

		gvClickRow(goList(R.id.resultleagues_list), "Viertelfinale");
		assertEquals(Arrays.asList("Viertelfinale", "04.07. 21:00|:|-|-|Deutschland|England", "05.07. 18:00|:|-|-|Spanien|Portugal"), goRows(goList(R.id.dfb_games_list)));
		gvClickRow(goList(R.id.dfb_games_list), "Deutschland");
		assertTrue(goTop() instanceof ResultLivetickerDetailActivity);
		assertEquals("88501", goTop().getIntent().getStringExtra("tid"));
	}

	/* helpers */

	/** The server answers the app data document sPath with sText from now on. */
	private void gvServe(String sPath, String sText) throws Exception {
		// The path is resolved under the server's data folder, the files the server answers from.
		oServed = new File(TestServer.oData, "app.sportportal.example/appdata/" + sPath);
		// The original bytes are kept for tearDown before the file is overwritten.
		aServed = Files.readAllBytes(oServed.toPath());
		Files.write(oServed.toPath(), sText.getBytes("UTF-8"));
	}

	private Activity goTop() {
		return AppHost.goTopActivity(oMain);
	}

	private String gsHeader() {
		return ((TextView) oMain.findViewById(R.id.header_title)).getText().toString();
	}

	private ListView goList(int iId) {
		return (ListView) goTop().findViewById(iId);
	}

	/** Waits until the screen has loaded (the shared progress dialog is gone), then lays the window out. */
	private void gvWaitLoaded() throws Exception {
		// The loader is awaited twice around a short pause so that a load starting just after the
		// first one closed is also waited for.
		TestServer.gvWaitFor(() -> !oMain.getLoader().isShowing());
		Thread.sleep(200);
		TestServer.gvWaitFor(() -> !oMain.getLoader().isShowing());
		gvLayout();
	}

	private void gvLayout() {
		// A window 3000 pixels tall lays out long lists in full, and goRows and goRow only see
		// rows that exist as child views.
		AppHost.gvLayout(oMain, 480, 3000);
	}

	/** The texts that a view shows, joined by "|". */
	private static String gsTexts(View oView) {
		List<String> aTexts = new ArrayList<String>();
		mvCollectTexts(oView, aTexts);
		return String.join("|", aTexts);
	}

	private static void mvCollectTexts(View oView, List<String> aTexts) {
		// Hidden or gone views and their children give no text, so a GONE arrow or empty cell adds
		// nothing.
		if(oView.getVisibility() != View.VISIBLE) return;
		// Empty texts are skipped, so an empty cell leaves no empty field between the "|"
		// separators.
		if(oView instanceof TextView && ((TextView) oView).getText().length() > 0) aTexts.add(((TextView) oView).getText().toString());
		// Nested lists are not entered, so a group detail row does not take in the texts of its
		// inner table.
		if(oView instanceof ViewGroup && !(oView instanceof ListView)) {
			for(int i = 0; i < ((ViewGroup) oView).getChildCount(); i++) mvCollectTexts(((ViewGroup) oView).getChildAt(i), aTexts);
		}
	}

	/** The texts of the adapter rows that the list shows (header and footer views left out). */
	private static List<String> goRows(ListView oList) {
		List<String> aRows = new ArrayList<String>();
		for(int i = 0; i < oList.getChildCount(); i++) {
			int iPosition = oList.getFirstVisiblePosition() + i;
			// A child's adapter position is the first visible position plus its index; positions
			// of header views at the start and footer views at the end are skipped, for example
			// child 0 of a table with one header view.
			if(iPosition < oList.getHeaderViewsCount() || iPosition >= oList.getCount() - oList.getFooterViewsCount()) continue;
			aRows.add(gsTexts(oList.getChildAt(i)));
		}
		return aRows;
	}

	/** The row whose texts include sText. */
	private static View goRow(ListView oList, String sText) {
		for(int i = 0; i < oList.getChildCount(); i++) {
			// The joined texts are split again and one field must equal sText, so "A" matches a
			// row whose field is exactly "A", not one that merely contains the letter; header
			// views are searched as well.
			if(Arrays.asList(gsTexts(oList.getChildAt(i)).split("\\|")).contains(sText)) return oList.getChildAt(i);
		}
		throw new AssertionError("no row " + sText + " in " + goRows(oList));
	}

	/** Taps the row whose texts include sText, as the user does, and waits for what it opens. */
	private void gvClickRow(ListView oList, String sText) throws Exception {
		View oRow = goRow(oList, sText);
		// The position and item id come from the list and its adapter, so the item click listener
		// receives the same arguments as on a real tap.
		int iPosition = oList.getPositionForView(oRow);
		oList.performItemClick(oRow, iPosition, oList.getItemIdAtPosition(iPosition));
		gvWaitLoaded();
	}

	private static Button goDayButton(ViewPager oPager, String sDay) {
		for(int i = 0; i < oPager.getChildCount(); i++) {
			// Each pager child is one page whose first child holds the row of day buttons; only
			// pages currently attached to the pager are searched.
			ViewGroup oRow = (ViewGroup) ((ViewGroup) oPager.getChildAt(i)).getChildAt(0);
			for(int k = 0; k < oRow.getChildCount(); k++) {
				if(((Button) oRow.getChildAt(k)).getText().toString().equals(sDay)) return (Button) oRow.getChildAt(k);
			}
		}
		throw new AssertionError("no day button " + sDay);
	}
}
