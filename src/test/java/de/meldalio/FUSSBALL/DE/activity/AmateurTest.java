/*
 * Robolectric tests of the amateur section, driven the way a user would through AppHost taps and
 * back presses, against data served by TestServer. Before each test the saved competition lists
 * are removed from external storage and the app is started fresh. Each test walks from the
 * Ergebnisse menu into the seven-row search, whose rows fill in turn (association, season, type,
 * team type, division, area, competition). From there it goes on to results, tables, tournament
 * rounds, game info and the liveticker. The helpers at the end read visible texts by view id, let
 * pending loads finish and force layout passes, so list rows exist before they are read.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.utility.FavHandler;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;
import host.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Amateure (from the Ergebnisse overview): search, picking values, saved competitions, results, table, tournament, game info, liveticker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AmateurTest {
	/**
	 * The address of the amateur ticker page for the live game: the microphone icon carries it as
	 * its tag, and the ticker web view has to load exactly this address.
	 */
	private static final String TICKER = "http://ticker.sportportal.example/amateur/9101-10.html";

	/**
	 * The tab activity that hosts every screen; the header views are looked up on it, not on the
	 * top activity.
	 */
	private MainTabActivity oMain;
	/**
	 * The right header button, looked up once: its text and its target change with the screen
	 * (Liste, Bearbeiten and Fertig, Tabelle).
	 */
	private Button oRight;

	@Before
	public void setUp() throws Exception {
		// The server is started before the app, so the app's first loads have something to answer
		// them.
		TestServer.goStart();
		// no saved competitions
		File oFavs = new File(Environment.getExternalStorageDirectory(), "de.meldalio.Fussball_de/appDataFiles");
		// Deletes every file whose name starts with favAssociationList, so each test begins with
		// no saved competitions. When the folder does not exist, an empty array is looped over
		// instead of calling listFiles.
		for(File oFile : oFavs.exists() ? oFavs.listFiles() : new File[0]) if(oFile.getName().startsWith("favAssociationList")) oFile.delete();
		// Starts a fresh app for each test; tearDown stops it again.
		oMain = AppHost.goStartApp();
		oRight = oMain.findViewById(R.id.header_right_button);
	}

	@After
	public void tearDown() {
		// Stops the app after each test, so the next setUp starts from a clean state.
		AppHost.gvStopApp();
	}

	/**
	 * Walks the search to a league and then to a tournament. Checks which rows fill in by
	 * themselves, when the result button turns on, the extras handed to the result screen and what
	 * ends up saved.
	 */
	@Test
	public void searchFillsTheRowsInTurnAndShowsTheResultsOrRoundsOfThePickedCompetition() throws Exception {
		ListView oSearch = goOpenSearch();
		assertEquals("AMATEURE", gsHeader());
		assertEquals("Liste", oRight.getText().toString());
		// defaults: client 89, the first season and type; the chain stops at the team type
		assertSearch(oSearch, "Landesverband Mitte", "2030/2031", "Meisterschaften", "", "", "", "");
		// Four rows have loaded lists: association, season, type and team type. Division and the
		// rows after it stay empty until a team type is picked.
		assertArrows(oSearch, 4);
		// The result button stays off while the competition row is empty.
		assertFalse(goResultButton(oSearch).isEnabled());

		// a division with one area and one competition: both are picked
		gvPick(oSearch, 3, "Herren");
		assertSearch(oSearch, "Landesverband Mitte", "2030/2031", "Meisterschaften", "Herren", "", "", "");
		assertArrows(oSearch, 5);
		assertFalse(goResultButton(oSearch).isEnabled());
		gvPick(oSearch, 4, "Bezirksliga");
		assertSearch(oSearch, "Landesverband Mitte", "2030/2031", "Meisterschaften", "Herren", "Bezirksliga", "Bezirk Mitte", "Bezirksliga Mitte");
		// Seven arrows: every row up to the competition has a loaded list, because Bezirksliga's
		// only area and competition were picked by themselves.
		assertArrows(oSearch, 7);
		// The result button is enabled at this point; the tap opens the league results as the next
		// top activity.
		AppHost.gvTap(oMain, goResultButton(oSearch));
		Activity oLeague = goTop();
		assertSame(AmateureResultLeagueActivity.class, oLeague.getClass());
		Intent oIntent = oLeague.getIntent();
		// The extras are joined with spaces in the order client, season, type, team type,
		// division, area, competition, title and association. The season 2030/2031, for example,
		// travels without its slash as 20302031.
		assertEquals("89 20302031 1 1 12 121 9101 Bezirksliga Mitte Landesverband Mitte", oIntent.getStringExtra("sClientID") + " " + oIntent.getStringExtra("sSeasonID") + " "
				+ oIntent.getStringExtra("sCompetitionTypeID") + " " + oIntent.getStringExtra("sTeamTypeID") + " " + oIntent.getStringExtra("sDivisionID") + " "
				+ oIntent.getStringExtra("sAreaID") + " " + oIntent.getStringExtra("sCompetitionID") + " " + oIntent.getStringExtra("sTitle") + " " + oIntent.getStringExtra("sNationalAssosiation"));
		assertEquals("Bezirksliga Mitte", gs(R.id.club_competition_name));
		// Opening the results saved the competition as the first favourite. Its name is built from
		// season, area, a dash and the competition, with the competition id kept as a string.
		JSONObject oSaved = FavHandler.goReadFavoriteList("favAssociationList").getJSONObject(0);
		assertEquals("2030/2031 Bezirk Mitte - Bezirksliga Mitte", oSaved.getString("sName"));
		assertEquals("9101", oSaved.getString("competitionid"));

		// a division with several areas: the user picks them; a tournament opens its rounds
		AppHost.gvBack(oMain, 1);
		// Picking row 4 again clears area and competition. Kreisliga has several areas, so its
		// area list loads but nothing is picked by itself.
		gvPick(oSearch, 4, "Kreisliga");
		assertSearch(oSearch, "Landesverband Mitte", "2030/2031", "Meisterschaften", "Herren", "Kreisliga", "", "");
		// Six arrows: the area list has loaded, while the competition list waits for an area.
		assertArrows(oSearch, 6);
		assertFalse(goResultButton(oSearch).isEnabled());
		gvPick(oSearch, 5, "Kreis Nord");
		assertSearch(oSearch, "Landesverband Mitte", "2030/2031", "Meisterschaften", "Herren", "Kreisliga", "Kreis Nord", "");
		// Area set but competition still empty, so the button stays off.
		assertFalse(goResultButton(oSearch).isEnabled());
		gvPick(oSearch, 6, "Hallenkreismeisterschaft Nord");
		AppHost.gvTap(oMain, goResultButton(oSearch));
		// A tournament opens the rounds list instead of league results, and marks it with
		// sIstTurnier "1".
		assertSame(AmateurTurnierListActivity.class, goTop().getClass());
		assertEquals("1", goTop().getIntent().getStringExtra("sIstTurnier"));
		assertEquals("9201", goTop().getIntent().getStringExtra("sCompetitionID"));
		// The tournament was saved as well, which makes two entries.
		assertEquals(2, FavHandler.goReadFavoriteList("favAssociationList").length());
	}

	/**
	 * Checks that a row opens only when its turn has come, that each row lists its own values, and
	 * that a pick clears the rows after it and loads their lists again.
	 */
	@Test
	public void aRowListsItsValuesAndAPickSetsItClearsTheRowsAfterItAndLoadsThemAgain() throws Exception {
		ListView oSearch = goOpenSearch();
		// rows below the first empty one do not open
		AppHost.gvTapRow(oMain, oSearch, 4);
		// The tap on the empty division row left the search screen on top.
		assertSame(AmateureSearchActivity.class, goTop().getClass());
		gvPick(oSearch, 3, "Herren");
		gvPick(oSearch, 4, "Kreisliga");
		gvPick(oSearch, 5, "Kreis Nord");

		AppHost.gvTapRow(oMain, oSearch, 2);
		// Row 2 opens the value list for the competition type.
		assertSame(AmateureSelectActivity.class, goTop().getClass());
		assertEquals("TYP", gsHeader());
		assertRows(goList(R.id.resultleagues_list), "Meisterschaften", "Pokale");
		// back without a pick changes nothing
		AppHost.gvBack(oMain, 1);
		// Backing out of the value list left every value in place, including the area.
		assertSearch(oSearch, "Landesverband Mitte", "2030/2031", "Meisterschaften", "Herren", "Kreisliga", "Kreis Nord", "");

		// "Pokale" has one team type: the row is cleared and not picked, its list is the new one
		gvPick(oSearch, 2, "Pokale");
		// Type, team type and the rows after them start empty after the type changes, even though
		// Pokale offers only one team type.
		assertSearch(oSearch, "Landesverband Mitte", "2030/2031", "Pokale", "", "", "", "");
		// Four arrows again: the team type list was reloaded for the new type.
		assertArrows(oSearch, 4);
		AppHost.gvTapRow(oMain, oSearch, 3);
		assertEquals("MANNSCHAFTSART", gsHeader());
		// The reloaded list holds the single team type of Pokale.
		assertRows(goList(R.id.resultleagues_list), "Herren");
		AppHost.gvBack(oMain, 1);

		// another association: the rows after it take their defaults again, the team types are its own
		gvPick(oSearch, 0, "Landesverband Süd");
		// Season and type return to their first values; team type and everything after it are
		// empty.
		assertSearch(oSearch, "Landesverband Süd", "2030/2031", "Meisterschaften", "", "", "", "");
		AppHost.gvTapRow(oMain, oSearch, 3);
		// The team type list now has two entries, the ones of the Süd association.
		assertRows(goList(R.id.resultleagues_list), "Herren", "Ü32-Senioren");
	}

	/**
	 * Covers saved competitions: the empty hint, opening a league and a tournament favourite, edit
	 * mode with handles and delete buttons, reordering by drag, deleting, and that the new order
	 * is kept in storage.
	 */
	@Test
	public void savedCompetitionsOpenTheirResultsOrRoundsAndAreDeletedAndSorted() throws Exception {
		goOpenSearch();
		AppHost.gvTap(oMain, oRight);
		assertSame(AmateureListActivity.class, goTop().getClass());
		assertEquals("LISTE", gsHeader());
		// With nothing stored, the hint text is visible and names the empty state.
		assertTrue(goTop().findViewById(R.id.no_favs_text).isShown());
		assertEquals("Sie haben noch keine Wettbewerbe gespeichert.", gs(R.id.no_favs_text));
		AppHost.gvBack(oMain, 1);

		// Writes three favourites straight to storage through gsFav: a league, a tournament
		// (istturnier "1") and a second league, in that order.
		FavHandler.gvWriteFavoriteList(new JSONArray("[" + gsFav("Bezirk Mitte", "Bezirksliga Mitte", "9101", "") + ","
				+ gsFav("Kreis Nord", "Hallenkreismeisterschaft Nord", "9201", "1") + "," + gsFav("Kreis Nord", "Kreisliga A Nord", "9102", "") + "]"), "favAssociationList");
		AppHost.gvTap(oMain, oRight);
		ListView oFavs = goList(R.id.favs_list);
		assertFalse(goTop().findViewById(R.id.no_favs_text).isShown());
		assertRows(oFavs, "2030/2031 Bezirk Mitte - Bezirksliga Mitte", "2030/2031 Kreis Nord - Hallenkreismeisterschaft Nord", "2030/2031 Kreis Nord - Kreisliga A Nord");
		// Outside edit mode the sort handle is hidden.
		assertFalse(AppHost.goRow(oFavs, 0).findViewById(R.id.sort_handler).isShown());
		AppHost.gvTapRow(oMain, oFavs, 1);
		assertSame(AmateurTurnierListActivity.class, goTop().getClass());
		// The header shows the favourite's competition title in capitals.
		assertEquals("HALLENKREISMEISTERSCHAFT NORD", gsHeader());
		// The association comes from the stored entry's sNationalAssosiation field.
		assertEquals("Landesverband Mitte", goTop().getIntent().getStringExtra("sNationalAssosiation"));
		AppHost.gvBack(oMain, 1);
		AppHost.gvTapRow(oMain, oFavs, 0);
		assertSame(AmateureResultLeagueActivity.class, goTop().getClass());
		assertEquals("Bezirksliga Mitte", gs(R.id.club_competition_name));
		AppHost.gvBack(oMain, 1);

		// "Bearbeiten": handles and deletes; a drag changes the order, a delete removes the choice
		assertEquals("Bearbeiten", oRight.getText().toString());
		AppHost.gvTap(oMain, oRight);
		// In edit mode the button reads Fertig, and rows show a handle and a delete prompt in
		// place of their arrow.
		assertEquals("Fertig", oRight.getText().toString());
		assertTrue(AppHost.goRow(oFavs, 0).findViewById(R.id.sort_handler).isShown());
		assertTrue(AppHost.goRow(oFavs, 0).findViewById(R.id.fav_cell_delete_prepare_button).isShown());
		assertFalse(AppHost.goRow(oFavs, 0).findViewById(R.id.result_cell_arrow).isShown());
		// Drags the last row onto the first: it moves to the top and the other two shift down one
		// place.
		gvDrag(oFavs, 2, 0);
		assertRows(oFavs, "2030/2031 Kreis Nord - Kreisliga A Nord", "2030/2031 Bezirk Mitte - Bezirksliga Mitte", "2030/2031 Kreis Nord - Hallenkreismeisterschaft Nord");
		// Deleting takes two steps: the prepare button first reveals the row's own delete button.
		AppHost.goRow(oFavs, 1).findViewById(R.id.fav_cell_delete_prepare_button).performClick();
		View oDelete = AppHost.goRow(oFavs, 1).findViewById(R.id.fav_cell_delete_button);
		assertTrue(oDelete.isShown());
		AppHost.gvTap(oMain, oDelete);
		// The deleted middle row is gone, and the other two keep their order.
		assertRows(oFavs, "2030/2031 Kreis Nord - Kreisliga A Nord", "2030/2031 Kreis Nord - Hallenkreismeisterschaft Nord");
		// Fertig leaves edit mode.
		AppHost.gvTap(oMain, oRight);

		// the order is kept
		AppHost.gvBack(oMain, 1);
		// Reopening the list reads it again from storage.
		AppHost.gvTap(oMain, oRight);
		assertRows(goList(R.id.favs_list), "2030/2031 Kreis Nord - Kreisliga A Nord", "2030/2031 Kreis Nord - Hallenkreismeisterschaft Nord");
		// Storage holds the dragged league first, so the order survived.
		assertEquals("9102", FavHandler.goReadFavoriteList("favAssociationList").getJSONObject(0).getString("competitionid"));
	}

	/**
	 * League results: the header fields, a logo loaded as a bitmap, a matchday pager with two days
	 * where day 2 starts selected, games grouped under date headers, and the way on to the table.
	 */
	@Test
	public void leagueResultsShowTheCompetitionMatchdaysAndGamesAndOpenTheTable() throws Exception {
		ListView oGames = goOpenLeague();
		assertEquals("ERGEBNISSE", gsHeader());
		assertEquals("Landesverband Mitte", gs(R.id.club_name));
		assertEquals("Herren", gs(R.id.club_team_name));
		assertEquals("Bezirksliga Mitte", gs(R.id.club_competition_name));
		assertTrue(((ImageView) goTop().findViewById(R.id.club_logo)).getDrawable() instanceof BitmapDrawable);
		ViewPager oDays = goTop().findViewById(R.id.league_days_scroller);
		// Two matchdays, with the latest, day 2, selected when the screen opens.
		assertEquals(2, oDays.getAdapter().getCount());
		assertTrue(goButton(oDays, "2").isSelected());

		// Rows are counted from past the list headers, so iHeaders is the position of the first
		// date header.
		int iHeaders = oGames.getHeaderViewsCount();
		assertEquals("Samstag, 14.09.2030", gs(AppHost.goRow(oGames, iHeaders), R.id.liga_section_header));
		// The live game shows the live mark and the microphone instead of a result, and it has no
		// arrow.
		View oLive = AppHost.goRow(oGames, iHeaders + 1);
		assertEquals("15:00 SV Nordheim TSV Südstadt", gs(oLive, R.id.amateur_result_cell_time) + " " + gs(oLive, R.id.amateur_result_name_team_home) + " " + gs(oLive, R.id.amateur_result_name_team_guest));
		assertTrue(oLive.findViewById(R.id.amateur_result_cell_live).isShown());
		assertFalse(oLive.findViewById(R.id.amateur_result_cell_result).isShown());
		assertTrue(oLive.findViewById(R.id.amateur_result_cell_mic).isShown());
		assertFalse(oLive.findViewById(R.id.amateur_result_cell_arrow).isShown());
		// A played game shows its score and neither live mark nor microphone.
		View oPlayed = AppHost.goRow(oGames, iHeaders + 2);
		assertEquals("2:0", gs(oPlayed, R.id.amateur_result_cell_result));
		assertFalse(oPlayed.findViewById(R.id.amateur_result_cell_live).isShown());
		assertFalse(oPlayed.findViewById(R.id.amateur_result_cell_mic).isShown());
		assertEquals("Sonntag, 15.09.2030", gs(AppHost.goRow(oGames, iHeaders + 3), R.id.liga_section_header));
		// A game not yet played shows "-" as its result.
		assertEquals("-", gs(AppHost.goRow(oGames, iHeaders + 4), R.id.amateur_result_cell_result));

		// Tapping day 1 marks that button and fills the list with that matchday's games.
		AppHost.gvTap(oMain, goButton(oDays, "1"));
		assertTrue(goButton(oDays, "1").isSelected());
		assertEquals("Samstag, 07.09.2030", gs(AppHost.goRow(oGames, iHeaders), R.id.liga_section_header));
		assertEquals("SC Ostend", gs(AppHost.goRow(oGames, iHeaders + 1), R.id.amateur_result_name_team_home));
		assertEquals("0:2", gs(AppHost.goRow(oGames, iHeaders + 1), R.id.amateur_result_cell_result));

		assertEquals("Tabelle", oRight.getText().toString());
		// Tabelle opens the table for the same competition, with the same header fields.
		AppHost.gvTap(oMain, oRight);
		assertSame(AmateurTableActivity.class, goTop().getClass());
		assertEquals("TABELLE", gsHeader());
		assertEquals("Landesverband Mitte", gs(R.id.club_name));
		assertEquals("Herren", gs(R.id.club_team_name));
		assertEquals("Bezirksliga Mitte", gs(R.id.club_competition_name));
		ListView oTable = goList(R.id.league_table_list);
		// The first table row past the headers, read as position, name and points.
		View oFirst = AppHost.goRow(oTable, oTable.getHeaderViewsCount());
		assertEquals("1 FC Mittelfeld 6", gs(oFirst, R.id.liga_table_cell_pos) + " " + gs(oFirst, R.id.liga_table_cell_name) + " " + gs(oFirst, R.id.liga_table_cell_points));
		assertEquals("SC Ostend", gs(AppHost.goRow(oTable, oTable.getHeaderViewsCount() + 3), R.id.liga_table_cell_name));
	}

	/**
	 * Tournament: picks one through the search, then checks the header, the fallback logo, the
	 * rounds, each round's games under their group headers, and that a final game opens its game
	 * info.
	 */
	@Test
	public void tournamentShowsItsRoundsAndARoundsGamesUnderTheirGroups() throws Exception {
		ListView oSearch = goOpenSearch();
		gvPick(oSearch, 3, "Herren");
		gvPick(oSearch, 4, "Kreisliga");
		gvPick(oSearch, 5, "Kreis Nord");
		gvPick(oSearch, 6, "Hallenkreismeisterschaft Nord");
		AppHost.gvTap(oMain, goResultButton(oSearch));
		assertEquals("HALLENKREISMEISTERSCHAFT NORD", gsHeader());
		assertEquals("Landesverband Mitte", gs(R.id.club_name));
		assertEquals("Hallenkreismeisterschaft Nord", gs(R.id.club_competition_name));
		// No club logo is loaded here, so the image comes from the verband_default resource.
		assertEquals(R.drawable.verband_default, shadowOf(((ImageView) goTop().findViewById(R.id.club_logo)).getDrawable()).getCreatedFromResId());
		ListView oRounds = goList(R.id.resultleagues_list);
		assertRows(oRounds, "Vorrunde", "Endrunde");

		// List position 1 opens Vorrunde and position 2 opens Endrunde.
		AppHost.gvTapRow(oMain, oRounds, 1);
		assertSame(AmateurTurnierDetailActivity.class, goTop().getClass());
		assertEquals("VORRUNDE", gsHeader());
		ListView oGames = goList(R.id.dfb_games_list);
		int iHeaders = oGames.getHeaderViewsCount();
		assertEquals("Gruppe A", gs(AppHost.goRow(oGames, iHeaders), R.id.turnier_section_header));
		View oGame = AppHost.goRow(oGames, iHeaders + 1);
		assertEquals("16.11.2030 10:00 SV Nordheim FC Mittelfeld 1:0", gs(oGame, R.id.amateur_result_cell_time) + " " + gs(oGame, R.id.amateur_result_name_team_home) + " "
				+ gs(oGame, R.id.amateur_result_name_team_guest) + " " + gs(oGame, R.id.amateur_result_cell_result));
		assertEquals("-", gs(AppHost.goRow(oGames, iHeaders + 2), R.id.amateur_result_cell_result));
		assertEquals("Gruppe B", gs(AppHost.goRow(oGames, iHeaders + 3), R.id.turnier_section_header));
		assertEquals("VfL Westhafen", gs(AppHost.goRow(oGames, iHeaders + 4), R.id.amateur_result_name_team_home));
		// Five adapter rows without headers and footers: Gruppe A with two games, then Gruppe B
		// with one.
		assertEquals(5, oGames.getAdapter().getCount() - iHeaders - oGames.getFooterViewsCount());

		AppHost.gvBack(oMain, 1);
		AppHost.gvTapRow(oMain, oRounds, 2);
		assertEquals("ENDRUNDE", gsHeader());
		// The header count taken from the first round's list is reused for this one.
		oGames = goList(R.id.dfb_games_list);
		assertEquals("Finale", gs(AppHost.goRow(oGames, iHeaders), R.id.turnier_section_header));
		// its game opens the game info
		AppHost.gvTapRow(oMain, oGames, iHeaders + 1);
		assertSame(AmateurGameDetailActivity.class, goTop().getClass());
		assertEquals("SV Nordheim VfL Westhafen", gs(R.id.amateur_detail_name_team_home) + " " + gs(R.id.amateur_detail_name_team_guest));
		assertEquals("Sporthalle Nordheim", gs(R.id.amateur_detail_stadion_name));
	}

	/**
	 * Game info for a moved game and for a played one: texts, the moved-date mark and clock icon,
	 * the venue, and the map and calendar buttons.
	 */
	@Test
	public void gameInfoShowsTheGameAndOpensTheMapAndTheCalendarMenu() throws Exception {
		ListView oGames = goOpenLeague();
		// Position iHeaders + 4 is the unplayed Sunday game, which was moved.
		AppHost.gvTapRow(oMain, oGames, oGames.getHeaderViewsCount() + 4);
		Activity oGame = goTop();
		assertSame(AmateurGameDetailActivity.class, oGame.getClass());
		assertEquals("AMATEURE", gsHeader());
		assertEquals("VfL Westhafen SpVgg Talheim -", gs(R.id.amateur_detail_name_team_home) + " " + gs(R.id.amateur_detail_name_team_guest) + " " + gs(R.id.amateur_detail_cell_result));
		// moved: the date is marked
		assertEquals("Sonntag 15.09.2030, 11:00", gs(R.id.amateur_detail_date));
		assertTrue(oGame.findViewById(R.id.amateur_detail_switch).isShown());
		// A moved game uses the uhr_amateure2 clock.
		assertEquals(R.drawable.uhr_amateure2, shadowOf(((ImageView) oGame.findViewById(R.id.amateur_detail_img_uhr)).getDrawable()).getCreatedFromResId());
		// This game has no referee, so the field stays empty.
		assertEquals("", gs(R.id.amateur_detail_referee_name));
		assertEquals("Sportpark Westhafen|Hafenstraße 12|34568 Westhafen|Rasenplatz", gs(R.id.amateur_detail_stadion_name) + "|" + gs(R.id.amateur_detail_address_line1) + "|"
				+ gs(R.id.amateur_detail_address_line2) + "|" + gs(R.id.amateur_detail_place_typ));
		// The game is not live, so no liveticker row shows.
		assertFalse(oGame.findViewById(R.id.amateur_detail_liveticker).isShown());

		oGame.findViewById(R.id.amateur_detail_button_map).performClick();
		// The map button starts a view intent whose query is street and town with spaces as plus
		// signs: "Hafenstraße 12" and "34568 Westhafen" become Hafenstraße+12+34568+Westhafen.
		Intent oMap = shadowOf(oGame).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, oMap.getAction());
		assertEquals("http://maps.google.com/maps?q=Hafenstraße+12+34568+Westhafen", oMap.getDataString());
		oGame.findViewById(R.id.amateur_detail_button_termin).performClick();
		// The calendar button starts CalendarMenuActivity.
		assertEquals(CalendarMenuActivity.class.getName(), shadowOf(oGame).getNextStartedActivity().getComponent().getClassName());

		// a game as played: not moved, with its referee
		AppHost.gvBack(oMain, 1);
		// Position iHeaders + 2 is the played Saturday game.
		AppHost.gvTapRow(oMain, oGames, oGames.getHeaderViewsCount() + 2);
		oGame = goTop();
		assertEquals("2:0", gs(R.id.amateur_detail_cell_result));
		assertEquals("Samstag 14.09.2030, 16:00", gs(R.id.amateur_detail_date));
		assertFalse(oGame.findViewById(R.id.amateur_detail_switch).isShown());
		assertEquals("Jan Pfiff", gs(R.id.amateur_detail_referee_name));
	}

	/**
	 * The microphone in the results and the ticker row in the game info both open the amateur
	 * ticker, which loads TICKER and reloads it from the header button.
	 */
	@Test
	public void theMicrophoneOrTheGameInfoOpensTheAmateurLivetickerWhichReloads() throws Exception {
		ListView oGames = goOpenLeague();
		View oMic = AppHost.goRow(oGames, oGames.getHeaderViewsCount() + 1).findViewById(R.id.amateur_result_cell_mic);
		// The microphone carries the page address as its tag.
		assertEquals(TICKER, oMic.getTag());
		AppHost.gvTap(oMain, oMic);
		assertSame(AmateurLivetickerActivity.class, goTop().getClass());
		assertEquals("LIVE-TICKER", gsHeader());
		WebView oTicker = goTop().findViewById(R.id.amateur_liveticker);
		assertEquals(TICKER, shadowOf(oTicker).getLastLoadedUrl());
		// Fetches TICKER directly to check that the test server answers with the page the web view
		// was pointed at.
		HttpURLConnection oConnection = (HttpURLConnection) new URL(TICKER).openConnection();
		assertEquals(200, oConnection.getResponseCode());
		try(InputStream oPage = oConnection.getInputStream()) {
			assertTrue(new String(oPage.readAllBytes(), "UTF-8").contains("SV Nordheim - TSV Südstadt"));
		}
		View oReload = oMain.findViewById(R.id.header_reload_button);
		assertTrue(oReload.isShown());
		AppHost.gvTap(oMain, oReload);
		// One tap on the header reload reloads the web view exactly once.
		assertEquals(1, shadowOf(oTicker).getReloadInvocations());

		// the liveticker row of the game info
		AppHost.gvBack(oMain, 1);
		assertSame(AmateureResultLeagueActivity.class, goTop().getClass());
		// Position iHeaders + 1, the live game, opens the game info, which shows the ticker row.
		AppHost.gvTapRow(oMain, oGames, oGames.getHeaderViewsCount() + 1);
		View oRow = goTop().findViewById(R.id.amateur_detail_liveticker);
		assertTrue(oRow.isShown());
		AppHost.gvTap(oMain, oRow);
		assertSame(AmateurLivetickerActivity.class, goTop().getClass());
		assertEquals(TICKER, shadowOf((WebView) goTop().findViewById(R.id.amateur_liveticker)).getLastLoadedUrl());
	}

	/* ---- the way there, as a user goes ---- */

	/** Ergebnisse, then the "Amateure" entry: returns the search list. */
	private ListView goOpenSearch() throws Exception {
		// Opens the Ergebnisse screen from the menu.
		AppHost.gvMenu(oMain, R.id.menu_btn_results);
		ListView oList = goList(R.id.resultleagues_list);
		// Finds the entry by its text rather than its position, so its place in the list does not
		// matter.
		int iRow = 0;
		while(!"Amateure".equals(gs(AppHost.goRow(oList, iRow), R.id.result_cell_text))) iRow++;
		AppHost.gvTapRow(oMain, oList, iRow);
		assertSame(AmateureSearchActivity.class, goTop().getClass());
		// The search screen uses the same resultleagues_list id; it is read again from the new top
		// activity.
		return goList(R.id.resultleagues_list);
	}

	/** Herren, Bezirksliga (its one area and competition are picked), "Ergebnis anzeigen": returns the games list. */
	private ListView goOpenLeague() throws Exception {
		ListView oSearch = goOpenSearch();
		gvPick(oSearch, 3, "Herren");
		gvPick(oSearch, 4, "Bezirksliga");
		AppHost.gvTap(oMain, goResultButton(oSearch));
		return goList(R.id.league_games_list);
	}

	/** Opens the row's list of values and taps the value. */
	private void gvPick(ListView oSearch, int iRow, String sValue) throws Exception {
		AppHost.gvTapRow(oMain, oSearch, iRow);
		// The row opened the value list and did not stay on the search.
		assertSame(AmateureSelectActivity.class, goTop().getClass());
		ListView oValues = goList(R.id.resultleagues_list);
		int iValue = 0;
		while(!sValue.equals(gs(AppHost.goRow(oValues, iValue), R.id.result_cell_text))) iValue++;
		AppHost.gvTapRow(oMain, oValues, iValue);
		// A pick closes the value list and returns to the search.
		assertSame(AmateureSearchActivity.class, goTop().getClass());
		// Lets the loads started by the pick finish, then lays out again, so the rows show the new
		// values and arrows.
		gvLayout();
	}

	private static Button goResultButton(ListView oSearch) {
		// The result button is the eighth child of the search list, after the seven value rows.
		return (Button) AppHost.goRow(oSearch, 7);
	}

	/**
	 * Builds one favourite as JSON in the stored format. Bezirk Mitte gives division 12 and area
	 * 121, and any other area gives 11 and 111, the ids the search sends for these areas.
	 */
	private static String gsFav(String sArea, String sCompetition, String sID, String sIstTurnier) {
		return "{sName:'2030/2031 " + sArea + " - " + sCompetition + "',sNationalAssosiation:'Landesverband Mitte',sTitle:'" + sCompetition + "',istturnier:'" + sIstTurnier
				+ "',clientid:'89',seasonid:'20302031',competitiontypeid:'1',teamtypeid:'1',divisionid:'" + (sArea.equals("Bezirk Mitte") ? "12" : "11")
				+ "',areaid:'" + (sArea.equals("Bezirk Mitte") ? "121" : "111") + "',competitionid:'" + sID + "'}";
	}

	/* ---- what a user sees and does ---- */

	/** The values of the seven search rows. */
	private static void assertSearch(ListView oSearch, String... aValues) {
		// Checks all seven values; titles only at the first and last row.
		for(int i = 0; i < 7; i++) assertEquals(aValues[i], gs(AppHost.goRow(oSearch, i), R.id.amateure_search_cell_value));
		assertEquals("Landesverband", gs(AppHost.goRow(oSearch, 0), R.id.amateure_search_cell_title));
		assertEquals("Wettbewerb", gs(AppHost.goRow(oSearch, 6), R.id.amateure_search_cell_title));
	}

	/** The first rows, whose lists have loaded, show their arrow. */
	private static void assertArrows(ListView oSearch, int iLoaded) {
		// Row i shows its arrow exactly when i < iLoaded. With 4, for example, rows 0 to 3 show it
		// and rows 4 to 6 do not.
		for(int i = 0; i < 7; i++) assertEquals("row " + i, i < iLoaded, AppHost.goRow(oSearch, i).findViewById(R.id.amateure_search_cell_arrow).isShown());
	}

	private Activity goTop() {
		// The activity currently on top, as AppHost tracks it under oMain.
		return AppHost.goTopActivity(oMain);
	}

	private String gsHeader() {
		return ((TextView) oMain.findViewById(R.id.header_title)).getText().toString();
	}

	private String gs(int iID) {
		// Looks in the whole window of the top activity.
		return gs(goTop().getWindow().getDecorView(), iID);
	}

	private static String gs(View oView, int iID) {
		return ((TextView) oView.findViewById(iID)).getText().toString();
	}

	private ListView goList(int iID) throws Exception {
		// Lays out first, so the list and its rows are current when they are read.
		gvLayout();
		return goTop().findViewById(iID);
	}

	/** A layout pass of the window, as the screen's next frame would do. */
	private void gvLayout() throws Exception {
		// gvWaitFor is given a condition that is already true, then the window is laid out with 0,
		// 0 passed to AppHost.gvLayout.
		TestServer.gvWaitFor(() -> true);
		AppHost.gvLayout(oMain, 0, 0);
	}

	/** The rows of a list below its headers. */
	private static void assertRows(ListView oList, String... aTexts) {
		// Compares each text past the headers and then the number of data rows, so a surplus row
		// fails as well.
		for(int i = 0; i < aTexts.length; i++) assertEquals(aTexts[i], gs(AppHost.goRow(oList, oList.getHeaderViewsCount() + i), R.id.result_cell_text));
		assertEquals(aTexts.length, oList.getAdapter().getCount() - oList.getHeaderViewsCount() - oList.getFooterViewsCount());
	}

	private static Button goButton(ViewGroup oGroup, String sText) {
		// Depth-first search of the view tree for a Button whose text is exactly sText; the first
		// match wins, and null means none.
		for(int i = 0; i < oGroup.getChildCount(); i++) {
			View oChild = oGroup.getChildAt(i);
			if(oChild instanceof Button && ((Button) oChild).getText().toString().equals(sText)) return (Button) oChild;
			Button oFound = oChild instanceof ViewGroup ? goButton((ViewGroup) oChild, sText) : null;
			if(oFound != null) return oFound;
		}
		return null;
	}

	/** Drags a row by its sort handle onto another row. */
	private void gvDrag(ListView oList, int iFrom, int iTo) throws Exception {
		View oRow = AppHost.goRow(oList, iFrom);
		View oHandle = oRow.findViewById(R.id.sort_handler);
		// The touch starts at the centre of the handle in list coordinates: the row offset plus
		// the handle offset inside the row.
		float fX = oRow.getLeft() + oHandle.getLeft() + oHandle.getWidth() / 2f;
		float fY = oRow.getTop() + oHandle.getTop() + oHandle.getHeight() / 2f;
		// The target is the vertical middle of the destination row.
		float fTo = AppHost.goRow(oList, iTo).getTop() + AppHost.goRow(oList, iTo).getHeight() / 2f;
		long lDown = SystemClock.uptimeMillis();
		// Down, two moves (halfway, then the target) and up, 100 ms apart. Going from y 250 to 50,
		// for example, the moves land at 150 and 50.
		int[] aActions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] aY = {fY, (fY + fTo) / 2, fTo, fTo};
		for(int i = 0; i < 4; i++) oList.dispatchTouchEvent(MotionEvent.obtain(lDown, lDown + 100 * i, aActions[i], fX, aY[i], 0));
		// Waits for the loads the drop started before the list is checked.
		AppHost.gvWaitLoaded(oMain);
	}
}
