/*
 * Runs the app for viewing rather than testing: it starts at the login screen, signs in with
 * Google, opens MainActivity, and dumps each screen. show prints every visible non-empty text in
 * depth-first order and draws the decor view into a PNG. The screen size is fixed at 360×640 dp,
 * xhdpi, and native graphics mode makes the drawing produce real pixels.
 */
package com.evmetia.ziki;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmetia.ziki.testsupport.App;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the backend stand-in and the app's launcher activity under
 * Robolectric as Android does, signs in with the e-mail given as -Demail (default
 * listener@ziki.test), and prints each screen's texts and writes it as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        App.backend();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(login, "login");
        ((TextView) login.findViewById(R.id.email)).setText(System.getProperty("email", "listener@ziki.test"));
        login.findViewById(R.id.login_google).performClick();
        App.settle();
        Intent next = shadowOf(login).getNextStartedActivity();
        // No started activity means the sign-in did not lead to the main screen, so only the login
        // screen is written.
        if (next == null) {
            return;
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        App.settle();
        show(main, "main");
    }

    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        print(root);
        // The bitmap takes the decor view's laid-out size; createBitmap throws
        // IllegalArgumentException if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException. PNG is lossless, so the quality of 100 has no effect.
        try (OutputStream os = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("(screen written to target/screen-" + name + ".png)");
    }

    static void print(View view) {
        // A hidden view is skipped together with all of its children. Buttons and EditTexts are
        // TextViews, so their text is printed too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
