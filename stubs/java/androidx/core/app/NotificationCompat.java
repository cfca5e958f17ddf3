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

        public Builder a(int icon) { builder.setSmallIcon(icon); return this; }

        public Builder a(CharSequence title) { builder.setContentTitle(title); return this; }

        public Builder b(CharSequence text) { builder.setContentText(text); return this; }

        public Builder a(boolean ongoing) { builder.setOngoing(ongoing); return this; }

        public Builder b(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }

        public Builder setSound(Uri sound) { builder.setSound(sound); return this; }

        public Builder a(PendingIntent intent) { builder.setContentIntent(intent); return this; }

        public Builder a(RemoteViews views) { builder.setCustomContentView(views); return this; }

        public Builder b(RemoteViews views) { builder.setCustomBigContentView(views); return this; }

        public Builder b(int priority) { builder.setPriority(priority); return this; }

        public Notification b() { return builder.build(); }
    }
}
