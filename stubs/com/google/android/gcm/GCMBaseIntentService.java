/*
 * Plain stand-in for Google Cloud Messaging's client library (the push service is shut down): hands
 * the registration and message intents of the push service to the app's callbacks.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	protected GCMBaseIntentService(String... aSenderIds) {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent oIntent) {
		Context oContext = getApplicationContext();
		if(GCMRegistrar.ACTION_RECEIVE.equals(oIntent.getAction())) {
			onMessage(oContext, oIntent);
		} else if(oIntent.getStringExtra("registration_id") != null) {
			GCMRegistrar.setRegistrationId(oContext, oIntent.getStringExtra("registration_id"));
			onRegistered(oContext, oIntent.getStringExtra("registration_id"));
		} else if(oIntent.getStringExtra("unregistered") != null) {
			GCMRegistrar.setRegistrationId(oContext, "");
			onUnregistered(oContext, oIntent.getStringExtra("unregistered"));
		} else if(oIntent.getStringExtra("error") != null) {
			onError(oContext, oIntent.getStringExtra("error"));
		}
	}

	protected abstract void onMessage(Context oContext, Intent oIntent);

	protected abstract void onError(Context oContext, String sErrorId);

	protected abstract void onRegistered(Context oContext, String sRegistrationId);

	protected abstract void onUnregistered(Context oContext, String sRegistrationId);
}
