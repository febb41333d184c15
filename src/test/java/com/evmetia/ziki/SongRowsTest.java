/*
 * Robolectric tests of song rows on an album's song list, opened by starting MainActivity with
 * fragmentType 2 and a stored AlbumID. A single test taps a row to play, uses the arrow dialog to
 * add the song to the user's music and to a playlist, and shares the song. The results are checked
 * on the backend with call. call, row and dialog are static so that PlaylistsTest can reuse them.
 */
package com.evmetia.ziki;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.evmetia.ziki.MusicPlay.MusicPlayer;
import com.evmetia.ziki.testsupport.App;
import com.evmetia.ziki.utils.MultiPartUtility;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Song rows (RecyclerViewAdapter) on an album's song list. */
@RunWith(RobolectricTestRunner.class)
public class SongRowsTest {

    /** Calls the backend as the app does and returns the reply's data object. */
    static JSONObject call(String name, String... fields) throws Exception {
        MultiPartUtility m = new MultiPartUtility(name, "UTF-8");
        // Fields come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < fields.length; i += 2) m.addFormField(fields[i], fields[i + 1]);
        // getString then a new JSONObject accepts "data" whether the reply holds it as an object
        // or as JSON-encoded text.
        return new JSONObject(new JSONObject(m.getResponse()).getString("data"));
    }

    /** Scrolls the list to row i, as a user does, and returns the row's view. */
    static View row(RecyclerView list, int i) {
        // A row that is off screen has no view holder, so findViewHolderForAdapterPosition would
        // return null. Scrolling and settling lays row i out first.
        list.scrollToPosition(i);
        App.settle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Before
    public void reset() {
        // Static state from an earlier test could change what a row tap does.
        MainActivity.playOnClick = 0;
        MainActivity.top100 = false;
        com.evmetia.ziki.adapter.RecyclerViewAdapter.edit = false;
    }

    @Test
    public void rowTapPlaysArrowAddsAndShareSharesTheSong() throws Exception {
        String user = App.signIn("rows@ziki.test", "google");
        String playlist = call("create_playlist", "user_id", user, "playlist_name", "Road").getString("playlist_id");
        App.prefs().edit().putString("AlbumID", "1").commit();
        // With AlbumID "1", fragmentType 2 makes MainActivity open on that album's song list.
        MainActivity.fragmentType = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        View second = row(list, 1);

        second.findViewById(R.id.relative_layout).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("PlayMusic", play.getStringExtra("Play"));
        // Tapping row 1 starts MusicPlayer at position 1.
        assertEquals(1, MusicPlayer.position);

        second.findViewById(R.id.arrow_icon).performClick();
        dialog().findViewById(R.id.music).performClick();
        App.settle();
        assertEquals("Song added to your music", App.toast());
        assertEquals("Golden Love", call("get_music_list", "user_id", user).getJSONArray("song_name").get(0));

        second.findViewById(R.id.arrow_icon).performClick();
        // The playlist option opens a second dialog that lists the user's playlist names.
        dialog().findViewById(R.id.playlist).performClick();
        App.settle();
        ListView names = dialog().findViewById(R.id.listView);
        assertEquals("Road", names.getAdapter().getItem(0));
        // Picks item 0, "Road"; no item view is needed for the click.
        names.performItemClick(null, 0, 0);
        App.settle();
        assertEquals("Song added to playlist Road", App.toast());
        assertEquals("Golden Love", call("get_playlist_song", "playlist_id", playlist).getJSONArray("song_name").get(0));

        second.findViewById(R.id.share_lay).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the failure message, so a miss shows what was shared.
        assertTrue(text, text.contains("Golden Love") && text.contains("/media/audio/song/1.wav"));
        // Delete stays hidden on an album's rows outside edit mode.
        assertEquals(View.GONE, second.findViewById(R.id.delete_lay).getVisibility());
    }
}
