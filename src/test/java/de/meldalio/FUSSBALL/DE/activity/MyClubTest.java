/*
 * Robolectric tests that drive the app's "Mein Verein" section as a user would and check the
 * texts, started intents and stored favourites that result. Each test starts the app through
 * AppHost, with the test server started by setUp, via goOpenMyClub (directly or through
 * goOpenKreisligaA). goOpenMyClub may first write favourite clubs and teams with FavHandler, then
 * opens the section from the menu. From there the test taps rows, header buttons and menu entries.
 * oMain and oRight are set by goOpenMyClub and used by nearly every helper, so that call comes
 * first in each test. Lists are read through goList, which lays out the window first, and list
 * positions passed to the row helpers count the list's header views.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.utility.FavHandler;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import host.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mein Verein: favourites, club search, team list, competitions, results, table, tournament, game, calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MyClubTest {
	/**
	 * Club entries in the form stored under "favClubList"; org.json accepts the single quotes and
	 * unquoted keys. sVereinid 8001 and 8002 are also the keys of the saved-teams object returned
	 * by goSavedTeams.
	 */
	private static final String SVM = "{sName:'SV Musterstadt 1920',sVereinid:'8001',sMandantid:'21'}";
	private static final String FCM = "{sName:'FC Musterdorf',sVereinid:'8002',sMandantid:'21'}";

	/**
	 * Main tab activity of the running app, set by goOpenMyClub; the screen on top is found
	 * through it with AppHost.goTopActivity.
	 */
	private MainTabActivity oMain;
	/**
	 * Right header button, whose text shows the mode: "Favoriten"/"Fertig" on a team list,
	 * "Bearbeiten"/"Fertig" on the favourites, "Tabelle" on league results.
	 */
	private Button oRight;
	/**
	 * Captured when the test instance is built, so tearDown can undo Locale.setDefault in the
	 * calendar test.
	 */
	private final Locale oLocale = Locale.getDefault();

	@Before
	public void setUp() throws Exception {
		TestServer.goStart();
		// no stored favourites
		File oFavs = new File(Environment.getExternalStorageDirectory(), "de.meldalio.Fussball_de/appDataFiles");
		// listFiles on a directory that does not exist yet returns null, hence the exists check;
		// only the files are deleted, so the favourites start empty unless goOpenMyClub writes
		// them.
		for(File oFile : oFavs.exists() ? oFavs.listFiles() : new File[0]) oFile.delete();
	}

	@After
	public void tearDown() {
		AppHost.gvStopApp();
		// Restores the default locale, which the calendar test sets to US and which would
		// otherwise carry into later tests in the same JVM.
		Locale.setDefault(oLocale);
	}

	@Test
	public void clubSearchListsTheClubsAndSavesAndOpensTheTappedOne() throws Exception {
		goOpenMyClub(null, null);
		Activity oMyClub = goTop();
		// With both arguments null nothing is written, so the empty-state text shows.
		assertEquals("Sie haben noch keine Vereine gespeichert.", gs(R.id.no_favs_text));
		assertTrue(oMyClub.findViewById(R.id.no_favs_text).isShown());

		TextView oSearchBar = oMyClub.findViewById(R.id.club_search_bar);
		// A blank query must not start a search: the top screen stays MyClubActivity.
		oSearchBar.setText("  ");
		oMyClub.findViewById(R.id.club_search_button).performClick();
		assertTrue(goTop() instanceof MyClubActivity);
		// The trailing space checks that a query with surrounding blanks still searches; the IME
		// search action triggers it like the button, and gvWaitLoaded waits for the result.
		oSearchBar.setText("Muster ");
		oSearchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.gvWaitLoaded(oMain);
		assertTrue(goTop() instanceof ClubSearchActivity);
		ListView oList = goList(R.id.club_search_list);
		assertRows(oList, "SV Musterstadt 1920", "FC Musterdorf", "TSV Musterhausen 1898");

		// Position 1 is FC Musterdorf; tapping it both stores it as the first favourite club (id
		// 8002) and opens its team list.
		AppHost.gvTapRow(oMain, oList, 1);
		assertEquals("8002", FavHandler.goReadFavoriteList("favClubList").getJSONObject(0).getString("sVereinid"));
		assertTrue(goTop() instanceof ClubTeamsListActivity);
		assertEquals("FC Musterdorf", gs(R.id.club_name));

		// Two steps back return to Mein Verein, which now shows the stored club instead of the
		// empty text.
		AppHost.gvBack(oMain, 2);
		assertFalse(oMyClub.findViewById(R.id.no_favs_text).isShown());
		assertRows(goList(R.id.favs_list), "FC Musterdorf");
	}

	@Test
	public void teamListShowsClubSeasonsAndTeamsMarksFavouritesAndOpensCompetitions() throws Exception {
		goOpenMyClub("[" + SVM + "]", null);
		ListView oTeams = goOpenTeamList(0);

		// the hint, once: a tap closes it
		Intent oHintIntent = shadowOf(goTop()).getNextStartedActivity();
		assertEquals(TeamsFavsDescriptionActivity.class.getName(), oHintIntent.getComponent().getClassName());
		Activity oHint = Robolectric.buildActivity(TeamsFavsDescriptionActivity.class, oHintIntent).setup().get();
		((ViewGroup) oHint.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertTrue(oHint.isFinishing());

		assertEquals("SV Musterstadt 1920", gs(R.id.club_name));
		assertEquals("Sportplatzweg 3", gs(R.id.club_adress_line1));
		assertEquals("12345 Musterstadt", gs(R.id.club_adress_line2));
		assertTrue(((ImageView) goTop().findViewById(R.id.club_logo)).getDrawable() instanceof BitmapDrawable);
		ViewGroup oSeasons = goTop().findViewById(R.id.club_season_buttons_panel);
		// Two season buttons with the second one selected; the first season has fewer teams, and
		// selecting the second again restores the full list.
		assertEquals(2, oSeasons.getChildCount());
		assertFalse(oSeasons.getChildAt(0).isSelected());
		assertTrue(oSeasons.getChildAt(1).isSelected());
		assertRows(oTeams, "Mannschaften", "Herren", "Herren II", "A-Junioren", "Hallenmannschaften", "Herren Halle");
		AppHost.gvTap(oMain, oSeasons.getChildAt(0));
		assertRows(oTeams, "Mannschaften", "Herren", "A-Junioren");
		AppHost.gvTap(oMain, oSeasons.getChildAt(1));
		assertRows(oTeams, "Mannschaften", "Herren", "Herren II", "A-Junioren", "Hallenmannschaften", "Herren Halle");

		// "Favoriten" lets the user mark teams, "Fertig" saves them
		assertEquals("Favoriten", oRight.getText().toString());
		AppHost.gvTap(oMain, oRight);
		assertEquals("Fertig", oRight.getText().toString());
		// Positions count the list's header view, so position 6 is "Herren Halle", as the saved
		// name below confirms; in marking mode the mark shows and the row's arrow hides.
		assertTrue(goMark(oTeams, 6).isShown());
		assertFalse(AppHost.goRow(oTeams, 6).findViewById(R.id.result_cell_arrow).isShown());
		goMark(oTeams, 6).performClick();
		assertTrue(goMark(oTeams, 6).isSelected());
		AppHost.gvTap(oMain, oRight);
		assertEquals("Favoriten", oRight.getText().toString());
		assertFalse(goMark(oTeams, 6).isShown());
		// Saved teams are keyed by club id, then team id: one marked team gives exactly one entry,
		// 80014, under 8001.
		JSONObject oSaved = goSavedTeams().getJSONObject("8001");
		assertEquals(1, oSaved.length());
		JSONObject oTeam = oSaved.getJSONObject("80014");
		// The five fields are joined with spaces so one assertion checks them all: name, team key
		// aIndoorteams, sTeam p0, club id and season id.
		assertEquals("Herren Halle aIndoorteams p0 8001 20302031", oTeam.getString("sName") + " " + oTeam.getString("sTeamKey") + " "
				+ oTeam.getString("sTeam") + " " + oTeam.getString("clubid") + " " + oTeam.getString("seasonid"));

		// a team with one competition opens it, a team with several its competitions
		AppHost.gvTapRow(oMain, oTeams, 3);
		assertTrue(goTop() instanceof ClubLeagueActivity);
		assertEquals("8104", goTop().getIntent().getStringExtra("sCompetitionID"));
		AppHost.gvBack(oMain, 1);
		AppHost.gvTapRow(oMain, oTeams, 2);
		assertTrue(goTop() instanceof ClubCompetitionsListActivity);
		assertEquals("p0", goTop().getIntent().getStringExtra("sTeam"));
		assertEquals("aClubteams", goTop().getIntent().getStringExtra("sTeamKey"));

		// Reopening the team list must not start the hint again, so the hint shows only on the
		// first opening.
		AppHost.gvBack(oMain, 2);
		goOpenTeamList(0);
		assertNull(shadowOf(goTop()).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "h470dp")
	public void teamListShowsTheRightTeamsWhenScrolled() throws Exception {
		goOpenMyClub("[" + SVM + "]", null);
		ListView oTeams = goOpenTeamList(0);
		// On the 470dp screen not all rows fit: the last visible position is below 5 before
		// scrolling.
		assertTrue(oTeams.getLastVisiblePosition() < 5);
		gvScroll(oTeams, 1000);
		assertRows(oTeams, "Mannschaften", "Herren", "Herren II", "A-Junioren", "Hallenmannschaften", "Herren Halle");
		// After scrolling back, the recycled rows must show their own team names again, not those
		// of the rows they last held.
		gvScroll(oTeams, -1000);
		assertEquals("Herren", gs(AppHost.goRow(oTeams, 2), R.id.result_cell_text));
		assertEquals("Herren II", gs(AppHost.goRow(oTeams, 3), R.id.result_cell_text));
	}

	@Test
	@Config(qualifiers = "h470dp")
	public void atMostFiveFavouriteTeamsInAllClubs() throws Exception {
		goOpenMyClub("[" + SVM + "," + FCM + "]", null);
		ListView oTeams = goOpenTeamList(0);
		AppHost.gvTap(oMain, oRight);
		// Positions 2 and 3 are "Herren" and "Herren II" of club 8001, so two teams are saved for
		// it.
		goMark(oTeams, 2).performClick();
		goMark(oTeams, 3).performClick();
		AppHost.gvTap(oMain, oRight);
		assertEquals(2, goSavedTeams().getJSONObject("8001").length());

		// another club, new among the favourites: three more teams, not a sixth
		AppHost.gvBack(oMain, 1);
		// Position 3 in the favourites is FC Musterdorf, below SV Musterstadt 1920 and its two
		// saved teams.
		oTeams = goOpenTeamList(3);
		AppHost.gvTap(oMain, oRight);
		goMark(oTeams, 2).performClick();
		gvScroll(oTeams, 1000);
		// With 2 teams saved and row 2 marked, rows 3 and 4 make 5 in all; row 5 would be the
		// sixth, so it stays unmarked and the toast names the limit.
		for(int iRow : new int[] {3, 4, 5}) goMark(oTeams, iRow).performClick();
		assertEquals("Du kannst insgesamt nur 5 Mannschaften als Favoriten auswählen.", ShadowToast.getTextOfLatestToast());
		assertFalse(goMark(oTeams, 5).isSelected());
		// the marks stay when the rows are drawn again
		gvScroll(oTeams, -1000);
		assertTrue(oTeams.getLastVisiblePosition() < 4);
		gvScroll(oTeams, 1000);
		for(int iRow : new int[] {2, 3, 4}) assertTrue(goMark(oTeams, iRow).isSelected());
		assertFalse(goMark(oTeams, 5).isSelected());
		AppHost.gvTap(oMain, oRight);
		assertEquals(2, goSavedTeams().getJSONObject("8001").length());
		assertEquals(3, goSavedTeams().getJSONObject("8002").length());
		// Only the three accepted teams of 8002 are stored; the refused sixth (80024) is not.
		assertFalse(goSavedTeams().getJSONObject("8002").has("80024"));
	}

	@Test
	public void favouritesListClubsWithTheirTeamsDeleteSortAndOpen() throws Exception {
		// Saved teams: club 8001 with Herren and Herren Halle, club 8002 with Herren; with no
		// order element, the favourites show each club followed by its teams.
		goOpenMyClub("[" + SVM + "," + FCM + "]", "[{'8001':{'80011':" + gsTeam("8001", "Herren", "80011", "aClubteams")
				+ ",'80014':" + gsTeam("8001", "Herren Halle", "80014", "aIndoorteams") + "},'8002':{'80021':" + gsTeam("8002", "Herren", "80021", "aClubteams") + "}}]");
		ListView oFavs = goList(R.id.favs_list);
		assertRows(oFavs, "SV Musterstadt 1920", "Herren", "Herren Halle", "FC Musterdorf", "Herren");
		// Sort handles show only in edit mode.
		assertFalse(AppHost.goRow(oFavs, 0).findViewById(R.id.sort_handler).isShown());

		// a club opens its team list, a team its competitions
		AppHost.gvTapRow(oMain, oFavs, 3);
		assertTrue(goTop() instanceof ClubTeamsListActivity);
		assertEquals("8002", goTop().getIntent().getStringExtra("sClubID"));
		AppHost.gvBack(oMain, 1);
		AppHost.gvTapRow(oMain, oFavs, 2);
		assertTrue(goTop() instanceof ClubCompetitionsListActivity);
		assertEquals("aIndoorteams", goTop().getIntent().getStringExtra("sTeamKey"));
		AppHost.gvBack(oMain, 1);

		// "Bearbeiten": sort by drag; the order is kept
		assertEquals("Bearbeiten", oRight.getText().toString());
		AppHost.gvTap(oMain, oRight);
		assertEquals("Fertig", oRight.getText().toString());
		assertTrue(AppHost.goRow(oFavs, 0).findViewById(R.id.sort_handler).isShown());
		assertTrue(AppHost.goRow(oFavs, 1).findViewById(R.id.fav_cell_delete_prepare_button).isShown());
		// Dragging the FC Musterdorf club row onto row 0 moves the club together with its team
		// above SV Musterstadt 1920.
		gvDrag(oFavs, 3, 0);
		assertRows(oFavs, "FC Musterdorf", "Herren", "SV Musterstadt 1920", "Herren", "Herren Halle");
		AppHost.gvTap(oMain, oRight);
		assertEquals("Bearbeiten", oRight.getText().toString());
		// Leaving to the start page and coming back rebuilds the list from storage, so the same
		// order shows that it was saved.
		AppHost.gvMenu(oMain, R.id.menu_btn_start);
		AppHost.gvMenu(oMain, R.id.menu_btn_myclub);
		assertRows(oFavs, "FC Musterdorf", "Herren", "SV Musterstadt 1920", "Herren", "Herren Halle");

		// deletes a team, then a club with its teams
		AppHost.gvTap(oMain, oRight);
		// Row 4 is now Herren Halle; deleting it removes only team 80014 from the saved teams.
		gvDelete(oFavs, 4);
		assertRows(oFavs, "FC Musterdorf", "Herren", "SV Musterstadt 1920", "Herren");
		assertFalse(goSavedTeams().getJSONObject("8001").has("80014"));
		// Row 2 is the club SV Musterstadt 1920; deleting a club removes it from the club list and
		// its whole entry from the saved teams.
		gvDelete(oFavs, 2);
		assertRows(oFavs, "FC Musterdorf", "Herren");
		assertEquals(1, FavHandler.goReadFavoriteList("favClubList").length());
		assertFalse(goSavedTeams().has("8001"));
	}

	@Test
	public void favouritesWithoutASavedOrderForAClubAreShownDeletedAndDraggedAsShown() throws Exception {
		// the saved order knows one team of the first club and nothing of the second
		goOpenMyClub("[" + SVM + "," + FCM + "]", "[{'8001':{'80011':" + gsTeam("8001", "Herren", "80011", "aClubteams")
				+ ",'80014':" + gsTeam("8001", "Herren Halle", "80014", "aIndoorteams") + "},'8002':{'80021':" + gsTeam("8002", "Herren", "80021", "aClubteams") + "}},{'8001':['80011']}]");
		// Club 8001 shows only 80011, the team named in the order element, so Herren Halle is
		// absent; club 8002, with no order entry, shows its team.
		ListView oFavs = goList(R.id.favs_list);
		assertRows(oFavs, "SV Musterstadt 1920", "Herren", "FC Musterdorf", "Herren");
		AppHost.gvTap(oMain, oRight);
		// Deleting FC Musterdorf's only team leaves the club row in place.
		gvDelete(oFavs, 3);
		assertRows(oFavs, "SV Musterstadt 1920", "Herren", "FC Musterdorf");
		// the club moves with the team that it shows
		gvDrag(oFavs, 0, 2);
		assertRows(oFavs, "FC Musterdorf", "SV Musterstadt 1920", "Herren");
	}

	@Test
	@Config(qualifiers = "h400dp")
	public void aClubWhoseTeamsReachBelowTheScreenIsDraggedWithThem() throws Exception {
		String sTeams = "";
		// Builds five teams 80011 to 80015 of club 8001, each with a leading comma; substring(1)
		// drops the first comma to give a valid object body.
		for(int i = 1; i <= 5; i++) sTeams += ",'8001" + i + "':" + gsTeam("8001", "Team " + i, "8001" + i, "aClubteams");
		goOpenMyClub("[" + FCM + "," + SVM + "]", "[{'8001':{" + sTeams.substring(1) + "}}]");
		ListView oFavs = goList(R.id.favs_list);
		// Rows are FC Musterdorf, SV Musterstadt 1920 and Team 1 to Team 5 at positions 0 to 6; on
		// the 400dp screen position 5 is the last visible, so Team 5 lies below the screen.
		assertEquals(5, oFavs.getLastVisiblePosition());
		AppHost.gvTap(oMain, oRight);
		gvDrag(oFavs, 1, 0);
		assertEquals("SV Musterstadt 1920", gs(AppHost.goRow(oFavs, 0), R.id.result_cell_text));
		// After the drag every attached row must be shown, so no row of the moved group is left
		// hidden.
		for(int i = 0; i < oFavs.getChildCount(); i++) assertTrue(oFavs.getChildAt(i).isShown());
	}

	@Test
	public void aFavouriteTeamOpensWithoutAdsDataAndOneWithoutItsKeyClosesTheLoader() throws Exception {
		// A data file of the test server; its bytes are kept so the finally block can restore it
		// for later tests.
		File oNews = new File(TestServer.oData, "app.sportportal.example/appdata/news/id_10201_0/_.json");
		byte[] aNews = Files.readAllBytes(oNews.toPath());
		try {
			JSONObject oNoAds = new JSONObject(new String(aNews, "UTF-8"));
			// Removes the "adTagsMeinVerein" entry from the "ads" object, so the team is opened
			// without that data.
			oNoAds.getJSONObject("ads").remove("adTagsMeinVerein");
			Files.write(oNews.toPath(), oNoAds.toString().getBytes("UTF-8"));
			// The replace call removes the sTeamKey field from the second team, Herren II.
			goOpenMyClub("[" + SVM + "]", "[{'8001':{'80011':" + gsTeam("8001", "Herren", "80011", "aClubteams")
					+ ",'80012':" + gsTeam("8001", "Herren II", "80012", "aClubteams").replace("sTeamKey:'aClubteams',", "") + "}}]");
			ListView oFavs = goList(R.id.favs_list);
			// Herren II, without a team key, opens nothing: the top screen stays MyClubActivity.
			// Herren still opens its competitions without the removed ads data.
			AppHost.gvTapRow(oMain, oFavs, 2);
			assertTrue(goTop() instanceof MyClubActivity);
			AppHost.gvTapRow(oMain, oFavs, 1);
			assertTrue(goTop() instanceof ClubCompetitionsListActivity);
		}
		finally {
			Files.write(oNews.toPath(), aNews);
		}
	}

	@Test
	public void competitionsOfATeamOpenALeagueOrATournament() throws Exception {
		goOpenMyClub("[" + SVM + "]", null);
		ListView oTeams = goOpenTeamList(0);
		// Position 6 is Herren Halle; its competitions screen hides the season buttons and lists
		// its two indoor competitions.
		AppHost.gvTapRow(oMain, oTeams, 6);
		assertEquals("MEIN VEREIN", gsHeader());
		assertEquals("Wettbewerbe", gs(R.id.club_section_header));
		assertEquals("Herren (Halle)", gs(R.id.club_team_name));
		assertFalse(goTop().findViewById(R.id.club_season_buttons_panel).isShown());
		assertRows(goList(R.id.resultleagues_list), "Hallenkreismeisterschaft", "Futsal-Kreisliga");
		AppHost.gvBack(oMain, 1);

		AppHost.gvTapRow(oMain, oTeams, 2);
		assertEquals("Herren", gs(R.id.club_team_name));
		ListView oList = goList(R.id.resultleagues_list);
		assertRows(oList, "Kreisliga A", "Kreispokal");
		// Kreisliga A opens as a league (8101); Kreispokal opens the tournament list with
		// sIstTurnier "1".
		AppHost.gvTapRow(oMain, oList, 1);
		assertTrue(goTop() instanceof ClubLeagueActivity);
		assertEquals("8101", goTop().getIntent().getStringExtra("sCompetitionID"));
		AppHost.gvBack(oMain, 1);
		AppHost.gvTapRow(oMain, oList, 2);
		assertTrue(goTop() instanceof ClubTurnierListActivity);
		assertEquals("8103", goTop().getIntent().getStringExtra("sCompetitionID"));
		assertEquals("1", goTop().getIntent().getStringExtra("sIstTurnier"));

		// the same from the start page's favourite club
		AppHost.gvMenu(oMain, R.id.menu_btn_start);
		ListView oStart = goList(R.id.start_expList);
		int iClub = 0;
		while(!String.valueOf(oStart.getItemAtPosition(iClub)).contains("SV Musterstadt 1920")) iClub++;
		oStart.setSelection(iClub);
		gvLayout();
		AppHost.gvTapRow(oMain, oStart, iClub);
		// Position 6 of this club's team list is Herren Halle again, so the competitions opened
		// from the start page show the same team.
		AppHost.gvTapRow(oMain, goList(R.id.resultleagues_list), 6);
		assertTrue(goTop() instanceof StartClubCompetitionsListActivity);
		assertEquals("Herren (Halle)", gs(R.id.club_team_name));
	}

	@Test
	public void clubResultsShowMatchdaysAndGamesAndOpenTheTable() throws Exception {
		ListView oGames = goOpenKreisligaA();
		assertEquals("ERGEBNISSE", gsHeader());
		assertEquals("SV Musterstadt 1920", gs(R.id.club_name));
		assertEquals("Herren", gs(R.id.club_team_name));
		assertEquals("Kreisliga A", gs(R.id.club_competition_name));
		ViewPager oDays = goTop().findViewById(R.id.league_days_scroller);
		// Two matchdays; the pager must take up space, and the button of matchday 2 starts
		// selected.
		assertEquals(2, oDays.getAdapter().getCount());
		assertTrue(oDays.getHeight() > 0);
		assertTrue(goButton(oDays, "2").isSelected());

		int iHeaders = oGames.getHeaderViewsCount();
		assertEquals("2. Spieltag", gs(AppHost.goRow(oGames, iHeaders), R.id.liga_section_header));
		// The first game of matchday 2 is live: it shows the live mark and microphone in place of
		// a result, and the microphone carries the ticker URL as its tag.
		View oLive = AppHost.goRow(oGames, iHeaders + 1);
		assertEquals("SV Musterstadt 1920", gs(oLive, R.id.amateur_result_name_team_home));
		assertTrue(oLive.findViewById(R.id.amateur_result_cell_live).isShown());
		assertFalse(oLive.findViewById(R.id.amateur_result_cell_result).isShown());
		assertTrue(oLive.findViewById(R.id.amateur_result_cell_mic).isShown());
		assertEquals("http://ticker.sportportal.example/amateur/8101-2-0", oLive.findViewById(R.id.amateur_result_cell_mic).getTag());
		// A finished game shows its score without a microphone; a game not yet played shows "-".
		assertEquals("2:2", gs(AppHost.goRow(oGames, iHeaders + 2), R.id.amateur_result_cell_result));
		assertFalse(AppHost.goRow(oGames, iHeaders + 2).findViewById(R.id.amateur_result_cell_mic).isShown());
		assertEquals("-", gs(AppHost.goRow(oGames, iHeaders + 3), R.id.amateur_result_cell_result));

		AppHost.gvTap(oMain, goButton(oDays, "1"));
		assertEquals("1. Spieltag", gs(AppHost.goRow(oGames, iHeaders), R.id.liga_section_header));
		assertEquals("0:3", gs(AppHost.goRow(oGames, iHeaders + 1), R.id.amateur_result_cell_result));
		assertEquals("1:4", gs(AppHost.goRow(oGames, iHeaders + 2), R.id.amateur_result_cell_result));

		assertEquals("Tabelle", oRight.getText().toString());
		AppHost.gvTap(oMain, oRight);
		assertTrue(goTop() instanceof ClubTableActivity);
		assertEquals("TABELLE", gsHeader());
		assertEquals("Kreisliga A", gs(R.id.club_competition_name));
		ListView oTable = goList(R.id.league_table_list);
		// Table rows start after the list's header views: first place is SV Musterstadt 1920 with
		// 6 points.
		View oFirst = AppHost.goRow(oTable, oTable.getHeaderViewsCount());
		assertEquals("SV Musterstadt 1920", gs(oFirst, R.id.liga_table_cell_name));
		assertEquals("6", gs(oFirst, R.id.liga_table_cell_points));
		assertEquals("TuS Beispielheim", gs(AppHost.goRow(oTable, oTable.getHeaderViewsCount() + 3), R.id.liga_table_cell_name));

		// friendlies: no matchdays, no table
		AppHost.gvBack(oMain, 3);
		AppHost.gvTapRow(oMain, goList(R.id.resultleagues_list), 3);
		oGames = goList(R.id.league_games_list);
		assertFalse(oRight.isShown());
		// Friendlies have no table button and one header view instead of the matchday pager, and
		// their games come under a single section title.
		assertEquals(1, oGames.getHeaderViewsCount());
		assertEquals("Freundschaftsspiele", gs(AppHost.goRow(oGames, 1), R.id.liga_section_header));
		assertEquals("3:2", gs(AppHost.goRow(oGames, 2), R.id.amateur_result_cell_result));
	}

	@Test
	public void clubTournamentShowsRoundsAndARoundsGamesUnderTheirGroups() throws Exception {
		goOpenMyClub("[" + SVM + "]", null);
		AppHost.gvTapRow(oMain, goOpenTeamList(0), 2);
		AppHost.gvTapRow(oMain, goList(R.id.resultleagues_list), 2);
		assertEquals("KREISPOKAL", gsHeader());
		assertEquals("Kreispokal", gs(R.id.club_competition_name));
		ListView oList = goList(R.id.resultleagues_list);
		// The tournament lists its rounds; position 1 opens the first round, "Vorrunde".
		assertRows(oList, "Vorrunde", "Finalrunde");

		AppHost.gvTapRow(oMain, oList, 1);
		assertTrue(goTop() instanceof ClubTurnierDetailActivity);
		assertEquals("VORRUNDE", gsHeader());
		ListView oGames = goList(R.id.dfb_games_list);
		int iHeaders = oGames.getHeaderViewsCount();
		// Games come under group titles: Gruppe A at the first position after the headers, its two
		// games after it, then Gruppe B and its first game.
		assertEquals("Gruppe A", gs(AppHost.goRow(oGames, iHeaders), R.id.turnier_section_header));
		assertEquals("SV Musterstadt 1920", gs(AppHost.goRow(oGames, iHeaders + 1), R.id.amateur_result_name_team_home));
		assertEquals("2:1", gs(AppHost.goRow(oGames, iHeaders + 1), R.id.amateur_result_cell_result));
		assertEquals("05.10.2030 10:00", gs(AppHost.goRow(oGames, iHeaders + 1), R.id.amateur_result_cell_time));
		assertEquals("Gruppe B", gs(AppHost.goRow(oGames, iHeaders + 3), R.id.turnier_section_header));
		assertEquals("FC Musterdorf", gs(AppHost.goRow(oGames, iHeaders + 4), R.id.amateur_result_name_team_home));

		AppHost.gvTapRow(oMain, oGames, iHeaders + 4);
		assertTrue(goTop() instanceof ClubGameDetailActivity);
		assertEquals("FC Musterdorf", gs(R.id.amateur_detail_name_team_home));
		assertEquals("Sportplatz Am Anger", gs(R.id.amateur_detail_stadion_name));
	}

	@Test
	public void gameDetailShowsTheGameTheMapAndTheCalendarForAFutureGameOnly() throws Exception {
		// Game 3 of matchday 2 of Kreisliga A is the unplayed one: result "-", a date in the
		// future, the switch shown, no referee and no ticker.
		gvOpenGame(goOpenKreisligaA(), 3);
		Activity oGame = goTop();
		assertEquals("AMATEURE", gsHeader());
		assertEquals("VfB Testhausen", gs(R.id.amateur_detail_name_team_home));
		assertEquals("-", gs(R.id.amateur_detail_cell_result));
		assertEquals("Samstag 12.10.2030, 15:30", gs(R.id.amateur_detail_date));
		assertTrue(oGame.findViewById(R.id.amateur_detail_switch).isShown());
		assertEquals("", gs(R.id.amateur_detail_referee_name));
		assertEquals("Sportpark Testhausen", gs(R.id.amateur_detail_stadion_name));
		assertEquals("Parkallee 1", gs(R.id.amateur_detail_address_line1));
		assertEquals("Rasenplatz", gs(R.id.amateur_detail_place_typ));
		assertFalse(oGame.findViewById(R.id.amateur_detail_liveticker).isShown());

		oGame.findViewById(R.id.amateur_detail_button_map).performClick();
		Intent oMap = shadowOf(oGame).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, oMap.getAction());
		// The map intent asks for the address of the ground, with spaces encoded as "+".
		assertEquals("http://maps.google.com/maps?q=Parkallee+1+12347+Testhausen", oMap.getDataString());
		oGame.findViewById(R.id.amateur_detail_button_termin).performClick();
		Intent oCalendar = shadowOf(oGame).getNextStartedActivity();
		assertEquals(CalendarMenuActivity.class.getName(), oCalendar.getComponent().getClassName());
		// The calendar menu gets the game as a JSON string in the extra "oJSONData".
		assertEquals("VfB Testhausen", new JSONObject(oCalendar.getStringExtra("oJSONData")).getString("sHomeTeam"));

		// a live game shows its ticker; a past game has no calendar, only the message
		AppHost.gvBack(oMain, 1);
		// Game 1 is the live game: it shows a referee and a ticker, with the same URL as the
		// microphone in the list.
		gvOpenGame(goList(R.id.league_games_list), 1);
		assertEquals("Max Pfeifer", gs(R.id.amateur_detail_referee_name));
		assertTrue(goTop().findViewById(R.id.amateur_detail_liveticker).isShown());
		assertEquals("http://ticker.sportportal.example/amateur/8101-2-0", goTop().findViewById(R.id.amateur_detail_liveticker).getTag());
		// Three steps back reach the team list, and the friendlies' only game is in the past.
		AppHost.gvBack(oMain, 3);
		AppHost.gvTapRow(oMain, goList(R.id.resultleagues_list), 3);
		gvOpenGame(goList(R.id.league_games_list), 1);
		oGame = goTop();
		assertEquals("3:2", gs(R.id.amateur_detail_cell_result));
		assertFalse(oGame.findViewById(R.id.amateur_detail_switch).isShown());
		// A past game hides the switch and makes the map button INVISIBLE, which keeps its space
		// in the layout.
		assertEquals(View.INVISIBLE, oGame.findViewById(R.id.amateur_detail_button_map).getVisibility());
		while(shadowOf(oGame).getNextStartedActivity() != null);
		oGame.findViewById(R.id.amateur_detail_button_termin).performClick();
		assertNull(shadowOf(oGame).getNextStartedActivity());
		assertEquals("Termine in der Vergangenheit können nicht übertragen werden", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void calendarMenuAddsTheGameToTheCalendarOrSendsItAsIcsByEmail() throws Exception {
		Locale.setDefault(Locale.US);
		gvOpenGame(goOpenKreisligaA(), 3);
		goTop().findViewById(R.id.amateur_detail_button_termin).performClick();
		// Robolectric does not run the started menu activity, so the test builds it from the
		// recorded intent.
		Activity oMenu = Robolectric.buildActivity(CalendarMenuActivity.class, shadowOf(goTop()).getNextStartedActivity()).setup().get();
		// The expected kickoff, parsed in the default time zone; the insert intent must carry the
		// same epoch milliseconds.
		long lStart = new SimpleDateFormat("dd.MM.yyyy HH:mm").parse("12.10.2030 15:30").getTime();

		oMenu.findViewById(R.id.calendar_add).performClick();
		Intent oEvent = shadowOf(oMenu).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, oEvent.getAction());
		assertEquals("vnd.android.cursor.item/event", oEvent.getType());
		assertEquals("VfB Testhausen - SV Musterstadt 1920 / ", oEvent.getStringExtra("title"));
		assertEquals(lStart, oEvent.getLongExtra("beginTime", 0));
		// The event lasts 30 minutes: 30 * 60 * 1000 = 1,800,000 ms, so 15:30 ends at 16:00, as
		// the DTEND line below also shows.
		assertEquals(lStart + 30 * 60 * 1000, oEvent.getLongExtra("endTime", 0));
		assertEquals("Sportpark Testhausen Parkallee 1 12347 Testhausen", oEvent.getStringExtra("eventLocation"));

		oMenu.findViewById(R.id.calendar_email).performClick();
		// The e-mail goes through a chooser that wraps an ACTION_SEND intent with subject, text
		// and the .ics file as stream.
		Intent oChooser = shadowOf(oMenu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, oChooser.getAction());
		Intent oMail = oChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, oMail.getAction());
		assertEquals("FUSSBALL.DE App Kalendereintrag", oMail.getStringExtra(Intent.EXTRA_SUBJECT));
		String sText = oMail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(sText.contains("Spielpaarung: VfB Testhausen - SV Musterstadt 1920"));
		assertTrue(sText.contains("Datum: 12.10.2030 / Anstoß: 15:30"));
		// The file is read back through the path of the stream URI, so it must exist on disk when
		// the intent is started.
		File oIcs = new File(((Uri) oMail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("Termin.ics", oIcs.getName());
		String sIcs = new String(Files.readAllBytes(oIcs.toPath()), "UTF-8");
		// The newlines on both sides make each check match a whole line of the file, not just part
		// of one.
		assertTrue(sIcs.contains("\nDTSTART;TZID=Europe/Berlin:20301012T153000\n"));
		assertTrue(sIcs.contains("\nDTEND;TZID=Europe/Berlin:20301012T160000\n"));
		assertTrue(sIcs.contains("\nSUMMARY:Spiel VfB Testhausen - SV Musterstadt 1920 / \n"));
		assertTrue(sIcs.contains("\nLOCATION:Sportpark Testhausen Parkallee 1 12347 Testhausen\n"));

		// Cancel only finishes the menu.
		oMenu.findViewById(R.id.calendar_menu_cancel).performClick();
		assertTrue(oMenu.isFinishing());
	}

	/* ---- the way there, as a user goes ---- */

	/** Starts the app (with these favourite clubs and teams stored) and opens "Mein Verein" from the menu. */
	private void goOpenMyClub(String sClubs, String sTeams) throws Exception {
		// Favourites are written after the app has loaded and before the menu opens Mein Verein,
		// so that screen reads them when it opens; a null argument writes nothing and leaves the
		// files cleared by setUp.
		oMain = AppHost.goStartApp();
		oRight = oMain.findViewById(R.id.header_right_button);
		AppHost.gvWaitLoaded(oMain);
		if(sClubs != null) FavHandler.gvWriteFavoriteList(new JSONArray(sClubs), "favClubList");
		// The teams list is a JSON array whose first element maps club id to team id to team; an
		// optional second element maps a club id to its ordered team ids.
		if(sTeams != null) FavHandler.gvWriteFavoriteList(new JSONArray(sTeams), "favClubTeamsList");
		AppHost.gvMenu(oMain, R.id.menu_btn_myclub);
	}

	/** Taps the favourite club of this row in "Mein Verein" and returns its team list. */
	private ListView goOpenTeamList(int iRow) throws Exception {
		AppHost.gvTapRow(oMain, goList(R.id.favs_list), iRow);
		// The team list uses the same list id as the competitions lists.
		return goList(R.id.resultleagues_list);
	}

	/** SV Musterstadt 1920 -> Herren -> Kreisliga A; returns the games list. */
	private ListView goOpenKreisligaA() throws Exception {
		goOpenMyClub("[" + SVM + "]", null);
		// Team-list position 2 is Herren, and competition position 1 is Kreisliga A.
		AppHost.gvTapRow(oMain, goOpenTeamList(0), 2);
		AppHost.gvTapRow(oMain, goList(R.id.resultleagues_list), 1);
		return goList(R.id.league_games_list);
	}

	private void gvOpenGame(ListView oGames, int iRow) throws Exception {
		// The row is counted after the list's header views, so 1 is the first game row or section
		// below them.
		AppHost.gvTapRow(oMain, oGames, oGames.getHeaderViewsCount() + iRow);
		assertTrue(goTop() instanceof ClubGameDetailActivity);
	}

	/** A favourite team as the team list stores it. */
	private static String gsTeam(String sClubID, String sName, String sTeamID, String sTeamKey) {
		// seasonid 20302031 and sTeam p0 match what the team list stores when a team is marked, as
		// the team-list test checks.
		return "{seasonid:'20302031',sClubname:'',clubid:'" + sClubID + "',sLogoURL:'',sTeam:'p0',sTeamKey:'" + sTeamKey + "',sName:'" + sName + "',sTeamID:'" + sTeamID + "'}";
	}

	private static JSONObject goSavedTeams() throws Exception {
		// The first element of the stored teams array: club id to team id to team.
		return FavHandler.goReadFavoriteList("favClubTeamsList").getJSONObject(0);
	}

	/* ---- what a user sees and does ---- */

	private Activity goTop() {
		return AppHost.goTopActivity(oMain);
	}

	private String gsHeader() {
		return ((TextView) oMain.findViewById(R.id.header_title)).getText().toString();
	}

	private String gs(int iID) {
		// Searches the whole window of the top activity, so views anywhere on that screen are
		// found; the view must be a TextView.
		return gs(goTop().getWindow().getDecorView(), iID);
	}

	private static String gs(View oView, int iID) {
		return ((TextView) oView.findViewById(iID)).getText().toString();
	}

	/** A list of the top screen, laid out. */
	private ListView goList(int iID) throws Exception {
		// Lays the window out first, so the list's rows exist and reflect the latest data.
		gvLayout();
		return goTop().findViewById(iID);
	}

	/** A layout pass of the window, as the screen's next frame would do. */
	private void gvLayout() throws Exception {
		TestServer.gvWaitFor(() -> true);
		AppHost.gvLayout(oMain, 0, 0);
	}

	private static View goMark(ListView oList, int iPosition) {
		// Position counts the list's header views, like AppHost.goRow.
		return AppHost.goRow(oList, iPosition).findViewById(R.id.fav_cell_mark_button);
	}

	/** The rows of a list below its headers: section titles and entries. */
	private static void assertRows(ListView oList, String... aTexts) {
		for(int i = 0; i < aTexts.length; i++) {
			View oRow = AppHost.goRow(oList, oList.getHeaderViewsCount() + i);
			// Section titles are plain TextViews; entry rows hold their text in result_cell_text.
			assertEquals(aTexts[i], oRow instanceof TextView ? ((TextView) oRow).getText().toString() : gs(oRow, R.id.result_cell_text));
		}
		// The adapter count includes headers and footers; subtracting them makes any extra or
		// missing row fail the test.
		assertEquals(aTexts.length, oList.getAdapter().getCount() - oList.getHeaderViewsCount() - oList.getFooterViewsCount());
	}

	private static Button goButton(ViewGroup oGroup, String sText) {
		// Depth-first search of the group: it returns the first button with exactly this text, or
		// null if there is none.
		for(int i = 0; i < oGroup.getChildCount(); i++) {
			View oChild = oGroup.getChildAt(i);
			if(oChild instanceof Button && ((Button) oChild).getText().toString().equals(sText)) return (Button) oChild;
			Button oFound = oChild instanceof ViewGroup ? goButton((ViewGroup) oChild, sText) : null;
			if(oFound != null) return oFound;
		}
		return null;
	}

	/** The user scrolls the list by this many pixels (down if positive). */
	private void gvScroll(ListView oList, int iPixels) throws Exception {
		oList.scrollListBy(iPixels);
		// The layout pass binds the rows that scrolled into view, so goRow finds them.
		gvLayout();
	}

	/** The row's delete: first the mark, then the delete button. */
	private void gvDelete(ListView oList, int iPosition) throws Exception {
		AppHost.goRow(oList, iPosition).findViewById(R.id.fav_cell_delete_prepare_button).performClick();
		// Looked up again after the first click, so the row as redrawn is used; the delete button
		// must show before it is tapped.
		View oDelete = AppHost.goRow(oList, iPosition).findViewById(R.id.fav_cell_delete_button);
		assertTrue(oDelete.isShown());
		AppHost.gvTap(oMain, oDelete);
	}

	/** Drags a row by its sort handle onto another row. */
	private void gvDrag(ListView oList, int iFrom, int iTo) throws Exception {
		View oRow = AppHost.goRow(oList, iFrom);
		View oHandle = oRow.findViewById(R.id.sort_handler);
		// Touch point is the centre of the sort handle in list coordinates, so the list takes the
		// down event as a grab of the handle.
		float fX = oRow.getLeft() + oHandle.getLeft() + oHandle.getWidth() / 2f;
		float fY = oRow.getTop() + oHandle.getTop() + oHandle.getHeight() / 2f;
		// The target is the vertical middle of the destination row.
		float fTo = AppHost.goRow(oList, iTo).getTop() + AppHost.goRow(oList, iTo).getHeight() / 2f;
		long lDown = SystemClock.uptimeMillis();
		int[] aActions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// Down on the handle, one move halfway, one onto the target, then up there; for fY 40 and
		// fTo 240 the y values are 40, 140, 240 and 240.
		float[] aY = {fY, (fY + fTo) / 2, fTo, fTo};
		// Event times are 0, 100, 200 and 300 ms after the down time; all events go to the list
		// itself, as a finger on it would.
		for(int i = 0; i < 4; i++) oList.dispatchTouchEvent(MotionEvent.obtain(lDown, lDown + 100 * i, aActions[i], fX, aY[i], 0));
		AppHost.gvWaitLoaded(oMain);
	}
}
