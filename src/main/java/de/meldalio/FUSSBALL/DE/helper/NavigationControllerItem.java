/*
 * Describes one header configuration: an upper-cased title, an optional right button and an
 * optional reload button. Each button is tied to a method name and a target object that the caller
 * supplies.
 */
package de.meldalio.FUSSBALL.DE.helper;

import android.app.Activity;
import android.view.View;

import java.util.Locale;

public class NavigationControllerItem {

	private View oView = null;
	private boolean bRightButtonIsVisible = false;
	private String sHeaderTitle = "";
	private String sRightButtonTitle = "";
	private String sMethod = "";
	/**
	 * Both gvSetReloadButton and gvSetRightHeaderButton write this field, so calling one replaces
	 * the target stored by the other.
	 */
	private Object objectRef = null;
	private boolean bShowReloadButton = false;
	private String sReloadButtonMethod = "";
	
	/**
	 * Upper-casing follows German locale rules, so "Tabelle" becomes "TABELLE". A null title
	 * throws NullPointerException.
	 */
	public NavigationControllerItem(String headerTitle){
		sHeaderTitle = headerTitle.toUpperCase(Locale.GERMAN);
	}
	
	public boolean gbGetReloadButtonVisible(){
		return bShowReloadButton;
	}
	
	public void gvSetReloadButton(String methodName, Object ref){
		bShowReloadButton = true;
		sReloadButtonMethod = methodName;
		objectRef = ref;
	}
	
	public String gsGetReloadButtonMethod(){
		return sReloadButtonMethod;
	}
	
	public String gsGetHeaderTitle(){
		return sHeaderTitle;
	}
	
	public String gsGetRightButtonTitle(){
		return sRightButtonTitle;
	}
	
	public void gvSetRightHeaderButton(String buttonTitle, String methodName, Activity ref){
		bRightButtonIsVisible = true;
		sRightButtonTitle = buttonTitle;
		sMethod = methodName;
		objectRef = ref;
	}
	
	/**
	 * Only toggles visibility; the title, method name and target set earlier stay in place.
	 */
	public void gvSetRightButtonIsVisible(boolean visible){
		bRightButtonIsVisible = visible;
	}
	
	public boolean gbGetRightButtonIsVisible(){
		return bRightButtonIsVisible;
	}
	
	public Object goGetObjectRef(){
		return objectRef;
	}
	
	public String gsGetMethodName(){
		return sMethod;
	}
}
