/*
 * Handles the notification's play button. It requests audio focus for the music stream, stores the
 * result of that request on MusicPlayer, then calls the shared service's playSongWithChange.
 */
package com.evmetia.ziki.BroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.evmetia.ziki.MusicPlay.MusicPlayer;

public  class NotificationPlayButtonHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The focus result is only stored in MusicPlayer.result and is not checked here, so
            // the next line runs whether or not focus was granted.
            MusicPlayer.result = MusicPlayer.am.requestAudioFocus(MusicPlayer.musicSrv.focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            MusicPlayer.musicSrv.playSongWithChange();
        }
}
