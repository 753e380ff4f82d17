/*
 * Builds and posts one inbox-style notification per call, with one line of the expanded view for
 * each entry of lines. The id does double duty: it is the PendingIntent request code and the
 * notification id. Posting again with the same id therefore replaces the earlier notification.
 * FLAG_UPDATE_CURRENT also makes the tap intent carry the newest extras.
 */
package com.projects.lor.busstop.Tasks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.projects.lor.busstop.Data.Constants;
import com.projects.lor.busstop.R;

/**
 * Posts a stop's predictions as a system notification that opens the given intent when tapped.
 */
public class NotificationSender {

    public static void sendNotification(int id, String text, String title, String[] lines, Context context, Intent intent) {
        Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
        for (String line : lines) {
            inboxStyle.addLine(line);
        }
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(inboxStyle)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Vibration follows the user's setting in the shared preferences. When the setting was
        // never written, it counts as on.
        if (context.getSharedPreferences(Constants.SHARED_PREFS, Context.MODE_PRIVATE)
                .getBoolean(Constants.IS_NOTIFICATION_VIBRATION_ON, true)) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }
}
