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
import org.robolectric.shadows.ShadowToast;

import static com.evmetia.ziki.SongRowsTest.call;
import static com.evmetia.ziki.SongRowsTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J6: the Music tab (MusicFragment) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {

    MainActivity main;
    RecyclerView list;

    @Before
    public void reset() {
        RecyclerViewAdapter.edit = false;
        PlaylistFragment.songID.clear();
        MainActivity.fragmentType = 0;
    }

    String open(String email, String... songIds) throws Exception {
        String user = App.signIn(email, "google");
        for (String id : songIds) call("add_song_to_music", "user_id", user, "song_id", id);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();
        main.findViewById(R.id.layout_music).performClick();
        App.settle();
        list = main.findViewById(R.id.messagesContainer);
        return user;
    }

    List<String> names() {
        App.settle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.txt_song_name)).getText().toString());
        }
        return names;
    }

    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();
    }

    /** Scrolls a wheel to a row and lifts the finger, as a user does. */
    static void spin(WheelView wheel, int index) {
        App.settle();
        wheel.scrollTo(0, index * ((android.view.ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void myMusicListsSortsAndDeletesTickedSongs() throws Exception {
        // 3 Night Dance 5120 2019-06-14, 9 Sweet Love 3650 2019-09-30, 1 Golden Love 4210 2019-03-02
        String user = open("mymusic@ziki.test", "3", "9", "1");
        call("update_music_status", "user_id", user, "song_id", "9");
        main.findViewById(R.id.layout_music).performClick();
        App.settle();
        list = main.findViewById(R.id.messagesContainer);
        assertEquals(Arrays.asList("Golden Love", "Night Dance", "Sweet Love"), names());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.dot).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.dot).getVisibility());

        View byDate = main.findViewById(R.id.sort_by_date);
        byDate.performClick();
        List<String> first = names();
        byDate.performClick();
        List<String> second = names();
        assertEquals(Arrays.asList("Sweet Love", "Night Dance", "Golden Love"), first);
        java.util.Collections.reverse(second);
        assertEquals(first, second);

        main.findViewById(R.id.sort_by_more).performClick();
        App.settle();
        android.app.Dialog wheel = ShadowDialog.getLatestDialog();
        spin(wheel.findViewById(R.id.wheel_view_wv), 2);
        spin(wheel.findViewById(R.id.wheel_view_wv1), 1);
        wheel.findViewById(R.id.done).performClick();
        assertEquals(Arrays.asList("Night Dance", "Golden Love", "Sweet Love"), names());
        assertEquals("Length", ((TextView) main.findViewById(R.id.sort_by_name)).getText().toString());

        MainActivity.edit.performClick();
        ok();
        MainActivity.txt_done.performClick();
        assertEquals("No song selected", ShadowToast.getTextOfLatestToast());

        MainActivity.edit.performClick();
        ok();
        row(list, 0).findViewById(R.id.check_all).performClick();
        row(list, 2).findViewById(R.id.check_all).performClick();
        MainActivity.txt_done.performClick();
        ok();
        assertEquals(Arrays.asList("Golden Love"), names());
        assertEquals(new JSONArray("[\"Golden Love\"]").toString(),
                call("get_music_list", "user_id", user).getJSONArray("song_name").toString());

        row(list, 0).findViewById(R.id.delete_lay).performClick();
        ok();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("false", call("get_music_list", "user_id", user).getString("status"));
    }
}
