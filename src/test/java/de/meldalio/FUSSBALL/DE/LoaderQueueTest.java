/*
 * Robolectric tests that push one JSON download through LoaderQueue against the local TestServer
 * and then read the stored result back from O2F_FileHandler. setUp starts the server, gives
 * DataPool the application context and initialises the file handler with the app's file
 * configuration before any load. It also registers this test as the observer of the notification
 * the queue is started with. Each test goes through moLoad, which blocks until that notification
 * has set oPosted.
 */
package de.meldalio.FUSSBALL.DE;

import org.robolectric.RuntimeEnvironment;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.util.O2F_NotificationCenter;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.datahandling.LoaderQueue;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoaderQueueTest {
	/**
	 * Set by gvLoaded, so it stays null until the queue's notification arrives; moLoad waits on
	 * exactly that change.
	 */
	public Object oPosted = null;

	public void gvLoaded(Object oParam) {
		oPosted = oParam;
	}

	@Before
	public void setUp() throws Exception {
		TestServer.goStart();
		DataPool.goGetInstance().gvSetGlobalContext(RuntimeEnvironment.getApplication());
		O2F_FileHandler.gvInit((Hashtable) Config.goGetInstance().goGetO2FConfig().get("fileConfig"));
		O2F_NotificationCenter.goGetInstance().gvAddObserver(this, "TestLoadedNotification", "gvLoaded");
	}

	private JSONObject moLoad(String sBase, String sAction) throws Exception {
		LoaderQueue.goGetInstance().gvAddToLoaderQueue(false, sBase, "json", "", "json", sAction, null);
		LoaderQueue.goGetInstance().gvStartLoaderQueue("TestLoadedNotification", 0, 100);
		// Only after the notification is the file read, so the read never races the download; a
		// failed load leaves no file and the read gives null.
		TestServer.gvWaitFor(() -> oPosted != null);
		return O2F_FileHandler.goGetInstance().goGetJSONObject(sBase + sAction);
	}

	@Test
	public void appDataArrivesDecrypted() throws Exception {
		JSONObject oNews = moLoad(Config.goGetInstance().gsGetAppDataLink(), "news/id_10201_0");
		assertEquals(0, oNews.getJSONObject("aStatus").getInt("code"));
	}

	@Test
	public void livetickerArrivesUnencrypted() throws Exception {
		JSONObject oMatches = moLoad(Config.goGetInstance().gsGetLiveTickerLink(), "match/json");
		assertEquals("16.12.2026", oMatches.getJSONArray("aTickerDays").getJSONObject(0).getString("sDatum"));
	}

	@Test
	public void unreachableServerStillCompletesTheQueue() throws Exception {
		// nothing listens on port 1: the load fails, and the caller still hears that the queue is done
		assertNull(moLoad("http://app.sportportal.example:1/appdata/", "news/id_10201_0"));
	}
}
