/*
 * Runs the full-screen player: it reads the saved song id, position and user id from the "Ziki"
 * preferences, fills the static songlist from the screen named by the "Play" extra, hands that
 * list to the shared MusicService instance, requests audio focus and starts playback. Static views
 * and counters are shared with MusicService and MainActivity, so either side can update this
 * screen or read its state. The previous, next and shuffle handlers write the new index back to
 * the "position" preference, and later taps, onStart and onNewIntent reload it from there before
 * moving. AsyncTasks post play status and likes to the server through MultiPartUtility and
 * download a song with its cover for offline storage. UpdateSongTime polls the player every 100 ms
 * to move the seek bar.
 */
package com.evmetia.ziki.MusicPlay;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetia.ziki.MainActivity;
import com.evmetia.ziki.R;
import com.evmetia.ziki.fragment.ArtistFragment;
import com.evmetia.ziki.fragment.MusicFragment;
import com.evmetia.ziki.fragment.PlaylistFragment;
import com.evmetia.ziki.model.SongModel;
import com.evmetia.ziki.utils.ClosingService;
import com.evmetia.ziki.utils.Constants;
import com.evmetia.ziki.utils.ConnectionDetector;
import com.evmetia.ziki.utils.MultiPartUtility;
import com.evmetia.ziki.utils.OfflineMusicDBhelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class MusicPlayer extends AppCompatActivity {

    public static int autonextPlay = 0;
    public static ImageView play_image;
    public static TextView title;
    public static List<SongModel> songlist = new ArrayList<>();
    public static ImageView shuffle_song;
    public static ImageView like_icon;
    public static ImageView repeat, vol_left_image, vol_right_image;
    public static int repeatState = 0;
    /**
     * 1 while the list is shuffled and the icon is tinted, 0 after shuffle is turned off and the
     * list is sorted by name.
     */
    public static int shuffle = 0;
    /**
     * Base like count for the current song, used by the like button to work out the number it
     * shows. CheckLikedorNot sets it from its second parameter.
     */
    public static int likeCount = 0;
    public static TextView txt_song_name, txt_start_time, txt_end_time, txt_singer_name, txt_liked;
    /**
     * 1 while a DownloadFile task runs and 0 otherwise. The download button refuses to start a
     * second download while it is 1.
     */
    public static int download = 0;
    /**
     * Index into songlist of the current song. It is also stored as a string under "position", and
     * prev, next and onStart reload it from there before using it.
     */
    public static int position = 0;
    public static AudioManager am;
    /**
     * Return value of the most recent audio focus request.
     */
    public static int result = 0;
    /**
     * Single shared MusicService instance. getSongList creates it if it is still null, and every
     * playback call on this screen goes through it.
     */
    public static MusicService musicSrv;
    public static Handler myHandler = new Handler(); // handler to change seekBar time
    public static ImageView imageView;
    public static int playbackPosition = 0;
    /**
     * Latest seek bar progress in milliseconds, written by the seek listener. onResume restores
     * the bar from it while the player is playing.
     */
    public static int resumePlayback = 0;
    /**
     * Reset to 0 on each open and before each download check; a download starts only while it is 0.
     */
    public static int exist = 0;
    /**
     * Sent as the user_id form field with every server request below.
     */
    public static String user_id;
    /**
     * Value of the "Play" extra, which picks the source list; "offline" also hides the download
     * button and skips ads. Methods are called on it directly, so every intent that opens this
     * screen must carry it.
     */
    String openedFrom;
    /**
     * Path of the file most recently written by DownloadSong, or null after a failed download.
     * DownloadFile.onPostExecute reads it.
     */
    String link;
    ServiceConnection connection;
    public static SeekBar seekBar;
    boolean isInternetPresent;
    OfflineMusicDBhelper dBhelper;
    /**
     * Result of the offline-storage lookup made by the download button. It is closed either in
     * that handler or in DownloadFile.onPostExecute.
     */
    Cursor cursor;
    /**
     * Read buffer that DownloadSong refills on each read.
     */
    byte[] data;
    /**
     * PNG bytes of the cover image from getBitmapFromURL, or null when that fetch failed.
     */
    byte[] image;
    String songId;
    ConnectionDetector detector;
    /**
     * String form of the "position" preference. An empty string stands for index 0.
     */
    String storedPosition;
    String AlbumID;
    ImageView pre_play_image;
    ImageView next_play_image;
    TextView country_icon;
    ImageView right_iconDown, right_icon;
    Toolbar toolbar;
    SharedPreferences preferences;
    private String adStatus;
    InterstitialAd mInterstitialAd;
    public static boolean isClose = false;
    /**
     * Like count most recently shown after a like tap.
     */
    int shownLikes = 0;
    /**
     * Mirrors the music stream volume. Its range runs from 0 to the stream's maximum index.
     */
    private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;

    /**
     * Builds the screen, picks the song list, starts playback if audio focus is granted, and wires
     * every control. musicSrv is used throughout, so getSongList must have created it before the
     * first setList call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_player);
        // this service will close when music player closed from recent apps
        startService(new Intent(getApplicationContext(), ClosingService.class));

        // Every preference below defaults to an empty string when the key is missing.
        preferences = getSharedPreferences("Ziki", MODE_PRIVATE);

        detector = new ConnectionDetector(getApplicationContext());
        isInternetPresent = detector.isConnectingToInternet();  // whether a net connection is available or not
        dBhelper = new OfflineMusicDBhelper(this);
        AlbumID = preferences.getString("AlbumID", "");
        songId = preferences.getString("SID", "");
        user_id = preferences.getString("USERID", "");
        storedPosition = preferences.getString("position", "");
        adStatus = preferences.getString("AD", "");
        // The static player reference is dropped without being stopped, and play is set to 2,
        // which onResume maps to the ic_play icon.
        MusicService.player = null; // clears the music player reference
        MusicService.play = 2;
        // For example, a stored "3" gives index 3 and an empty string gives 0. A non-numeric
        // stored value would throw NumberFormatException here.
        if (storedPosition.length() > 0) {
            position = Integer.parseInt(storedPosition);
        } else {
            position = 0;
        }

        exist = 0;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) toolbar.findViewById(R.id.title);
        country_icon = (TextView) findViewById(R.id.country_icon);
        country_icon.setVisibility(View.VISIBLE);
        country_icon.setText("Hide");

        right_iconDown = (ImageView) toolbar.findViewById(R.id.right_iconDown);
        right_iconDown.setVisibility(View.VISIBLE);
        right_icon = (ImageView) toolbar.findViewById(R.id.right_icon);
        right_icon.setVisibility(View.VISIBLE);
        right_icon.setImageResource(R.drawable.ic_cross);
        Log.e("intent  ", storedPosition + "  " + AlbumID + "  " + songId);

        // Makes the hardware volume keys change the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        play_image = (ImageView) findViewById(R.id.play_image);
        shuffle_song = (ImageView) findViewById(R.id.shuffle_song);
        imageView = (ImageView) findViewById(R.id.imageView);
        like_icon = (ImageView) findViewById(R.id.like_icon);
        vol_left_image = (ImageView) findViewById(R.id.vol_left_image);
        vol_right_image = (ImageView) findViewById(R.id.vol_right_image);
        txt_start_time = (TextView) findViewById(R.id.txt_start_time);
        txt_end_time = (TextView) findViewById(R.id.txt_end_time);
        txt_song_name = (TextView) findViewById(R.id.txt_song_name);
        txt_liked = (TextView) findViewById(R.id.txt_liked);
        txt_singer_name = (TextView) findViewById(R.id.txt_singer_name);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        pre_play_image = (ImageView) findViewById(R.id.pre_play_image);
        next_play_image = (ImageView) findViewById(R.id.next_play_image);
        repeat = (ImageView) findViewById(R.id.repeat);
        right_iconDown.setVisibility(View.VISIBLE);


        openedFrom = getIntent().getStringExtra("Play");  // where the music player was opened from
        txt_start_time.setText("00:00");

        // Must run before the branches below, which call musicSrv directly.
        getSongList();

        // adOn stays 0 until LoadAdvertisement starts a request and sets it to 1. Because of that,
        // an ad is requested at most once across onCreate and onNewIntent.
        if (MusicService.adOn == 0) {
            LoadAdvertisement();
        }

        if (openedFrom.equalsIgnoreCase("PlayMusic")) {// sets the list of music player according to the
                                                  // component from where its opened
            songlist.clear();
            // addAll copies the fragment's references into the separate static list, so a later
            // shuffle or sort here doesn't reorder the fragment's own list.
            songlist.addAll(0, MusicFragment.songModelList);
            musicSrv.setList(songlist);
        } else if (openedFrom.equalsIgnoreCase("offline")) {
            right_iconDown.setVisibility(View.GONE);
            songlist.clear();
            songlist.addAll(0, PlaylistFragment.offlineSongs);
            musicSrv.setList(songlist);
        } else if (openedFrom.equalsIgnoreCase("notification")) {
            // The pushed song is an online one, whatever list played before it.
            MusicService.next = 0;
            songlist.clear();
            Log.e("data==", preferences.getString("song_id", "") + "   " + preferences.getString("upload_song", ""));
            // Builds a one-song list from the pushed song's fields, which are held in preferences.
            SongModel songModel = new SongModel();
            songModel.setSong_id(preferences.getString("song_id", ""));
            songModel.setSong_image(preferences.getString("song_image", ""));
            songModel.setArtist_name(preferences.getString("artist_name", ""));
            songModel.setSong_link(preferences.getString("upload_song", ""));
            songModel.setSong_name(preferences.getString("song_name", ""));
            songModel.setSong_like(preferences.getString("song_like", ""));
            songModel.setSong_play(preferences.getString("song_play", ""));
            songModel.setSong_size(preferences.getString("song_size", ""));
            songlist.add(songModel);

            MusicService.play = 2;
            musicSrv.setList(songlist);
        } else {
            Log.e("settttttt", "songlist---");
            musicSrv.setList(songlist);
        }


        try {
            // The bar's maximum equals the stream's maximum volume index, so a progress value can
            // be passed straight to setStreamVolume.
            volumeSeekbar = (SeekBar) findViewById(R.id.seekBar_volumn);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    // Flag 0 changes the volume without showing the system volume panel. The
                    // volume buttons' setProgress calls also land here and set the same value
                    // again.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        result = am.requestAudioFocus(musicSrv.focusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        // Start playback

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Status "0" marks a song whose play status is then posted through UpdateStatus. A
            // null status is skipped, and any other non-numeric status throws in parseInt.
            musicSrv.playSongWithChange();
            if (songlist.get(position).getStatus() != null && Integer.parseInt(songlist.get(position).getStatus()) == 0) {
                new UpdateStatus().execute(songlist.get(position).getSong_id());
            }
        } else {
            // Focus was refused, so nothing plays. On these screens ic_pause is the stopped icon
            // and ic_play the playing one, as the mapping in onResume shows.
            play_image.setImageResource(R.drawable.ic_pause);
            MainActivity.play_image_home.setImageResource(R.drawable.ic_pause);
        }


        // The "Hide" label minimises the player: checkplayer is set, the task goes to the back,
        // and MainActivity is started, while this activity and its playback stay alive.
        country_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.checkplayer = true;
                onPause();
                moveTaskToBack(true);
                Intent intent = new Intent(MusicPlayer.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        play_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play and pause go through playSongWithChange, which picks its action from the
                // shared MusicService state.
                Log.e("play status- music-", "" + MusicService.play);
                result = am.requestAudioFocus(musicSrv.focusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
                // Start playback

                musicSrv.playSongWithChange();

                if (songlist.get(position).getStatus() != null && Integer.parseInt(songlist.get(position).getStatus()) == 0) {
                    new UpdateStatus().execute(songlist.get(position).getSong_id());
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Converts milliseconds to minutes and seconds without zero padding. For example,
                // i = 125000 gives seconds 5 and minutes 2, so the label reads "2:5".
                int seconds = (i / 1000) % 60;
                int minutes = ((i / (1000 * 60)) % 60);
                // Kept so onResume and the home screen's mini player can show the same point.
                resumePlayback = i;
                MainActivity.playback_home = i;
                // b is true only for a user drag. The setProgress calls made by UpdateSongTime
                // arrive with b false, so they never trigger a seek.
                if (b && MusicService.player != null) {
                    MusicService.player.seekTo(i);
                    seekBar.setProgress(i);
                    // A drag past 125000 ms (2:05) while MusicService.audioAd is 1 stops and
                    // releases MusicService.adPlayer, resumes MusicService.player at the dragged
                    // point, restarts the seek bar loop and clears audioAd, so this runs once per
                    // audioAd.
                    if (i > 125000 && MusicService.audioAd == 1) {
                        MusicService.adPlayer.stop();
                        MusicService.adPlayer.release();
                        MusicService.player.seekTo(i);
                        MusicService.player.start();
                        seekBar.setProgress(i);
                        myHandler.postDelayed(UpdateSongTime, 100);
                        play_image.setImageResource(R.drawable.ic_play);
                        MainActivity.play_image_home.setImageResource(R.drawable.ic_play);
                        MusicService.play = 1;
                        MusicService.audioAd = 0;
                    }
                }
                txt_start_time.setText(minutes + ":" + seconds);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        vol_right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raises the volume one step, then reads it back so the bar shows the value the
                // system actually kept.
                int streamVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVol + 1, 0);
                volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        });

        vol_left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lowers the volume one step, then reads it back so the bar matches the stream.
                int streamVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVol - 1, 0);
                volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        });


        pre_play_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloaded from preferences so the step starts from the last saved index rather
                // than the field.
                storedPosition = preferences.getString("position", "");
                if (storedPosition.length() > 0) {
                    position = Integer.parseInt(storedPosition);
                } else {
                    position = 0;
                }
                // Wraps from the first song to the last. With 5 songs, a stored "0" becomes -1 and
                // then 4; a stored "3" simply becomes 2.
                position--;
                if (position <= songlist.size()) {
                    if (position < 0) {
                        position = songlist.size() - 1;
                    }

                    if (position == songlist.size()) {
                        position = 0;
                    }

                    // play is set to 1 before playPrev is called.
                    MusicService.play = 1;
                    musicSrv.playPrev();

                    // Saving the song id and index lets the next prev, next or onStart continue
                    // from this song.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("SID", songlist.get(position).getSong_id());
                    editor.putString("position", "" + position);
                    editor.apply();

                    // Posts the play status for the newly selected song when its status is "0".
                    if (songlist.get(position).getStatus() != null && Integer.parseInt(songlist.get(position).getStatus()) == 0) {
                        new UpdateStatus().execute(songlist.get(position).getSong_id());
                    }
                }
            }
        });


        next_play_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloaded from preferences for the same reason as in the previous-song handler.
                storedPosition = preferences.getString("position", "");
                if (storedPosition.length() > 0) {
                    position = Integer.parseInt(storedPosition);
                } else {
                    position = 0;
                }
                // Wraps past the end to 0. With 5 songs, a stored "4" becomes 5 and then 0.
                position++;
                if (position >= songlist.size()) {
                    position = 0;
                }

                MusicService.play = 1;
                musicSrv.playNext();

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("SID", songlist.get(position).getSong_id());
                editor.putString("position", "" + position);
                editor.apply();
                // Posts the play status for the newly selected song when its status is "0".
                if (songlist.get(position).getStatus() != null && Integer.parseInt(songlist.get(position).getStatus()) == 0) {
                    new UpdateStatus().execute(songlist.get(position).getSong_id());
                }

            }
        });

        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // repeatState 0 means repeat is off and 1 means on; the highlight tint marks on.
                // MusicService.player must be non-null here.
                if (repeatState == 0) {
                    repeatState = 1;
                    repeat.setColorFilter(Color.parseColor("#0EBFE9"));
                    MusicService.player.setLooping(true);
                } else {
                    repeatState = 0;
                    repeat.setColorFilter(Color.parseColor("#FFFFFF"));
                    MusicService.player.setLooping(false);
                }
            }
        });


        like_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Likes can change only when MusicService.next is 0. likeCount is the base count,
                // likedNow the current heart state, and liked the state the base count already
                // includes.
                if (MusicService.next == 0) {
                    Log.e("likes---", songlist.get(position).getSong_like());

                    if (MusicService.likedNow) {
                        if (MusicService.liked) {
                            // Worked numbers with likeCount = 10: if liked, unlike shows 9 and like
                            // again shows 10. If not liked, like shows 11 and unlike shows 10. A
                            // negative result is shown as 0.
                            shownLikes = likeCount - 1;
                        } else {
                            shownLikes = likeCount;
                        }
                        if (shownLikes < 0) {
                            shownLikes = 0;
                        }
                        txt_liked.setText(shownLikes + " Likes");
                        like_icon.setImageResource(R.drawable.ic_heart);
                        MusicService.likedNow = false;
                        new SendLike().execute(songlist.get(position).getSong_id(), "0", "0");
                    } else {
                        if (MusicService.liked) {
                            shownLikes = likeCount;
                        } else {
                            shownLikes = likeCount + 1;
                        }
                        txt_liked.setText(shownLikes + " Likes");
                        like_icon.setImageResource(R.drawable.ic_heart_filled);
                        MusicService.likedNow = true;
                        new SendLike().execute(songlist.get(position).getSong_id(), "1", "1");
                    }
                }

            }
        });


        shuffle_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current song is captured before reordering so its new index can be found
                // afterwards.
                SongModel current = songlist.get(position);
                if (shuffle == 0) {
                    shuffle = 1;
                    shuffle_song.setColorFilter(Color.parseColor("#0EBFE9"));
                    // Turning shuffle off sorts by song name, ignoring case, rather than restoring
                    // the earlier order. position is moved to the current song in the reordered
                    // list.
                    ShuffleList.shuffleList(songlist);
                } else {
                    shuffle = 0;
                    shuffle_song.setColorFilter(Color.parseColor("#FFFFFF"));
                    Collections.sort(songlist, new Comparator<SongModel>() {
                        @Override
                        public int compare(final SongModel object1, final SongModel object2) {
                            return object1.getSong_name().compareToIgnoreCase(object2.getSong_name());
                        }
                    });
                }
                // The reordered list is handed to the service again.
                musicSrv.setList(songlist);
                // indexOf finds the captured element in the reordered list.
                position = songlist.indexOf(current);
                // The new index is saved because prev and next reload it from preferences before
                // moving.
                preferences.edit().putString("position", "" + position).apply();
            }
        });

        right_iconDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (download == 0) {
                    // exist is reset before the lookup. SelectDataCheck receives this activity and
                    // the current song id.
                    exist = 0;
                    cursor = dBhelper.SelectDataCheck(MusicPlayer.this, songlist.get(position).getSong_id());

                    // The lookup reads every saved song, so a new download is allowed only while
                    // fewer than 10 songs are saved offline.
                    if (cursor.getCount() < 10) {
                        // While exist is still 0 the download starts. In that case the cursor
                        // stays open and DownloadFile.onPostExecute closes it; otherwise it is
                        // closed right here.
                        if (exist == 0) {
                            // Only spaces are encoded. For example, "my song.mp3" becomes
                            // "my%20song.mp3", and other characters are left as they are.
                            String currSong = songlist.get(position).getSong_link().replace(" ", "%20");
                            String currImage = songlist.get(position).getSong_image().replace(" ", "%20");

                            Log.e("image download---", "" + currImage);

                            // The first parameter is the song URL and the second the image URL,
                            // which is the order DownloadFile reads them in.
                            new DownloadFile().execute(currSong, currImage);
                            Toast.makeText(getApplicationContext(), "Downloading...", Toast.LENGTH_SHORT).show();
                        } else {
                            cursor.close();
                        }
                    } else {
                        cursor.close();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MusicPlayer.this);
                        alertDialog.setTitle("Alert!");
                        alertDialog.setMessage("You can download upto 10 songs. If you want to download delete previous downloaded songs.");
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                } else {
                    //if another file is downloading

                    Toast.makeText(getApplicationContext(), "Wait another file is downloading", Toast.LENGTH_LONG).show();
                }
            }
        });

        right_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The player is stopped and released only while it is playing.
                    if (MusicService.player != null && MusicService.player.isPlaying()) {
                        MusicService.player.stop();
                        MusicService.player.release();
                    }
                    // play 6 marks the player as closed. It is at least 5, so onResume takes its
                    // else branch.
                    MusicService.play = 6;
                    ArtistFragment.oneLoad = 0;
                    MainActivity.checkplayer = false;
                    Intent intent = new Intent(MusicPlayer.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    // The catch repeats the same navigation, so the close button leaves this
                    // screen even when stopping the player throws.
                    e.printStackTrace();
                    MusicService.play = 6;
                    ArtistFragment.oneLoad = 0;
                    MainActivity.checkplayer = false;
                    Intent intent = new Intent(MusicPlayer.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                // Both paths reach this call, which takes the notification out of the foreground.
                musicSrv.startNotification(Constants.ACTION.STOPFOREGROUND_ACTION);
            }
        });
    }

    /**
     * Shows the interstitial only once it has finished loading.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Requests an interstitial only when the player wasn't opened from "offline", remove_ad_status
     * is "0", and the ad unit string isn't empty. adOn is set to 1 before the load, so a failed
     * load isn't retried on a later open.
     */
    private void LoadAdvertisement() {
        if (!openedFrom.equalsIgnoreCase("offline")) {
            if (MainActivity.remove_ad_status.equalsIgnoreCase("0")) {
                if (!TextUtils.isEmpty(getString(R.string.interstitial_full_screen))) {
                    MusicService.adOn = 1;
                    mInterstitialAd = new InterstitialAd(this);
                    // set the ad unit ID
                    mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
                    // Load ads into Interstitial Ads
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("C08814DA08415DC30AACF0FE1DE40FBF").build();
                    mInterstitialAd.loadAd(adRequest);

                    // The ad is shown as soon as it loads, via showInterstitial.
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdLoaded() {
                            showInterstitial();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }

                        @Override
                        public void onAdOpened() {
                            Toast.makeText(getApplicationContext(), "Ad is opened!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            Toast.makeText(getApplicationContext(), "Ad left application!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdClosed() {
                        }
                    });
                }
            }
        }
    }


    /**
     * Runs when this existing activity receives a new intent. With "music" nothing is reloaded and
     * current playback is left alone. Any other value repeats the list selection from onCreate and
     * restarts playback, except that an unknown value keeps the current songlist.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.e("Inside new", "Intent");

        // Cleared again so the download button starts from a fresh check.
        exist = 0;
        right_iconDown.setVisibility(View.VISIBLE);
        openedFrom = intent.getStringExtra("Play");

        if (!openedFrom.equalsIgnoreCase("music")) {
            AlbumID = preferences.getString("AlbumID", "");
            songId = preferences.getString("SID", "");
            // This is a local variable, so the storedPosition field keeps its older value.
            String storedPosition = preferences.getString("position", "");
            user_id = preferences.getString("USERID", "");
            if (storedPosition.length() > 0) {
                position = Integer.parseInt(storedPosition);
            } else {
                position = 0;
            }

            if (openedFrom.equalsIgnoreCase("PlayMusic")) {
                songlist.clear();
                songlist.addAll(0, MusicFragment.songModelList);
            } else if (openedFrom.equalsIgnoreCase("offline")) {
                right_iconDown.setVisibility(View.GONE);
                songlist.clear();
                songlist.addAll(0, PlaylistFragment.offlineSongs);
            } else if (openedFrom.equalsIgnoreCase("notification")) {
                MusicService.next = 0;
                songlist.clear();
                Log.e("data==", preferences.getString("song_id", "") + "   " + preferences.getString("upload_song", ""));
                SongModel songModel = new SongModel();
                songModel.setSong_id(preferences.getString("song_id", ""));
                songModel.setSong_image(preferences.getString("song_image", ""));
                songModel.setArtist_name(preferences.getString("artist_name", ""));
                songModel.setSong_link(preferences.getString("upload_song", ""));
                songModel.setSong_name(preferences.getString("song_name", ""));
                songModel.setSong_like(preferences.getString("song_like", ""));
                songModel.setSong_play(preferences.getString("song_play", ""));
                songModel.setSong_size(preferences.getString("song_size", ""));
                songlist.add(songModel);
                MusicService.play = 2;
            }

            // Request audio focus for playback
            result = am.requestAudioFocus(musicSrv.focusChangeListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
            // setList comes after the focus request and before playSongWithChange, so the new list
            // is in place when playback starts.
            musicSrv.setList(songlist);
            musicSrv.playSongWithChange();

            // Posts the play status for the current song when its status is "0".
            if (songlist.get(position).getStatus() != null && Integer.parseInt(songlist.get(position).getStatus()) == 0) {
                new UpdateStatus().execute(songlist.get(position).getSong_id());
            }

        }
        // An ad is still requested here if none has been requested yet.
        if (MusicService.adOn == 0) {
            LoadAdvertisement();
        }
    }

    /**
     * Syncs the icons and the seek bar with the shared play state each time the screen returns to
     * the front.
     */
    @Override
    protected void onResume() {

        // Icon mapping: play 1 or 2 shows ic_play on the home screen, and 0 or any other value
        // below 5 shows ic_pause. A value of 5 or more, such as 6 after the close button, sets
        // this screen's own icon to ic_pause.
        if (MusicService.play < 5) {
            if (MusicService.play == 1) {
                MainActivity.play_image_home.setImageResource(R.drawable.ic_play);
            } else if (MusicService.play == 0) {
                MainActivity.play_image_home.setImageResource(R.drawable.ic_pause);
            } else if (MusicService.play == 2) {
                MainActivity.play_image_home.setImageResource(R.drawable.ic_play);
            } else {
                MainActivity.play_image_home.setImageResource(R.drawable.ic_pause);
            }

            // While the player is playing, the bar is restored and the 100 ms UpdateSongTime loop
            // is started again, and play is forced to 1.
            if (MusicService.player != null && MusicService.player.isPlaying()) {
                seekBar.setProgress(resumePlayback);
                myHandler.postDelayed(UpdateSongTime, 100); // updates seekbar
                MusicService.play = 1;
            }
        } else {
            play_image.setImageResource(R.drawable.ic_pause);
        }

        // next equal to 1 hides the download button.
        if (MusicService.next == 1) {
            right_iconDown.setVisibility(View.GONE);
        }

        // super.onResume runs after the icons are synced, and the slide-up transition is applied
        // afterwards.
        super.onResume();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Back doesn't finish the activity. The whole task moves to the back, so this screen and its
     * playback stay alive.
     */
    @Override
    public void onBackPressed() {
        onPause();
        moveTaskToBack(true);
    }

    @Override
    protected void onStop() {
        Log.e("inside", "onStop    ");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches an image and returns it as PNG bytes, scaled down when it is wide. StrictMode is
     * relaxed first so network access on the calling thread is allowed; here it is called from
     * DownloadFile.doInBackground.
     */
    private byte[] getBitmapFromURL(String src) {
        Bitmap myBitmap = null;
        byte[] byteArray = null;
        try {


            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null for bytes that aren't an image, and the getWidth call
            // below then throws into the empty catch.
            myBitmap = BitmapFactory.decodeStream(input);
            input.close();

            int wid = myBitmap.getWidth();
            int hig = myBitmap.getHeight();
            Log.e("Hii  widd", hig + "    " + wid);

            Bitmap bit = null;
            ByteArrayOutputStream blob = new ByteArrayOutputStream();

            // Width over 1000 and height over 1000 gives exactly 1000x1000, so the aspect ratio
            // isn't kept. Width over 1000 alone gives width 1000 at the same height, for example
            // 2000x600 becomes 1000x600. Any width of 1000 or less keeps the original size, so
            // 800x3000 stays 800x3000.
            if (wid > 1000) {
                if (hig > 1000) {
                    wid = 1000;
                    hig = 1000;
                    bit = Bitmap.createScaledBitmap(myBitmap, wid, hig, true);
                    bit.compress(Bitmap.CompressFormat.PNG, 0 /* Ignored for PNGs */, blob);
                    Log.e("Hii  widd", hig + "    " + wid);

                } else {
                    wid = 1000;
                    bit = Bitmap.createScaledBitmap(myBitmap, wid, hig, true);
                    bit.compress(Bitmap.CompressFormat.PNG, 0 /* Ignored for PNGs */, blob);
                    Log.e("Hii  widd", hig + "    " + wid);

                }
            } else {
                myBitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */, blob);
                Log.e("Hii  widd", hig + "    " + wid);

            }

            // get byte array from ByteArrayOutputStream
            byteArray = blob.toByteArray();

        } catch (Exception e) {
        }

        // Null when the fetch fails or the bytes are no image.
        return byteArray;
    }

    /**
     * Downloads a song into the external cache and sets link to the file's path, or sets it to
     * null on any failure. The first connection is used only to log the content length; the bytes
     * come from a second stream opened with openStream.
     */
    void DownloadSong(String s) {

        try {
            URL u = new URL(s);
            URLConnection connection = u.openConnection();
            connection.connect();
            int lengthOfFile = connection.getContentLength();

            Log.e("File", "lengthOfFile: " + lengthOfFile);

            InputStream input = new BufferedInputStream(u.openStream());


            // The buffer is refilled on each read, so its size doesn't depend on the content
            // length, which is -1 when the server doesn't send one. Only count bytes from each
            // read are written.
            data = new byte[1024];
            OutputStream output;


            // The file name comes from the song's URL, so each song has its own cache file.
            File tempMp3 = new File(getExternalCacheDir(), "file" + s.hashCode());


            output = new FileOutputStream(tempMp3);

            int count = 0;
            // Reads until read returns -1 and writes only the bytes each call returned.
            while (count != -1) {
                count = input.read(data);
                if (count != -1) {
                    output.write(data, 0, count);
                }
            }
            output.close();
            input.close();
            link = tempMp3.getPath();
            Log.e("File", "path: " + link);
        } catch (Exception e) {
            // No file for this song, so no row may point at an earlier song's file.
            link = null;
        }
    }

    /**
     * super.onPause runs first, then the slide-down transition is applied.
     */
    @Override
    protected void onPause() {
        super.onPause();

        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    /**
     * Reloads the saved index and passes it to musicSrv.setSong, so the service's current song
     * matches the "position" preference each time the screen starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
                //get service
                musicSrv = binder.getService();
                //pass list
                musicSrv.setList(songlist);
                Log.e("songs-------", "settttt---------------------");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };


        storedPosition = preferences.getString("position", "");
        if (storedPosition.length() > 0) {
            position = Integer.parseInt(storedPosition);
        } else {
            position = 0;
        }
        musicSrv.setSong(position);
    }

    /**
     * Only ensures the shared MusicService instance exists, creating it once from the application
     * context. If creation throws, it shows "Not Found" and finishes the activity.
     */
    public void getSongList() {
        try {
            if (musicSrv == null) {
                musicSrv = new MusicService(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Not Found", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Posts user_id and the song id (params[0]) to "update_music_status". The response is only
     * logged, and the song's status isn't changed here.
     */
    private class UpdateStatus extends AsyncTask<String, Integer, String> {
        String result3 = "";

        @Override
        protected String doInBackground(String... params) {

            try {
                String charset = "UTF-8";
                String requestURL = "update_music_status";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                multipart.addFormField("user_id", user_id);
                multipart.addFormField("song_id", params[0]);

                result3 = multipart.getResponse();
                Log.e("result3", result3);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }
    }

    /**
     * Takes the song id and like count as parameters, asks the server whether this user likes the
     * song, and then sends the opposite. For example, with count 10 and "like" "0" the count
     * becomes 11 and a like is sent; any other "like" value gives 9 and an unlike. A status other
     * than "true" is treated like "0".
     */
    private class CheckLikedorNot extends AsyncTask<String, Integer, String> {
        String result3 = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... params) {
            Log.v("Running ", "Runnign upload");

            try {
                String charset = "UTF-8";
                String requestURL = "get_song_like_or_not";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                multipart.addFormField("user_id", user_id);
                multipart.addFormField("song_id", params[0]);
                // If parseInt throws here, the request is skipped, result3 stays empty, and
                // onPostExecute changes nothing.
                likeCount = Integer.parseInt(params[1]);

                result3 = multipart.getResponse();
                Log.e("song_id", params[0]);
                Log.e("result3", result3);
                Log.e("user_id", user_id);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result1) {
            Log.e("result is", result3);

            try {
                if (result3 != null && result3.length() != 0) {
                    JSONObject jobj = new JSONObject(result3);
                    // The "data" field holds JSON text, which is parsed a second time.
                    String data = jobj.getString("data");
                    JSONObject obj = new JSONObject(data);

                    String status = obj.getString("status");
                    String msg = obj.getString("msg");
                    if (status.equals("true")) {
                        if (obj.getString("like").equals("0")) {
                            likeCount = likeCount + 1;
                            txt_liked.setText(likeCount + " Likes");
                            new SendLike().execute(songlist.get(position).getSong_id(), "1", "1");
                            like_icon.setImageResource(R.drawable.ic_heart_filled);
                        } else {
                            likeCount = likeCount - 1;
                            txt_liked.setText(likeCount + " Likes");
                            new SendLike().execute(songlist.get(position).getSong_id(), "0", "0");
                            like_icon.setImageResource(R.drawable.ic_heart);
                        }
                    } else {
                        likeCount = likeCount + 1;
                        txt_liked.setText(likeCount + " Likes");
                        new SendLike().execute(songlist.get(position).getSong_id(), "1", "1");
                        like_icon.setImageResource(R.drawable.ic_heart_filled);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the song id, status and likes fields as parameters, in that order. The like icon is
     * disabled from onPreExecute until onPostExecute, so taps can't overlap requests. It is
     * re-enabled even after a failed request, because doInBackground catches every exception.
     */
    private class SendLike extends AsyncTask<String, Integer, String> {
        String result3 = "";

        @Override
        protected void onPreExecute() {
            like_icon.setEnabled(false);
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... params) {
            Log.v("Running ", "Running upload");

            try {
                String charset = "UTF-8";
                String requestURL = "songs_like";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                multipart.addFormField("user_id", user_id);
                multipart.addFormField("song_id", params[0]);
                multipart.addFormField("status", params[1]);
                multipart.addFormField("likes", params[2]);

                result3 = multipart.getResponse();
                Log.e("result3", result3);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result1) {
            like_icon.setEnabled(true);
        }
    }

    /**
     * Downloads the cover and the song for the current song in the background, then stores an
     * offline row for it.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        int downPosition;

        @Override
        protected String doInBackground(String... s) {

            try {
                download = 1;
                // Captured when the background work begins, so the row describes that song even if
                // the user skips to another one during the download.
                downPosition = position;
                image = new byte[1024];
                image = getBitmapFromURL(s[1]);
                DownloadSong(s[0]);
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Closes the cursor the download button left open when it started this task.
            cursor.close();
            // A local helper separate from the field dBhelper.
            OfflineMusicDBhelper dBhelper = new OfflineMusicDBhelper(MusicPlayer.this);

            // The busy flag is cleared whether or not the download worked.
            download = 0;
            try {
                // A row is written only when the image bytes and the song file both came back.
                if (image != null && link != null) {

                    // Every song field comes from the entry at downPosition, together with the
                    // cover bytes and the path of the downloaded file.
                    dBhelper.insertIntoTable(MusicPlayer.this, songlist.get(downPosition).getSong_id(), songlist.get(downPosition).getSong_name(),
                            image, songlist.get(downPosition).getSong_size(), null, link, songlist.get(downPosition).getSong_like(), songlist.get(downPosition).getStatus(), "", songlist.get(downPosition).getSong_play(), songlist.get(downPosition).getArtist_name());
                } else {
                    Toast.makeText(getApplicationContext(), "Check connection", Toast.LENGTH_LONG).show();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    // run time handler to update the seekBar time
    public static Runnable UpdateSongTime = new Runnable() {
        public void run() {
            try {
                // The loop reposts itself only while the player exists and is playing, so once
                // playback stops it ends until onResume or the ad-skip path posts it again.
                if (MusicService.player != null && MusicService.player.isPlaying()) {
                    int startTime = MusicService.player.getCurrentPosition();

                    seekBar.setProgress(startTime);
                    myHandler.postDelayed(this, 100);

                    // Fires at most about once per pass, when the position falls within the 100 ms
                    // just before random_number and next is 0. For example, random_number 30000
                    // matches positions 29901 to 29999, which one 100 ms tick usually hits.
                    if (startTime < MusicService.random_number && startTime > (MusicService.random_number - 100) && MusicService.next == 0) {
                        musicSrv.checkTime();
                    }
                }
            } catch (Exception e) {
                // Any failure hides the home screen's mini player and clears checkplayer.
                MainActivity.checkplayer = false;
                MainActivity.relative_layout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    };
}
