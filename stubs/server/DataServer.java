/*
 * Stand-in for the app's servers (app data, liveticker, push registration, static pages and images),
 * which are not available: an HTTP server that answers from a data folder. See README, "Stub server".
 * A request http://HOST/PATH?QUERY is answered by DATA/HOST/PATH if that is a file; else by the file
 * in the folder DATA/HOST/PATH whose name (before its extension) lists parameters "k=v&k2=v2" (values
 * URL-encoded, "_" for none) that the request all has, the one with the most parameters. JSON files
 * are sent AES-encrypted as the app's O2F_SecurityUtils decrypts them, but under a host folder that
 * holds a file named ".plain". With "commentid" in the request, only the "aComments" newer than that
 * id are sent. Requests to /push/... are kept (goGetPushRequests) and answered "OK".
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.diomega.O2F.security.O2F_SecurityUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataServer implements HttpHandler {
	private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

	private final File oDataFolder;
	private HttpServer oHttpServer;
	private final List<String> aPushRequests = Collections.synchronizedList(new ArrayList<String>());

	public DataServer(File oDataFolder) {
		this.oDataFolder = oDataFolder;
	}

	/** Usage: DataServer DATA_FOLDER [PORT, default 80] */
	public static void main(String[] aArgs) throws IOException {
		new DataServer(new File(aArgs[0])).gvStart(aArgs.length > 1 ? Integer.parseInt(aArgs[1]) : 80);
	}

	public void gvStart(int iPort) throws IOException {
		oHttpServer = HttpServer.create(new InetSocketAddress(iPort), 50);
		oHttpServer.createContext("/", this);
		oHttpServer.start();
	}

	public void gvStop() {
		oHttpServer.stop(0);
	}

	/** Each push request as "PATH?QUERY", in the order they came. */
	public List<String> goGetPushRequests() {
		return aPushRequests;
	}

	public void handle(HttpExchange oExchange) throws IOException {
		try {
			String sHost = oExchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			String sPath = oExchange.getRequestURI().getRawPath();
			String sQuery = oExchange.getRequestURI().getRawQuery();
			Map<String, String> oParams = moParseParams(sQuery == null ? "" : sQuery);
			if(sPath.startsWith("/push/")) {
				aPushRequests.add(sPath + "?" + sQuery);
				mvSend(oExchange, 200, "OK".getBytes("UTF-8"));
				return;
			}
			File oFile = moFindDocument(new File(oDataFolder, sHost), URLDecoder.decode(sPath, "UTF-8"), oParams);
			if(oFile == null) {
				mvSend(oExchange, 404, "not found".getBytes("UTF-8"));
				return;
			}
			byte[] aBody = Files.readAllBytes(oFile.toPath());
			if(oFile.getName().endsWith(".json")) {
				aBody = maSelect(new String(aBody, "UTF-8"), oParams).getBytes("UTF-8");
				if(!new File(oDataFolder, sHost + "/.plain").exists()) aBody = maEncrypt(aBody);
			}
			mvSend(oExchange, 200, aBody);
		} catch(Exception e) {
			e.printStackTrace();
			mvSend(oExchange, 500, String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private File moFindDocument(File oHostFolder, String sPath, Map<String, String> oParams) throws IOException {
		File oTarget = new File(oHostFolder, sPath);
		if(oTarget.isFile()) return oTarget;
		File[] aFiles = oTarget.listFiles();
		if(aFiles == null) return null;
		File oBest = null;
		int iBest = -1;
		for(File oFile : aFiles) {
			String sName = oFile.getName();
			if(!oFile.isFile() || sName.lastIndexOf('.') <= 0) continue;
			sName = sName.substring(0, sName.lastIndexOf('.'));
			Map<String, String> oNeeded = moParseParams(sName.equals("_") ? "" : sName);
			boolean bMatches = true;
			for(Map.Entry<String, String> oEntry : oNeeded.entrySet()) {
				if(!oEntry.getValue().equals(oParams.get(oEntry.getKey()))) bMatches = false;
			}
			if(bMatches && oNeeded.size() > iBest) {
				oBest = oFile;
				iBest = oNeeded.size();
			}
		}
		return oBest;
	}

	private static Map<String, String> moParseParams(String sQuery) throws IOException {
		Map<String, String> oParams = new LinkedHashMap<String, String>();
		for(String sPair : sQuery.split("&")) {
			if(sPair.isEmpty()) continue;
			int iEquals = sPair.indexOf('=');
			String sKey = iEquals < 0 ? sPair : sPair.substring(0, iEquals);
			String sValue = iEquals < 0 ? "" : sPair.substring(iEquals + 1);
			oParams.put(URLDecoder.decode(sKey, "UTF-8"), URLDecoder.decode(sValue, "UTF-8"));
		}
		return oParams;
	}

	/** With a "commentid" parameter only the comments with a higher id stay. */
	private static String maSelect(String sDocument, Map<String, String> oParams) throws Exception {
		if(!oParams.containsKey("commentid") || oParams.get("commentid").isEmpty()) return sDocument;
		JSONObject oDocument = new JSONObject(sDocument);
		JSONArray aComments = oDocument.optJSONArray("aComments");
		if(aComments == null) return sDocument;
		long lNewest = Long.parseLong(oParams.get("commentid"));
		JSONArray aNewer = new JSONArray();
		for(int i = 0; i < aComments.length(); i++) {
			if(aComments.getJSONObject(i).getLong("id") > lNewest) aNewer.put(aComments.getJSONObject(i));
		}
		oDocument.put("aComments", aNewer);
		return oDocument.toString();
	}

	private static byte[] maEncrypt(byte[] aPlain) throws Exception {
		byte[] aIV = new byte[16];
		new SecureRandom().nextBytes(aIV);
		Cipher oCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		oCipher.init(Cipher.ENCRYPT_MODE, O2F_SecurityUtils.goGetKey(AES_KEY), new IvParameterSpec(aIV));
		byte[] aCipher = oCipher.doFinal(aPlain);
		byte[] aBody = new byte[16 + aCipher.length];
		System.arraycopy(aIV, 0, aBody, 0, 16);
		System.arraycopy(aCipher, 0, aBody, 16, aCipher.length);
		return aBody;
	}

	private static void mvSend(HttpExchange oExchange, int iStatus, byte[] aBody) throws IOException {
		oExchange.sendResponseHeaders(iStatus, aBody.length);
		OutputStream oOut = oExchange.getResponseBody();
		oOut.write(aBody);
		oOut.close();
	}
}
