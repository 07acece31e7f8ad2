/*
 * Stand-in for the O2F helper library's notification center (the library is not available): a post
 * calls every observer of the name, on the posting thread, by the method name given at
 * registration, as public void method(Object).
 */
package de.diomega.O2F.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

public class O2F_NotificationCenter {
	private static O2F_NotificationCenter oInstance = null;
	/* notification name -> list of {observer, method name} */
	private final Hashtable<String, ArrayList<Object[]>> oObservers = new Hashtable<String, ArrayList<Object[]>>();

	public static synchronized O2F_NotificationCenter goGetInstance() {
		if(oInstance == null) oInstance = new O2F_NotificationCenter();
		return oInstance;
	}

	public synchronized void gvAddObserver(Object oObserver, String sName, String sMethodName) {
		if(!oObservers.containsKey(sName)) oObservers.put(sName, new ArrayList<Object[]>());
		oObservers.get(sName).add(new Object[] {oObserver, sMethodName});
	}

	public synchronized void gvDeleteObserver(Object oObserver, String sName) {
		ArrayList<Object[]> aList = oObservers.get(sName);
		if(aList == null) return;
		for(int i = aList.size() - 1; i >= 0; i--) {
			if(aList.get(i)[0] == oObserver) aList.remove(i);
		}
	}

	public void gvPostNotification(String sName, Object oParam) {
		ArrayList<Object[]> aCopy;
		synchronized(this) {
			if(!oObservers.containsKey(sName)) return;
			aCopy = new ArrayList<Object[]>(oObservers.get(sName));
		}
		for(Object[] aObserver : aCopy) {
			try {
				aObserver[0].getClass().getMethod((String) aObserver[1], Object.class).invoke(aObserver[0], oParam);
			} catch(Throwable e) {
				Log.e("O2F", "observer " + aObserver[1] + " of " + sName + " failed", e);
			}
		}
	}
}
