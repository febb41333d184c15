/*
 * Handles the notification's skip button. It reads the saved position from the "Ziki" preferences,
 * advances it by one and wraps back to the start. It then has the shared service play the next
 * song and saves the new song id and position.
 */
package com.evmetia.ziki.BroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.evmetia.ziki.MusicPlay.MusicPlayer;

public class NotificationSkipButtonHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sp = context.getSharedPreferences("Ziki", Context.MODE_PRIVATE);
        String pos_temp = sp.getString("position", "");
        if (pos_temp.length() > 0) {
            MusicPlayer.position = Integer.parseInt(pos_temp);
        } else {
            MusicPlayer.position = 0;
        }

        MusicPlayer.position += 1;

        // Example: with 5 songs, a stored position of 4 becomes 5 and then wraps to 0. An empty
        // stored value is treated as 0, so the first skip lands on position 1.
        if (MusicPlayer.position >= MusicPlayer.songlist.size()) {
            MusicPlayer.position = 0;
        }
        MusicPlayer.musicSrv.playNext();

        Log.e("position-------",""+MusicPlayer.position);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("SID", MusicPlayer.songlist.get(MusicPlayer.position).getSong_id());
        editor.putString("position",""+MusicPlayer.position);
        editor.apply();
    }

}
