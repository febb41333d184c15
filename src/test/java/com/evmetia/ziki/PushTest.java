/*
 * Robolectric tests that feed push messages straight into
 * MyFirebaseMessagingService.onMessageReceived and read back the notifications recorded by the
 * shadow NotificationManager. They then follow a notification's content intent into MainActivity
 * and on to MusicPlayer. setUp signs in and resets the static player flags. It also makes every
 * media source report a 180000 ms duration with no preparation delay, so MusicService can prepare
 * a song without real audio. push builds a new service for each message, but the notification list
 * it returns is the manager's full list for the test.
 */
package com.evmetia.ziki;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evmetia.ziki.MusicPlay.MusicPlayer;
import com.evmetia.ziki.MusicPlay.MusicService;
import com.evmetia.ziki.Notification.MyFirebaseMessagingService;
import com.evmetia.ziki.testsupport.App;
import com.evmetia.ziki.utils.MultiPartUtility;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push messages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        App.signIn("push@ziki.test", "google");
        MainActivity.fragmentType = 0;
        MainActivity.checkplayer = false;
        MusicService.play = 2;
        MusicService.next = 1; // as offline play leaves it
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    /**
     * The "body" entry carries the JSON text the service parses. "not json" and bodies with
     * missing fields exercise that parsing.
     */
    private static List<Notification> push(String body) {
        Bundle data = new Bundle();
        data.putString("from", "ziki");
        data.putString("body", body);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * A notification's contentIntent is a PendingIntent; its shadow exposes the Intent it will
     * start.
     */
    private static Intent opened(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void singlePushStoresTheSongAndOpeningItPlaysIt() throws Exception {
        // Each push field is taken from index 1 of the backend's song lists, so the push names a
        // song the backend knows.
        JSONObject songs = new JSONObject(new MultiPartUtility("get_all_songs", "UTF-8").getResponse()).getJSONObject("data");
        JSONObject body = new JSONObject().put("msg", "New song").put("notification_type", "single")
                .put("song_id", songs.getJSONArray("song_id").getString(1))
                .put("song_name", songs.getJSONArray("song_name").getString(1))
                .put("song_image", songs.getJSONArray("song_image").getString(1))
                .put("upload_song", songs.getJSONArray("song_links").getString(1))
                .put("artist_name", songs.getJSONArray("artist_name").getString(1))
                .put("song_size", "4096").put("song_play", "3").put("song_like", "2");
        List<Notification> posted = push(body.toString());
        assertEquals(1, posted.size());
        assertEquals("New song", shadowOf(posted.get(0)).getContentText().toString());
        // No deleteIntent is set, so dismissing the notification starts nothing.
        assertNull(posted.get(0).deleteIntent);
        assertEquals(body.getString("song_id"), App.prefs().getString("song_id", ""));
        // The pushed song is stored in preferences as a one-song list, at position "0".
        assertEquals("0", App.prefs().getString("position", ""));

        Intent open = opened(posted.get(0));
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // MainActivity, opened from the notification, forwards at once to MusicPlayer with Play
        // set to "notification".
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("notification", player.getStringExtra("Play"));

        Robolectric.buildActivity(MusicPlayer.class, player).setup();
        App.settle();
        assertEquals(1, MusicPlayer.songlist.size());
        assertEquals(body.getString("song_id"), MusicPlayer.songlist.get(0).getSong_id());
        assertEquals(body.getString("song_name"), MusicPlayer.txt_song_name.getText().toString());
        // Equality with the data source built from the pushed upload_song link shows that the
        // player was given that song.
        assertEquals(DataSource.toDataSource(main, Uri.parse(body.getString("upload_song"))), shadowOf(MusicService.player).getDataSource());
    }

    @Test
    public void otherPushesOpenMainActivityAndMalformedOnesPostNothing() throws Exception {
        List<Notification> posted = push(new JSONObject().put("msg", "Hello").put("notification_type", "general").toString());
        assertEquals(1, posted.size());
        Intent open = opened(posted.get(0));
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(open.hasExtra("Play"));

        // Each count stays 1, the notification from the general push. Malformed pushes add none:
        // bad JSON, a missing type, and a "single" push without song fields.
        assertEquals(1, push("not json").size());
        assertEquals(1, push(new JSONObject().put("msg", "no type").toString()).size());
        assertEquals(1, push(new JSONObject().put("msg", "x").put("notification_type", "single").toString()).size());
    }
}
