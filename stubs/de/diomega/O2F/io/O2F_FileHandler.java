/*
 * Stand-in for the O2F helper library's file cache (the library is not available): one file per key
 * under <external storage>/<sMainFolder>/<folder>/<URL-encoded key><extension of the folder>.
 */
package de.diomega.O2F.io;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class O2F_FileHandler {
	private static O2F_FileHandler oInstance = null;
	private String sMainFolder = "";
	/* folder name -> file extension, including the dot */
	private Hashtable oExtentions = new Hashtable();

	/**
	 * fileConfig: "sMainFolder" (String) and "oFileExtentions" (Hashtable folder -> extension).
	 * Only the first call sets the instance up.
	 */
	public static void gvInit(Hashtable oConfig) {
		if(oInstance != null || oConfig == null) return;
		oInstance = new O2F_FileHandler();
		oInstance.sMainFolder = (String) oConfig.get("sMainFolder");
		if(oConfig.get("oFileExtentions") != null) oInstance.oExtentions = (Hashtable) oConfig.get("oFileExtentions");
	}

	public static O2F_FileHandler goGetInstance() {
		return oInstance;
	}

	public String gsGetMainFolder() {
		return sMainFolder;
	}

	public String msGetFileExtention(String sFolder) {
		Object oExtention = oExtentions.get(sFolder);
		return oExtention == null ? "" : (String) oExtention;
	}

	private File moGetFile(String sKey, String sFolder) throws IOException {
		String sName = URLEncoder.encode(sKey, "UTF-8");
		// File names have at most 255 bytes: long keys (URLs with parameters) are shortened by a hash.
		if(sName.length() > 200) sName = sName.substring(0, 150) + "_" + Integer.toHexString(sKey.hashCode());
		File oDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + sMainFolder + "/" + sFolder);
		return new File(oDir, sName + msGetFileExtention(sFolder));
	}

	/**
	 * The cached file of the key in the folder, or null if it is not cached.
	 */
	public File goGetFile(String sKey, String sFolder) {
		try {
			File oFile = moGetFile(sKey, sFolder);
			return oFile.isFile() ? oFile : null;
		} catch(IOException e) {
			return null;
		}
	}

	private String msReadFile(String sKey, String sFolder) {
		try {
			File oFile = goGetFile(sKey, sFolder);
			return oFile == null ? null : new String(Files.readAllBytes(oFile.toPath()), "UTF-8");
		} catch(IOException e) {
			return null;
		}
	}

	/**
	 * The cached JSON document of the URL ("json" folder), or null if it is missing or no object.
	 */
	public JSONObject goGetJSONObject(String sURL) {
		try {
			String sText = msReadFile(sURL, "json");
			return sText == null ? null : new JSONObject(sText);
		} catch(Exception e) {
			return null;
		}
	}

	public JSONArray goGetJSONArray(String sName, String sFolder) {
		try {
			String sText = msReadFile(sName, sFolder);
			return sText == null ? null : new JSONArray(sText);
		} catch(Exception e) {
			return null;
		}
	}

	public void gvWriteFileToDisk(ByteArrayOutputStream oData, String sKey, String sFolder) {
		try {
			File oFile = moGetFile(sKey, sFolder);
			oFile.getParentFile().mkdirs();
			FileOutputStream oOut = new FileOutputStream(oFile);
			oData.writeTo(oOut);
			oOut.close();
		} catch(IOException e) {
			android.util.Log.e("O2F", "write failed: " + sKey, e);
		}
	}

	public void gvDeleteFileOrDirectory(File oFile) {
		File[] aChildren = oFile.listFiles();
		if(aChildren != null) {
			for(File oChild : aChildren) gvDeleteFileOrDirectory(oChild);
		}
		oFile.delete();
	}
}
