/*
 * Handles the broadcast from the notification's close button. It passes the stop-foreground action
 * constant to the shared music service's startNotification method and reads nothing from the
 * intent.
 */
package com.evmetia.ziki.BroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmetia.ziki.MusicPlay.MusicPlayer;
import com.evmetia.ziki.utils.Constants;

public  class NotificationCloseButtonHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MusicPlayer.musicSrv.startNotification(Constants.ACTION.STOPFOREGROUND_ACTION);
        }
}
