/*
 * Handles the notification's previous button. It reads the saved queue position from the "Ziki"
 * preferences, steps it back one and wraps from the first song to the last. It then has the shared
 * service play the previous song and saves the new song id and position back to preferences. The
 * stored string, not MusicPlayer's field, carries the position between broadcasts.
 */
package com.evmetia.ziki.BroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evmetia.ziki.MusicPlay.MusicPlayer;

public class NotificationPrevButtonHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences sp = context.getSharedPreferences("Ziki", Context.MODE_PRIVATE);
        String pos_temp = sp.getString("position" , "");
        // An empty stored value counts as position 0, so the first press wraps to the last song. A
        // non-numeric value makes parseInt throw NumberFormatException.
        if (pos_temp.length()>0){
            MusicPlayer.position =  Integer.parseInt(pos_temp);
        }
        else {
            MusicPlayer.position = 0;
        }
        MusicPlayer.position-- ;


        if (MusicPlayer.position <= MusicPlayer.songlist.size()) {

            // Example: with 5 songs and a stored position of 0, the decrement gives -1, which
            // wraps to 4.
            if (MusicPlayer.position < 0) {
                MusicPlayer.position = MusicPlayer.songlist.size()-1;
            }
            if (MusicPlayer.position == MusicPlayer.songlist.size()){
                MusicPlayer.position = 0;
            }

            MusicPlayer.musicSrv.playPrev();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("SID", MusicPlayer.songlist.get(MusicPlayer.position).getSong_id());
            editor.putString("position",""+MusicPlayer.position);
            editor.apply();
        }
    }


}
