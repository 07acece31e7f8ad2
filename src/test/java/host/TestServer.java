package host;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import server.DataServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stub server on a copy of src/test/data (once per JVM) and waiting for the app's threads. */
public class TestServer {
	private static DataServer oServer = null;
	/** The folder that the server answers from: a test may change a document in it. */
	public static File oData = null;

	public static synchronized DataServer goStart() throws Exception {
		if(oServer == null) {
			Path oSource = Paths.get("src/test/data");
			Path oCopy = Files.createTempDirectory("data");
			try(Stream<Path> oFiles = Files.walk(oSource)) {
				for(Path oFile : (Iterable<Path>) oFiles::iterator) {
					Files.copy(oFile, oCopy.resolve(oSource.relativize(oFile).toString()), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			oData = oCopy.toFile();
			oServer = new DataServer(oData);
			oServer.gvStart(80);
		}
		return oServer;
	}

	/** Runs the main looper until the condition holds (at most 30 s: the machine may be busy). */
	public static void gvWaitFor(Callable<Boolean> oCondition) throws Exception {
		long lEnd = System.currentTimeMillis() + 30000;
		while(!oCondition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < lEnd);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
