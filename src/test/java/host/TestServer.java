package host;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import server.DataServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stub server on src/test/data (once per JVM) and waiting for the app's threads. */
public class TestServer {
	private static DataServer oServer = null;

	public static synchronized DataServer goStart() throws Exception {
		if(oServer == null) {
			oServer = new DataServer(new File("src/test/data"));
			oServer.gvStart(80);
		}
		return oServer;
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void gvWaitFor(Callable<Boolean> oCondition) throws Exception {
		long lEnd = System.currentTimeMillis() + 10000;
		while(!oCondition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < lEnd);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
