/*
 * Holds one selectable list entry. The title and main data key are fixed by the constructor, while
 * the call URL, the loaded JSON payload and the arrow-icon flag are set by callers later.
 */
package de.meldalio.FUSSBALL.DE.helper;

import org.json.JSONObject;

public class AmateureSelectionData {
	
	private String sSelectionTitle = "";
	/**
	 * Stays null until gvSetData is called, so readers of goGetData must expect null.
	 */
	private JSONObject oData = null;
	private String sUrl = "";
	private String sMainDataKey = "";
	private boolean bArrowIconVisible = false;
	
	public AmateureSelectionData(String title, String sMainDataKey){
		this.sSelectionTitle = title;
		this.sMainDataKey = sMainDataKey;
	}
	
	public String gsGetSelectionTitle(){
		return sSelectionTitle;
	}
	
	public void gvSetArrowIconVisible(boolean visible){
		bArrowIconVisible = visible;
	}
	
	public boolean gbGetArrowIconVisible(){
		return bArrowIconVisible;
	}
	
	public void gvSetData(JSONObject data){
		this.oData = data;
	}
	
	public JSONObject goGetData(){
		return oData;
	}
	
	public String gsGetCallUrl(){
		return sUrl;
	}
	
	public void gvSetUrl(String url){
		this.sUrl = url;
	}
	public String gsGetMainDataKey(){
		return sMainDataKey;
	}
	
}
