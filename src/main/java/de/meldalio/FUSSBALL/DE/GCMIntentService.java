/*
 * Receives Google Cloud Messaging callbacks for the sender ID from Config and turns each incoming
 * message into a sound-playing status-bar notification that opens MainTabActivity. On
 * registration, the new registration ID is stored in DataPool and then sent to the app's server
 * from a background AsyncTask. Errors and unregistration callbacks are only logged.
 */
package de.meldalio.FUSSBALL.DE;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import de.diomega.O2F.logging.O2F_Log;
import de.meldalio.FUSSBALL.DE.activity.MainTabActivity;
import de.meldalio.FUSSBALL.DE.configuration.Config;
import de.meldalio.FUSSBALL.DE.datahandling.DataPool;
import de.meldalio.FUSSBALL.DE.utility.GCM;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    AsyncTask<Void, Void, Void> mRegisterTask;


    public GCMIntentService() {
        // The sender ID is read from Config at construction time, so Config must be usable before
        // the system creates this service.
        super(Config.goGetInstance().gsGetSenderID());
    }

    @Override
    protected void onError(Context oContext, String sErrorId) {
        O2F_Log.gvLog("onError - Received error: " + sErrorId);
    }

    @Override
    protected void onMessage(Context oContext, Intent oIntent) {

        O2F_Log.gvLog("onMessage");
        O2F_Log.gvLog("Intent: " + oIntent.getExtras().toString());
        // Only the "message" extra becomes the notification text; other extras are logged above
        // and otherwise dropped.
        generateNotification(oContext, oIntent.getStringExtra("message"));
    }

    @Override
    protected void onRegistered(Context oContext, final String sRegistrationId) {

        // The token is stored in DataPool before the upload starts, so it is kept locally even if
        // sending it to the server fails.
        DataPool.goGetInstance().gvSetAppToken(sRegistrationId);
        mRegisterTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The registration ID goes out together with parameters built by gsGetPushParams,
                // and the boolean result of the send is ignored.
                GCM.goGetInstance().gbSendRegIDToServer(oContext, sRegistrationId, GCM.goGetInstance().gsGetPushParams("",false));
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mRegisterTask = null;
            }

        };
        mRegisterTask.execute(null, null, null);

    }

    @Override
    protected void onUnregistered(Context oContext, String sRegistrationId) {

        O2F_Log.gvLog("onUnregistered");
        // Both branches only log; no server-side unregistration is made here.
        if (!GCMRegistrar.isRegisteredOnServer(oContext))
        {
            O2F_Log.gvLog("Ignoring unregister callback");
        }
    }

    private static void generateNotification(Context context, String message) {

        int icon = R.drawable.ic_notification;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);
        String title = context.getString(R.string.app_name);
        Intent notificationIntent = new Intent(context, MainTabActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an already running MainTabActivity is brought forward
        // instead of a new copy being stacked.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notification.defaults |= Notification.DEFAULT_SOUND;
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, title, message, intent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Every message uses notification ID 0, so a new message replaces the previous
        // notification instead of adding another.
        notificationManager.notify(0, notification);
    }
}
