package com.evmetia.ziki.utils;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evmetia.ziki.MusicPlay.MusicService;

/**
 * Started with the player. When the app's task is removed from recents it takes the player
 * notification down, stops and releases the playing song, and stops itself.
 */
public class ClosingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("ClosingService", "task removed");
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(5234);
        try {
            if (MusicService.player.isPlaying()) {
                MusicService.player.stop();
            }
            MusicService.player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }
}
