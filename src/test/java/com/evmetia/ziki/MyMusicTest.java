/*
 * Robolectric tests of the Music tab against the backend the App helpers serve: listing, sorting
 * by the headers or by two wheels, edit mode with tick boxes, and deletes. Each test seeds a
 * user's music on the server, opens the tab with open and reads the rows through names, then
 * checks the server again with get_music_list. reset clears the static edit flag and ticked song
 * IDs shared by RecyclerViewAdapter and PlaylistFragment, and restores the backend, because the
 * failure test points Constants.BASE_URL at a dead address. Dialogs are answered through ok, and
 * wheels are turned through spin, which lifts a finger so the wheel's own snap and select logic
 * runs.
 */
package com.evmetia.ziki;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evmetia.ziki.adapter.RecyclerViewAdapter;
import com.evmetia.ziki.fragment.MusicFragment;
import com.evmetia.ziki.fragment.PlaylistFragment;
import com.evmetia.ziki.testsupport.App;
import com.evmetia.ziki.utils.Constants;
import com.evmetia.ziki.utils.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.evmetia.ziki.SongRowsTest.call;
import static com.evmetia.ziki.SongRowsTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Music tab (MusicFragment) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {

    /**
     * The activity and its music list, set by open and looked up again whenever a test reopens the
     * tab.
     */
    MainActivity main;
    RecyclerView list;

    @Before
    public void reset() {
        // These statics persist across tests; a leftover edit flag or ticked ID would change what
        // the rows show and what done deletes.
        RecyclerViewAdapter.edit = false;
        PlaylistFragment.songID.clear();
        MainActivity.fragmentType = 0;
        // The same call the failure tests make in finally to undo serverUnreachable.
        App.backend();
    }

    /**
     * Adds each song to the user's music on the server before the activity is built, so the first
     * load already lists them; returns the user ID for later server calls.
     */
    String open(String email, String... songIds) throws Exception {
        String user = App.signIn(email, "google");
        for (String id : songIds) call("add_song_to_music", "user_id", user, "song_id", id);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();
        main.findViewById(R.id.layout_music).performClick();
        App.settle();
        // Looked up only after the tab is opened, since the list is in the Music tab's view.
        list = main.findViewById(R.id.messagesContainer);
        return user;
    }

    /**
     * Settles first so a sort or delete has been applied, then reads each row's song name in
     * adapter order through SongRowsTest.row.
     */
    List<String> names() {
        App.settle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.txt_song_name)).getText().toString());
        }
        return names;
    }

    /**
     * Presses the positive button of the newest dialog, then settles so whatever that button
     * started has finished.
     */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();
    }

    /** Points the app at a local port where nothing listens, as when the server can't be reached. */
    static void serverUnreachable() throws Exception {
        // The dead address comes from PlaylistsTest; callers restore the backend afterwards, as
        // the tests here do in finally.
        Constants.BASE_URL = PlaylistsTest.deadUrl();
    }

    /** Scrolls a wheel to a row and lifts the finger, as a user does. */
    static void spin(WheelView wheel, int index) {
        App.settle();
        // Row height is read from the first row of the wheel's inner column, so index 2 with
        // 40-pixel rows scrolls to 80. The lift posts the wheel's check task; 50 ms later it finds
        // the scroll unchanged, 80 / 40 gives row 2 with no remainder, and it snaps and reports
        // index 2. Idling 200 ms covers that delay and the snap scroll.
        wheel.scrollTo(0, index * ((android.view.ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void myMusicListsSortsAndDeletesTickedSongs() throws Exception {
        // 3 Night Dance 5120 2019-06-14, 9 Sweet Love 3650 2019-09-30, 1 Golden Love 4210 2019-03-02
        String user = open("mymusic@ziki.test", "3", "9", "1");
        // After song 9's status is updated, the reopened list shows the first row's dot while song
        // 9's row, last by name, has none.
        call("update_music_status", "user_id", user, "song_id", "9");
        main.findViewById(R.id.layout_music).performClick();
        App.settle();
        list = main.findViewById(R.id.messagesContainer);
        // The default order is by name, A to Z.
        assertEquals(Arrays.asList("Golden Love", "Night Dance", "Sweet Love"), names());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.dot).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.dot).getVisibility());

        // The first click on the date header gives Sweet Love, Night Dance, Golden Love for the
        // seeded dates; the second click gives exactly that list reversed.
        View byDate = main.findViewById(R.id.sort_by_date);
        byDate.performClick();
        List<String> first = names();
        byDate.performClick();
        List<String> second = names();
        assertEquals(Arrays.asList("Sweet Love", "Night Dance", "Golden Love"), first);
        java.util.Collections.reverse(second);
        assertEquals(first, second);

        // In the wheel dialog, row 2 of the first wheel with row 1 of the second orders by length,
        // longest first (5120, 4210, 3650), and relabels the name header Length.
        main.findViewById(R.id.sort_by_more).performClick();
        App.settle();
        android.app.Dialog wheel = ShadowDialog.getLatestDialog();
        spin(wheel.findViewById(R.id.wheel_view_wv), 2);
        spin(wheel.findViewById(R.id.wheel_view_wv1), 1);
        wheel.findViewById(R.id.done).performClick();
        assertEquals(Arrays.asList("Night Dance", "Golden Love", "Sweet Love"), names());
        assertEquals("Length", ((TextView) main.findViewById(R.id.sort_by_name)).getText().toString());

        // The ok after edit answers the dialog that entering edit mode opens; done with nothing
        // ticked only toasts.
        MainActivity.edit.performClick();
        ok();
        MainActivity.txt_done.performClick();
        assertEquals("No song selected", App.toast());

        MainActivity.edit.performClick();
        ok();
        // After the length sort, rows 0 and 2 are Night Dance and Sweet Love; confirming deletes
        // both on the server, leaving Golden Love.
        row(list, 0).findViewById(R.id.check_all).performClick();
        row(list, 2).findViewById(R.id.check_all).performClick();
        MainActivity.txt_done.performClick();
        ok();
        assertEquals(Arrays.asList("Golden Love"), names());
        assertEquals(new JSONArray("[\"Golden Love\"]").toString(),
                call("get_music_list", "user_id", user).getJSONArray("song_name").toString());

        // A row's own delete button removes it after confirming; with no songs left the server
        // answers status "false".
        row(list, 0).findViewById(R.id.delete_lay).performClick();
        ok();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("false", call("get_music_list", "user_id", user).getString("status"));
    }

    @Test
    public void headersAndWheelSortByFieldAndFlipTheDirection() throws Exception {
        // 10 Eko Sunset, 11 Sun On The Hill, 12 City Lights; plays chosen so text order differs
        String[][] plays = {{"10", "40"}, {"11", "5"}, {"12", "300"}};
        for (String[] p : plays) call("number_of_play", "song_id", p[0], "song_play", p[1]);
        open("sorting@ziki.test", "10", "11", "12");
        List<String> az = Arrays.asList("City Lights", "Eko Sunset", "Sun On The Hill");
        List<String> za = new ArrayList<>(az);
        java.util.Collections.reverse(za);
        // Each click on the name header flips between A to Z and Z to A.
        assertEquals(az, names());
        View byName = main.findViewById(R.id.sort_by_name);
        byName.performClick();
        assertEquals(za, names());
        byName.performClick();
        assertEquals(az, names());

        main.findViewById(R.id.sort_by_more).performClick();
        App.settle();
        android.app.Dialog wheel = ShadowDialog.getLatestDialog();
        // Turning only the first wheel to row 1 orders by plays, fewest first: 5, 40, 300.
        spin(wheel.findViewById(R.id.wheel_view_wv), 1);
        wheel.findViewById(R.id.done).performClick();
        assertEquals(Arrays.asList("Sun On The Hill", "Eko Sunset", "City Lights"), names());
        main.findViewById(R.id.sort_by_more).performClick();
        App.settle();
        wheel = ShadowDialog.getLatestDialog();
        // Turning both wheels to row 1 orders by plays, most first: 300, 40, 5.
        spin(wheel.findViewById(R.id.wheel_view_wv), 1);
        spin(wheel.findViewById(R.id.wheel_view_wv1), 1);
        wheel.findViewById(R.id.done).performClick();
        assertEquals(Arrays.asList("City Lights", "Eko Sunset", "Sun On The Hill"), names());
        // The header, now labelled Plays, flips the plays order back to fewest first.
        byName.performClick();
        assertEquals("Plays", ((TextView) byName).getText().toString());
        assertEquals(Arrays.asList("Sun On The Hill", "Eko Sunset", "City Lights"), names());
    }

    @Test
    public void editModeShowsTicksAndLeavesOnSortCancelOrDone() throws Exception {
        // Six songs, so the tick loop below can tick every row.
        String user = open("editing@ziki.test", "5", "6", "7", "8", "13", "14");
        MainActivity.edit.performClick();
        ok();
        View first = row(list, 0);
        // In edit mode a row shows its tick box instead of its dot and its body is disabled, and
        // the done button appears.
        assertEquals(View.VISIBLE, first.findViewById(R.id.check_all).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.dot).getVisibility());
        assertEquals(false, first.findViewById(R.id.relative_layout).isEnabled());
        assertEquals(View.VISIBLE, MainActivity.txt_done.getVisibility());
        row(list, 0).findViewById(R.id.check_all).performClick();
        // Sorting leaves edit mode and drops the ticked ID.
        main.findViewById(R.id.sort_by_date).performClick();
        assertEquals(false, RecyclerViewAdapter.edit);
        assertEquals(0, PlaylistFragment.songID.size());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.check_all).getVisibility());
        assertEquals(View.VISIBLE, MainActivity.edit.getVisibility());

        MainActivity.edit.performClick();
        ok();
        row(list, 0).findViewById(R.id.check_all).performClick();
        MainActivity.txt_done.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.settle();
        assertEquals(0, PlaylistFragment.songID.size());
        assertEquals("Music", MainActivity.title.getText().toString());

        MainActivity.edit.performClick();
        ok();
        // Ticking all six and then unticking row 1 deletes five; only row 1's song remains, on
        // screen and on the server.
        for (int i = 0; i < 6; i++) row(list, i).findViewById(R.id.check_all).performClick();
        row(list, 1).findViewById(R.id.check_all).performClick();
        String kept = ((TextView) row(list, 1).findViewById(R.id.txt_song_name)).getText().toString();
        MainActivity.txt_done.performClick();
        ok();
        assertEquals(Arrays.asList(kept), names());
        assertEquals("[\"" + kept + "\"]", call("get_music_list", "user_id", user).getJSONArray("song_name").toString());
    }

    @Test
    public void aDeleteTheServerRefusesLeavesNothingTickedForTheNextOne() throws Exception {
        // Golden Love (1), Night Dance (3), Sweet Love (9)
        String user = open("refused@ziki.test", "3", "9", "1");
        MainActivity.edit.performClick();
        ok();
        row(list, 0).findViewById(R.id.check_all).performClick();
        // Song 1 is removed on the server before done, so the app's delete of the ticked first row
        // is refused; it toasts and must still clear its ticks.
        call("delete_song_from_music", "user_id", user, "song_id", "1");
        MainActivity.txt_done.performClick();
        ok();
        assertEquals("No song deleted", App.toast());
        assertEquals(0, PlaylistFragment.songID.size());

        // With song 1 added back, a new edit session starts with row 0 unticked; deleting row 1
        // removes only Night Dance, while the server keeps its own order with re-added song 1
        // last.
        call("add_song_to_music", "user_id", user, "song_id", "1");
        MainActivity.edit.performClick();
        ok();
        assertEquals(false, ((android.widget.CheckBox) row(list, 0).findViewById(R.id.check_all)).isChecked());
        row(list, 1).findViewById(R.id.check_all).performClick();
        MainActivity.txt_done.performClick();
        ok();
        assertEquals(Arrays.asList("Golden Love", "Sweet Love"), names());
        assertEquals("[\"Sweet Love\",\"Golden Love\"]",
                call("get_music_list", "user_id", user).getJSONArray("song_name").toString());
    }

    @Test
    public void twoSwipeDeletesBeforeTheFirstReplyRemoveTheirOwnRows() throws Exception {
        // Both delete buttons are taken before any click, so each delete targets a fixed row view
        // even after the other row is removed.
        String user = open("twodeletes@ziki.test", "3", "9", "1");
        View first = row(list, 0).findViewById(R.id.delete_lay);
        View second = row(list, 1).findViewById(R.id.delete_lay);
        // The stand-in answers only once both deletes are sent, as a slow network would.
        synchronized (App.backend()) {
            for (View delete : Arrays.asList(first, second)) {
                delete.performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        // Golden Love and Night Dance, rows 0 and 1, are both gone, so each reply removed its own
        // row rather than whatever sat at its position by then.
        assertEquals(Arrays.asList("Sweet Love"), names());
        assertEquals("[\"Sweet Love\"]", call("get_music_list", "user_id", user).getJSONArray("song_name").toString());
    }

    @Test
    public void aListThatCannotBeLoadedHidesTheSpinnerAndSaysSo() throws Exception {
        // Sign-in and the first activity build use the working server; only the Music tab's load
        // goes to the dead address.
        App.signIn("unreachable@ziki.test", "google");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();
        serverUnreachable();
        try {
            main.findViewById(R.id.layout_music).performClick();
            App.settle();
            View shown = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getView();
            assertEquals(View.GONE, shown.findViewById(R.id.mProgress).getVisibility());
            assertEquals("Failed try again", App.toast());
        } finally {
            App.backend();
        }
    }
}
