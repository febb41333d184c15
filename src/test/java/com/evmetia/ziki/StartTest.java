package com.evmetia.ziki;

import android.content.Intent;

import com.evmetia.ziki.fragment.ArtistFragment;
import com.evmetia.ziki.testsupport.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher screen, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshProcess() {
        MainActivity.fragmentType = 0;
        MainActivity.first = 0;
        MainActivity.CName = "";
        MainActivity.countryID = "";
        MainActivity.AudioAd.clear();
    }

    @Test
    public void signedInStartOpensTheFirstCountrysArtistsAndLoadsAdsAndPaymentStatus() throws Exception {
        App.signIn("start@ziki.test", "google");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        App.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof ArtistFragment);
        assertEquals("Artists", MainActivity.title.getText().toString());
        assertEquals("Ghana", MainActivity.country_icon.getText().toString());
        assertEquals("1", MainActivity.countryID);
        assertEquals(2, MainActivity.AudioAd.size());
        assertTrue(MainActivity.AudioAd.get(0).getCountry_name().startsWith("http://localhost:"));
        assertEquals("0", App.prefs().getString("AD", null));
        assertEquals("0", App.prefs().getString("MUSIC", null));
    }
}
