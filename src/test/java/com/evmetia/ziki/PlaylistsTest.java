/*
 * Robolectric tests that drive the Playlists tab of MainActivity through real clicks and then
 * check toasts, row texts and what the backend has stored. Each test signs in through App, builds
 * MainActivity and calls App.settle before it asserts. Two tests make the network fail at a chosen
 * moment. hold parks a blocking task on AsyncTask's serial executor so later tasks queue behind
 * it. A task queued behind the app's own work then points Constants.BASE_URL at a closed port, and
 * counting the latch down lets the queue run in order. The row and call helpers come from
 * SongRowsTest, and ok comes from MyMusicTest.
 */
package com.evmetia.ziki;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmetia.ziki.adapter.RecyclerViewAdapter;
import com.evmetia.ziki.fragment.PlaylistFragment;
import com.evmetia.ziki.testsupport.App;
import com.evmetia.ziki.utils.Constants;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.evmetia.ziki.MyMusicTest.ok;
import static com.evmetia.ziki.SongRowsTest.call;
import static com.evmetia.ziki.SongRowsTest.row;
import static org.junit.Assert.assertEquals;

/** The Playlists tab (PlaylistFragment, PlayListAdapterView) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    /**
     * These fields are static, so they can carry values from an earlier test; each test puts them
     * back so it starts outside edit mode, with no selected song ids and no playlist open.
     */
    @Before
    public void reset() {
        RecyclerViewAdapter.edit = false;
        PlaylistFragment.songID.clear();
        PlaylistFragment.Songs = false;
        PlaylistFragment.done = 0;
        MainActivity.fragmentType = 0;
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView, and
     * NullPointerException if the row has no such view.
     */
    static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Only creates a playlist when the Playlists tab is the one showing, because the same toolbar
     * icon is used on other screens.
     */
    void create(MainActivity main, String name) {
        MainActivity.right_icon.performClick();
        // Takes the most recently shown dialog, so this must run straight after the click that
        // opens the name dialog.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.play)).setText(name);
        d.findViewById(R.id.ok).performClick();
        App.settle();
        assertEquals("Playlist created", App.toast());
    }

    @Test
    public void playlistsAreCreatedOpenedEditedClearedAndDeleted() throws Exception {
        String user = App.signIn("playlists@ziki.test", "facebook");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();
        main.findViewById(R.id.layout_playlist).performClick();
        // A new user has no playlists, so opening the tab only shows this toast.
        App.waitFor(() -> "No playlist found, create one first".equals(App.toast()));
        create(main, "Empty");
        create(main, "Mix");
        RecyclerView list = main.findViewById(R.id.messagesContainer);
        // Rows follow creation order: "Empty" is row 0 and "Mix" is row 1.
        assertEquals("Mix", text(row(list, 1), R.id.txt_song_name));
        // Index 1 of the backend's id list is "Mix", the second playlist created, which matches
        // the row order above.
        String mix = call("get_all_playlists", "user_id", user).getJSONArray("playlist_id").getString(1);
        // Songs 1 to 4 are attached directly through the backend, so the tab shows them only after
        // it is tapped again and reloads.
        for (String id : new String[]{"1", "2", "3", "4"}) call("add_song_playlist", "playlist_id", mix, "song_id", id);
        main.findViewById(R.id.layout_playlist).performClick();
        App.settle();
        // The list is looked up again after the reload, so the assertions read the view that is
        // now shown.
        list = main.findViewById(R.id.messagesContainer);
        assertEquals("0 songs", text(row(list, 0), R.id.txt));
        assertEquals("4 songs", text(row(list, 1), R.id.txt));
        // With nothing saved offline, the offline row only says so and the playlists stay listed.
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getView();
        // The offline row sits in the tab's own layout, not in a playlist row.
        tab.findViewById(R.id.relative_layout).performClick();
        assertEquals("No song saved offline", App.toast());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("4 songs", text(row(list, 1), R.id.txt));

        // "Empty" has 0 songs, so opening it only toasts. Deleting it then leaves "Mix" as the
        // only row, at index 0.
        row(list, 0).findViewById(R.id.relative_layout).performClick();
        assertEquals("No song exist", App.toast());
        row(list, 0).findViewById(R.id.delete_lay).performClick();
        App.settle();
        assertEquals("Playlist deleted", App.toast());
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.relative_layout).performClick();
        App.settle();
        assertEquals("Mix", MainActivity.title.getText().toString());
        list = main.findViewById(R.id.messagesContainer);
        assertEquals(4, list.getAdapter().getItemCount());

        // The first edit tap enters edit mode, which the dialog confirms. Rows 0 and 2 are
        // checked, and the second tap removes them: 4 − 2 = 2 songs. The backend keeps the two
        // unchecked songs, which were rows 1 and 3.
        main.findViewById(R.id.txt_edit).performClick();
        ok();
        row(list, 0).findViewById(R.id.check_all).performClick();
        row(list, 2).findViewById(R.id.check_all).performClick();
        main.findViewById(R.id.txt_edit).performClick();
        ok();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("[\"Coast Road\",\"Kumasi Night Bus\"]",
                call("get_playlist_song", "playlist_id", mix).getJSONArray("song_name").toString());

        // Deleting row 0 removes "Coast Road", so "Kumasi Night Bus" moves up to row 0.
        row(list, 0).findViewById(R.id.delete_lay).performClick();
        ok();
        assertEquals("Song removed from playlist", App.toast());
        assertEquals("Kumasi Night Bus", text(row(list, 0), R.id.txt_song_name));

        main.findViewById(R.id.txt_clear).performClick();
        ok();
        assertEquals("Playlist cleared", App.toast());
        // A status of "false" from get_playlist_song is how the backend reports a playlist with no
        // songs.
        assertEquals("false", call("get_playlist_song", "playlist_id", mix).getString("status"));
        list = main.findViewById(R.id.messagesContainer);
        // After clearing, the playlist list comes back, and its row 0 is "Mix" with 0 songs.
        assertEquals("0 songs", text(row(list, 0), R.id.txt));
    }

    /** Holds the app's task queue until the latch is counted down. */
    static CountDownLatch hold() {
        CountDownLatch hold = new CountDownLatch(1);
        // The serial executor runs one task at a time in submission order. This blocking task
        // keeps every later AsyncTask waiting until the caller counts down, and the caller must do
        // so or the queue stays blocked. An interrupt restores the flag and ends the task, which
        // also frees the queue.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return hold;
    }

    /** Taps playlist row 0 while the app's task queue is held, so the opened playlist waits for its playlists. */
    static CountDownLatch openHeld(MainActivity main) {
        // The row is found before the queue is held. Idling the main looper after the click runs
        // its main-thread work, so any task the click starts is queued behind the hold.
        View open = row(main.findViewById(R.id.messagesContainer), 0).findViewById(R.id.relative_layout);
        CountDownLatch hold = hold();
        open.performClick();
        ShadowLooper.idleMainLooper();
        return hold;
    }

    /** A local address where nothing listens, as when the server can't be reached. */
    static String deadUrl() throws Exception {
        // Port 0 lets the OS pick a free port. try-with-resources closes the socket before the URL
        // is used, so nothing listens there unless another process takes the port in the meantime.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://localhost:" + s.getLocalPort() + "/";
        }
    }

    @Test
    public void aReloadThatFailsAfterACreateKeepsThePlaylistsShown() throws Exception {
        App.signIn("playlists.reload@ziki.test", "google");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();
        main.findViewById(R.id.layout_playlist).performClick();
        App.settle();
        create(main, "Road");
        RecyclerView list = main.findViewById(R.id.messagesContainer);
        assertEquals(1, list.getAdapter().getItemCount());

        // The new playlist is stored, then the network drops before the list reloads.
        String dead = deadUrl();
        CountDownLatch hold = hold();
        MainActivity.right_icon.performClick();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.play)).setText("Lake");
        d.findViewById(R.id.ok).performClick();
        // This is queued after the create task the OK click started. The create therefore reaches
        // the backend, and only the reload that follows it meets the dead address.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> Constants.BASE_URL = dead);
        hold.countDown();
        App.settle();
        App.backend();
        // The failed reload leaves "Road" as the only row shown, even though "Lake" is stored.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Road", text(row(list, 0), R.id.txt_song_name));
        assertEquals("Failed try again", App.toast());
    }

    @Test
    public void aFailedSongLoadEndsTheWaitAndClearWorksBeforeTheSongsArrive() throws Exception {
        String user = App.signIn("playlists.wait@ziki.test", "google");
        // The playlist and its two songs are set up through the backend before the activity
        // starts, so opening the tab lists "Road" at once.
        call("create_playlist", "user_id", user, "playlist_name", "Road");
        String road = call("get_all_playlists", "user_id", user).getJSONArray("playlist_id").getString(0);
        for (String id : new String[]{"1", "2"}) call("add_song_playlist", "playlist_id", road, "song_id", id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();
        main.findViewById(R.id.layout_playlist).performClick();
        App.settle();

        // The network drops after the playlists arrive and before the songs do.
        String dead = deadUrl();
        CountDownLatch hold = openHeld(main);
        // Queued behind the playlists fetch that the tap already queued, so that fetch succeeds
        // and only the songs fetch fails.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> Constants.BASE_URL = dead);
        hold.countDown();
        App.settle();
        App.backend();
        assertEquals("Failed try again", App.toast());
        // A failed load must hide the progress view and show the list again, so the screen does
        // not stay waiting.
        assertEquals(View.GONE, main.findViewById(R.id.mProgress).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.messagesContainer).getVisibility());

        // Clear, confirmed while the songs are still on their way, empties the playlist.
        MainActivity.playlistb.performClick();
        App.settle();
        hold = openHeld(main);
        main.findViewById(R.id.txt_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        hold.countDown();
        App.settle();
        assertEquals("false", call("get_playlist_song", "playlist_id", road).getString("status"));
        // The title reads "Playlist" again, and the row shows 0 songs, both in the app and on the
        // backend.
        assertEquals("Playlist", MainActivity.title.getText().toString());
        assertEquals("0 songs", text(row(main.findViewById(R.id.messagesContainer), 0), R.id.txt));
    }
}
