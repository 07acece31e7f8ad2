/*
 * Keeps favorite lists as JSON arrays in files under "appDataFiles". Each change reads the whole
 * array with goReadFavoriteList, builds a new one and writes it back with gvWriteFavoriteList. In
 * "favClubTeamsList", element 0 maps club IDs to objects of team entries keyed by team ID, and the
 * team methods can refresh a stale entry from fresh club data. Public methods catch and log every
 * exception, which skips any writes after the failing step.
 */
package de.meldalio.FUSSBALL.DE.utility;

import android.os.Environment;

import de.diomega.O2F.io.O2F_FileHandler;
import de.diomega.O2F.logging.O2F_Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavHandler {

	/**
	 * Appends only when no equal entry exists, so saving the same item twice keeps one copy; the
	 * file is written only after an append.
	 */
	public static void gvSaveSelectedItem(JSONObject oData, String sFavFileName){
		try{
			//update local file
			JSONArray oFavoriteItems = goReadFavoriteList(sFavFileName);
			
			if(!gbItemExists(oData, oFavoriteItems)){
				oFavoriteItems.put(oData);		
				gvWriteFavoriteList(oFavoriteItems, sFavFileName);
			}

		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}

	/**
	 * Matches by serialized text, comparing toString outputs. A read error ends the scan and
	 * counts as not found.
	 */
	private static boolean gbItemExists(JSONObject oData, JSONArray oFavoriteItems) {
		try{
			for(int i=0; i<oFavoriteItems.length();i++){
				JSONObject oItem = oFavoriteItems.getJSONObject(i);
				if(oItem.toString().equals(oData.toString())){
					return true;
				}
			}
		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
		
		return false;
	}

	/**
	 * Keeps every entry except the one at index iPosition; for example, three items with iPosition
	 * 1 leave items 0 and 2. An out-of-range position removes nothing.
	 */
	public static void gvRemoveSelectedItem(int iPosition, String sFavFileName){
		try{
			//update local file
			JSONArray oOldFavoriteItems = goReadFavoriteList(sFavFileName);
			JSONArray oFavoriteItems = new JSONArray();
			
			for(int i=0; i<oOldFavoriteItems.length();i++){
				if(i != iPosition){
					Object oItem = oOldFavoriteItems.get(i);
					oFavoriteItems.put(oItem);
				}
			}	
			gvWriteFavoriteList(oFavoriteItems, sFavFileName);
		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	/**
	 * Element 0 must hold an object for sClubID; otherwise the lookup throws and nothing is
	 * written.
	 */
	public static void gvRemoveSelectedTeam(String sClubID, String sTeamID, String sFavFileName){
		try{
			JSONArray oFavoriteTeams = goReadFavoriteList(sFavFileName);
						
			((JSONObject) oFavoriteTeams.get(0)).getJSONObject(sClubID).remove(sTeamID);
			// Element 1 is optional. When it has an array for this club, each slot equal to
			// sTeamID is overwritten in place.
			if (oFavoriteTeams.opt(1) != null && ((JSONObject) oFavoriteTeams.get(1)).has(sClubID)){
				JSONArray oSort = ((JSONObject) oFavoriteTeams.get(1)).getJSONArray(sClubID);
				for(int x=0; x < oSort.length(); x++){
					if( oSort.getString(x).equals(sTeamID) ) 
						oSort.put(x, null);
				}
			}
			O2F_Log.gvLog("FavTeam : "+((JSONObject) oFavoriteTeams.get(0)).getJSONObject(sClubID).toString());
			gvWriteFavoriteList(oFavoriteTeams, sFavFileName);
		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	/**
	 * The club object must already exist under element 0; otherwise the exception is logged and
	 * the file is left unchanged.
	 */
	public static void gvSaveTeam(JSONObject oNewData, String sClubID, String sTeamID){
		try{
			JSONArray oFavoriteTeams = goReadFavoriteList("favClubTeamsList");
			((JSONObject) oFavoriteTeams.get(0)).getJSONObject(sClubID).remove(sTeamID);
			((JSONObject) oFavoriteTeams.get(0)).getJSONObject(sClubID).put(sTeamID, oNewData);
			
			gvWriteFavoriteList(oFavoriteTeams, "favClubTeamsList");
		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public static JSONObject goFindTeam(JSONObject oFullData, String sTeamID, String sTeamKey){
		JSONObject oResult = null;
			if(oFullData.optJSONObject(sTeamKey) != null){
				oResult = goGetNewTeamData(oFullData, sTeamID, sTeamKey);
			}	
		return oResult;
	}
	
	/**
	 * Expects club fields under "aMeta" and, under sTeamKey, entries keyed by position, each with
	 * its own "aMeta" holding "teamid" and "sName". The first entry whose teamid matches yields a
	 * flat summary, with its position key stored in "sTeam".
	 */
	private static JSONObject goGetNewTeamData(JSONObject oData, String sTeamID, String sTeamKey){
		JSONObject oResult = null;

		try {
			@SuppressWarnings("rawtypes")
			Iterator iterator = oData.getJSONObject(sTeamKey).keys();
			while(iterator.hasNext()){
				String key = (String)iterator.next();
				if(sTeamID.equals(oData.getJSONObject(sTeamKey).getJSONObject(key).getJSONObject("aMeta").getString("teamid"))){
					oResult = new JSONObject();
					oResult.put("sTeamKey", sTeamKey );
					oResult.put("sTeamID", sTeamID);
					oResult.put("seasonid", oData.getJSONObject("aMeta").getString("seasonid"));
					oResult.put("sLogoURL", oData.getJSONObject("aMeta").getString("sLogoURL"));
					oResult.put("clubid", oData.getJSONObject("aMeta").getString("clubid"));
					oResult.put("sTeam", key);
					oResult.put("sClubname", oData.getJSONObject("aMeta").getString("sClubname"));
					oResult.put("sName", oData.getJSONObject(sTeamKey).getJSONObject(key).getJSONObject("aMeta").getString("sName"));
					break;			
				}
			}					
		} catch (Exception e) {
			O2F_Log.gvLog( e.getMessage());
		} 
		return oResult;
	}

	/**
	 * Returns sTeamPosition while the entry there still has teamid sTeamID. Otherwise it saves the
	 * fresh summary under its clubid and returns the new key; for example, a team stored at "2"
	 * but now found at "3" gives "3". An empty string means the team was not found or a lookup
	 * threw.
	 */
	public static String gsCheckTeam(JSONObject oData, String sTeamID, String sTeamPosition, String sTeamKey){
		String sKey = "";
		try {
			if (!oData.getJSONObject(sTeamKey).getJSONObject(sTeamPosition).getJSONObject("aMeta").getString("teamid").equals(sTeamID)){
				JSONObject oResult = FavHandler.goFindTeam(oData, sTeamID, sTeamKey);
				if (oResult != null){
					gvSaveTeam(oResult, oResult.getString("clubid"), sTeamID);
					sKey = oResult.getString("sTeam");
				}
			} else	
				sKey = sTeamPosition;
		} catch (Exception e) {
			O2F_Log.gvLog( e.getMessage());
		}
		return sKey;
	}
	
	/**
	 * The club ID is read from "sVereinid" at iPosition before the list is rebuilt, so an
	 * out-of-range position throws and neither file is written.
	 */
	public static void gvRemoveSelectedClub(int iPosition, String sFavFileName){
		try{
			//update local file
			JSONArray oOldFavoriteItems = goReadFavoriteList(sFavFileName);
			JSONArray oFavoriteTeams = goReadFavoriteList("favClubTeamsList");
			JSONObject oFavTeams = new JSONObject();
			if(oFavoriteTeams != null && oFavoriteTeams.length() != 0)
				oFavTeams = oFavoriteTeams.getJSONObject(0);
			JSONArray oFavoriteItems = new JSONArray();
			
			String sClubID = oOldFavoriteItems.getJSONObject(iPosition).getString("sVereinid");
	
			for(int i=0; i<oOldFavoriteItems.length();i++){
				if(i != iPosition){
					Object oItem = oOldFavoriteItems.get(i);
					oFavoriteItems.put(oItem);
				}
			}	
			
			if(oFavTeams.has(sClubID))
				oFavTeams.remove(sClubID);
			
			// The team file becomes a one-element array holding the updated club map, and it is
			// written before the club list.
			JSONArray oData = new JSONArray();
			oData.put(oFavTeams);
						
			gvWriteFavoriteList(oData, "favClubTeamsList");
			gvWriteFavoriteList(oFavoriteItems, sFavFileName);
			
		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}

	public static void gvWriteFavoriteList(JSONArray oFavoriteItems, String sFavFileName){
		try{
			String sFavoriteClubs = oFavoriteItems.toString();
			
			ByteArrayOutputStream oByteArrayOutputStream = new ByteArrayOutputStream(sFavoriteClubs.getBytes().length);
			oByteArrayOutputStream.write(sFavoriteClubs.getBytes());
			O2F_FileHandler.goGetInstance().gvWriteFileToDisk(oByteArrayOutputStream, sFavFileName, "appDataFiles");
			
			oByteArrayOutputStream.close();
		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}
	
	public static JSONArray goReadFavoriteList(String sFavFileName){
		JSONArray oClubs = null;
		try{
			oClubs = O2F_FileHandler.goGetInstance().goGetJSONArray(sFavFileName, "appDataFiles");
			// A null from the handler becomes an empty array, so callers can append at once; this
			// method returns null only when the read threw.
			if(oClubs == null){
				oClubs = new JSONArray();
			}
		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
		return oClubs;
	}
	
	/**
	 * Deletes the stored file at the path built from the handler's main folder and "appDataFiles"
	 * extension, then writes the list anew.
	 */
	public static void gvWriteNewFavoriteList(JSONArray oFavoriteItems, String sFavFileName){
		try{
			String sFileName = URLEncoder.encode(sFavFileName, "UTF-8");
			File oDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + O2F_FileHandler.goGetInstance().gsGetMainFolder() + "/appDataFiles");
			String sFileExtention = O2F_FileHandler.goGetInstance().msGetFileExtention("appDataFiles");		
			File oFile = new File(oDir + File.separator + sFileName + sFileExtention);
			O2F_FileHandler.goGetInstance().gvDeleteFileOrDirectory(oFile);
			gvWriteFavoriteList(oFavoriteItems, sFavFileName);
		}catch(Exception e){
			O2F_Log.gvLog(e.getMessage());
		}
	}
}
