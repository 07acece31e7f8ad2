/*
 * Stand-in for the O2F helper library's utilities (the library is not available): dp to pixels.
 */
package de.diomega.O2F.util;

import android.content.Context;

public class O2F_Utils {
	public static float gfGetPixelFromDP(Context oContext, float fDP) {
		return fDP * oContext.getResources().getDisplayMetrics().density;
	}

	public static int giGetPixelFromDP(Context oContext, int iDP) {
		return (int) (gfGetPixelFromDP(oContext, iDP) + 0.5f);
	}
}
