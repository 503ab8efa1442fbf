package com.pelvimex;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;

/**
 * Receives push messages and shows in-app popups for events; sendNotification posts a
 * notification that opens the given screen.
 */
public class FirebaseNotificationService extends FirebaseMessagingService {
    private static final String TAG = FirebaseNotificationService.class.getName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Only messages carrying an "event_id" key trigger a popup; other data payloads are
            // only logged.
            if (remoteMessage.getData().containsKey("event_id")) {
                // The popup goes to whichever activity MyApp reports as current, read once and
                // checked by base class in this order; an activity of another type, or none, only
                // gets a log line.
                Activity current = ((MyApp) getApplication()).getCurrentActivity();
                if (current instanceof BaseActivity) {
                    ((BaseActivity) current).popupNotif(remoteMessage.getData().get("event_id"));
                    Log.d(TAG, "onMessageReceived: BaseActivity");
                } else if (current instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) current).popupNotif(remoteMessage.getData().get("event_id"));
                    Log.d(TAG, "onMessageReceived: BaseFragmentActivity");
                } else if (current instanceof BaseSlidingActivity) {
                    ((BaseSlidingActivity) current).popupNotif(remoteMessage.getData().get("event_id"));
                    Log.d(TAG, "onMessageReceived: BaseSlidingActivity");
                } else if (current != null) {
                    Log.d(TAG, "onMessageReceived: else : " + current.getClass().getName());
                } else {
                    Log.d(TAG, "onMessageReceived: else - ");
                }
            }

        }


        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Posts a notification with the given title, message and when, opening intentClass; time and
     * repeat_time are accepted but never read.
     */
    public static void sendNotification(Context context, int time, String title, String message, long when, Class<? extends Context> intentClass, long repeat_time) {

        Intent intent;

        if (intentClass != null) {
            intent = new Intent(context, intentClass);
        } else
            intent = new Intent();

        // A category and action stamped with the current time make each intent distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite an earlier PendingIntent that has the same
        // request code 0.
        intent.addCategory("CATEGORY" + new Date(System.currentTimeMillis()));
        intent.addFlags((int)System.currentTimeMillis());
        intent.setAction("ACTION" + new Date(System.currentTimeMillis()));
        // setFlags replaces every flag set by addFlags above, so only these four task flags
        // remain.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0/* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(TAG, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(TAG);
        }
        manager.notify(0, builder.setSmallIcon(R.drawable.ico_nav_events).setContentTitle(title)
                .setContentText(message).setWhen(when).setContentIntent(pendingIntent).build());
    }


}
