/*
 * Stand-in for the O2F helper library's bitmap loader (the library is not available): decodes the
 * images that the loader queue cached in the "images" folder; it never loads from the network.
 */
package de.diomega.O2F.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.diomega.O2F.io.O2F_FileHandler;

import java.io.File;

public class O2F_BitmapExtractor {
	private static O2F_BitmapExtractor oInstance = null;

	public static O2F_BitmapExtractor goGetInstance() {
		if(oInstance == null) oInstance = new O2F_BitmapExtractor();
		return oInstance;
	}

	/**
	 * The cached image of the URL scaled to iWidth x iHeight dp, or null if it is not cached.
	 */
	public Bitmap goLoadBitmap(String sURL, int iWidth, int iHeight) {
		File oFile = O2F_FileHandler.goGetInstance().goGetFile(sURL, "images");
		Bitmap oBitmap = oFile == null ? null : BitmapFactory.decodeFile(oFile.getPath());
		if(oBitmap == null) return null;
		float fDensity = Resources.getSystem().getDisplayMetrics().density;
		return Bitmap.createScaledBitmap(oBitmap, Math.round(iWidth * fDensity), Math.round(iHeight * fDensity), true);
	}

	/**
	 * oBitmap scaled to iWidth pixels, keeping its aspect ratio.
	 */
	public Bitmap goGetScaledBitmapByWidth(String sKey, Bitmap oBitmap, int iWidth) {
		return Bitmap.createScaledBitmap(oBitmap, iWidth, Math.max(1, oBitmap.getHeight() * iWidth / oBitmap.getWidth()), true);
	}
}
