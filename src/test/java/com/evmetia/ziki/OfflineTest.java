/*
 * Robolectric tests of saving songs for offline play. A song opened from an album list is
 * downloaded from the player, recorded in the offline database and listed on the playlist tab,
 * then played back from its local file and deleted again. Each test signs in, sets the album
 * through shared preferences and the static MainActivity.fragmentType, builds MainActivity, and
 * then builds the MusicPlayer activity from the intent that a row tap starts. Static flags on
 * MainActivity, MusicService, MusicPlayer and RecyclerViewAdapter outlive a single test, so reset
 * puts them back first. The saved helper reads the database rows that the assertions count.
 */
package com.evmetia.ziki;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evmetia.ziki.MusicPlay.MusicPlayer;
import com.evmetia.ziki.MusicPlay.MusicService;
import com.evmetia.ziki.adapter.RecyclerViewAdapter;
import com.evmetia.ziki.model.SongModel;
import com.evmetia.ziki.testsupport.App;
import com.evmetia.ziki.utils.OfflineMusicDBhelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.evmetia.ziki.MyMusicTest.ok;
import static com.evmetia.ziki.SongRowsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Songs saved for offline play (MusicPlayer download, OfflineMusicDBhelper, PlaylistFragment). */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    @Before
    public void reset() {
        // Every media source reports a 6000 ms length, so the shadow MediaPlayer can prepare any
        // song without a real audio file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        // These statics keep their values from one test to the next; resetting them keeps an
        // earlier test's edit mode, play or ad state from changing this one.
        RecyclerViewAdapter.edit = false;
        MainActivity.playOnClick = 0;
        MainActivity.top100 = false;
        MusicService.adOn = 1;
        MusicPlayer.download = 0;
    }

    /**
     * Opens a fresh helper on the application context and returns the cursor from SelectData; the
     * tests count its rows and read song_id, song_link1 and song_image from them.
     */
    static Cursor saved() {
        return new OfflineMusicDBhelper(RuntimeEnvironment.getApplication()).SelectData(RuntimeEnvironment.getApplication());
    }

    @Test
    public void downloadedSongIsListedPlayedFromItsFileAndRemoved() throws Exception {
        App.signIn("offline@ziki.test", "google");
        // AlbumID 1 together with fragmentType 2 makes MainActivity open on that album's song
        // list, whose row 1 is tapped next.
        App.prefs().edit().putString("AlbumID", "1").commit();
        MainActivity.fragmentType = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView songs = main.findViewById(R.id.recyclerView);
        row(songs, 1).findViewById(R.id.relative_layout).performClick();
        // The tap only records the intent that starts MusicPlayer; the test builds that activity
        // itself from the recorded intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        MusicPlayer player = Robolectric.buildActivity(MusicPlayer.class, open).setup().get();
        App.settle();

        player.findViewById(R.id.right_iconDown).performClick();
        App.settle();
        assertEquals("File downloaded", App.toast());
        // A second download of the same song is refused with "Already exist" and adds no row, as
        // the count of 2 below confirms.
        player.findViewById(R.id.right_iconDown).performClick();
        App.settle();
        assertEquals("Already exist", App.toast());
        // Next moves the player to another song, so this download stores a second, separate row.
        player.findViewById(R.id.next_play_image).performClick();
        player.findViewById(R.id.right_iconDown).performClick();
        App.settle();
        assertEquals("File downloaded", App.toast());
        Cursor c = saved();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("1", c.getString(c.getColumnIndex("song_id")));
        File file = new File(c.getString(c.getColumnIndex("song_link1")));
        assertTrue(file.length() > 0);
        assertTrue(c.getBlob(c.getColumnIndex("song_image")).length > 0);
        c.moveToNext();
        File other = new File(c.getString(c.getColumnIndex("song_link1")));
        // The two songs must be saved under different paths, or deleting one below would also
        // remove the file of the other.
        assertFalse(file.equals(other));

        // The playlist tab shows the offline entry with the number of saved rows, here "2 songs".
        main.findViewById(R.id.layout_playlist).performClick();
        App.settle();
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getView();
        assertEquals("2 songs", ((TextView) tab.findViewById(R.id.txt_artist_name)).getText().toString());
        tab.findViewById(R.id.relative_layout).performClick();
        assertEquals("Saved offline", MainActivity.title.getText().toString());
        RecyclerView list = tab.findViewById(R.id.messagesContainer);
        row(list, 0).findViewById(R.id.relative_layout).performClick();
        // The intent carries Play=offline, which makes the player load the saved song.
        Intent offline = shadowOf(main).getNextStartedActivity();
        assertEquals("offline", offline.getStringExtra("Play"));
        Robolectric.buildActivity(MusicPlayer.class, offline).setup();
        App.settle();
        // The data source must be the downloaded file's path, not the song's web link.
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(file.getPath()), shadowOf(MusicService.player).getDataSource());
        assertNotNull(shadowOf(MusicPlayer.imageView.getDrawable()));

        // Delete asks for confirmation; ok() accepts it. The list, the database and the file then
        // lose that song, while the other song's file stays.
        row(list, 0).findViewById(R.id.delete_lay).performClick();
        ok();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, saved().getCount());
        assertFalse(file.exists());
        assertTrue(other.exists());
    }

    /**
     * A broken song link fails with "Check connection", and a broken image link also saves
     * nothing; once both links are restored a download succeeds, so neither failure left the
     * button unusable.
     */
    @Test
    public void aFailedDownloadSavesNoRowAndLeavesTheButtonFree() throws Exception {
        App.signIn("failed@ziki.test", "google");
        App.prefs().edit().putString("AlbumID", "1").commit();
        MainActivity.fragmentType = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main.findViewById(R.id.recyclerView), 0).findViewById(R.id.relative_layout).performClick();
        MusicPlayer player = Robolectric.buildActivity(MusicPlayer.class, shadowOf(main).getNextStartedActivity()).setup().get();
        App.settle();
        SongModel song = MusicPlayer.songlist.get(MusicPlayer.position);
        String link = song.getSong_link(), image = song.getSong_image();
        // Inserting x before .wav alters the link so that the song's download fails.
        song.setSong_link(link.replace(".wav", "x.wav"));
        player.findViewById(R.id.right_iconDown).performClick();
        App.settle();
        assertEquals(0, saved().getCount());
        assertEquals("Check connection", App.toast());
        song.setSong_link(link);
        // With the song link back in place, only the image link is broken, and that alone must
        // still save no row.
        song.setSong_image(image.replace(".png", "x.png"));
        player.findViewById(R.id.right_iconDown).performClick();
        App.settle();
        assertEquals(0, saved().getCount());
        song.setSong_image(image);
        player.findViewById(R.id.right_iconDown).performClick();
        App.settle();
        assertEquals("File downloaded", App.toast());
        assertEquals(1, saved().getCount());
    }

    /**
     * Nine rows are inserted directly, the tenth song is downloaded through the player, and an
     * eleventh is refused with an explanatory dialog.
     */
    @Test
    public void tenSavedSongsAreTheLimit() throws Exception {
        App.signIn("limit@ziki.test", "google");
        OfflineMusicDBhelper db = new OfflineMusicDBhelper(RuntimeEnvironment.getApplication());
        // i runs from 101 to 109, giving nine rows with a one-byte image and paths under /none/
        // that point to no file.
        for (int i = 101; i < 110; i++) {
            db.insertIntoTable(RuntimeEnvironment.getApplication(), "" + i, "S" + i, new byte[]{1}, "1", null,
                    "/none/" + i, "0", null, "", "0", "A");
        }
        App.prefs().edit().putString("AlbumID", "2").commit();
        MainActivity.fragmentType = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main.findViewById(R.id.recyclerView), 0).findViewById(R.id.relative_layout).performClick();
        MusicPlayer player = Robolectric.buildActivity(MusicPlayer.class, shadowOf(main).getNextStartedActivity()).setup().get();
        App.settle();
        player.findViewById(R.id.right_iconDown).performClick();
        App.settle();
        // Nine inserted rows plus this download make the limit of 10.
        assertEquals(10, saved().getCount());
        player.findViewById(R.id.next_play_image).performClick();
        player.findViewById(R.id.right_iconDown).performClick();
        App.settle();
        // The count stays at 10: the eleventh download is refused, and the latest dialog explains
        // the limit.
        assertEquals(10, saved().getCount());
        TextView message = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("You can download upto 10 songs."));
    }
}
