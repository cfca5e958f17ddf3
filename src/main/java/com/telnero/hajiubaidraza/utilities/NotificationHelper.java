/*
 * Wraps a Context and registers one notification channel as soon as it is constructed, fetching
 * the NotificationManager lazily on first use. NotificationChannel exists only from Android 8.0
 * (API 26), so it must only be constructed there; @TargetApi only silences the lint check.
 */
package com.telnero.hajiubaidraza.utilities;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.O)
public class NotificationHelper extends ContextWrapper
{
    private NotificationManager notificationManager;

    public NotificationHelper(Context base)
    {
        super(base);
        createChannel();
    }

    private NotificationManager getNotificationManager()
    {
        if (notificationManager == null)
        {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    /**
     * Calling this again with the same channel id does not create a second channel.
     */
    public void createChannel()
    {
        NotificationChannel channel = new NotificationChannel("com.telnero.daruliftaahlesunnat",
                "Darulifta Notification Channel",
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.GREEN);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getNotificationManager().createNotificationChannel(channel);

    }
}
