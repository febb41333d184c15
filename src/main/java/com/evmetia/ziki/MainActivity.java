/*
 * Runs the app's main screen: a toolbar, a bottom bar of five tabs, one fragment container, a
 * mini-player bar and a banner ad. Navigation is tracked by the static fragmentType and not by a
 * fragment back stack. Tab clicks, the toolbar's country_icon button and onBackPressed each read
 * or set fragmentType, then restyle the tabs and toolbar and replace the fragment in
 * main_fragment_container. Four AsyncTask classes each call one server endpoint and put the parsed
 * reply into static fields, lists or preferences that other screens share; onCreate starts up to
 * three of them. The mini-player reads MusicPlayer and MusicService statics in onCreate and
 * onResume, drives playback through MusicPlayer.musicSrv, and saves the current song index under
 * "position".
 */
package com.evmetia.ziki;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetia.ziki.MusicPlay.MusicPlayer;
import com.evmetia.ziki.MusicPlay.MusicService;
import com.evmetia.ziki.adapter.CountryListAdapter;
import com.evmetia.ziki.fragment.ArtistAlbumFragment;
import com.evmetia.ziki.fragment.ArtistFragment;
import com.evmetia.ziki.fragment.MoreFragment;
import com.evmetia.ziki.fragment.MusicFragment;
import com.evmetia.ziki.fragment.PlaylistFragment;
import com.evmetia.ziki.fragment.SearchFragment;
import com.evmetia.ziki.fragment.SearchResultFragment;
import com.evmetia.ziki.fragment.SongFragment;
import com.evmetia.ziki.model.CountryModel;
import com.evmetia.ziki.model.SongModel;
import com.evmetia.ziki.utils.ConnectionDetector;
import com.evmetia.ziki.utils.MultiPartUtility;
import com.evmetia.ziki.utils.OfflineMusicDBhelper;
import com.evmetia.ziki.utils.RecyclerItemClickListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the five tab layouts share the single onClick switch
 * below, while the toolbar and mini-player buttons get their own anonymous listeners in onCreate.
 * Most views and state are public static so that fragments and the player screen can reach them
 * without a reference to this instance. Each onCreate rebinds them to the newest activity's views,
 * so any code holding them sees only the most recently created screen.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView artist_icon, search_icon, music_icon, playlist_icon, more_icon;
    /**
     * right_icon and right_iconDown are static so other classes can change the toolbar's
     * right-hand button. In this class right_icon shows a plus on the playlist screens and is
     * hidden on every other screen; right_iconDown is only looked up.
     */
    public static ImageView right_icon, right_iconDown;
    TextView txt_artist, txt_search, txt_music, txt_playlist, txt_more, countryDialogTitle;
    RelativeLayout layout_artist, layout_search, layout_music, layout_playlist, layout_more;
    /**
     * add_layout is hidden by CheckPayStatus when the server reports remove_ad_status "1". mainUI
     * is the root background: it gets the ic_main_bg drawable on most screens and plain white on
     * Search and More.
     */
    public static RelativeLayout add_layout, mainUI;
    RecyclerView recyclerView;
    public static Toolbar toolbar;
    ImageView back_icon;
    /**
     * Static handle to the activity most recently created, set at the start of onCreate so that
     * listeners, tasks and other classes started afterwards find this instance.
     */
    public static Activity mainActivity;
    /**
     * Selects which screen the container shows and what the toolbar's country_icon button does.
     * Values: 0 artists, 1 an artist's albums or the search screens, 2 song list, 3 and 4
     * playlist, 10 more, 12 music; 6, a screen that goes back to the playlist list, is checked but
     * never set. It is static, so it survives the activity being recreated, and onCreate reads it
     * to reopen the same tab.
     */
    public static int fragmentType = 0;
    /**
     * country_icon serves several roles, chosen by fragmentType: on the artist list it shows CName
     * with a down arrow and opens the country picker; on the album and song lists it shows
     * "Collections" with a back arrow and steps back; on the playlist screens it is relabelled
     * "Edit", hidden and made unclickable.
     */
    public static TextView title, country_icon, edit, txt_done;
    public static TextView playlistb;
    CountryListAdapter recyclerViewAdapter;
    /**
     * countrylist backs both the picker dialog's adapter and its item-click lookup, so row
     * positions and list indices always match. Get_country_list empties and refills it.
     */
    List<CountryModel> countrylist = new ArrayList<>();
    /**
     * The toolbar's search box. It replaces title only when SearchResultFragment is brought back
     * by a step-back from the album or song list; every tab click hides it again.
     */
    public static EditText txt_search1;
    /**
     * countryID and CName hold the chosen country; both start empty and Get_country_list fills
     * them from the first entry. music_purchased_status and remove_ad_status start at "0" and
     * change only after a successful CheckPayStatus reply.
     */
    public static String countryID = "", CName = "",music_purchased_status="0",remove_ad_status="0";
    public static String payingFor;
    SharedPreferences preferences;
    /**
     * Decides whether the mini-player bar (relative_layout) is shown. This class only reads it, so
     * it stays false until other code sets it.
     */
    public static boolean checkplayer = false;
    public static LinearLayout relative_layout;
    public static TextView song_name_home;
    public static ImageView pre_play_image_home, next_play_image_home, play_image_home, artist_image_home;
    /**
     * Raw string copy of the "position" preference. It is read again before every previous or next
     * tap, so each step starts from the last saved index rather than from whatever
     * MusicPlayer.position holds.
     */
    String storedPosition;
    public static int playEdit = 0, playback_home = 0;
    private AdView mAdView;
    String user_id;
    ConnectionDetector detector;
    boolean isInternetPresent;
    OfflineMusicDBhelper dBhelper;
    private static final int REQUEST_GET_ACC = 100;
    private static final int READ_PHONE = 110;
    String TAG = "Permission";
    /**
     * Reuses CountryModel as a pair: the id field holds one entry of audio_link_id and the name
     * field the matching audio_link. Being static, it outlives this activity and is filled once
     * per process, through the first flag.
     */
    public static List<CountryModel> AudioAd = new ArrayList<>();
    /**
     * first gates Get_AudioAd_list to a single run per process, since static fields survive
     * activity recreation. count_back remembers an armed back press for the two-press exit in
     * onBackPressed.
     */
    public static int first=0,playOnClick=0,days=0,count_back=0;
    public static String typePlay="online";
    /**
     * When true, a step back from the song list (type 2) goes straight to Artists, lowers
     * ArtistFragment.root by 2 instead of 1 and clears the flag. The final exit in onBackPressed
     * also clears it.
     */
    public static boolean top100=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before anything else so the listeners and tasks created below, and other classes,
        // reach this instance.
        mainActivity = this;
        // All saved state lives in the "Ziki" file (private mode). Keys used in this class:
        // "position" (song index as a string), "SID", "USERID", "MUSIC" and "AD".
        preferences = getSharedPreferences("Ziki", MODE_PRIVATE);
        // Connectivity is sampled once, here. It decides which screen onCreate opens and is not
        // checked again in this class.
        detector = new ConnectionDetector(getApplicationContext());
        isInternetPresent = detector.isConnectingToInternet();
        dBhelper = new OfflineMusicDBhelper(this);
        // The saved index is stored as a string. An empty value, meaning nothing has been saved
        // yet, becomes 0; for example a saved "3" sets MusicPlayer.position to 3.
        storedPosition = preferences.getString("position", "");
           if (storedPosition.length() > 0) {
            MusicPlayer.position = Integer.parseInt(storedPosition);
        } else {
            MusicPlayer.position = 0;
        }
        // user_id is "" when nothing has been saved; CheckPayStatus sends it as it is.
        user_id = preferences.getString("USERID", "");
        // These requests finish after onCreate returns. The country button therefore first shows
        // CName, which is empty on a fresh process, until the list arrives.
        new Get_country_list().execute();
        new CheckPayStatus().execute();
        // first is static, so the audio advert list is fetched only by the first onCreate in the
        // process; recreations and later launches in the same process keep the AudioAd list
        // already filled.
        if(first==0) {
            new Get_AudioAd_list().execute();
            Log.e(TAG,"first inside");
            first=1;
        }
            // The toolbar starts in the artist layout, with title "Artists" and the country label
            // with a down arrow. The branches below override this for the saved fragmentType.
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            txt_search1 = (EditText) toolbar.findViewById(R.id.txt_search1);
            title = (TextView) toolbar.findViewById(R.id.title);
            txt_done = (TextView) toolbar.findViewById(R.id.txt_done);
            title.setText("Artists");
            country_icon = (TextView) toolbar.findViewById(R.id.country_icon);
            playlistb = (TextView) findViewById(R.id.playlistb);
            edit = (TextView) findViewById(R.id.edit);
        country_icon.setVisibility(View.VISIBLE);
        right_icon = (ImageView) toolbar.findViewById(R.id.right_icon);
        right_iconDown = (ImageView) toolbar.findViewById(R.id.right_iconDown);
        country_icon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_us_arrow, 0);
        // After a recreation in the same process, CName still holds the country chosen earlier, so
        // the label shows it at once instead of waiting for the list.
        country_icon.setText(CName);
        txt_search1.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);

        // Mini-player views. Their listeners below act on MusicPlayer's static song list and on
        // MusicPlayer.musicSrv.
        add_layout = (RelativeLayout) findViewById(R.id.add_layout);
        pre_play_image_home = (ImageView) findViewById(R.id.pre_play_image_home);
        next_play_image_home = (ImageView) findViewById(R.id.next_play_image_home);
        play_image_home = (ImageView) findViewById(R.id.play_image_home);
        artist_image_home = (ImageView) findViewById(R.id.artist_image_home);
        song_name_home = (TextView) findViewById(R.id.song_name_home);
        relative_layout = (LinearLayout) findViewById(R.id.relative_layout);
        mainUI = (RelativeLayout) findViewById(R.id.mainUI);
        mAdView = (AdView) findViewById(R.id.adView);
        play_image_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null MusicPlayer.txt_song_name is taken as the sign that the player screen
                // has a song. Then the tap asks for audio focus (AUDIOFOCUS_GAIN on STREAM_MUSIC),
                // keeps the answer in MusicPlayer.result and toggles playback through
                // playSongWithChange. Otherwise it opens MusicPlayer with the extra Play=music.
                if (MusicPlayer.txt_song_name != null) {
                    Log.e("play status main--", MusicService.play + "");
                    MusicPlayer.result = MusicPlayer.am.requestAudioFocus(MusicPlayer.musicSrv.focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    MusicPlayer.musicSrv.playSongWithChange();
                } else {
                    Intent intent = new Intent(MainActivity.this, MusicPlayer.class);
                    intent.putExtra("Play", "music");
                    startActivity(intent);
                }
            }
        });

        pre_play_image_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts from the saved index, not from MusicPlayer.position, so the step follows
                // what was last stored.
                storedPosition = preferences.getString("position", "");
                if (storedPosition.length() > 0) {
                    MusicPlayer.position = Integer.parseInt(storedPosition);
                } else {
                    MusicPlayer.position = 0;
                }
                {
                    // Steps back and wraps to the end. Example with 5 songs and a saved "0": the
                    // index becomes -1, passes the size check, is below 0 and becomes 4. A saved
                    // index further past the end, such as 9 with 5 songs, gives 8, fails the
                    // check, and nothing is played or saved.
                    MusicPlayer.position--;

                    if (MusicPlayer.position <= MusicPlayer.songlist.size()) {
                        if (MusicPlayer.position < 0)
                            MusicPlayer.position = MusicPlayer.songlist.size() - 1;
                        if (MusicPlayer.position == MusicPlayer.songlist.size())
                            MusicPlayer.position = 0;
                        // MusicPlayer.position is settled before playPrev runs. SID and position
                        // are written afterwards, so the next tap and the next onCreate start from
                        // this song.
                        MusicPlayer.musicSrv.playPrev();
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("SID", MusicPlayer.songlist.get(MusicPlayer.position).getSong_id());
                        editor.putString("position", "" + MusicPlayer.position);
                        editor.apply();
                    }


                }
            }
        });
        next_play_image_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("size-------", MusicPlayer.songlist.size() + "");
                storedPosition = preferences.getString("position", "");
                if (storedPosition.length() > 0) {
                    MusicPlayer.position = Integer.parseInt(storedPosition);
                } else {
                    MusicPlayer.position = 0;
                }
                {
                    // Advances and wraps to the start. Example with 5 songs and a saved "4": the
                    // index becomes 5, which is not below 5, so it becomes 0 and song 0's id is
                    // saved as SID with position "0".
                    MusicPlayer.position++;
                    if (MusicPlayer.position >= MusicPlayer.songlist.size())
                        MusicPlayer.position = 0;
                    // As with the previous button, the index is set before playNext and saved
                    // afterwards.
                    MusicPlayer.musicSrv.playNext();
                    Log.e("position-------", MusicPlayer.position + "");
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("SID", MusicPlayer.songlist.get(MusicPlayer.position).getSong_id());
                    editor.putString("position", "" + MusicPlayer.position);
                    editor.apply();
                }
            }
        });

        artist_image_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the artwork always opens the full player with Play=music, whether or not
                // a song is loaded.
                Intent intent = new Intent(MainActivity.this, MusicPlayer.class);
                intent.putExtra("Play", "music");
                startActivity(intent);
            }
        });
        artist_icon = (ImageView) findViewById(R.id.artist_icon);
        search_icon = (ImageView) findViewById(R.id.search_icon);
        music_icon = (ImageView) findViewById(R.id.music_icon);
        playlist_icon = (ImageView) findViewById(R.id.playlist_icon);
        more_icon = (ImageView) findViewById(R.id.more_icon);
        txt_artist = (TextView) findViewById(R.id.txt_artist);
        txt_search = (TextView) findViewById(R.id.txt_search);
        txt_music = (TextView) findViewById(R.id.txt_music);
        txt_playlist = (TextView) findViewById(R.id.txt_playlist);
        txt_more = (TextView) findViewById(R.id.txt_more);
        layout_artist = (RelativeLayout) findViewById(R.id.layout_artist);
        layout_search = (RelativeLayout) findViewById(R.id.layout_search);
        layout_music = (RelativeLayout) findViewById(R.id.layout_music);
        layout_playlist = (RelativeLayout) findViewById(R.id.layout_playlist);
        layout_more = (RelativeLayout) findViewById(R.id.layout_more);
        // The five tabs share this activity's onClick, which switches on the view id.
        layout_artist.setOnClickListener(this);
        layout_search.setOnClickListener(this);
        layout_music.setOnClickListener(this);
        layout_playlist.setOnClickListener(this);
        layout_more.setOnClickListener(this);


        // With a connection, the saved fragmentType picks the starting screen and the tab styling.
        // Any value without its own branch, including 0, falls to the artist list and resets the
        // type to 0. Without a connection the playlist screen opens instead.
        if (isInternetPresent) {
            Fragment fragment;
            // Types 3 and 4 both open PlaylistFragment with the Playlist tab highlighted; type 3
            // shows the plus icon and type 4 hides it. Neither sets PlaylistFragment.playType, so
            // it keeps its previous value.
            if (fragmentType == 3) {
                txt_search1.setVisibility(View.GONE);
                    mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                // Tab styling pattern used throughout: the selected tab gets background #7D6FBC,
                // white text and its white icon; the other four get a white background, black text
                // and their normal icons.
                layout_playlist.setBackgroundColor(Color.parseColor("#7D6FBC"));
                layout_more.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_music.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_search.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_artist.setBackgroundColor(Color.parseColor("#FFFFFF"));
                txt_artist.setTextColor(Color.parseColor("#000000"));
                txt_search.setTextColor(Color.parseColor("#000000"));
                txt_music.setTextColor(Color.parseColor("#000000"));
                txt_playlist.setTextColor(Color.parseColor("#FFFFFF"));
                txt_more.setTextColor(Color.parseColor("#000000"));

                artist_icon.setImageResource(R.drawable.ic_artist_icon_grey);
                search_icon.setImageResource(R.drawable.ic_search_icon);
                music_icon.setImageResource(R.drawable.ic_music);
                playlist_icon.setImageResource(R.drawable.ic_playlist_icon_white);
                more_icon.setImageResource(R.drawable.ic_more_icon);

                playlistb.setVisibility(View.GONE);
                right_icon.setVisibility(View.VISIBLE);
                right_icon.setImageResource(R.drawable.ic_plus);
                right_icon.setClickable(false);
                // On the playlist screen country_icon is relabelled Edit with an edit drawable,
                // but it stays hidden and unclickable.
                country_icon.setVisibility(View.GONE);
                country_icon.setText("Edit");
                country_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit, 0, 0, 0);
                country_icon.setClickable(false);
                title.setText("Playlist");
                fragment = new PlaylistFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
            } else if (fragmentType == 2) {
                    mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                title.setText("Song List");
                country_icon.setText("Collections");
                country_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back_ar, 0, 0, 0);
                right_icon.setVisibility(View.GONE);
                right_icon.setImageResource(R.drawable.ic_noti_icon);
                fragment = new SongFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
            }
            else if (fragmentType == 4) {
                layout_playlist.setBackgroundColor(Color.parseColor("#7D6FBC"));
                layout_more.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_music.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_search.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_artist.setBackgroundColor(Color.parseColor("#FFFFFF"));
                txt_artist.setTextColor(Color.parseColor("#000000"));
                txt_search.setTextColor(Color.parseColor("#000000"));
                txt_music.setTextColor(Color.parseColor("#000000"));
                txt_playlist.setTextColor(Color.parseColor("#FFFFFF"));
                txt_more.setTextColor(Color.parseColor("#000000"));

                artist_icon.setImageResource(R.drawable.ic_artist_icon_grey);
                search_icon.setImageResource(R.drawable.ic_search_icon);
                music_icon.setImageResource(R.drawable.ic_music);
                playlist_icon.setImageResource(R.drawable.ic_playlist_icon_white);
                more_icon.setImageResource(R.drawable.ic_more_icon);
                right_icon.setVisibility(View.GONE);
                right_icon.setImageResource(R.drawable.ic_plus);
                right_icon.setClickable(false);
                    mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                country_icon.setVisibility(View.GONE);
                country_icon.setText("Edit");
                country_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit, 0, 0, 0);
                country_icon.setClickable(false);
                title.setText("Playlist");
                fragment = new PlaylistFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
            } else if (fragmentType == 1) {
                toolbar.setVisibility(View.GONE);
                    mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                layout_search.setBackgroundColor(Color.parseColor("#7D6FBC"));
                layout_music.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_playlist.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_more.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_artist.setBackgroundColor(Color.parseColor("#FFFFFF"));

                txt_artist.setTextColor(Color.parseColor("#000000"));
                txt_search.setTextColor(Color.parseColor("#FFFFFF"));
                txt_music.setTextColor(Color.parseColor("#000000"));
                txt_playlist.setTextColor(Color.parseColor("#000000"));
                txt_more.setTextColor(Color.parseColor("#000000"));

                artist_icon.setImageResource(R.drawable.ic_artist_icon_grey);
                search_icon.setImageResource(R.drawable.ic_seach_white);
                music_icon.setImageResource(R.drawable.ic_music);
                playlist_icon.setImageResource(R.drawable.ic_playlist_icon);
                more_icon.setImageResource(R.drawable.ic_more_icon);

                fragment = new SearchResultFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
            } else if (fragmentType == 12) {
                // Type 12 reopens the Music tab. right_icon gets an arrow image but stays hidden,
                // and the edit label is prepared but hidden.
                toolbar.setVisibility(View.VISIBLE);
                txt_search1.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                playlistb.setVisibility(View.GONE);
                    mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                layout_music.setBackgroundColor(Color.parseColor("#7D6FBC"));
                layout_playlist.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_more.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_search.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_artist.setBackgroundColor(Color.parseColor("#FFFFFF"));

                txt_artist.setTextColor(Color.parseColor("#000000"));
                txt_search.setTextColor(Color.parseColor("#000000"));
                txt_music.setTextColor(Color.parseColor("#FFFFFF"));
                txt_playlist.setTextColor(Color.parseColor("#000000"));
                txt_more.setTextColor(Color.parseColor("#000000"));

                artist_icon.setImageResource(R.drawable.ic_artist_icon_grey);
                search_icon.setImageResource(R.drawable.ic_search_icon);
                music_icon.setImageResource(R.drawable.ic_music_white);
                playlist_icon.setImageResource(R.drawable.ic_playlist_icon);
                more_icon.setImageResource(R.drawable.ic_more_icon);
                right_icon.setVisibility(View.GONE);
                right_icon.setImageResource(R.drawable.ic_arrow);
                country_icon.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
                edit.setText("Edit");
                edit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit, 0, 0, 0);
                title.setText("Music");
                fragment = new MusicFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
            } else if (fragmentType == 10) {
                // Type 10 reopens More, the one screen here besides Search with a plain white
                // background.
                toolbar.setVisibility(View.VISIBLE);
                txt_search1.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
                playlistb.setVisibility(View.GONE);
                    mainUI.setBackgroundColor(Color.WHITE);
                layout_more.setBackgroundColor(Color.parseColor("#7D6FBC"));
                layout_playlist.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_music.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_search.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_artist.setBackgroundColor(Color.parseColor("#FFFFFF"));

                txt_artist.setTextColor(Color.parseColor("#000000"));
                txt_search.setTextColor(Color.parseColor("#000000"));
                txt_music.setTextColor(Color.parseColor("#000000"));
                txt_playlist.setTextColor(Color.parseColor("#000000"));
                txt_more.setTextColor(Color.parseColor("#FFFFFF"));

                artist_icon.setImageResource(R.drawable.ic_artist_icon_grey);
                search_icon.setImageResource(R.drawable.ic_search_icon);
                music_icon.setImageResource(R.drawable.ic_music);
                playlist_icon.setImageResource(R.drawable.ic_playlist_icon);
                more_icon.setImageResource(R.drawable.ic_more_icon_white);
                right_icon.setVisibility(View.GONE);
                country_icon.setVisibility(View.GONE);
                title.setText("More");
                fragment = new MoreFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
            } else {
                // Covers 0 and every value without a branch, for example 6. Only edit and the
                // search box are reset here, because the toolbar already has the artist look set
                // above.
                edit.setVisibility(View.GONE);
                txt_search1.setVisibility(View.GONE);
                fragment = new ArtistFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
                fragmentType = 0;
            }
        } else {
            // An offline start always lands on the playlist list in Play mode and sets
            // fragmentType to 3, whatever was saved, so the back key on this screen goes to the
            // two-press exit.
            txt_search1.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            edit.setVisibility(View.GONE);
            playlistb.setVisibility(View.GONE);
            fragmentType = 3;
            layout_playlist.setBackgroundColor(Color.parseColor("#7D6FBC"));
            layout_more.setBackgroundColor(Color.parseColor("#FFFFFF"));
            layout_music.setBackgroundColor(Color.parseColor("#FFFFFF"));
            layout_search.setBackgroundColor(Color.parseColor("#FFFFFF"));
            layout_artist.setBackgroundColor(Color.parseColor("#FFFFFF"));

            txt_artist.setTextColor(Color.parseColor("#000000"));
            txt_search.setTextColor(Color.parseColor("#000000"));
            txt_music.setTextColor(Color.parseColor("#000000"));
            txt_playlist.setTextColor(Color.parseColor("#FFFFFF"));
            txt_more.setTextColor(Color.parseColor("#000000"));

            artist_icon.setImageResource(R.drawable.ic_artist_icon_grey);
            search_icon.setImageResource(R.drawable.ic_search_icon);
            music_icon.setImageResource(R.drawable.ic_music);
            playlist_icon.setImageResource(R.drawable.ic_playlist_icon_white);
            more_icon.setImageResource(R.drawable.ic_more_icon);
                mainUI.setBackgroundResource(R.drawable.ic_main_bg);
            right_icon.setVisibility(View.VISIBLE);
            right_icon.setImageResource(R.drawable.ic_plus);
            right_icon.setClickable(false);
            country_icon.setVisibility(View.GONE);
            country_icon.setText("Edit");
            country_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit, 0, 0, 0);
            country_icon.setClickable(false);
            // playType is set to "Play" before the fragment is created, as the Playlist tab does.
            PlaylistFragment.playType = "Play";
            title.setText("Playlist");
            Fragment fragment = new PlaylistFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_fragment_container, fragment);
            fragmentTransaction.commit();
        }

        // Everything from here to the end of onCreate runs only when the banner_home_footer string
        // is non-empty: the ad request, the country_icon handler, the mini-player bar state and
        // the handling of the Play extra.
        if (TextUtils.isEmpty(getString(R.string.banner_home_footer))) {
            Toast.makeText(getApplicationContext(), "Please mention your Banner Ad ID in strings.xml", Toast.LENGTH_LONG).show();
        } else {
            // The emulator is registered as a test device, so runs on an emulator receive test
            // ads.
            AdRequest adRequest =
                    new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .addTestDevice("YOUR_TEST_DEVICE_ID")
                            .build();
            // The banner is made visible only after an ad loads and is removed from the layout on
            // failure, so a failed request leaves no empty strip.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    mAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    mAdView.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Ad failed to load! error code: " + errorCode, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    mAdView.setVisibility(View.VISIBLE);
                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    Toast.makeText(getApplicationContext(), "Ad left application!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when when the user is about to return
                    // to the app after tapping on an ad.
                    Toast.makeText(getApplicationContext(), "Ad is closed!", Toast.LENGTH_SHORT).show();
                }
            });
            mAdView.loadAd(adRequest);

            // On the artist list (type 0) this button opens the country picker. On types 1 and 2
            // it steps back much as onBackPressed does, including the ArtistFragment.root
            // adjustments; type 3 only resets the type to 0 and type 6 reopens the playlist list.
            country_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toolbar.setVisibility(View.VISIBLE);

                    // These are separate ifs, not else-ifs, so a branch that changes fragmentType
                    // could run into a later one. Every value set here (0, 1 or 3) is tested above
                    // the branch that sets it, so at most one branch acts per tap. Type 0 opens
                    // the picker only once Get_country_list has filled countrylist; before that a
                    // tap does nothing.
                    if (fragmentType == 0) {
                        if (countrylist.size() > 0)
                            alertCountry();
                    }
                    // Same step-back as the back key's type-1 branch, without the tab restyling.
                    // root drops by one; then either the artist search results return, with
                    // searchTextThis cleared and the search box in place of the title while the
                    // type stays 1, or the artist list returns as type 0.
                    if (fragmentType == 1) {
                        ArtistFragment.root--;
                            if (SearchResultFragment.isArtistLoaded == 1) {
                                SearchFragment.searchTextThis = "";
                                txt_search1.setVisibility(View.VISIBLE);
                                title.setVisibility(View.GONE);
                                country_icon.setVisibility(View.GONE);
                                right_icon.setVisibility(View.GONE);
                                    mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                                Fragment fragment = new SearchResultFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                                fragmentTransaction.commit();

                            } else {
                                fragmentType = 0;
                                txt_search1.setVisibility(View.GONE);
                                title.setVisibility(View.VISIBLE);
                                right_icon.setVisibility(View.GONE);
                                country_icon.setVisibility(View.VISIBLE);
                                country_icon.setText(CName);
                                country_icon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_us_arrow, 0);
                                country_icon.setClickable(true);
                                    mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                                edit.setVisibility(View.GONE);
                                country_icon.setVisibility(View.VISIBLE);
                                title.setText("Artists");
                                Fragment fragment = new ArtistFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                                fragmentTransaction.commit();
                            }
                    }

                    // On the top100 path the tap goes back to Artists in one step, lowering root
                    // by 2 and clearing the flag. Otherwise root drops by one, and
                    // SearchResultFragment.isAlbumLoaded picks between the album search results
                    // and the album list.
                    if (fragmentType == 2) {
                        if(top100)
                        {
                            top100=false;
                            ArtistFragment.root -= 2;
                                fragmentType = 0;
                                txt_search1.setVisibility(View.GONE);
                                title.setVisibility(View.VISIBLE);
                                right_icon.setVisibility(View.GONE);
                                country_icon.setVisibility(View.VISIBLE);
                                country_icon.setText(CName);
                                country_icon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_us_arrow, 0);
                                country_icon.setClickable(true);
                                mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                                edit.setVisibility(View.GONE);
                                country_icon.setVisibility(View.VISIBLE);
                                title.setText("Artists");
                                Fragment fragment = new ArtistFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                                fragmentTransaction.commit();
                        }
                        else
                        {
                            ArtistFragment.root--;
                                if (SearchResultFragment.isAlbumLoaded == 1) {
                                    SearchFragment.searchTextThis = "";
                                    txt_search1.setVisibility(View.VISIBLE);
                                    title.setVisibility(View.GONE);
                                    country_icon.setVisibility(View.GONE);
                                    right_icon.setVisibility(View.GONE);
                                    mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                                    Fragment fragment = new SearchResultFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.main_fragment_container, fragment);

                                    fragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment);
                                    fragmentTransaction.commit();


                                } else {
                                    // Becoming type 1 means the next tap on this button steps back
                                    // again, this time from the album list towards the artist
                                    // screens.
                                    fragmentType = 1;
                                    txt_search1.setVisibility(View.GONE);
                                    title.setVisibility(View.VISIBLE);
                                    title.setText("Album List");
                                    country_icon.setText("Collections");
                                    country_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back_ar, 0, 0, 0);
                                    right_icon.setVisibility(View.GONE);
                                    right_icon.setImageResource(R.drawable.ic_noti_icon);

                                    mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                                    country_icon.setVisibility(View.VISIBLE);
                                    title.setText("Album List");
                                    Fragment fragment = new ArtistAlbumFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                                    fragmentTransaction.commit();
                                }
                        }

                    }
                    // On the playlist list the tap resets the type to 0 and changes no screen.
                    if (fragmentType == 3) {
                            fragmentType = 0;
                    }
                    // Type 6 clears PlaylistFragment's Songs flag, puts it back in Play mode,
                    // shows the playlist list and ends as type 3.
                    if (fragmentType == 6) {
                        PlaylistFragment.Songs=false;
                        PlaylistFragment.playType="Play";
                        txt_search1.setVisibility(View.GONE);
                        title.setVisibility(View.VISIBLE);
                        right_icon.setVisibility(View.VISIBLE);
                        right_icon.setImageResource(R.drawable.ic_plus);
                        right_icon.setClickable(false);
                        country_icon.setVisibility(View.GONE);
                        country_icon.setText("Edit");
                        country_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit, 0, 0, 0);
                        country_icon.setClickable(false);
                            mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                        title.setText("Playlist");
                        Fragment fragment = new PlaylistFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                        fragmentTransaction.commit();
                        fragmentType = 3;
                    }
                }
            });
            // The bar is shown only when checkplayer is set. With a song name from the player
            // screen, the icon, title and artwork are copied from MusicPlayer and MusicService;
            // with none, the button just shows the pause image.
            if (checkplayer) {
                Log.e("inside ", "checkplayer");
                relative_layout.setVisibility(View.VISIBLE);
                if (MusicPlayer.txt_song_name != null) {
                    // Mapping for MusicService.play below 5: 1 and 2 show ic_play; 0 and every
                    // other value show ic_pause. A value of 5 or more leaves the icon as it was.
                    if (MusicService.play < 5) {
                        if (MusicService.play == 1) {
                            play_image_home.setImageResource(R.drawable.ic_play);
                        } else if (MusicService.play == 0) {
                            play_image_home.setImageResource(R.drawable.ic_pause);
                        } else if (MusicService.play == 2) {
                            play_image_home.setImageResource(R.drawable.ic_play);
                        } else {
                            play_image_home.setImageResource(R.drawable.ic_pause);
                        }
                    }
                    // Copies the player screen's current title text, so the bar matches what
                    // MusicPlayer last displayed.
                    song_name_home.setText(MusicPlayer.txt_song_name.getText());
                    // When next is 1, the artwork comes from the bytes in songImgBytes. Otherwise
                    // it is loaded from songImgUrl, and only when that string is non-null and
                    // non-empty.
                    if (MusicService.next == 1) {
                        Bitmap bm = BitmapFactory.decodeByteArray(MusicService.songImgBytes, 0, MusicService.songImgBytes.length);
                        Bitmap.createScaledBitmap(bm, 200, 200, false);
                        artist_image_home.setImageBitmap(bm);
                    } else {
                        if (MusicService.songImgUrl != null && !MusicService.songImgUrl.equalsIgnoreCase("")) {
                            Picasso.with(getBaseContext()).load(MusicService.songImgUrl).fit().into(artist_image_home);
                        }
                    }
                } else {
                    play_image_home.setImageResource(R.drawable.ic_pause);
                }
            } else {
                Log.e("inside ", "not checkplayer");
                relative_layout.setVisibility(View.GONE);
            }
            // A launch that carries a Play extra resets MusicPlayer.position to 0. Only the value
            // "notification", in any letter case, goes on to open MusicPlayer with
            // Play=notification; other values only reset the position.
            if (getIntent().hasExtra("Play")) {
                    MusicPlayer.position = 0;
                if (getIntent().getStringExtra("Play").equalsIgnoreCase("notification")) {
                    Intent acceptIntent = new Intent(this,MusicPlayer.class);
                    acceptIntent.putExtra("Play", "notification");
                    startActivity(acceptIntent);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Refreshes the mini-player from the service statics each time the activity returns to the
        // front, with the same icon mapping and artwork rules as onCreate. This runs whatever the
        // banner string holds. It does not make relative_layout visible; with checkplayer false it
        // hides it.
        if (checkplayer) {
            if (MusicPlayer.txt_song_name != null) {
                if (MusicService.play < 5) {
                    if (MusicService.play == 1) {
                        play_image_home.setImageResource(R.drawable.ic_play);
                    } else if (MusicService.play == 0) {
                        play_image_home.setImageResource(R.drawable.ic_pause);
                    } else if (MusicService.play == 2) {
                        play_image_home.setImageResource(R.drawable.ic_play);
                    } else {
                        play_image_home.setImageResource(R.drawable.ic_pause);
                    }
                }
                song_name_home.setText(MusicPlayer.txt_song_name.getText());
                if (MusicService.next == 1) {
                    Bitmap bm = BitmapFactory.decodeByteArray(MusicService.songImgBytes, 0, MusicService.songImgBytes.length);
                    Bitmap.createScaledBitmap(bm, 200, 200, false);
                    artist_image_home.setImageBitmap(bm);
                } else {
                    // As in onCreate, only a non-empty songImgUrl goes to Picasso, which throws on
                    // an empty path.
                    if (MusicService.songImgUrl != null && !MusicService.songImgUrl.equalsIgnoreCase("")) {
                        Picasso.with(getBaseContext()).load(MusicService.songImgUrl).fit().into(artist_image_home);
                    }
                }
            } else {
                play_image_home.setImageResource(R.drawable.ic_pause);
            }
        } else {
            Log.e("Hesre----", "dfddf");
            relative_layout.setVisibility(View.GONE);
        }


        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each case sets fragmentType, restyles the toolbar and tabs, and replaces the container's
        // fragment without adding to the back stack, so back navigation depends only on
        // fragmentType.
        FragmentTransaction fragmentTransaction;
        switch (v.getId()) {

            case R.id.layout_artist:
                // The Artists tab resets ArtistFragment.root to 3, the value the step-backs count
                // down from.
                fragmentType = 0;
                ArtistFragment.root=3;
                toolbar.setVisibility(View.VISIBLE);
                txt_search1.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                    mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                layout_artist.setBackgroundColor(Color.parseColor("#7D6FBC"));
                layout_music.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_playlist.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_more.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_search.setBackgroundColor(Color.parseColor("#FFFFFF"));

                txt_artist.setTextColor(Color.parseColor("#FFFFFF"));
                txt_search.setTextColor(Color.parseColor("#000000"));
                txt_music.setTextColor(Color.parseColor("#000000"));
                txt_playlist.setTextColor(Color.parseColor("#000000"));
                txt_more.setTextColor(Color.parseColor("#000000"));

                artist_icon.setImageResource(R.drawable.ic_artist_icon);
                search_icon.setImageResource(R.drawable.ic_search_icon);
                music_icon.setImageResource(R.drawable.ic_music);
                playlist_icon.setImageResource(R.drawable.ic_playlist_icon);
                more_icon.setImageResource(R.drawable.ic_more_icon);
                edit.setVisibility(View.GONE);
                right_icon.setVisibility(View.GONE);
                country_icon.setVisibility(View.VISIBLE);
                country_icon.setText(CName);
                country_icon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_us_arrow, 0);
                country_icon.setClickable(true);
                playlistb.setVisibility(View.GONE);
                country_icon.setVisibility(View.VISIBLE);
                title.setText("Artists");
                Fragment fragment = new ArtistFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
                break;

            case R.id.layout_search:
                // Search sets type 1, the same value used for the album and search-result screens,
                // so the country button and the back key treat the search screen as one of those
                // and step back from it.
                fragmentType = 1;
                toolbar.setVisibility(View.VISIBLE);
                txt_search1.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
                playlistb.setVisibility(View.GONE);
                layout_search.setBackgroundColor(Color.parseColor("#7D6FBC"));
                layout_music.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_playlist.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_more.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_artist.setBackgroundColor(Color.parseColor("#FFFFFF"));


                txt_artist.setTextColor(Color.parseColor("#000000"));
                txt_search.setTextColor(Color.parseColor("#FFFFFF"));
                txt_music.setTextColor(Color.parseColor("#000000"));
                txt_playlist.setTextColor(Color.parseColor("#000000"));
                txt_more.setTextColor(Color.parseColor("#000000"));

                artist_icon.setImageResource(R.drawable.ic_artist_icon_grey);
                search_icon.setImageResource(R.drawable.ic_seach_white);
                music_icon.setImageResource(R.drawable.ic_music);
                playlist_icon.setImageResource(R.drawable.ic_playlist_icon);
                more_icon.setImageResource(R.drawable.ic_more_icon);
                mainUI.setBackgroundColor(Color.WHITE);

                right_icon.setVisibility(View.GONE);
                country_icon.setVisibility(View.VISIBLE);
                country_icon.setText(CName);
                country_icon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_us_arrow, 0);
                country_icon.setClickable(true);
                title.setText("Search");
                fragment = new SearchFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
                break;

            case R.id.layout_music:
                // Type 12 has no step-back in onBackPressed, so the back key on the Music screen
                // goes to the two-press exit.
                fragmentType = 12;
                toolbar.setVisibility(View.VISIBLE);
                txt_search1.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                playlistb.setVisibility(View.GONE);
                    mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                layout_music.setBackgroundColor(Color.parseColor("#7D6FBC"));
                layout_playlist.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_more.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_search.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_artist.setBackgroundColor(Color.parseColor("#FFFFFF"));

                txt_artist.setTextColor(Color.parseColor("#000000"));
                txt_search.setTextColor(Color.parseColor("#000000"));
                txt_music.setTextColor(Color.parseColor("#FFFFFF"));
                txt_playlist.setTextColor(Color.parseColor("#000000"));
                txt_more.setTextColor(Color.parseColor("#000000"));

                artist_icon.setImageResource(R.drawable.ic_artist_icon_grey);
                search_icon.setImageResource(R.drawable.ic_search_icon);
                music_icon.setImageResource(R.drawable.ic_music_white);
                playlist_icon.setImageResource(R.drawable.ic_playlist_icon);
                more_icon.setImageResource(R.drawable.ic_more_icon);
                right_icon.setVisibility(View.GONE);
                right_icon.setImageResource(R.drawable.ic_arrow);
                country_icon.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
                edit.setText("Edit");
                edit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit, 0, 0, 0);

                title.setText("Music");
                fragment = new MusicFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
                break;

            case R.id.layout_playlist:
                toolbar.setVisibility(View.VISIBLE);
                txt_search1.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
                playlistb.setVisibility(View.GONE);
                    mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                // Type 3 makes the back key here count towards the two-press exit, and a tap on
                // country_icon would only reset the type to 0.
                fragmentType = 3;
                layout_playlist.setBackgroundColor(Color.parseColor("#7D6FBC"));
                layout_more.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_music.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_search.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_artist.setBackgroundColor(Color.parseColor("#FFFFFF"));

                txt_artist.setTextColor(Color.parseColor("#000000"));
                txt_search.setTextColor(Color.parseColor("#000000"));
                txt_music.setTextColor(Color.parseColor("#000000"));
                txt_playlist.setTextColor(Color.parseColor("#FFFFFF"));
                txt_more.setTextColor(Color.parseColor("#000000"));

                artist_icon.setImageResource(R.drawable.ic_artist_icon_grey);
                search_icon.setImageResource(R.drawable.ic_search_icon);
                music_icon.setImageResource(R.drawable.ic_music);
                playlist_icon.setImageResource(R.drawable.ic_playlist_icon_white);
                more_icon.setImageResource(R.drawable.ic_more_icon);
                right_icon.setVisibility(View.VISIBLE);
                right_icon.setImageResource(R.drawable.ic_plus);
                right_icon.setClickable(false);
                country_icon.setVisibility(View.GONE);
                country_icon.setText("Edit");
                country_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit, 0, 0, 0);
                country_icon.setClickable(false);
                // playType goes back to "Play" every time the Playlist tab is chosen, whatever
                // mode the fragment was left in.
                PlaylistFragment.playType="Play";
                title.setText("Playlist");
                fragment = new PlaylistFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
                break;
            case R.id.layout_more:
                // Type 10 also has no step-back, so back on More goes to the two-press exit.
                fragmentType = 10;
                toolbar.setVisibility(View.VISIBLE);
                txt_search1.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
                playlistb.setVisibility(View.GONE);

                    mainUI.setBackgroundColor(Color.WHITE);
                layout_more.setBackgroundColor(Color.parseColor("#7D6FBC"));
                layout_playlist.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_music.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_search.setBackgroundColor(Color.parseColor("#FFFFFF"));
                layout_artist.setBackgroundColor(Color.parseColor("#FFFFFF"));

                txt_artist.setTextColor(Color.parseColor("#000000"));
                txt_search.setTextColor(Color.parseColor("#000000"));
                txt_music.setTextColor(Color.parseColor("#000000"));
                txt_playlist.setTextColor(Color.parseColor("#000000"));
                txt_more.setTextColor(Color.parseColor("#FFFFFF"));

                artist_icon.setImageResource(R.drawable.ic_artist_icon_grey);
                search_icon.setImageResource(R.drawable.ic_search_icon);
                music_icon.setImageResource(R.drawable.ic_music);
                playlist_icon.setImageResource(R.drawable.ic_playlist_icon);
                more_icon.setImageResource(R.drawable.ic_more_icon_white);
                right_icon.setVisibility(View.GONE);
                country_icon.setVisibility(View.GONE);
                title.setText("More");
                fragment = new MoreFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never uses the fragment manager's stack: types 1 and 2 step back by hand and every
        // other type goes to the two-press exit. Each step restyles the toolbar and tabs to match
        // the screen it returns to.
        if (fragmentType == 1) {
            // root is lowered before branching. Example: root 5 becomes 4 on the search-results
            // branch, while the artist-list branch then overwrites it with 3.
            ArtistFragment.root--;
                if (SearchResultFragment.isArtistLoaded == 1) {
                    toolbar.setVisibility(View.VISIBLE);
                    txt_search1.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    edit.setVisibility(View.GONE);
                    playlistb.setVisibility(View.GONE);
                    // Returning to the search results highlights the Search tab, because this
                    // screen may have been reached from another tab.
                    layout_search.setBackgroundColor(Color.parseColor("#7D6FBC"));
                    layout_music.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    layout_playlist.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    layout_more.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    layout_artist.setBackgroundColor(Color.parseColor("#FFFFFF"));


                    txt_artist.setTextColor(Color.parseColor("#000000"));
                    txt_search.setTextColor(Color.parseColor("#FFFFFF"));
                    txt_music.setTextColor(Color.parseColor("#000000"));
                    txt_playlist.setTextColor(Color.parseColor("#000000"));
                    txt_more.setTextColor(Color.parseColor("#000000"));

                    artist_icon.setImageResource(R.drawable.ic_artist_icon_grey);
                    search_icon.setImageResource(R.drawable.ic_seach_white);
                    music_icon.setImageResource(R.drawable.ic_music);
                    playlist_icon.setImageResource(R.drawable.ic_playlist_icon);
                    more_icon.setImageResource(R.drawable.ic_more_icon);
                    // searchTextThis is cleared before SearchResultFragment is recreated;
                    // fragmentType stays 1, so the next back press repeats this step-back.
                    SearchFragment.searchTextThis = "";

                    txt_search1.setVisibility(View.VISIBLE);
                    title.setVisibility(View.GONE);
                    country_icon.setVisibility(View.GONE);
                    right_icon.setVisibility(View.GONE);
                    mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                    Fragment fragment = new SearchResultFragment();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                    fragmentTransaction.commit();

                } else {
                    fragmentType = 0;
                    // The artist list always restarts root at 3, whatever the decrement above
                    // left.
                    ArtistFragment.root=3;
                    toolbar.setVisibility(View.VISIBLE);
                    txt_search1.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                    layout_artist.setBackgroundColor(Color.parseColor("#7D6FBC"));
                    layout_music.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    layout_playlist.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    layout_more.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    layout_search.setBackgroundColor(Color.parseColor("#FFFFFF"));

                    txt_artist.setTextColor(Color.parseColor("#FFFFFF"));
                    txt_search.setTextColor(Color.parseColor("#000000"));
                    txt_music.setTextColor(Color.parseColor("#000000"));
                    txt_playlist.setTextColor(Color.parseColor("#000000"));
                    txt_more.setTextColor(Color.parseColor("#000000"));

                    artist_icon.setImageResource(R.drawable.ic_artist_icon);
                    search_icon.setImageResource(R.drawable.ic_search_icon);
                    music_icon.setImageResource(R.drawable.ic_music);
                    playlist_icon.setImageResource(R.drawable.ic_playlist_icon);
                    more_icon.setImageResource(R.drawable.ic_more_icon);

                    Fragment fragment;
                    fragmentType = 0;
                    txt_search1.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    right_icon.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    country_icon.setVisibility(View.VISIBLE);
                    country_icon.setText(CName);
                    country_icon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_us_arrow, 0);
                    country_icon.setClickable(true);
                    mainUI.setBackgroundResource(R.drawable.ic_main_bg);

                    country_icon.setVisibility(View.VISIBLE);
                    title.setText("Artists");
                    fragment = new ArtistFragment();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                    fragmentTransaction.commit();
                }
        } else if (fragmentType == 2) {
            // Example: root 5 becomes 3 on this path, against 4 on the album path below.
            if(top100)
            {
                top100=false;
                ArtistFragment.root -= 2;
                    Fragment fragment;
                    fragmentType = 0;
                    txt_search1.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    right_icon.setVisibility(View.GONE);
                    country_icon.setVisibility(View.VISIBLE);
                    country_icon.setText(CName);
                    country_icon.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_us_arrow, 0);
                    country_icon.setClickable(true);
                        mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                    country_icon.setVisibility(View.VISIBLE);
                    title.setText("Artists");
                    fragment = new ArtistFragment();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                    fragmentTransaction.commit();
                }

            else
            {
                ArtistFragment.root--;
                    // isAlbumLoaded picks between the album search results, with the Search tab
                    // highlighted, and the album list as type 1.
                    if (SearchResultFragment.isAlbumLoaded == 1) {
                        toolbar.setVisibility(View.VISIBLE);
                        txt_search1.setVisibility(View.GONE);
                        title.setVisibility(View.VISIBLE);
                        edit.setVisibility(View.GONE);
                        playlistb.setVisibility(View.GONE);
                        layout_search.setBackgroundColor(Color.parseColor("#7D6FBC"));
                        layout_music.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        layout_playlist.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        layout_more.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        layout_artist.setBackgroundColor(Color.parseColor("#FFFFFF"));


                        txt_artist.setTextColor(Color.parseColor("#000000"));
                        txt_search.setTextColor(Color.parseColor("#FFFFFF"));
                        txt_music.setTextColor(Color.parseColor("#000000"));
                        txt_playlist.setTextColor(Color.parseColor("#000000"));
                        txt_more.setTextColor(Color.parseColor("#000000"));

                        artist_icon.setImageResource(R.drawable.ic_artist_icon_grey);
                        search_icon.setImageResource(R.drawable.ic_seach_white);
                        music_icon.setImageResource(R.drawable.ic_music);
                        playlist_icon.setImageResource(R.drawable.ic_playlist_icon);
                        more_icon.setImageResource(R.drawable.ic_more_icon);
                        SearchFragment.searchTextThis = "";

                        txt_search1.setVisibility(View.VISIBLE);
                        title.setVisibility(View.GONE);
                        country_icon.setVisibility(View.GONE);
                        right_icon.setVisibility(View.GONE);
                        mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                        Fragment fragment = new SearchResultFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.main_fragment_container, fragment);

                        fragmentManager.beginTransaction().replace(R.id.main_fragment_container, fragment);
                        fragmentTransaction.commit();


                    } else {
                        // Becoming type 1 means the next back press moves from the album list on
                        // to the artist list or to the artist search results.
                        fragmentType = 1;
                        txt_search1.setVisibility(View.GONE);
                        title.setVisibility(View.VISIBLE);
                        title.setText("Album List");
                        country_icon.setText("Collections");
                        country_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back_ar, 0, 0, 0);
                        right_icon.setVisibility(View.GONE);
                        right_icon.setImageResource(R.drawable.ic_noti_icon);

                            mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                        country_icon.setVisibility(View.VISIBLE);
                        title.setText("Album List");
                        Fragment fragment = new ArtistAlbumFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                        fragmentTransaction.commit();
                    }
            }


        } else{
            // the first back press only arms the exit, the second one closes the activity
            if(count_back==0){
                // count_back is static, so an armed first press stays armed through tab changes
                // and recreation; the next back press on any screen other than types 1 and 2
                // exits.
                count_back=1;
            }
            else{
                // Both statics are cleared before finishing because they outlive the activity, so
                // a new launch in the same process starts with the exit disarmed and top100 off.
                count_back = 0;
                top100 = false;
                finish();
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds a new dialog on each call from activity_select_country: a vertical list over
     * countrylist and a back icon that closes it. Picking a row makes that country the selection
     * and reloads the artist list. The caller opens it only when countrylist has entries.
     */
    void alertCountry() {
        final AlertDialog alertDialog;
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.activity_select_country, null);
        mBuilder.setView(dialogView);
        toolbar = (Toolbar) dialogView.findViewById(R.id.toolbar);
        countryDialogTitle = (TextView) toolbar.findViewById(R.id.title);
        countryDialogTitle.setText("Select Country");
        back_icon = (ImageView) toolbar.findViewById(R.id.back_icon);
        back_icon.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerViewAdapter = new CountryListAdapter(countrylist, this);
        recyclerView.setAdapter(recyclerViewAdapter);
        alertDialog = mBuilder.create();
        // The window is sized to full width and content height before show().
        alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        alertDialog.setCancelable(true);
        // Clicks arrive through RecyclerItemClickListener; position indexes countrylist, the same
        // list the adapter was given.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the in-memory statics change. The choice is not written to preferences, so
                // after the process restarts Get_country_list's first-entry default applies again.
                countryID = countrylist.get(position).getCountry_id();
                CName = countrylist.get(position).getCountry_name();
                country_icon.setText(CName);
                edit.setVisibility(View.GONE);
                txt_search1.setVisibility(View.GONE);
                // A new ArtistFragment is committed so the list loads again for the new countryID;
                // the type returns to 0 before the dialog is dismissed.
                Fragment fragment = new ArtistFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
                fragmentType = 0;
                alertDialog.dismiss();
            }
        }));
        back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs. The new intent's Play extra is not acted on, and because setIntent is not
        // called, getIntent() still returns the intent that created the activity.
        super.onNewIntent(intent);
        Log.e("new ", "onNewIntent");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only READ_PHONE is handled. It branches only on whether grantResults is empty, and both
        // branches just log.
        switch (requestCode) {
            case READ_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0) {
                    Log.e("cxdsds", "Permission has been denied by user");

                } else {
                    Log.e("sdsd", "Permission has been granted by user");

                }
                return;
            }
        }
    }

    /**
     * Asks get_payment_status for user_id's purchase flags. doInBackground keeps the reply in
     * result3 and returns null, so onPostExecute, which runs on the UI thread, reads the field and
     * not its argument.
     */
    private class CheckPayStatus extends AsyncTask<String, Integer, String> {
        String result3 = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("Running ", "Running upload");
            try {

                String charset = "UTF-8";
                // Only an endpoint name is given; MultiPartUtility takes it with the charset, and
                // getResponse supplies the reply string.
                String requestURL = "get_payment_status";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);
                multipart.addFormField("user_id", user_id);

                result3 = multipart.getResponse();
                Log.e("countryID", countryID);
                Log.e("result3", result3);
            } catch (Exception e1) {
                // If the request throws, result3 keeps its initial "" and onPostExecute skips
                // parsing.
                e1.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            Log.e("result is", result3);
            try {
                // An empty reply changes nothing. The reply's data value is JSON text that is
                // parsed a second time, and its status and msg must both be present or a
                // JSONException ends parsing in the catch below.
                if (result3 == null || result3.length() == 0) {
                } else {
                    JSONObject object2 = new JSONObject(result3);
                    String s1 = object2.getString("data");
                    JSONObject object = new JSONObject(s1);
                    String status = object.getString("status");
                    String msg = object.getString("msg");
                    // status is compared as the string "true". On success both flags replace the
                    // statics and are saved as MUSIC and AD; remove_ad_status "1" hides
                    // add_layout, and any other value leaves it as it is.
                    if (status.equals("true")) {
                        music_purchased_status = object.getString("music_purchased_status");
                        remove_ad_status = object.getString("remove_ad_status");
                        if(remove_ad_status.equals("1")){
                            add_layout.setVisibility(RelativeLayout.GONE);
                        }
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("MUSIC", music_purchased_status);
                        editor.putString("AD", remove_ad_status);
                        editor.apply();
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
    private class Get_AudioAd_list extends AsyncTask<String, Integer, String> {
        /**
         * As in the other tasks, doInBackground writes the reply to result3 for onPostExecute to
         * read.
         */
        String result3 = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.v("Running ", "Runnign upload");
            try {
                String charset = "UTF-8";
                // Fetches get_all_advertisement with no form fields.
                String requestURL = "get_all_advertisement";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                result3 = multipart.getResponse();
                Log.e("result3", result3);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // AudioAd is emptied before parsing, so an empty or failed reply leaves it empty
            // rather than holding an older list.
            AudioAd.clear();
            Log.v("result is", result3);
            try {
                if (result3 == null || result3.length() == 0) {
                } else {
                    // Same envelope as the other replies: an outer object, data as JSON text, and
                    // inner status and msg that must both exist.
                    JSONObject object2 = new JSONObject(result3);
                    String s1 = object2.getString("data");
                    JSONObject object1 = new JSONObject(s1);
                    String status = object1.getString("status");
                    String msg = object1.getString("msg");
                    if (status.equals("true")) {
                        JSONArray AD_idAr = object1.getJSONArray("audio_link_id");
                        JSONArray linkAr = object1.getJSONArray("audio_link");
                        // The two arrays are paired by index, and audio_link_id's length bounds
                        // the loop. Example: ids [a, b] with links [x] give (a, x) and (b, ""),
                        // since optString returns "" past the end.
                        for (int i = 0; i < AD_idAr.length(); i++) {
                            CountryModel countryModel = new CountryModel();
                            countryModel.setCountry_id(AD_idAr.optString(i));
                            countryModel.setCountry_name(linkAr.optString(i));
                            AudioAd.add(countryModel);
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
    /**
     * Loads get_music_list for user_id into MusicFragment.songModelList and then into
     * MusicPlayer.songlist. Unlike the other tasks it returns result3, though onPostExecute still
     * reads the field.
     */
    private class AllMusicSongList extends AsyncTask<String, Integer, String> {
        String result3 = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("Running ", "Runnign upload");
            try {

                String charset = "UTF-8";
                String requestURL = "get_music_list";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);
                multipart.addFormField("user_id", user_id);
                result3 = multipart.getResponse();
                Log.e("result3", result3);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return result3;
        }

        protected void onPostExecute(String result1) {
            Log.e("result is", result3);
            // songModelList is cleared before parsing, so after a failed reply it stays empty
            // while MusicPlayer.songlist keeps its older songs; the player's list changes only on
            // success.
            MusicFragment.songModelList.clear();
            try {
                if (result3 == null || result3.length() == 0) {
                } else {
                    JSONObject object2 = new JSONObject(result3);
                    String s1 = object2.getString("data");
                    JSONObject object1 = new JSONObject(s1);
                    String status = object1.getString("status");
                    String msg = object1.getString("msg");
                    if (status.equals("true")) {
                        JSONArray song_id = object1.getJSONArray("song_id");
                        JSONArray song_name = object1.getJSONArray("song_name");
                        JSONArray song_image = object1.getJSONArray("song_image");
                        JSONArray song_size = object1.getJSONArray("song_size");
                        JSONArray song_link = object1.getJSONArray("song_link");
                        JSONArray song_play = object1.getJSONArray("song_play");
                        JSONArray song_like = object1.getJSONArray("song_like");
                        JSONArray artist_name = object1.getJSONArray("artist_name");
                        JSONArray song_added_date = object1.getJSONArray("song_added_date");
                        JSONArray song_status = object1.getJSONArray("song_status");

                        // Ten parallel arrays are joined by index. song_id's length sets the
                        // count, and a shorter array gives "" for its missing entries.
                        for (int i = 0; i < song_id.length(); i++) {
                            SongModel songModel = new SongModel();
                            songModel.setSong_id(song_id.optString(i));
                            songModel.setSong_name(song_name.optString(i));
                            songModel.setSong_image(song_image.optString(i));
                            songModel.setSong_size(song_size.optString(i));
                            songModel.setSong_link(song_link.optString(i));
                            songModel.setSong_like(song_like.optString(i));
                            songModel.setArtist_name(artist_name.optString(i));
                            songModel.setSong_play(song_play.optString(i));
                            songModel.setSong_added_date(song_added_date.optString(i));
                            songModel.setStatus(song_status.optString(i));
                            MusicFragment.songModelList.add(songModel);
                        }
                        // The player's list is replaced as a whole and its position reset to 0.
                        // The "position" preference is not changed here, so the next previous or
                        // next tap starts from the index saved for the earlier list.
                        MusicPlayer.songlist.clear();
                        MusicPlayer.songlist.addAll(0, MusicFragment.songModelList);
                        MusicPlayer.position = 0;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
    /**
     * Loads the country list for the picker. The first entry becomes the default CName and
     * countryID while no country is chosen.
     */
    private class Get_country_list extends AsyncTask<String, Integer, String> {
        String result3 = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.v("Running ", "Running upload");
            try {

                String charset = "UTF-8";
                String requestURL = "get_country_list";
                // No form fields are sent.
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                result3 = multipart.getResponse();
                Log.e("result3", result3);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // countrylist is emptied first, so after a failed reply the picker stays closed,
            // because country_icon's type-0 tap needs a non-empty list.
            countrylist.clear();
            Log.e("result is", result3);
            try {
                if (result3 == null || result3.length() == 0) {
                } else {
                    JSONObject object2 = new JSONObject(result3);
                    String s1 = object2.getString("data");
                    JSONObject object1 = new JSONObject(s1);
                    String status = object1.getString("status");
                    String msg = object1.getString("msg");
                    if (status.equals("true")) {
                        JSONArray country_idAr = object1.getJSONArray("country_id");
                        JSONArray country_nameAr = object1.getJSONArray("country_name");
                        // The first country becomes the selection only while none is chosen, so
                        // one picked earlier in this process survives a recreation's reload.
                        if (countryID.length() == 0) {
                            CName = country_nameAr.optString(0);
                            countryID = country_idAr.optString(0);
                        }
                        // The name is written to country_icon only on the artist list. On other
                        // screens the same view carries labels such as "Collections" or "Edit".
                        // CName still holds it, so the name appears when the artist tab is next
                        // shown.
                        if (fragmentType == 0) {
                            country_icon.setText(CName);
                        }
                        // Ids and names are paired by index over country_id's length; a missing
                        // name becomes "".
                        for (int i = 0; i < country_idAr.length(); i++) {
                            CountryModel countryModel = new CountryModel();
                            countryModel.setCountry_id(country_idAr.optString(i));
                            countryModel.setCountry_name(country_nameAr.optString(i));
                            countrylist.add(countryModel);
                        }
                    } else {
                        // A status other than "true" shows the server's msg as a long toast; an
                        // empty reply shows nothing.
                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
