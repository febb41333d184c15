/*
 * Robolectric tests of LoginActivity and the two logout buttons on the More tab. They check the
 * LOG, TYPE, EMAIL and USERID preferences the app writes, and which activity it starts next. setUp
 * prepares the backend and clears preferences, so each test starts signed out. signInAndOut is run
 * once per sign-in type. It checks that only the logout button for that type is shown, and that
 * using it returns to the login screen.
 */
package com.evmetia.ziki;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evmetia.ziki.testsupport.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        App.backend();
        App.prefs().edit().clear().commit();
        MainActivity.fragmentType = 0;
        MainActivity.checkplayer = false;
    }

    /** Signs in on a fresh start with the button, opens More and signs out with the logout button shown. */
    private void signInAndOut(String email, int button, String type, int shownLogout, int hiddenLogout) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        login.findViewById(button).performClick();
        // Waits until LOG becomes "yes" before reading which activity the login started.
        assertTrue(App.waitFor(() -> "yes".equals(App.prefs().getString("LOG", ""))));
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("yes", App.prefs().getString("LOG", ""));
        assertEquals(type, App.prefs().getString("TYPE", ""));
        assertEquals(email, App.prefs().getString("EMAIL", ""));
        // USERID comes from the backend, so only its presence is checked.
        assertTrue(App.prefs().getString("USERID", "").length() > 0);

        // The next start skips the login.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With LOG "yes", a new LoginActivity goes straight to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Built from the intent the login started, as Android would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        App.settle();
        activity.findViewById(R.id.layout_more).performClick();
        App.settle();
        assertEquals(View.GONE, activity.findViewById(hiddenLogout).getVisibility());
        View logout = activity.findViewById(shownLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        assertTrue(App.waitFor(() -> "no".equals(App.prefs().getString("LOG", ""))));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Logout starts LoginActivity and finishes MainActivity, so back cannot return to it.
        assertTrue(activity.isFinishing());
        // Signed out, the next start shows the login again.
        LoginActivity after = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        // No activity is started, so the login screen stays.
        assertNull(shadowOf(after).getNextStartedActivity());
        assertEquals(View.VISIBLE, after.findViewById(R.id.login_google).getVisibility());
    }

    @Test
    public void googleSignInSkipsLoginNextTimeAndLogoutReturnsToLogin() {
        signInAndOut("signin.google@ziki.test", R.id.login_google, "google", R.id.logoutGoogle, R.id.logoutFb);
    }

    @Test
    public void facebookSignInShowsTheFacebookLogoutWhichSignsOut() {
        signInAndOut("signin.facebook@ziki.test", R.id.login_facebook, "facebook", R.id.logoutFb, R.id.logoutGoogle);
    }

    @Test
    public void noEmailAndAFailedLogoutKeepTheUserWhereTheyAre() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_google).performClick();
        App.settle();
        // With the e-mail field empty, the tap starts nothing and only toasts.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Please enter your e-mail", App.toast());

        // A user the backend does not know: logout answers false, the user stays signed in.
        App.signIn("signin.unknown@ziki.test", "google");
        App.prefs().edit().putString("USERID", "999999").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();
        activity.findViewById(R.id.layout_more).performClick();
        App.settle();
        activity.findViewById(R.id.logoutGoogle).performClick();
        assertTrue(App.waitFor(() -> "Failed try again".equals(App.toast())));
        assertEquals("yes", App.prefs().getString("LOG", ""));
        // A failed logout leaves LOG at "yes" and keeps MainActivity open.
        assertTrue(!activity.isFinishing());
    }
}
