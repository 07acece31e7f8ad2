/*
 * Builds a full-screen loading dialog from the custom_loader layout on a transparent window
 * background; it cannot be cancelled by the user, so the caller must show and dismiss it.
 */
package de.meldalio.FUSSBALL.DE.view;

import android.app.Dialog;
import android.content.Context;

import de.meldalio.FUSSBALL.DE.R;

public class Loader {

	public static Dialog goGetLoader(Context oContext){
		
		Dialog oProgressDialog = new Dialog(oContext, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		
		oProgressDialog.setContentView(R.layout.custom_loader);
		oProgressDialog.setCancelable(false);
		
		oProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		return oProgressDialog;
	}
	
}
