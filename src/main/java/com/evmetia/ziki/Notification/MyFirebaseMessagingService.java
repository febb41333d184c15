/*
 * Turns incoming Firebase data messages into tappable system notifications. The message's "body"
 * entry holds a nested JSON string with a text and a notification type. A "single" message also
 * carries one song's details; these are written to the "Ziki" preferences with position reset to
 * 0, and the tap intent gets a "Play" extra. Any other type only opens MainActivity. Each
 * notification is posted under a random id, so a new push does not normally replace an earlier
 * one.
 */
package com.evmetia.ziki.Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evmetia.ziki.MainActivity;
import com.evmetia.ziki.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Reopened on each message. The playback broadcast receivers read "SID" and "position" from
     * this same "Ziki" file.
     */
    SharedPreferences preferences;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());
        Log.e(TAG, "Data: " + remoteMessage.getData());


        // The data payload is a string map. Wrapping it in a JSONObject lets the nested "body"
        // string be read with getString, which throws JSONException if the key is missing.
        JSONObject object1 = new JSONObject(remoteMessage.getData());
        preferences = getSharedPreferences("Ziki", MODE_PRIVATE);

        try {
            // The body is itself JSON text, so it is parsed a second time. Both branches need msg
            // and notification_type; if either is missing, the catch below drops the message and
            // nothing is posted.
            String data = object1.getString("body");
            JSONObject object = new JSONObject(data);
            Log.e(TAG, "object: data  " + data);
            String msg = object.getString("msg");
            String notification_type = object.getString("notification_type");

            // The type is compared ignoring case, so "Single" or "SINGLE" also take this branch.
            // All eight song fields are read before anything is saved, so a missing field leaves
            // the preferences unchanged.
            if (notification_type.equalsIgnoreCase("single")){
                String song_id = object.getString("song_id");
                String song_image = object.getString("song_image");
                String artist_name = object.getString("artist_name");
                String upload_song = object.getString("upload_song");
                String song_name = object.getString("song_name");
                String song_size = object.getString("song_size");
                String song_play = object.getString("song_play");
                String song_like = object.getString("song_like");

                // The id is stored under both "SID" and "song_id". "position" is reset to "0", so
                // the prev and skip handlers start counting from slot 0.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("SID", song_id);
                editor.putString("position","0");
                editor.putString("song_id", song_id);
                editor.putString("song_image", song_image);
                editor.putString("artist_name", artist_name);
                editor.putString("upload_song", upload_song);
                editor.putString("song_name", song_name);
                editor.putString("song_like", song_like);
                editor.putString("song_play", song_play);
                editor.putString("song_size", song_size);
                editor.apply();

                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The "Play" extra with the value "notification" is the only difference between
                // this launch intent and the one in the else branch.
                mainIntent.putExtra("Play","notification");
                // Only a tap opens the song; a dismissed notification starts nothing.
                sendNotification(msg, mainIntent);
            }else{
                // Other types carry only the text. Nothing is saved, and a tap opens MainActivity
                // without the extra.
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendNotification(msg,mainIntent );
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds and posts a notification whose tap launches intent and whose dismissal launches
     * mainIntent. Both PendingIntents use request code 0 with FLAG_ONE_SHOT.
     */
    private void sendNotification(String messageBody, Intent intent, Intent mainIntent) {

        PendingIntent activity = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        PendingIntent deleteIntent = PendingIntent.getActivity(this, 0,
                mainIntent, PendingIntent.FLAG_ONE_SHOT);
        // Uses the device's default notification sound.
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setColor(getResources().getColor(R.color.tab_selected_color))
                .setContentTitle("Ziki")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setDeleteIntent(deleteIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentIntent(activity);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The Random is seeded with the current time, so each post normally gets a new id and adds
        // a notification instead of updating one.
        notificationManager.notify(new Random(System.currentTimeMillis()).nextInt(), notificationBuilder.build());
    }

    /**
     * Same as the overload above, but without a delete action. It is used for every push, so
     * swiping a notification away starts nothing.
     */
    private void sendNotification(String messageBody, Intent intent) {

        // FLAG_ONE_SHOT lets this PendingIntent fire only once, and setAutoCancel removes the
        // notification when it is tapped.
        PendingIntent activity = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // BigTextStyle shows the full message when the notification is expanded. The collapsed
        // view shows the same text on one line.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setColor(getResources().getColor(R.color.tab_selected_color))
                .setContentTitle("Ziki")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setPriority(Notification.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentIntent(activity);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(new Random(System.currentTimeMillis()).nextInt(), notificationBuilder.build());

    }
}
