/*
 * Runs song playback as an Android bound service, with one shared static MediaPlayer for songs and
 * a second one for audio ads. Clients bind through MusicBinder, pass the song list to setList, and
 * then call playSongWithChange, playNext or playPrev. playSong loads the track at
 * MusicPlayer.position, fills the player and home screens' static views, and starts background
 * tasks that count the play and check the like state on the server. The integer play is a state
 * code shared with other classes, and each state change rebuilds the status-bar notification
 * through startNotification, with the icon chosen by viewID. The focus listener and checkTime
 * pause and resume the same player around focus changes and ads.
 */
package com.evmetia.ziki.MusicPlay;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evmetia.ziki.MainActivity;
import com.evmetia.ziki.R;
import com.evmetia.ziki.fragment.ArtistFragment;
import com.evmetia.ziki.model.SongModel;
import com.evmetia.ziki.utils.Constants;
import com.evmetia.ziki.utils.MultiPartUtility;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * The service is also the prepared and error listener for the player set up in initMusicPlayer.
 * Most of its state is static, so the UI classes and this service read the same player and flags.
 */
public class MusicService extends Service implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    /**
     * Static, so every instance and the UI classes share one song player. playSong replaces it for
     * each track, and onUnbind or killMediaPlayer set it to null.
     */
    public static MediaPlayer player = new MediaPlayer();
    /**
     * Player for audio ads. checkTime replaces it for each ad, and it is released when the ad ends
     * or when stopAudioAd runs.
     */
    public static MediaPlayer adPlayer = new MediaPlayer();

    public static NotificationManager notificationManager;
    public static RemoteViews notificationView;
    /**
     * Depending on next, songImgUrl or songImgBytes holds the current song's artwork. music_action
     * is set by the Context constructor.
     */
    public static String songImgUrl = "", music_action = "";
    public static byte[] songImgBytes;

    /**
     * Other codes set in this class: 1 while a song plays; 2 at start and after permanent focus
     * loss, so the next toggle loads through playSong; 3 when a track fails to load; 5 while an ad
     * interrupts; 6 after closePlayer.
     */
    public static int play = 2;     //  it is for play status and 0 is used for pause
    public static int viewID = 0;   //  selects the play/pause icon shown in the notification
    /**
     * Set to 1 while an ad from checkTime plays over a paused song, otherwise 0. stopAudioAd only
     * touches adPlayer when this is 1.
     */
    public static int audioAd = 0;
    /**
     * True after a duck request lowered the volume, so the next AUDIOFOCUS_GAIN only restores the
     * volume instead of seeking and restarting.
     */
    public static boolean duck = false;

    public static boolean notification = false;
    /**
     * Both are reset to false for each new song, and both are set to true when CheckLikedOrNot
     * finds the song liked.
     */
    public static boolean liked = false;
    public static boolean likedNow = false;
    /**
     * When next is 1, artwork comes from the song's byte array; otherwise it comes from the image
     * URL. audioPosition is the index of the next ad in MainActivity.AudioAd.
     */
    public static int next = 0, pre = 0, audioPosition = 0, random_number = 0, adOn = 0;

    /**
     * A separate static player. playSongWithChange releases it, if it is playing, before a song
     * loads or resumes.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Context used for all views, toasts, preferences and notifications. It is the service itself,
     * or the context passed to the second constructor.
     */
    Context con;
    Notification mNotification;
    SharedPreferences preferences;
    /**
     * Set by setList. playSong, startNotification and the next and previous methods index into it
     * with songPosn.
     */
    private List<SongModel> songsList;
    /**
     * Index of the current song. playSong overwrites it from MusicPlayer.position before reading
     * the list.
     */
    private int songPosn;
    /**
     * Returned by onBind so that clients can reach this instance.
     */
    private final IBinder musicBind = new MusicBinder();

    public MusicService() {
        // The system creates the service through this constructor; it is its own context.
        con = this;
    }

    /**
     * Builds an instance over a caller's context, outside the system lifecycle, and sets the
     * shared music_action to the start action.
     */
    public MusicService(Context context) {
        this.con = context;
        music_action = Constants.ACTION.STARTFOREGROUND_ACTION;
        Log.e("music_action  ", music_action);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    /**
     * Stops and releases the shared player when clients unbind. Returning false tells the system
     * not to call onRebind when a client binds again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        player.stop();
        player.release();
        // Nulled after release, as in killMediaPlayer, so playSong creates a new player.
        player = null;
        Log.e("inside", "onUnbind onUnbind");
        return false;
    }

    /**
     * Loads and starts the song at MusicPlayer.position. It stops any ad, drops the old player,
     * updates the screens and the notification, and creates a player for the song link. On success
     * it sets up the seek bar, times, listeners, shuffle and repeat, and starts the like and
     * play-count tasks. If creation returns null or any step throws, it sets play to 3 and shows
     * paused icons.
     */
    public void playSong() {
        Log.e("here", "below noti");
        // Stopped first so that an ad's completion listener can't restart a player that is about
        // to be replaced.
        stopAudioAd();

        if (player != null) {
            player.reset();
            // MediaPlayer.create below makes a new player, so this one is released.
            player.release();
            player = null;
        }

        // The position comes from the shared MusicPlayer field, not from the songPosn set by
        // setSong, playNext or playPrev.
        songPosn = MusicPlayer.position;

        // Kept so the shuffle step can find this song again in the reshuffled list.
        SongModel playSong = songsList.get(songPosn);
        try {
            // viewID 2 and the cleared like flags are set before the notification is built, so it
            // shows the play icon and the new song's name.
            viewID = 2;
            liked = likedNow = false;
            startNotification(Constants.ACTION.STARTFOREGROUND_ACTION);

            MusicPlayer.title.setText(songsList.get(songPosn).getSong_name());
            MusicPlayer.txt_song_name.setText(songsList.get(songPosn).getSong_name());

            MusicPlayer.like_icon.setImageResource(R.drawable.ic_heart);

            // next picks the artwork source. The byte array must be non-null, or its length lookup
            // throws and the catch below runs the failure path.
            if (next == 1) {
                Bitmap bitpic = BitmapFactory.decodeByteArray(songsList.get(songPosn).getSong_image_by(), 0, songsList.get(songPosn).getSong_image_by().length);
                MainActivity.artist_image_home.setImageBitmap(bitpic);
            } else {
                Picasso.with(con).load(songsList.get(songPosn).getSong_image())
                        .fit()
                        .into(MainActivity.artist_image_home);
            }

            MainActivity.song_name_home.setText(songsList.get(songPosn).getSong_name());
            MainActivity.relative_layout.setVisibility(View.VISIBLE);
            MainActivity.play_image_home.setImageResource(R.drawable.ic_play);

            MusicPlayer.txt_singer_name.setText(songsList.get(songPosn).getArtist_name());
            MusicPlayer.txt_liked.setText(songsList.get(songPosn).getSong_like() + " Likes");

            if (next == 1) {
                songImgBytes = songsList.get(songPosn).getSong_image_by();
                Bitmap bitpic = BitmapFactory.decodeByteArray(songsList.get(songPosn).getSong_image_by(), 0, songsList.get(songPosn).getSong_image_by().length);
                MusicPlayer.imageView.setImageBitmap(bitpic);
            } else {
                songImgUrl = songsList.get(songPosn).getSong_image();
                Picasso.with(con)
                        .load(songsList.get(songPosn).getSong_image())
                        .fit()
                        .into(MusicPlayer.imageView);
            }

            MusicPlayer.title.setText(songsList.get(songPosn).getSong_name());
            MusicPlayer.play_image.setImageResource(R.drawable.ic_play);

            String currSong = songsList.get(songPosn).getSong_link();
            // Spaces are escaped before Uri.parse; for example, "my song.mp3" becomes
            // "my%20song.mp3".
            currSong =  currSong.replace( " ", "%20");
            Log.e("song-link----", currSong+"");
            // MediaPlayer.create prepares the player synchronously and returns null if the source
            // can't be opened, which sends control to the else branch below.
            player = MediaPlayer.create(con, Uri.parse(currSong));

            if (player != null) {

                //  get total duration and display in textview
                int songDuration = player.getDuration();
                // Converts milliseconds to minutes and seconds with no zero padding: 185000 ms
                // gives 3 and 5, shown as "3:5". Minutes are taken modulo 60, so hours are
                // dropped.
                int dur_seconds = (songDuration / 1000) % 60;
                int dur_minutes = (songDuration / (1000 * 60)) % 60;
                Log.e("Total-----", songDuration + "");
                MusicPlayer.seekBar.setMax(songDuration);

                MusicPlayer.txt_end_time.setText(dur_minutes + ":" + dur_seconds);

                int startTime = player.getCurrentPosition();
                int dur2_seconds = (startTime / 1000) % 60;
                int dur2_minutes = (startTime / (1000 * 60)) % 60;

                //  Creating an object of random class
                int maxValue = player.getDuration();
                int minValue = player.getCurrentPosition();
                Random r = new Random();
                // Picks a value in the inclusive range from the current position to the duration;
                // with 0 and 185000, it lies in 0 to 185000. The bound passed to nextInt must be
                // positive, or nextInt throws and the catch block handles it.
                random_number = r.nextInt(maxValue - minValue + 1) + minValue;
                Log.e("random_number----",random_number+"");

                //  get current duration and display in textview
                MusicPlayer.txt_start_time.setText(dur2_minutes + ":" + dur2_seconds);
                Log.e("start-----", startTime + "");

                //set our progress bar values
                MusicPlayer.seekBar.setProgress(startTime);
                // Starts the player screen's periodic progress update after 100 ms.
                MusicPlayer.myHandler.postDelayed(MusicPlayer.UpdateSongTime, 100);

                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });

                // At the end of a track, moves to the next index and wraps to 0 (with 3 songs,
                // index 2 becomes 0). It then plays that song and saves its id and index in the
                // app's shared preferences.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        Log.e("complete", "song");
                        songPosn++;
                        if (songPosn >= songsList.size()) songPosn = 0;
                        // Written to the shared field because playSong reads its index from there.
                        MusicPlayer.position = songPosn;
                        playSong();
                        preferences = con.getSharedPreferences("Ziki", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("SID", songsList.get(songPosn).getSong_id());
                        editor.putString("position", songPosn + "");
                        editor.apply();
                    }
                });

                // Shuffle reorders MusicPlayer.songlist, then looks up the playing song so the
                // stored position still points at it.
                if (MusicPlayer.shuffle == 1) {
                    MusicPlayer.shuffle_song.setColorFilter(Color.parseColor("#0EBFE9"));
                    ShuffleList.shuffleList(MusicPlayer.songlist);
                    MusicPlayer.position = songPosn = MusicPlayer.songlist.indexOf(playSong);
                }

                // Looping keeps the player replaying this track instead of finishing it.
                if (MusicPlayer.repeatState == 1) {
                    MusicPlayer.repeat.setColorFilter(Color.parseColor("#0EBFE9"));
                    player.setLooping(true);
                }

                // Both counts are parsed as integers. A non-numeric value throws and falls to the
                // catch block, which sets play to 3.
                MusicPlayer.likeCount = Integer.parseInt(songsList.get(songPosn).getSong_like());
                new CheckLikedOrNot().execute(songsList.get(songPosn).getSong_id());
                // The count sent is one more than the stored value: a song_play of 41 is sent as
                // 42.
                int song_play = Integer.parseInt(songsList.get(songPosn).getSong_play());
                ++song_play;
                new PlayIncrement().execute(songsList.get(songPosn).getSong_id(), String.valueOf(song_play));

            } else {
                // Null player: sets a zeroed seek bar, paused icons and play code 3.
                // playSongWithChange checks for code 3 to return early.
                MusicPlayer.seekBar.setMax(0);
                MusicPlayer.txt_end_time.setText("0:0");
                MusicPlayer.play_image.setImageResource(R.drawable.ic_pause);
                MainActivity.play_image_home.setImageResource(R.drawable.ic_pause);
                viewID = 1;
                startNotification(Constants.ACTION.STARTFOREGROUND_ACTION);
                play = 3;
                Toast.makeText(con, "Check connection", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            // Sets the same failure state as the null-player branch, without the toast.
            Log.e("MUSIC SERVICE", "Error setting data source", ex);
            MusicPlayer.seekBar.setMax(0);
            MusicPlayer.txt_end_time.setText("0:0");
            MusicPlayer.play_image.setImageResource(R.drawable.ic_pause);
            MainActivity.play_image_home.setImageResource(R.drawable.ic_pause);
            viewID = 1;
            startNotification(Constants.ACTION.STARTFOREGROUND_ACTION);
            play = 3;
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed and to call this
     * method again with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Reacts to audio focus changes on the shared player and keeps play, viewID, the icons and the
     * notification in step. MusicPlayer.playbackPosition carries the resume point from the loss
     * cases to the gain cases.
     */
    public AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {

            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_GAIN:

                    Log.e("focus--", "AUDIOFOCUS_GAIN");

                    // A ducked player only had its volume lowered, so restoring the volume is
                    // enough.
                    if (duck) {
                        player.setVolume(1, 1);
                        duck = false;
                    } else {

                        // Otherwise it pauses, seeks back to the saved position and starts again,
                        // ending with play at 1.
                        player.pause();
                        play = 0;
                        viewID = 1;
                        startNotification(Constants.ACTION.STARTFOREGROUND_ACTION);

                        player.seekTo(MusicPlayer.playbackPosition);
                        MusicPlayer.play_image.setImageResource(R.drawable.ic_play);
                        MainActivity.play_image_home.setImageResource(R.drawable.ic_play);
                        player.start();


                        //set our progress bar values
                        MusicPlayer.seekBar.setProgress(MusicPlayer.playbackPosition);
                        MusicPlayer.myHandler.postDelayed(MusicPlayer.UpdateSongTime, 100);
                        play = 1;


                    }

                    break;

                case AudioManager.AUDIOFOCUS_LOSS:

                    // Permanent loss stops the player and sets play to 2, so the next toggle in
                    // playSongWithChange loads the song again through playSong.
                    Log.e("focus--", "AUDIOFOCUS_LOSS");

                    MainActivity.play_image_home.setImageResource(R.drawable.ic_pause);
                    MusicPlayer.play_image.setImageResource(R.drawable.ic_pause);
                    play = 2;
                    viewID = 1;
                    startNotification(Constants.ACTION.STARTFOREGROUND_ACTION);

                    if (player != null && player.isPlaying())
                        player.stop();

                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                    // Temporary loss pauses and saves the position in milliseconds; 125000 is
                    // shown as "2:5".
                    Log.e("focus--", "AUDIOFOCUS_LOSS_TRANSIENT");

                    player.pause();
                    play = 1;
                    viewID = 1;
                    startNotification(Constants.ACTION.STARTFOREGROUND_ACTION);

                    MusicPlayer.playbackPosition = player.getCurrentPosition();
                    int dur2_seconds = (MusicPlayer.playbackPosition / 1000) % 60;
                    int dur2_minutes = (MusicPlayer.playbackPosition / (1000 * 60)) % 60;
                    int dur2_hours = (MusicPlayer.playbackPosition / (1000 * 60 * 60)) % 24;

                    MusicPlayer.txt_start_time.setText(dur2_minutes + ":" + dur2_seconds);
                    MusicPlayer.play_image.setImageResource(R.drawable.ic_pause);
                    MainActivity.play_image_home.setImageResource(R.drawable.ic_pause);
                    play = 1;
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                    // Lowers the volume to 20% only while playing, and sets duck so the next gain
                    // just restores the volume.
                    Log.e("focus--", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

                    if (player != null && player.isPlaying()) {
                        player.setVolume(0.2f, 0.2f);
                        duck = true;
                    }
                    break;

                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:

                    Log.e("focus--", "AUDIOFOCUS_GAIN_TRANSIENT");

                    // Acts only if the player is still playing; otherwise nothing changes.
                    if (player != null && player.isPlaying()) {
                        //when we get audio focus again we restart the audio and revert the audio volume to its full strength.
                        viewID = 2;
                        startNotification(Constants.ACTION.STARTFOREGROUND_ACTION);
                        Log.e("inside=2--", "Restart");
                        player.setVolume(1.0f, 1.0f);

                        player.seekTo(MusicPlayer.playbackPosition);
                        MusicPlayer.play_image.setImageResource(R.drawable.ic_play);
                        MainActivity.play_image_home.setImageResource(R.drawable.ic_play);
                        player.start();


                        //set our progress bar values
                        MusicPlayer.seekBar.setProgress(MusicPlayer.playbackPosition);
                        MusicPlayer.myHandler.postDelayed(MusicPlayer.UpdateSongTime, 100);
                        play = 1;

                    }
                    break;
            }

        }
    };

    /**
     * Toggles playback for the UI's play button according to play: 2 loads the song, 1 pauses, 0
     * resumes from the saved position and 3 only shows a toast. Nothing plays unless
     * MusicPlayer.result holds a granted focus request; otherwise the icons and notification are
     * set to paused.
     */
    public void playSongWithChange() {
        Log.e("play status- service-", play + "");

        if (MusicPlayer.result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            if (play == 2) {
                viewID = 2;
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    mediaPlayer.release();

                playSong();
                // playSong may set play to 3. Returning then keeps its failure icons instead of
                // overwriting them with playing ones.
                if (play == 3) return;
                Log.e("inside=1--", "play");

                MusicPlayer.play_image.setImageResource(R.drawable.ic_play);
                MainActivity.play_image_home.setImageResource(R.drawable.ic_play);
                viewID = 2;
                startNotification(Constants.ACTION.STARTFOREGROUND_ACTION);
                play = 1;
            } else if (play == 1) {
                Log.e("inside=1--", "Pause");

                // Pausing only acts when the player is playing. It saves the position that the
                // resume branch seeks back to.
                if (player != null && player.isPlaying()) {
                    Log.e("inside=1--", "Pause");
                    MusicPlayer.playbackPosition = player.getCurrentPosition();
                    int dur2_seconds = (MusicPlayer.playbackPosition / 1000) % 60;
                    int dur2_minutes = (MusicPlayer.playbackPosition / (1000 * 60)) % 60;

                    MusicPlayer.txt_start_time.setText(dur2_minutes + ":" + dur2_seconds);
                    player.pause();
                    MusicPlayer.play_image.setImageResource(R.drawable.ic_pause);
                    MainActivity.play_image_home.setImageResource(R.drawable.ic_pause);
                    play = 0;
                    viewID = 1;
                    startNotification(Constants.ACTION.STARTFOREGROUND_ACTION);
                }

            } else if (play == 0) {
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    mediaPlayer.release();

                Log.e("inside=1--", "Restart");

                // Resuming needs the player from an earlier playSong. Once that player is set to
                // null, this branch only shows a toast.
                if (player != null) {
                    Log.e("inside=2--", "Restart");
                    viewID = 2;
                    startNotification(Constants.ACTION.STARTFOREGROUND_ACTION);

                    player.seekTo(MusicPlayer.playbackPosition);
                    MusicPlayer.play_image.setImageResource(R.drawable.ic_play);
                    MainActivity.play_image_home.setImageResource(R.drawable.ic_play);
                    player.start();


                    //set our progress bar values
                    MusicPlayer.seekBar.setProgress(MusicPlayer.playbackPosition);
                    MusicPlayer.myHandler.postDelayed(MusicPlayer.UpdateSongTime, 100);
                    play = 1;
                } else {
                    Toast.makeText(con, "Not Exist", Toast.LENGTH_LONG).show();
                }
            } else if (play == 3) {
                Toast.makeText(con, "Not Exist", Toast.LENGTH_LONG).show();

            }
        } else {
            // Focus not granted: only the paused look is shown, and play is unchanged.
            MusicPlayer.play_image.setImageResource(R.drawable.ic_pause);
            MainActivity.play_image_home.setImageResource(R.drawable.ic_pause);
            viewID = 1;
            startNotification(Constants.ACTION.STARTFOREGROUND_ACTION);
        }
    }

    /**
     * Stores the index only when the list has songs. playSong takes its own index from
     * MusicPlayer.position, not from this field.
     */
    public void setSong(int songIndex) {
        if (songsList.size() > 0)
            songPosn = songIndex;
    }

    /**
     * Steps back one song and wraps to the last: with 3 songs, index 0 becomes 2.
     */
    public void playPrev() {
        songPosn--;
        if (songPosn <= songsList.size()) {
            if (songPosn < 0)
                songPosn = songsList.size() - 1;

            if (songPosn == songsList.size())
                songPosn = 0;

            // Set before playSong, so a song that can't be loaded keeps its code 3.
            play = 1;
            playSong();
        }
    }

    /**
     * Steps forward and wraps to 0 past the end. As with playPrev, the track played is the one
     * named by MusicPlayer.position, which playSong copies into songPosn.
     */
    public void playNext() {
        songPosn++;
        if (songPosn >= songsList.size())
            songPosn = 0;

        play = 1;
        playSong();
    }

    @Override
    public void onCreate() {
        //create the service
        super.onCreate();
        //initialize position
        songPosn = 0;

        //initialize player
        initMusicPlayer();
        preferences = con.getSharedPreferences("Ziki", Context.MODE_PRIVATE);
    }

    /**
     * The partial wake lock keeps the CPU awake while the player runs. The music stream type ties
     * the player to media volume. This service becomes the player's prepared and error listener.
     * Only the player present at this call is configured; playSong's new players get their own
     * listeners.
     */
    public void initMusicPlayer() {
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
    }

    /**
     * Stops and releases a running audio ad, so its completion can't resume the song.
     */
    private void stopAudioAd() {
        if (audioAd == 1 && adPlayer != null) {
            adPlayer.stop();
            adPlayer.release();
            audioAd = 0;
        }
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list are seen by playSong
     * and the shuffle step.
     */
    public void setList(List<SongModel> theSongs) {
        songsList = theSongs;
        Log.e("theSongs", songsList + "");
    }

    public List<SongModel> getList() {
        return songsList;
    }

    /**
     * Plays the next audio ad from MainActivity.AudioAd, if there is one. If the song is playing,
     * it is paused, its position is saved, and the ad's completion resumes it; otherwise the ad
     * plays with no completion listener. Each successful call advances audioPosition and counts
     * the ad on the server.
     */
    public void checkTime() {
        if (MainActivity.AudioAd.size() == 0) return;

        // Wraps the ad index: with 2 ads, index 2 becomes 0.
        if (MainActivity.AudioAd.size() <= audioPosition) audioPosition = 0;
        Toast.makeText(con, "Audio Ad started", Toast.LENGTH_LONG).show();
        // The entry's getCountry_name value is used as the ad link, and getCountry_id as its id
        // for the stat call.
        String adLink = MainActivity.AudioAd.get(audioPosition).getCountry_name();
        String audioAdId = MainActivity.AudioAd.get(audioPosition).getCountry_id();
        Uri trackUri = Uri.parse(adLink.replace(" ", "%20"));
        Log.e("AudioAd-----", trackUri+"");

        try {
            // create returns null for a link it can't open. The next call then throws, the catch
            // prints the error, and audioPosition is not advanced.
            adPlayer = MediaPlayer.create(con, trackUri);

            adPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });

            if (player != null && player.isPlaying()) {
                MusicPlayer.playbackPosition = player.getCurrentPosition();
                player.pause();
                // Code 5 marks the song as interrupted by an ad.
                play = 5;
                audioAd = 1;

                MusicPlayer.play_image.setImageResource(R.drawable.ic_pause);
                MainActivity.play_image_home.setImageResource(R.drawable.ic_pause);
                viewID = 1;
                startNotification(Constants.ACTION.STARTFOREGROUND_ACTION);

                adPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // The ad player frees itself; then the song resumes from the saved point,
                        // with play set back to 1.
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        audioAd = 0;
                        player.seekTo(MusicPlayer.playbackPosition);
                        player.start();
                        MusicPlayer.seekBar.setProgress(MusicPlayer.playbackPosition);
                        MusicPlayer.myHandler.postDelayed(MusicPlayer.UpdateSongTime, 100);
                        MusicPlayer.play_image.setImageResource(R.drawable.ic_play);
                        MainActivity.play_image_home.setImageResource(R.drawable.ic_play);
                        viewID = 2;
                        startNotification(Constants.ACTION.STARTFOREGROUND_ACTION);
                        play = 1;
                    }
                });
            }
            ++audioPosition;
            new IncreaseAdStat().execute(audioAdId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onDestroy() {
        Log.e("inside", "onDestroy  service");
        ((NotificationManager) con
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(5234);
        killMediaPlayer();
        stopSelf();
        super.onDestroy();
    }

    /**
     * Nulling after release lets playSong and the other null checks see that no player exists. A
     * failing release is only printed, and the field stays set.
     */
    private void killMediaPlayer() {
        if (player != null) {
            try {
                player.release();
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the whole custom notification for the start action, or tears playback down for the
     * stop action; any other action does nothing. Posting under one fixed id replaces the previous
     * notification instead of adding another.
     */
    public void startNotification(String action) {
        Log.e("inside", "startNotification    " + action);
        // The start action matches ignoring case; the stop action matches only exactly.
        if (action.equalsIgnoreCase(Constants.ACTION.STARTFOREGROUND_ACTION)) {

            Log.e("Noti", "Received Start Foreground Intent ");

            // A new RemoteViews is made on each call, so no earlier button or image state carries
            // over.
            notificationView = new RemoteViews(con.getPackageName(), R.layout.notification_layout);

            Intent notificationIntent = new Intent(con, MainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Tapping the notification body brings up MainActivity and reuses an existing instance
            // because of the two flags.
            PendingIntent pendingIntent = PendingIntent.getActivity(con, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationView.setTextViewText(R.id.song_name_home, songsList.get(songPosn).getSong_name());

            // Same artwork choice as playSong: bytes when next is 1, otherwise the image URL.
            if (next == 1) {
                Bitmap bitpic = BitmapFactory.decodeByteArray(songsList.get(songPosn).getSong_image_by(), 0, songsList.get(songPosn).getSong_image_by().length);
                notificationView.setImageViewBitmap(R.id.artist_image_home, bitpic);
            } else {
                // the artwork is downloaded on the calling thread
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                // The download runs on whichever thread called this method, so StrictMode is
                // relaxed to allow network access there. An IOException leaves the layout's
                // default image.
                StrictMode.setThreadPolicy(policy);
                try {
                    URL url = new URL(songsList.get(songPosn).getSong_image());
                    InputStream in = url.openConnection().getInputStream();
                    Bitmap bmp = BitmapFactory.decodeStream(in);
                    in.close();
                    notificationView.setImageViewBitmap(R.id.artist_image_home, bmp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // viewID 0 and 2 both show ic_play, and 1 shows ic_pause; any other value leaves the
            // layout's default.
            if (viewID == 0)
                notificationView.setImageViewResource(R.id.play_image_home, R.drawable.ic_play);
            else if (viewID == 1)
                notificationView.setImageViewResource(R.id.play_image_home, R.drawable.ic_pause);
            else if (viewID == 2)
                notificationView.setImageViewResource(R.id.play_image_home, R.drawable.ic_play);

            Intent playIntent = new Intent("com.example.app.ACTION_PLAY");
            // Each button sends its own broadcast action. They share request code 100, but the
            // differing actions make them separate PendingIntents, and FLAG_UPDATE_CURRENT keeps
            // each one up to date.
            PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(con, 100, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationView.setOnClickPendingIntent(R.id.play_image_home, pendingPlayIntent);

            Intent prevIntent = new Intent("com.example.app.ACTION_PRE");
            PendingIntent pendingPrevIntent = PendingIntent.getBroadcast(con, 100, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationView.setOnClickPendingIntent(R.id.pre_play_image_home, pendingPrevIntent);

            Intent nextIntent = new Intent("com.example.app.ACTION_NEXT");
            PendingIntent pendingNextIntent = PendingIntent.getBroadcast(con, 100, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationView.setOnClickPendingIntent(R.id.next_play_image_home, pendingNextIntent);

            Intent cancelIntent = new Intent("com.example.app.ACTION_CANCEL");
            PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(con, 100, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationView.setOnClickPendingIntent(R.id.cancel, pendingCancelIntent);

            Intent mainIntent = new Intent("com.example.app.ACTION_MAIN");
            PendingIntent pendingMainIntent = PendingIntent.getBroadcast(con, 100, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationView.setOnClickPendingIntent(R.id.artist_image_home, pendingMainIntent);

            Bitmap icon = BitmapFactory.decodeResource(con.getResources(),
                    R.drawable.app_icon);

            // Marked ongoing, so it can't be swiped away. The content intent is the MainActivity
            // one built above.
            mNotification = new NotificationCompat.Builder(con)
                    .setContentTitle("Ziki Music Player")
                    .setTicker("Ziki Music Player")
                    .setContentText("Ziki Music")
                    .setSmallIcon(R.drawable.app_icon)
                    .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                    .setContent(notificationView)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setOngoing(true)
                    .build();

            notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
            // Before Jelly Bean, FLAG_NO_CLEAR is also added; both branches post under id 5234.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationManager.notify(5234, mNotification);
            } else {
                mNotification.flags |= Notification.FLAG_NO_CLEAR;
                notificationManager.notify(5234, mNotification);
            }

        } else if (action.equals(Constants.ACTION.STOPFOREGROUND_ACTION)) {
            // Stop path: removes the notification, closes playback and the UI bar, releases the
            // player and stops the service.
            Log.e("Noti", "Received Stop Foreground Intent");
            NotificationManager notificationManager = (NotificationManager) con
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(5234);
            closePlayer();
            killMediaPlayer();
            stopSelf();
        }
    }

    /**
     * Ends playback, resets the app's shared flags to their closed state, and opens MainActivity.
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context. The
     * catch repeats the same reset, so the UI still closes if stopping the player throws.
     */
    void closePlayer() {
        try {
            stopAudioAd();
            // Only a playing player is stopped and released here. In the stop path,
            // killMediaPlayer runs right after this.
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
            }
            play = 6;
            ArtistFragment.oneLoad = 0;
            MainActivity.checkplayer = false;
            MainActivity.relative_layout.setVisibility(View.GONE);

            Intent intent = new Intent(con, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            con.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            play = 6;
            ArtistFragment.oneLoad = 0;
            MainActivity.checkplayer = false;
            MainActivity.relative_layout.setVisibility(View.GONE);

            Intent intent = new Intent(con, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            con.startActivity(intent);
        }
    }

    /**
     * getService hands bound clients this service instance directly, so they call its methods in
     * the same process.
     */
    public class MusicBinder extends Binder {
        MusicService getService() {
            return MusicService.this;
        }
    }

    /*-------- async task for increase song played -------*/
    private class PlayIncrement extends AsyncTask<String, Integer, String> {

        /**
         * The response is only logged; the task has no onPostExecute.
         */
        String charset = "UTF-8", result3 = "";

        @Override
        protected String doInBackground(String... params) {
            Log.v("Running ", "Runnign upload");
            try {

                String requestURL = "number_of_play";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                multipart.addFormField("song_id", params[0]);
                multipart.addFormField("song_play", params[1]);

                result3 = multipart.getResponse();

                Log.e("song_id", params[0]);
                Log.e("result3", result3);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Counts one play of an audio ad on the server; checkTime starts it.
     */
    private class IncreaseAdStat extends AsyncTask<String, Integer, String> {

        String charset = "UTF-8", result3 = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("Running ", "Running upload");
            try {
                String requestURL = "increase_stat_of_audio_Ad";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                multipart.addFormField("audio_link_id", params[0]);

                result3 = multipart.getResponse();

                Log.e("audio_link_id", params[0]);
                Log.e("result3", result3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result1) {
            try {
                if (result3 == null || result3.length() == 0)
                    return;

                JSONObject jso1 = new JSONObject(result3);
                String data = jso1.getString("data");
                JSONObject jo = new JSONObject(data);
                String status = jo.getString("status");
                String msg = jo.getString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server whether MusicPlayer.user_id has liked the given song, then updates the heart
     * icon and the like flags from the answer.
     */
    private class CheckLikedOrNot extends AsyncTask<String, Integer, String> {

        String charset = "UTF-8", result3 = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("Running ", "Running upload");
            try {
                String requestURL = "get_song_like_or_not";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                multipart.addFormField("user_id", MusicPlayer.user_id);
                multipart.addFormField("song_id", params[0]);

                result3 = multipart.getResponse();

                Log.e("song_id", params[0]);
                Log.e("user_id", MusicPlayer.user_id);
                Log.e("result3", result3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result1) {
            try {
                if (result3 == null || result3.length() == 0)
                    return;

                JSONObject jso1 = new JSONObject(result3);
                String data = jso1.getString("data");
                JSONObject jo = new JSONObject(data);
                String status = jo.getString("status");
                String msg = jo.getString("msg");

                if (status.equals("true")) {
                    String like = jo.getString("like");
                    if (like.equals("1")) {
                        MusicPlayer.like_icon.setImageResource(R.drawable.ic_heart_filled);
                        liked = true;
                        likedNow = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
