/*
 * Robolectric tests that drive MainActivity's Artists tab through clicks and row taps, then check
 * which fragment is shown, the title text and the row texts against the backend the App helpers
 * serve. Every test starts from openMain, because MainActivity, SearchResultFragment and
 * ArtistFragment keep navigation state in static fields that outlive one activity. The flows
 * covered are the country picker dialog, artist to album to song list and back, the top 100 list,
 * and back presses that return to search results. Two tests point the app at an unreachable server
 * and restore the backend in a finally block.
 */
package com.evmetia.ziki;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evmetia.ziki.fragment.ArtistAlbumFragment;
import com.evmetia.ziki.fragment.ArtistFragment;
import com.evmetia.ziki.fragment.SearchResultFragment;
import com.evmetia.ziki.fragment.SongFragment;
import com.evmetia.ziki.testsupport.App;
import com.evmetia.ziki.utils.MultiPartUtility;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Artists tab, its country picker, albums, songs, top 100 and the back steps. */
@RunWith(RobolectricTestRunner.class)
public class ArtistsTest {
    /**
     * The activity under test, built fresh in openMain and rebuilt once more in the recreation
     * step.
     */
    MainActivity main;

    @Before
    public void openMain() throws Exception {
        // These statics survive from one test to the next, so each one the back and list logic
        // reads is set to the values every test here starts from.
        MainActivity.fragmentType = 0;
        MainActivity.top100 = false;
        SearchResultFragment.isArtistLoaded = 0;
        SearchResultFragment.isAlbumLoaded = 0;
        ArtistFragment.root = 3;
        MainActivity.CName = "";
        MainActivity.countryID = "";
        // Sign-in comes before the activity is built, so the activity starts with this user.
        App.signIn("artists@ziki.test", "facebook");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();
    }

    /**
     * Settles first so a fragment transaction queued by the last click has been applied, then
     * returns what the main container holds.
     */
    Fragment shown() {
        App.settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /**
     * Looked up on each call rather than kept, since each fragment swap puts a different list with
     * this id on screen.
     */
    RecyclerView list() {
        return (RecyclerView) main.findViewById(R.id.recyclerView);
    }

    @Test
    public void countryArtistAlbumSongsAndBack() {
        assertEquals(Arrays.asList("Kofi Mensah", "Ama Serwaa"), App.rowTexts(list(), R.id.txt_song_name));

        // The country button opens a dialog of countries; tapping its row 1 renames the button and
        // reloads the artist list for that country.
        MainActivity.country_icon.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        App.tapRow((RecyclerView) picker.findViewById(R.id.recyclerView), 1);
        assertEquals("Nigeria", MainActivity.country_icon.getText().toString());
        assertEquals(Arrays.asList("Tunde Bello", "Ngozi Eze"), App.rowTexts(list(), R.id.txt_song_name));

        // Each tap goes one level down, artist to albums and album to songs, and each level sets
        // its own title.
        App.tapRow(list(), 0);
        assertTrue(shown() instanceof ArtistAlbumFragment);
        assertEquals("Album List", MainActivity.title.getText().toString());
        assertEquals(Arrays.asList("Lagos Dance"), App.rowTexts(list(), R.id.txt_song_name));

        App.tapRow(list(), 0);
        assertTrue(shown() instanceof SongFragment);
        assertEquals("Song List", MainActivity.title.getText().toString());
        assertEquals(Arrays.asList("Dance All Night", "Lagos Traffic"), App.rowTexts(list(), R.id.txt_song_name));

        // Back from the songs returns to the albums; the country button then acts as a second back
        // step to the artist list, still showing the picked country's artists.
        main.onBackPressed();
        assertTrue(shown() instanceof ArtistAlbumFragment);
        MainActivity.country_icon.performClick();
        assertTrue(shown() instanceof ArtistFragment);
        assertEquals("Artists", MainActivity.title.getText().toString());
        assertEquals(Arrays.asList("Tunde Bello", "Ngozi Eze"), App.rowTexts(list(), R.id.txt_song_name));

        // Recreated (as on rotation), the activity loads the country list again and keeps the pick.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rebuilt activity has loaded the countries again, and the static name and ID still
        // hold the earlier pick, stored as ID "2".
        App.settle();
        assertEquals("Nigeria", MainActivity.country_icon.getText().toString());
        assertEquals("2", MainActivity.countryID);
        assertEquals(Arrays.asList("Tunde Bello", "Ngozi Eze"), App.rowTexts(list(), R.id.txt_song_name));
    }

    /**
     * Visibility of the progress spinner in the fragment now shown.
     */
    int progress() {
        return shown().getView().findViewById(R.id.mProgress).getVisibility();
    }

    @Test
    public void songListsThatCannotBeLoadedHideTheSpinnerAndSaySo() throws Exception {
        // The album list opens while the server still answers, so only the song list load below
        // fails.
        App.tapRow(list(), 0);
        assertTrue(shown() instanceof ArtistAlbumFragment);
        MyMusicTest.serverUnreachable();
        // The finally block points the app back at the backend even when an assertion fails, so
        // later tests are not left with the dead address.
        try {
            App.tapRow(list(), 0);
            assertTrue(shown() instanceof SongFragment);
            assertEquals(View.GONE, progress());
            assertEquals("Failed try again", App.toast());

            main.onBackPressed();
            MainActivity.country_icon.performClick();
            assertTrue(shown() instanceof ArtistFragment);
            // The earlier failure toast is cleared so the next check can only pass on a toast
            // raised by the top 100 load.
            ShadowToast.reset();
            main.findViewById(R.id.top100).performClick();
            assertTrue(shown() instanceof SongFragment);
            assertEquals(View.GONE, progress());
            assertEquals("Failed try again", App.toast());
        } finally {
            App.backend();
        }
    }

    @Test
    public void top100ListsTheMostPlayedSongsFirstAndBackReturnsToTheArtists() throws Exception {
        // Posts 1000 plays for song 16 with the same form-post utility the app uses, so that song
        // must head the top 100 list.
        MultiPartUtility plays = new MultiPartUtility("number_of_play", "UTF-8");
        plays.addFormField("song_id", "16");
        plays.addFormField("song_play", "1000");
        plays.getResponse();

        main.findViewById(R.id.top100).performClick();
        assertTrue(shown() instanceof SongFragment);
        // The static flag must be set while top 100 shows and cleared by back.
        assertTrue(MainActivity.top100);
        assertEquals("Rain Song", App.rowTexts(list(), R.id.txt_song_name).get(0));

        main.onBackPressed();
        assertTrue(shown() instanceof ArtistFragment);
        assertFalse(MainActivity.top100);
        // Back from top 100 also moves ArtistFragment.root from the 3 that openMain set to 1.
        assertEquals(1, ArtistFragment.root);
    }

    @Test
    public void backFromListsOpenedInSearchResultsReturnsToTheResults() {
        // With the album flag set and fragmentType 2, back returns to the search results; the
        // second half does the same with the artist flag, fragmentType 1 and the country button.
        SearchResultFragment.isAlbumLoaded = 1;
        MainActivity.fragmentType = 2;
        main.onBackPressed();
        assertTrue(shown() instanceof SearchResultFragment);

        SearchResultFragment.isAlbumLoaded = 0;
        SearchResultFragment.isArtistLoaded = 1;
        MainActivity.fragmentType = 1;
        MainActivity.country_icon.performClick();
        assertTrue(shown() instanceof SearchResultFragment);
    }
}
