// Stand-in for AndroidX's NotificationCompat in this project, written for the members the app
// calls. The Builder wraps android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

public final class NotificationCompat {

    private NotificationCompat() {}

    @SuppressWarnings("deprecation")
    public static class Builder {

        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }

        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }

        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }

        public Builder setOngoing(boolean ongoing) { builder.setOngoing(ongoing); return this; }

        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }

        public Builder setSound(Uri sound) { builder.setSound(sound); return this; }

        public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }

        public Builder setCustomContentView(RemoteViews views) { builder.setCustomContentView(views); return this; }

        public Builder setCustomBigContentView(RemoteViews views) { builder.setCustomBigContentView(views); return this; }

        public Builder setPriority(int priority) { builder.setPriority(priority); return this; }

        public Notification build() { return builder.build(); }
    }
}
