/*
 * Stand-in for the O2F helper library's e-mail sharing (the library is not available): hands an
 * HTML text and an attachment to the user's e-mail app.
 */
package de.diomega.O2F.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import java.io.File;

public class O2F_EmailShare {
	public static void gvSendEmail(Context oContext, String sSubject, String sHtmlText, File oAttachment) {
		Intent oIntent = new Intent(Intent.ACTION_SEND);
		oIntent.setType("text/html");
		oIntent.putExtra(Intent.EXTRA_SUBJECT, sSubject);
		oIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sHtmlText));
		if(oAttachment != null) oIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(oAttachment));
		Intent oChooser = Intent.createChooser(oIntent, sSubject);
		if(!(oContext instanceof Activity)) oChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		oContext.startActivity(oChooser);
	}
}
