/*
 * Posts the reminder notification each time the broadcast arrives. On Android O and above it first
 * registers the notification channel, then builds a PendingIntent that opens MainActivity and
 * posts the notification under a fixed id. Tapping the notification opens the activity and removes
 * the notification.
 */
package com.tl.mods.mcpe.yanderemod;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Fired by the alarm that MainActivity sets: reminds the user to install the mod, and opens the app
 * when tapped.
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * This id ties the channel created below to the builder that posts into it.
     */
    private static final String CHANNEL = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. On older systems NotificationCompat ignores the channel
        // id. Creating a channel that already exists again does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 and no flags, so each broadcast gets back the same PendingIntent for
        // MainActivity.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        // The fixed id 1 makes a later reminder replace one still showing instead of stacking.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
