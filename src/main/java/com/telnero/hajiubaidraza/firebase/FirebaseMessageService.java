/*
 * Turns each incoming Firebase data message into a notification that opens the matching screen.
 * onMessageReceived wraps the message's data map in a JSONObject, asks MessageParser for its type,
 * and for "news", "media" or "book" builds an Intent for the matching activity carrying the parsed
 * fields. showNotification then wraps that Intent in a PendingIntent and posts it, using the item
 * id as both the request code and the notification id. Any other type posts nothing, and the time
 * spent is logged at the end whether or not parsing succeeded.
 */
package com.telnero.hajiubaidraza.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.activities.ActivityBookDescription;
import com.telnero.hajiubaidraza.activities.ActivityMediaDescription;
import com.telnero.hajiubaidraza.activities.ActivityWeb;
import com.telnero.hajiubaidraza.models.BookDescription;
import com.telnero.hajiubaidraza.models.MediaItem;
import com.telnero.hajiubaidraza.utilities.MessageParser;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessageService extends FirebaseMessagingService {
    private static final String logTag = FirebaseMessageService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        long start = new Date().getTime();

        try {
            JSONObject data = new JSONObject(remoteMessage.getData());
            Log.e(logTag, data.toString());

            Intent intent = null;
            // Stays 0 for news messages, so every news notification shares notification id 0 and
            // request code 0, and a new one replaces the last.
            int id = 0;
            String title = "";
            String message = "";

            String key = MessageParser.getType(data);

            // Kept separate from the media/book chain below; since the type can equal only one of
            // the three strings, at most one branch sets the intent.
            if (key.equals("news")){

                title = MessageParser.getTitle(data);
                String url = MessageParser.getUrl(data);

                intent = new Intent(this, ActivityWeb.class);
                intent.putExtra("key", key);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
            }

            if (key.equals("media")){
                MediaItem mediaItem = MessageParser.parseMediaItem(data);

                intent = new Intent(this, ActivityMediaDescription.class);

                // put the media item to the intent
                intent.putExtra("media_description_argument", mediaItem);

                // The item's id becomes the notification id, so a second message for the same
                // media item replaces its earlier notification instead of adding one.
                id = mediaItem.getId();
                title = mediaItem.getTitle();
                message = mediaItem.getDescription();
            }
            else if (key.equals("book")){
                BookDescription bookDescription = MessageParser.parseBook(data);

                intent = new Intent(this, ActivityBookDescription.class);

                intent.putExtra("book_description_argument", bookDescription);

                // As with media, the book's id decides which earlier notification, if any, this
                // one replaces.
                id = bookDescription.getId();
                title = bookDescription.getTitle();
                message = bookDescription.getDescription();
            }


            // unknown message types have nothing to open
            if (intent != null) {
                showNotification(intent, title, message, id);
            }

        } catch (JSONException e){
            // A malformed payload from the JSONObject constructor or the parser lands here: it is
            // logged and no notification is shown.
            Log.e(logTag, "", e);
        }

        // Runs after the try block, so the duration is logged on success, on parse failure, and
        // for unknown types alike.
        long end = new Date().getTime();
        Log.e(logTag, "StartTime: " + start + " EndTime: " + end + " difference: " + (end-start));
    }

    /**
     * Posts one notification whose tap launches the given intent, with id serving as both the
     * PendingIntent request code and the notification id.
     */
    private void showNotification(Intent intent, String title,  String message, int id){

        // If the target activity is already in the task, the activities above it are cleared so it
        // comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT, the pending intent can be sent only once. The id as request code and
        // FLAG_UPDATE_CURRENT make each notification open its own item.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // On Android 8.0 and later a notification appears only if a channel with this id already
        // exists; setAutoCancel removes it once it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.telnero.daruliftaahlesunnat")
                .setSmallIcon(R.drawable.notif_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Reusing an id already shown updates that notification in place rather than stacking a
        // second one.
        notificationManager.notify(id, notificationBuilder.build());
    }
}
