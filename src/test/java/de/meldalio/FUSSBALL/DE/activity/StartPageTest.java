/*
 * Robolectric tests of the start page and the Meine Spiele tab, run against fixture files served
 * by the test server. Helpers read each list row as its shown texts joined by " | ", so the
 * assertions compare what a user reads. The tall window set in @Config lets every row of the start
 * page be laid out. Favourites are written directly with FavHandler, and setUp deletes the stored
 * favourite files, so each test starts without any. Tests that edit fixture files restore them in
 * a finally block.
 */
package de.meldalio.FUSSBALL.DE.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import de.meldalio.FUSSBALL.DE.R;
import de.meldalio.FUSSBALL.DE.utility.FavHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;
import host.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Startseite and Meine Spiele: the start page's sections and what they open, the games of the favourite teams. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class StartPageTest {
	/**
	 * The main screen of the running test. Each test sets it before any helper that uses it is
	 * called.
	 */
	private MainTabActivity oMain;
	/* the height that the window is laid out with (0: its own) */
	private int iHeight = 0;

	@Before
	public void setUp() throws Exception {
		TestServer.goStart();
		// Deletes the favourite files left by an earlier test. When the folder is missing, the
		// empty array keeps the loop from iterating over the null that listFiles returns.
		File oFavs = new File(Environment.getExternalStorageDirectory(), "de.meldalio.Fussball_de/appDataFiles");
		for(File oFile : oFavs.exists() ? oFavs.listFiles() : new File[0]) oFile.delete();
	}

	@After
	public void tearDown() {
		AppHost.gvStopApp();
	}

	@Test
	public void startPageShowsItsSectionsAndWithoutFavouritesTheRowsThatSaySo() throws Exception {
		oMain = AppHost.goStartApp();
		ExpandableListView oList = goStartList();
		assertEquals("STARTSEITE", gsHeader());
		assertEquals(Arrays.asList(
				"Bundesliga | Spitzenspiel endet unentschieden | Sa. 12.12.2026",
				"Alle Tore vom Wochenende | So. 13.12.2026",
				"Amateure | Pokalrunde ausgelost | Mo. 14.12.2026",
				"Die Trainer nach dem Derby | Di. 15.12.2026",
				"alle News",
				"Heute Live ( Mi, 16.12.2026 )",
				"Bundesliga",
				"20:30 | : | 2 | 1 | FC Rheinstadt | SV Talheim | LIVE",
				"20:30 | : | 0 | 0 | Borussia Nordhafen | Eintracht Waldau | LIVE",
				"2. Bundesliga",
				"18:00 | : | 0 | 0 | SC Bergfeld | TuS Seedorf | LIVE",
				"alle Spiele",
				"Mein Verein",
				"Sie haben noch keine Lieblingsvereine gespeichert. | alle Vereine",
				"Meine Spiele",
				"Sie haben noch keine Lieblingsteams gespeichert. | alle Vereine",
				"Amateurtor der Woche",
				"Amateurtor der Woche | 11.12.2025 | KW 50"), mlRows(oList));
		// The teaser for the goal of the week shows a play icon. Its image arrives asynchronously,
		// so the test waits until the view holds a bitmap.
		View oGoal = goRow(oList, "Amateurtor der Woche | 11.12.2025 | KW 50");
		assertTrue(oGoal.findViewById(R.id.news_cell_play_icon).isShown());
		ImageView oImage = oGoal.findViewById(R.id.news_cell_image);
		TestServer.gvWaitFor(() -> oImage.getDrawable() instanceof BitmapDrawable);

		// the user saves favourites in Mein Verein and comes back through the menu
		gvStoreFavourites();
		gvMenu(R.id.menu_btn_myclub);
		gvMenu(R.id.menu_btn_start);
		// The sublist starts at the club section and drops the last row, so the comparison ends at
		// the heading of the goal-of-the-week section.
		List<String> aRows = mlRows(goStartList());
		assertEquals(Arrays.asList(
				"Mein Verein",
				"SV Musterstadt 1920",
				"FC Musterdorf",
				"alle Vereine",
				"Meine Spiele",
				"Nächstes Spiel deiner Favoriten:",
				"Herren | | | Kreispokal | Samstag 05.10.2030, 11:00 | FC Musterdorf | TuS Beispielheim",
				"Letztes Spiel deiner Favoriten:",
				"Herren | | | Kreisliga A | Samstag 07.09.2024, 18:00 | 2:0 | FC Musterdorf | VfB Testhausen",
				"alle Spiele",
				"Amateurtor der Woche"), aRows.subList(aRows.indexOf("Mein Verein"), aRows.size() - 1));
		// without a result the teams stay on either side of the middle
		View oNext = goRow(goStartList(), aRows.get(aRows.indexOf("Nächstes Spiel deiner Favoriten:") + 1));
		// The home name must end at or before the point where the guest name begins, so the two
		// names never overlap.
		assertTrue(oNext.findViewById(R.id.amateur_result_name_team_home).getRight() <= oNext.findViewById(R.id.amateur_result_name_team_guest).getLeft());
	}

	@Test
	public void moreRowsSwitchToTheNewsLivetickerMyClubAndMyGamesTabs() throws Exception {
		oMain = AppHost.goStartApp();
		// With no favourite teams, the "alle Vereine" link inside the my-games section still leads
		// to the Mein Verein tab.
		gvTapText(goRow(goStartList(), "Sie haben noch keine Lieblingsteams gespeichert. | alle Vereine"), "alle Vereine");
		assertTab("Mein Verein", MyClubActivity.class);
		gvStoreFavourites();
		// Each pair holds the text of a section's row and the tab tag expected after tapping that
		// section's "alle …" link. aScreens lists the matching screen classes in the same order.
		String[][] aMore = {{"alle News", "News"}, {"Heute Live ( Mi, 16.12.2026 )", "Liveticker"}, {"Mein Verein", "Mein Verein"}, {"Meine Spiele", "Meine Spiele"}};
		Class<?>[] aScreens = {NewsActivity.class, LivetickerActivity.class, MyClubActivity.class, MyGamesActivity.class};
		for(int i = 0; i < aMore.length; i++) {
			// Returns to the start page on each pass, because the previous tap left the app in
			// another tab.
			gvMenu(R.id.menu_btn_start);
			// the section's "alle …" row
			ExpandableListView oList = goStartList();
			// Walks down from the section row to the first row whose text begins with "alle ". For
			// news, the row "alle News" matches itself, so iRow does not move. For Mein Verein
			// with two stored clubs, the loop passes both clubs and stops three rows down.
			int iRow = oList.indexOfChild(goRow(oList, aMore[i][0]));
			while(!gsTexts(oList.getChildAt(iRow)).startsWith("alle ")) iRow++;
			// findViewsWithText matches any view whose text contains "alle ", so a row with more
			// text still gives up its link.
			gvTapText(oList.getChildAt(iRow), "alle ");
			assertTab(aMore[i][1], aScreens[i]);
		}
	}

	@Test
	public void reloadButtonLoadsAgainPastTheCacheAndShowsFiveNews() throws Exception {
		// The two fixture files are read before any change, so that the finally block can restore
		// them for other tests.
		File oNews = new File(TestServer.oData, "app.sportportal.example/appdata/news/id_10201_0/_.json");
		File oTicker = new File(TestServer.oData, "ticker.sportportal.example/index.php/r=match%2Fjson.json");
		String sNews = new String(Files.readAllBytes(oNews.toPath()), "UTF-8");
		String sTicker = new String(Files.readAllBytes(oTicker.toPath()), "UTF-8");
		try {
			oMain = AppHost.goStartApp();
			// seven news, a new score and a game without its ticker on the server
			JSONObject oMore = new JSONObject(sNews);
			// Copies item p2 three times as p4 to p6, each with its own topline, which raises the
			// number of news to seven. The copies are made through toString, so each copy is a
			// separate object whose topline can be changed on its own.
			for(int i = 4; i < 7; i++) {
				JSONObject oItem = new JSONObject(oMore.getJSONObject("news").getJSONObject("p2").toString());
				oItem.getJSONObject("preview").getJSONObject("topline").put("value", "Regionalliga " + i);
				oMore.getJSONObject("news").put("p" + i, oItem);
			}
			Files.write(oNews.toPath(), oMore.toString().getBytes("UTF-8"));
			// Changes one home score from 2 to 3 and empties the quoted value 4711 in the ticker
			// data.
			Files.write(oTicker.toPath(), sTicker.replace("\"sHomeResult\": \"2\"", "\"sHomeResult\": \"3\"").replace("\"4711\"", "\"\"").getBytes("UTF-8"));

			// shown again, the start page reads its cache
			gvMenu(R.id.menu_btn_news);
			gvMenu(R.id.menu_btn_start);
			// The "alle News" row is still at index 4, after four news, and the old score is
			// unchanged. Together these show that the page was rebuilt from its cache and did not
			// read the edited files.
			assertEquals("alle News", mlRows(goStartList()).get(4));
			assertEquals("20:30 | : | 2 | 1 | FC Rheinstadt | SV Talheim | LIVE", mlRows(goStartList()).get(7));

			// The reload asks the server again, past the cache.
			oMain.findViewById(R.id.header_reload_button).performClick();
			List<String> aRows = mlRows(goStartList());
			// Five of the seven news are shown: the first four, followed by the copy named
			// "Regionalliga 4".
			assertEquals(Arrays.asList(
					"Bundesliga | Spitzenspiel endet unentschieden | Sa. 12.12.2026",
					"Alle Tore vom Wochenende | So. 13.12.2026",
					"Amateure | Pokalrunde ausgelost | Mo. 14.12.2026",
					"Die Trainer nach dem Derby | Di. 15.12.2026",
					"Regionalliga 4 | Pokalrunde ausgelost | Mo. 14.12.2026",
					"alle News"), aRows.subList(0, 6));
			// The game moves from index 7 to index 8, because the fifth news pushes every later
			// row down by one.
			assertEquals("20:30 | : | 3 | 1 | FC Rheinstadt | SV Talheim | LIVE", aRows.get(8));
			assertEquals(View.INVISIBLE, goRow(goStartList(), aRows.get(8)).findViewById(R.id.profi_result_cell_arrow).getVisibility());
		}
		finally {
			// Runs even when an assertion fails, so the edited fixtures never leak into later
			// tests.
			Files.write(oNews.toPath(), sNews.getBytes("UTF-8"));
			Files.write(oTicker.toPath(), sTicker.getBytes("UTF-8"));
		}
	}

	@Test
	public void newsTeaserGameAndAmateurGoalOpenFromTheStartPageAndBackReturnsToIt() throws Exception {
		oMain = AppHost.goStartApp();
		Activity oStart = goTop();
		// A news detail opens inside the Startseite tab, and its header shows the topline in upper
		// case.
		gvTapRow(goStartList(), "Bundesliga | Spitzenspiel endet unentschieden | Sa. 12.12.2026");
		assertTab("Startseite", StartNewsDetailActivity.class);
		assertEquals("BUNDESLIGA", gsHeader());
		assertEquals("Sa. 12.12.2026", gs(R.id.news_detail_date));
		gvBack();
		// Back returns to the same start page instance, not a new one.
		assertEquals(oStart, goTop());
		assertEquals("STARTSEITE", gsHeader());

		// a game: its ticker, and from there its live table
		gvTapRow(goStartList(), "20:30 | : | 2 | 1 | FC Rheinstadt | SV Talheim | LIVE");
		assertTab("Startseite", StartLivetickerDetailActivity.class);
		assertEquals("LIVE-TICKER", gsHeader());
		assertEquals("FC Rheinstadt", gs(R.id.liveticker_name_team_home));
		// The score in the ticker arrives asynchronously, so the test waits for the value instead
		// of asserting it at once.
		TestServer.gvWaitFor(() -> gs(R.id.liveticker_cell_result_home).equals("2"));
		oMain.findViewById(R.id.header_right_button).performClick();
		// The table list has no child rows until a layout pass has run.
		gvLayout();
		assertTab("Startseite", StartLivetickerTableActivity.class);
		assertEquals("LIVE-TABELLE", gsHeader());
		assertTrue(((ListView) goTop().findViewById(R.id.league_table_list)).getChildCount() > 3);
		gvBack();
		assertTrue(goTop() instanceof StartLivetickerDetailActivity);
		gvBack();
		assertEquals(oStart, goTop());

		// the Amateurtor der Woche plays its video
		gvTapRow(goStartList(), "Amateurtor der Woche | 11.12.2025 | KW 50");
		// The video opens as a separate activity outside the tab, so it is read from the intent
		// the start page started.
		Intent oIntent = shadowOf(oStart).getNextStartedActivity();
		assertEquals("amateurtor", oIntent.getStringExtra("sATIPixelTag"));
		assertEquals("fus_android_app_video", oIntent.getStringExtra("sVideoTag"));
		// Builds the player from that intent and checks which video URI it hands to its VideoView.
		VideoPlayerActivity oPlayer = Robolectric.buildActivity(VideoPlayerActivity.class, oIntent).setup().get();
		assertEquals("http://content.example/video/amateurtor.mp4", shadowOf((VideoView) oPlayer.findViewById(R.id.videoView)).getVideoURIString());
	}

	@Test
	public void favouriteClubOpensItsTeamsCompetitionsResultsTableRoundsAndGamesInTheStartTab() throws Exception {
		gvOpenStartWithFavourites();
		Activity oStart = goTop();
		gvTapRow(goStartList(), "SV Musterstadt 1920");
		assertTab("Startseite", StartClubTeamsListActivity.class);
		assertEquals("SV Musterstadt 1920", gs(R.id.club_name));
		// Adapter position 2 of the club's team list.
		gvTapRow(goList(R.id.resultleagues_list), 2);
		assertTab("Startseite", StartClubCompetitionsListActivity.class);
		assertEquals("Herren", gs(R.id.club_team_name));

		gvTapRow(goList(R.id.resultleagues_list), 1);
		assertTab("Startseite", StartClubLeagueActivity.class);
		assertEquals("Kreisliga A", gs(R.id.club_competition_name));
		oMain.findViewById(R.id.header_right_button).performClick();
		gvLayout();
		assertTab("Startseite", StartClubTableActivity.class);
		assertEquals("TABELLE", gsHeader());
		gvBack();
		ListView oGames = goList(R.id.league_games_list);
		// Adapter positions count the list's header views, so headers + 2 is the third game row.
		gvTapRow(oGames, oGames.getHeaderViewsCount() + 2);
		assertTab("Startseite", StartClubGameDetailActivity.class);
		assertEquals("SG Probstedt", gs(R.id.amateur_detail_name_team_home));
		gvBack();
		// The first back leaves the game detail and the second leaves the league, which returns to
		// the competitions list.
		gvBack();

		gvTapRow(goList(R.id.resultleagues_list), 2);
		assertTab("Startseite", StartClubTurnierListActivity.class);
		assertEquals("KREISPOKAL", gsHeader());
		gvTapRow(goList(R.id.resultleagues_list), 1);
		assertTab("Startseite", StartClubTurnierDetailActivity.class);
		assertEquals("VORRUNDE", gsHeader());
		oGames = goList(R.id.dfb_games_list);
		gvTapRow(oGames, oGames.getHeaderViewsCount() + 4);
		assertTab("Startseite", StartClubGameDetailActivity.class);
		assertEquals("FC Musterdorf", gs(R.id.amateur_detail_name_team_home));

		// The tab holds five screens above the start page (teams, competitions, tournament list,
		// tournament detail and game detail), so five backs lead back to it.
		for(int i = 0; i < 5; i++) gvBack();
		assertEquals(oStart, goTop());
		assertEquals("STARTSEITE", gsHeader());
	}

	@Test
	public void favouriteTeamsGameOpensItsGameDetailInTheStartTab() throws Exception {
		gvOpenStartWithFavourites();
		Activity oStart = goTop();
		gvTapRow(goStartList(), "Herren | | | Kreisliga A | Samstag 07.09.2024, 18:00 | 2:0 | FC Musterdorf | VfB Testhausen");
		// A favourite team's game opens its detail inside the Startseite tab, and the header still
		// reads "MEINE SPIELE".
		assertTab("Startseite", StartMyGamesDetailActivity.class);
		assertEquals("MEINE SPIELE", gsHeader());
		assertEquals("FC Musterdorf", gs(R.id.amateur_detail_name_team_home));
		assertEquals("VfB Testhausen", gs(R.id.amateur_detail_name_team_guest));
		assertEquals("2:0", gs(R.id.amateur_detail_cell_result));
		assertEquals("Samstag 07.09.2024, 18:00", gs(R.id.amateur_detail_date));
		assertEquals("Sportplatz Am Anger", gs(R.id.amateur_detail_stadion_name));
		gvBack();
		assertEquals(oStart, goTop());
	}

	@Test
	@Config(qualifiers = "h280dp")
	public void myGamesListsTheGamesByDateScrollsToTheNextReloadsAndOpensAGame() throws Exception {
		// The query part of this file name carries the team IDs 80011 and 80021 that
		// gvStoreFavourites stores.
		File oGames = new File(TestServer.oData, "app.sportportal.example/appdata/amateur/id_10117_0/teamid=80011%2C80021.json");
		String sGames = new String(Files.readAllBytes(oGames.toPath()), "UTF-8");
		try {
			oMain = AppHost.goStartApp();
			gvStoreFavourites();
			gvMenu(R.id.menu_btn_mygames);
			assertTab("Meine Spiele", MyGamesActivity.class);
			assertEquals("MEINE SPIELE", gsHeader());
			ListView oList = goList(R.id.news_list);
			// scrolled to the next game: the past days are above
			assertTrue(oList.getFirstVisiblePosition() >= 5);
			assertTrue(mlRows(oList).contains("Samstag, 05.10.2030"));
			// the whole list, on a taller window: the days, the games, the favourite teams in bold, a moved game
			iHeight = 2400;
			oList.setSelection(0);
			gvLayout();
			assertEquals(Arrays.asList("Sonntag, 01.09.2024",
					"Herren | | | Kreisliga A | 15:00 | 2:1 | SV Musterstadt 1920 | TuS Beispielheim",
					"Herren | | | Kreisliga A | 17:00 | 0:3 | FC Musterdorf | SG Probstedt",
					"Samstag, 07.09.2024",
					"Herren | | | Kreisliga A | 14:00 | 1:1 | SG Probstedt | SV Musterstadt 1920",
					"Herren | | | Kreisliga A | 18:00 | 2:0 | FC Musterdorf | VfB Testhausen",
					"Samstag, 05.10.2030",
					"Herren | | | Kreispokal | 11:00 | -:- | FC Musterdorf | TuS Beispielheim",
					"Herren | | | 15:00 | -:- | SV Musterstadt 1920 | SG Probstedt",
					"Sonntag, 13.10.2030",
					"Herren | | | Kreisliga A | 11:00 | -:- | VfB Testhausen | SV Musterstadt 1920 | Verschoben auf Sonntag 13.10.2030, 11:00!"),
					mlRows(oList));
			View oGame = goRow(oList, "Herren | | | Kreisliga A | 14:00 | 1:1 | SG Probstedt | SV Musterstadt 1920");
			// Only names of stored favourite teams are bold: here the guest name is bold and the
			// home name is not.
			assertFalse(gbBold(oGame.findViewById(R.id.amateur_result_name_team_home)));
			assertTrue(gbBold(oGame.findViewById(R.id.amateur_result_name_team_guest)));

			// the reload button asks the server again
			Files.write(oGames.toPath(), sGames.replace("TuS Beispielheim\",\"sResultHomeAndGuest\":\"-:-\"", "TuS Beispielheim\",\"sResultHomeAndGuest\":\"1:0\"").getBytes("UTF-8"));
			oMain.findViewById(R.id.header_reload_button).performClick();
			gvLayout();
			// Index 7 is the cup game, whose result now reads 1:0 instead of -:-.
			assertEquals("Herren | | | Kreispokal | 11:00 | 1:0 | FC Musterdorf | TuS Beispielheim", mlRows(oList).get(7));

			// a game opens its game detail
			gvTapRow(oList, "Herren | | | Kreisliga A | 11:00 | -:- | VfB Testhausen | SV Musterstadt 1920 | Verschoben auf Sonntag 13.10.2030, 11:00!");
			assertTab("Meine Spiele", MyGamesDetailActivity.class);
			assertEquals("MEINE SPIELE", gsHeader());
			assertEquals("VfB Testhausen", gs(R.id.amateur_detail_name_team_home));
			assertEquals("Sonntag 13.10.2030, 11:00", gs(R.id.amateur_detail_date));
			assertTrue(goTop().findViewById(R.id.amateur_detail_switch).isShown());
			gvBack();
			assertTab("Meine Spiele", MyGamesActivity.class);
		}
		finally {
			Files.write(oGames.toPath(), sGames.getBytes("UTF-8"));
		}
	}

	@Test
	public void myGamesWithoutFavouriteTeamsShowsItsPage() throws Exception {
		oMain = AppHost.goStartApp();
		// The club is stored with an empty team map, so there is no favourite team.
		FavHandler.gvWriteFavoriteList(new JSONArray("[{sName:'SV Musterstadt 1920',sVereinid:'8001',sMandantid:'21'}]"), "favClubList");
		FavHandler.gvWriteFavoriteList(new JSONArray("[{'8001':{}}]"), "favClubTeamsList");
		gvMenu(R.id.menu_btn_mygames);
		WebView oPage = goTop().findViewById(R.id.no_favs_text);
		assertTrue(oPage.isShown());
		assertEquals("file:///android_asset/meinespiele.html", shadowOf(oPage).getLastLoadedUrl());
		assertTrue(new String(oMain.getAssets().open("meinespiele.html").readAllBytes(), "UTF-8").contains("Mein Verein"));
		ListView oList = goList(R.id.news_list);
		// With the footers subtracted, the adapter holds no game rows.
		assertEquals(0, oList.getAdapter().getCount() - oList.getFooterViewsCount());
	}

	/* ---- the way there ---- */

	/** The user's favourites, as Mein Verein stores them: two clubs, one team of each. */
	private static void gvStoreFavourites() throws Exception {
		// The club list comes first, then the teams of each club, keyed by club ID and then by
		// team ID.
		FavHandler.gvWriteFavoriteList(new JSONArray("[{sName:'SV Musterstadt 1920',sVereinid:'8001',sMandantid:'21'},{sName:'FC Musterdorf',sVereinid:'8002',sMandantid:'21'}]"), "favClubList");
		FavHandler.gvWriteFavoriteList(new JSONArray("[{'8001':{'80011':" + gsTeam("8001", "Herren", "80011") + "},'8002':{'80021':" + gsTeam("8002", "Herren", "80021") + "}}]"), "favClubTeamsList");
	}

	private static String gsTeam(String sClubID, String sName, String sTeamID) {
		// org.json accepts the single quotes and unquoted keys used here. The season ID and the
		// team IDs have to match the fixture the server serves.
		return "{seasonid:'20302031',sClubname:'',clubid:'" + sClubID + "',sLogoURL:'',sTeam:'p0',sTeamKey:'aClubteams',sName:'" + sName + "',sTeamID:'" + sTeamID + "'}";
	}

	/** Starts the app, saves favourites in Mein Verein and comes back to the start page through the menu. */
	private void gvOpenStartWithFavourites() throws Exception {
		oMain = AppHost.goStartApp();
		gvStoreFavourites();
		gvMenu(R.id.menu_btn_myclub);
		gvMenu(R.id.menu_btn_start);
	}

	/**
	 * Lays the window out before the lookup, so that the list's rows exist.
	 */
	private ExpandableListView goStartList() throws Exception {
		gvLayout();
		return goTop().findViewById(R.id.start_expList);
	}

	/* ---- what a user sees and does ---- */

	private Activity goTop() {
		// The most recently created live screen whose parent is the current tab's navigation
		// group.
		return AppHost.goTopActivity(oMain);
	}

	private String gsHeader() {
		return ((TextView) oMain.findViewById(R.id.header_title)).getText().toString();
	}

	private String gs(int iID) {
		return ((TextView) goTop().findViewById(iID)).getText().toString();
	}

	/** A list of the top screen, laid out. */
	private ListView goList(int iID) throws Exception {
		gvLayout();
		return goTop().findViewById(iID);
	}

	private static boolean gbBold(TextView oText) {
		// A null typeface counts as not bold.
		return oText.getTypeface() != null && (oText.getTypeface().getStyle() & Typeface.BOLD) != 0;
	}

	private void assertTab(String sTab, Class<?> oScreen) {
		assertEquals(sTab, oMain.getTabHost().getCurrentTabTag());
		// Compares exact classes, so a subclass of the expected screen fails this check.
		assertEquals(oScreen, goTop().getClass());
	}

	/** The row that shows these texts. */
	private static View goRow(ListView oList, String sTexts) {
		for(int i = 0; i < oList.getChildCount(); i++) {
			if(gsTexts(oList.getChildAt(i)).equals(sTexts)) return oList.getChildAt(i);
		}
		throw new AssertionError("no row " + sTexts);
	}

	private void gvTapRow(ListView oList, String sTexts) throws Exception {
		// Turns a child index into an adapter position by adding the first visible position. For
		// example, child 2 with first visible position 5 gives position 7, and the int overload
		// subtracts 5 again to find the view.
		gvTapRow(oList, oList.getFirstVisiblePosition() + oList.indexOfChild(goRow(oList, sTexts)));
	}

	private void gvTapRow(ListView oList, int iPosition) throws Exception {
		oList.performItemClick(oList.getChildAt(iPosition - oList.getFirstVisiblePosition()), iPosition, oList.getItemIdAtPosition(iPosition));
		gvLayout();
	}

	/** Taps the text's button in this row. */
	private void gvTapText(View oRow, String sText) throws Exception {
		ArrayList<View> aFound = new ArrayList<View>();
		oRow.findViewsWithText(aFound, sText, View.FIND_VIEWS_WITH_TEXT);
		// The first match is used. Its parents are climbed until a clickable view is found,
		// because the label itself may not take the click.
		View oView = aFound.get(0);
		while(!oView.isClickable()) oView = (View) oView.getParent();
		oView.performClick();
		gvLayout();
	}

	private void gvBack() throws Exception {
		// The top screen of the current tab gets the key first, and the navigation group gets it
		// only when the screen does not handle it.
		AppHost.gvPressBack(oMain);
		gvLayout();
	}

	/** The rows of a list as the user reads them: the shown texts of each row joined by " | " (rows without text left out). */
	private static List<String> mlRows(ListView oList) {
		List<String> aRows = new ArrayList<String>();
		for(int i = 0; i < oList.getChildCount(); i++) {
			String s = gsTexts(oList.getChildAt(i));
			if(s.length() > 0) aRows.add(s);
		}
		return aRows;
	}

	private static String gsTexts(View oRow) {
		StringBuilder s = new StringBuilder();
		mvTexts(oRow, s);
		return s.toString();
	}

	private static void mvTexts(View oView, StringBuilder s) {
		// isShown also checks the ancestors, so hidden views and everything inside them add no
		// text.
		if(!oView.isShown()) return;
		if(oView instanceof TextView && ((TextView) oView).getText().length() > 0) {
			// The separator goes only between texts. For example, "20:30" followed by ":" gives
			// "20:30 | :".
			s.append(s.length() > 0 ? " | " : "").append(((TextView) oView).getText());
		}
		if(oView instanceof ViewGroup) {
			for(int i = 0; i < ((ViewGroup) oView).getChildCount(); i++) mvTexts(((ViewGroup) oView).getChildAt(i), s);
		}
	}

	/** Waits until the screen has loaded, then lays the window out (tall: every row is there). */
	private void gvLayout() throws Exception {
		// Waits until the loader dialog is gone and the loader queue stays empty, then lays out
		// the window at iHeight, where 0 keeps the window's own height.
		AppHost.gvSettle(oMain);
		AppHost.gvLayout(oMain, 0, iHeight);
	}

	private void gvMenu(int iButton) throws Exception {
		// Opens the side menu first, because the tab buttons are tapped from inside it.
		oMain.findViewById(R.id.menu_button).performClick();
		oMain.findViewById(iButton).performClick();
		gvLayout();
	}
}
