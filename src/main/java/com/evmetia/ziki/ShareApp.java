package com.evmetia.ziki;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Tell a friend: opens the share sheet with a line recommending the app and its store link, then
 * finishes.
 */
public class ShareApp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Ziki");
        share.putExtra(Intent.EXTRA_TEXT, "Listen to music with Ziki: http://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, "Tell a friend"));
        finish();
    }
}
