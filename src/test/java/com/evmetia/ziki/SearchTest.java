/*
 * Robolectric tests for the Search tab: trending names, song results and their filter and sort,
 * the album and artist tabs, an artist's songs, and the way back. The tall screen setting lets
 * long lists lay out more rows at once. openSearch resets the SearchResultFragment load flags,
 * signs in and opens the tab. shown settles and then reads the fragment in
 * main_fragment_container. type writes to MainActivity.txt_search1, the one search box shared by
 * every results view.
 */
package com.evmetia.ziki;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evmetia.ziki.fragment.ArtistAlbumFragment;
import com.evmetia.ziki.fragment.MusicFragment;
import com.evmetia.ziki.fragment.SearchFragment;
import com.evmetia.ziki.fragment.SearchResultFragment;
import com.evmetia.ziki.testsupport.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Search tab and its results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SearchTest {
    MainActivity main;

    @Before
    public void openSearch() throws Exception {
        MainActivity.fragmentType = 0;
        // Static load flags can carry over from an earlier test, and their values change which
        // results view a tap opens.
        SearchResultFragment.isArtistLoaded = 0;
        SearchResultFragment.isAlbumLoaded = 0;
        App.signIn("search@ziki.test", "google");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();
        main.findViewById(R.id.layout_search).performClick();
        App.settle();
    }

    Fragment shown() {
        // Settles first so pending fragment changes are applied before the container is read.
        App.settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    List<String> rows(int listId) {
        return App.rowTexts((RecyclerView) main.findViewById(listId), R.id.txt_song_name);
    }

    /** The names of every song the song tab shows, in its order. */
    static List<String> songs() {
        List<String> names = new ArrayList<>();
        for (com.evmetia.ziki.model.SongModel song : MusicFragment.songModelList) names.add(song.getSong_name());
        return names;
    }

    void type(String text) {
        MainActivity.txt_search1.setText(text);
        App.settle();
    }

    @Test
    public void trendingNameOpensFilteredResultsThenTabsFilterSortAndLeave() {
        assertTrue(shown() instanceof SearchFragment);
        RecyclerView trending = (RecyclerView) main.findViewById(R.id.recyclerView);
        List<String> names = App.rowTexts(trending, android.R.id.text1);
        // Ten trending names plus a final "More..." row at index 10.
        assertEquals(11, names.size());
        assertEquals("More...", names.get(10));

        // Tapping a trending name copies it into the box, and the results are filtered down to
        // that song alone.
        App.tapRow(trending, 0);
        assertTrue(shown() instanceof SearchResultFragment);
        assertEquals(names.get(0), MainActivity.txt_search1.getText().toString());
        assertEquals(Collections.singletonList(names.get(0)), rows(R.id.messagesContainer));

        // Matching ignores case: "NIGHT" finds three titles. They are sorted here because only the
        // set of matches is being checked.
        type("NIGHT");
        List<String> found = rows(R.id.messagesContainer);
        Collections.sort(found);
        assertEquals(Arrays.asList("Dance All Night", "Kumasi Night Bus", "Night Dance"), found);
        type("no such song");
        assertEquals(View.VISIBLE, main.findViewById(R.id.nothing).getVisibility());
        // An empty box brings back every song, in case-insensitive A–Z order. A tap on R.id.more
        // flips the order, and typing then clearing rebuilds the list in Z–A order.
        type("");
        assertEquals(View.GONE, main.findViewById(R.id.nothing).getVisibility());
        List<String> sorted = songs();
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertTrue(sorted.size() > 10);
        assertEquals(sorted, songs());
        main.findViewById(R.id.more).performClick();
        type("a");
        type("");
        Collections.reverse(sorted);
        assertEquals(sorted, songs());

        main.findViewById(R.id.search_album).performClick();
        assertEquals("Eko Love", rows(R.id.recyclerView).get(0));
        main.findViewById(R.id.search_artist).performClick();
        List<String> artists = rows(R.id.recyclerView);
        // The artist tab lists artists A–Z; tapping it again reverses them. "ban" then matches
        // only "Otieno Band".
        assertEquals(Arrays.asList("Ama Serwaa", "Kofi Mensah", "Ngozi Eze", "Otieno Band", "Tunde Bello", "Wanjiru Kamau"), artists);
        main.findViewById(R.id.search_artist).performClick();
        List<String> reversed = new ArrayList<>(artists);
        Collections.reverse(reversed);
        assertEquals(reversed, rows(R.id.recyclerView));
        type("ban");
        assertEquals(Collections.singletonList("Otieno Band"), rows(R.id.recyclerView));

        // Opening an artist shows its songs in ArtistAlbumFragment, and back returns to the
        // results.
        App.tapRow((RecyclerView) main.findViewById(R.id.recyclerView), 0);
        assertTrue(shown() instanceof ArtistAlbumFragment);
        assertEquals(Arrays.asList("Rift Valley Road", "Lake Songs"), rows(R.id.recyclerView));
        main.onBackPressed();
        assertTrue(shown() instanceof SearchResultFragment);
        // The box outlives each results view: only the one shown filters as it changes.
        assertEquals(1, ((ShadowTextView) Shadow.extract(MainActivity.txt_search1)).getWatchers().size());

        EditText box = MainActivity.txt_search1;
        // The touch lands 2 px left of where the box's right padding begins, at half its height. A
        // down/up pair there takes the user back to SearchFragment.
        float x = box.getWidth() - box.getPaddingRight() - 2;
        long t = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, box.getHeight() / 2f, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, box.getHeight() / 2f, 0));
        assertTrue(shown() instanceof SearchFragment);
        assertEquals("Search", MainActivity.title.getText().toString());
    }

    @Test
    public void aNameTappedAfterAnArtistSearchOpensTheSongResults() {
        // Set as if the artist tab had been loaded before; a trending name tapped afterwards must
        // still open the song results.
        SearchResultFragment.isArtistLoaded = 1;
        main.findViewById(R.id.layout_search).performClick();
        App.settle();
        RecyclerView trending = (RecyclerView) main.findViewById(R.id.recyclerView);
        String name = App.rowTexts(trending, android.R.id.text1).get(0);
        App.tapRow(trending, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.messagesContainer).getVisibility());
        assertEquals(Collections.singletonList(name), rows(R.id.messagesContainer));
    }
}
