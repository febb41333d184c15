package com.evmetia.ziki;

import android.content.Intent;

import com.evmetia.ziki.fragment.ArtistFragment;
import com.evmetia.ziki.testsupport.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void signedInStartOpensMainActivityOnTheArtistsTab() throws Exception {
        App.signIn("start@ziki.test", "google");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        App.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof ArtistFragment);
        assertEquals("Artists", MainActivity.title.getText().toString());
    }
}
