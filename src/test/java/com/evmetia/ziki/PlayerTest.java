/*
 * Robolectric tests of the MusicPlayer activity and its MusicService: playback controls, the mini
 * player in MainActivity, the notification, audio focus, audio and banner ads, leaving, and
 * wrap-around of previous and next. Most tests call open, which signs in, shows SongFragment in
 * MainActivity, taps a row and builds MusicPlayer from the intent that the tap started. tap then
 * fires the shadow player's prepared event, since the shadow MediaPlayer never reports itself
 * prepared in these tests. Many statics on MusicPlayer, MusicService and MainActivity carry
 * playback state between activities, so setUp resets them before each test. call, plays and adStat
 * check what reached the test backend.
 */
package com.evmetia.ziki;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evmetia.ziki.MusicPlay.MusicPlayer;
import com.evmetia.ziki.MusicPlay.MusicService;
import com.evmetia.ziki.fragment.PlaylistFragment;
import com.evmetia.ziki.fragment.SongFragment;
import com.evmetia.ziki.model.SongModel;
import com.evmetia.ziki.testsupport.App;
import com.evmetia.ziki.utils.ClosingService;
import com.evmetia.ziki.utils.MultiPartUtility;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player opened by a song row's tap, its mini player, notification and ads, and leaving; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    MainActivity main;
    MusicPlayer player;
    /**
     * The controller is kept so that a test can hand the existing player a new intent with
     * newIntent instead of building a second activity.
     */
    ActivityController<MusicPlayer> playerController;

    @Before
    public void setUp() throws Exception {
        // Ad audio lives under media/audio/ad/ on the test backend. Ads 1 and 2 report 2000 ms and
        // every other source 180000 ms, which is why a song's end time reads 3:0 and a 2100 ms
        // wait outlasts an ad.
        String ads = App.backend().baseUrl() + "media/audio/ad/";
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ds.equals(DataSource.toDataSource(ads + "1.wav"))
                || ds.equals(DataSource.toDataSource(ads + "2.wav")) ? 2000 : 180000, 0));
        // These statics survive between tests, so each one is put back here; otherwise the player,
        // shuffle, repeat, ad or back-press state of one test would leak into the next.
        MusicPlayer.musicSrv = null;
        MusicPlayer.shuffle = 0;
        MusicPlayer.repeatState = 0;
        MusicService.play = 2;
        MusicService.next = 0;
        MusicService.adOn = 0;
        MusicService.audioAd = 0;
        MainActivity.checkplayer = false;
        MainActivity.fragmentType = 0;
        // With top100 set, the SongFragment that open shows lists the top hundred songs. The
        // like-count test turns it off and sets an AlbumID instead.
        MainActivity.top100 = true;
        MainActivity.first = 0;
        MainActivity.remove_ad_status = "0";
        MusicService.audioPosition = 0;
        MainActivity.count_back = 0;
        // Audio focus is granted by default so that playback starts; playIconsFollowThePlayCode
        // later makes the request fail.
        shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    /** Signs in, lists the top 100 through SongFragment, taps the row and opens the player it starts. */
    MusicPlayer open(String email, int row) throws Exception {
        App.signIn(email, "google");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();
        // commitNow adds the fragment at once, so its recyclerView exists before the row is
        // tapped.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new SongFragment()).commitNow();
        App.settle();
        return tap(R.id.recyclerView, row);
    }

    /** Taps the row of the song list shown in main and opens the player that the tap starts. */
    MusicPlayer tap(int listId, int row) {
        RecyclerView list = main.findViewById(listId);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so row
        // must be within the visible part of the list.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.relative_layout).performClick();
        // getNextStartedActivity consumes the recorded intent, and the player is built from it the
        // way the system would start it.
        playerController = Robolectric.buildActivity(MusicPlayer.class, shadowOf(main).getNextStartedActivity()).setup();
        player = playerController.get();
        prepared();
        return player;
    }

    /** The device's prepared event for the song player. */
    static void prepared() {
        // The guard is needed because a song that cannot load leaves MusicService.player null, as
        // in the code 3 test.
        if (MusicService.player != null) shadowOf(MusicService.player).getOnPreparedListener().onPrepared(MusicService.player);
        App.settle();
    }

    /**
     * Returns the resource id the drawable was created from, so that icons can be compared with
     * R.drawable ids.
     */
    static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static String text(int id, android.app.Activity a) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Posts to the named backend endpoint with kv read as key, value pairs, so kv must have an
     * even length; returns the "data" object of the JSON reply.
     */
    static JSONObject call(String name, String... kv) throws Exception {
        MultiPartUtility m = new MultiPartUtility(name, "UTF-8");
        for (int i = 0; i < kv.length; i += 2) m.addFormField(kv[i], kv[i + 1]);
        return new JSONObject(m.getResponse()).getJSONObject("data");
    }

    /**
     * Looks songId up in the top hundred and returns its song_play count, failing the test if the
     * song is not there.
     */
    static int plays(String songId) throws Exception {
        org.json.JSONArray top = call("top_hundred_played_songs").getJSONArray("result");
        for (int i = 0; i < top.length(); i++)
            if (top.getJSONObject(i).getString("song_id").equals(songId)) return top.getJSONObject(i).getInt("song_play");
        throw new AssertionError(songId);
    }

    void click(int id) {
        player.findViewById(id).performClick();
        App.settle();
    }

    @Test
    public void playsTheChosenRowAndItsControlsWork() throws Exception {
        // open signs the same account in again; user is the id that the backend calls below need.
        String user = App.signIn("player@ziki.test", "google");
        open("player@ziki.test", 2);
        SongModel song = MusicPlayer.songlist.get(2);
        assertEquals(song.getSong_name(), text(R.id.txt_song_name, player));
        assertEquals(song.getArtist_name(), text(R.id.txt_singer_name, player));
        assertEquals(song.getSong_like() + " Likes", text(R.id.txt_liked, player));
        // The 180000 ms length shows as minutes and seconds without zero padding, so 3:0.
        assertEquals("3:0", text(R.id.txt_end_time, player));
        assertTrue(MusicService.player.isPlaying());
        // Opening a song must add one to its play count on the backend.
        assertEquals(Integer.parseInt(song.getSong_play()) + 1, plays(song.getSong_id()));

        // After a pause the button shows ic_pause, and after resuming it shows ic_play.
        click(R.id.play_image);
        assertFalse(MusicService.player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(MusicPlayer.play_image));
        click(R.id.play_image);
        assertTrue(MusicService.player.isPlaying());
        assertEquals(R.drawable.ic_play, icon(MusicPlayer.play_image));

        SeekBar seek = player.findViewById(R.id.seekBar);
        // Calling the listener directly with fromUser true stands for a drag to 60000 ms, and the
        // song must seek there.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 60000, true);
        App.settle();
        assertEquals(60000, MusicService.player.getCurrentPosition());

        AudioManager am = (AudioManager) player.getSystemService(android.content.Context.AUDIO_SERVICE);
        ((SeekBar) player.findViewById(R.id.seekBar_volumn)).setProgress(5);
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.vol_right_image);
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.vol_left_image);
        assertEquals(5, am.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Next and previous store the new index as a string in the position preference; prepared
        // fires each new song's ready event.
        click(R.id.next_play_image);
        prepared();
        assertEquals("3", App.prefs().getString("position", ""));
        assertEquals(MusicPlayer.songlist.get(3).getSong_name(), text(R.id.txt_song_name, player));
        click(R.id.pre_play_image);
        prepared();
        assertEquals("2", App.prefs().getString("position", ""));
        assertEquals(song.getSong_name(), text(R.id.txt_song_name, player));

        click(R.id.repeat);
        assertTrue(MusicService.player.isLooping());

        // After two shuffle taps, the list must be sorted by name, ignoring case, and the position
        // preference must still point at the song that is playing.
        click(R.id.shuffle_song);
        click(R.id.shuffle_song);
        for (int i = 1; i < MusicPlayer.songlist.size(); i++)
            assertTrue(MusicPlayer.songlist.get(i - 1).getSong_name().compareToIgnoreCase(MusicPlayer.songlist.get(i).getSong_name()) <= 0);
        assertEquals(song, MusicPlayer.songlist.get(Integer.parseInt(App.prefs().getString("position", ""))));

        int likes = Integer.parseInt(song.getSong_like());
        // Each heart tap toggles the like: the shown count moves by one, and the backend's like
        // flag follows.
        click(R.id.like_icon);
        assertEquals((likes + 1) + " Likes", text(R.id.txt_liked, player));
        assertEquals("1", call("get_song_like_or_not", "user_id", user, "song_id", song.getSong_id()).getString("like"));
        click(R.id.like_icon);
        assertEquals(likes + " Likes", text(R.id.txt_liked, player));
        assertEquals("0", call("get_song_like_or_not", "user_id", user, "song_id", song.getSong_id()).getString("like"));

        // country_icon returns to MainActivity, where the mini player bar is visible and shows the
        // current song's name.
        click(R.id.country_icon);
        Intent back = shadowOf(player).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals(View.VISIBLE, MainActivity.relative_layout.getVisibility());
        assertEquals(MusicPlayer.txt_song_name.getText().toString(), ((TextView) home.findViewById(R.id.song_name_home)).getText().toString());

        MediaPlayer playing = MusicService.player;
        // Closing finishes the player, clears checkplayer, removes every notification and releases
        // the old MediaPlayer into the END state.
        click(R.id.right_icon);
        assertFalse(MainActivity.checkplayer);
        assertTrue(player.isFinishing());
        assertEquals(0, shadowOf((NotificationManager) player.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    @Test
    public void unplayedSongOfMyMusicReachesTheBackendAsPlayed() throws Exception {
        String user = App.signIn("played@ziki.test", "google");
        // Song 5 is added to the user's music before MainActivity loads, so that the My Music list
        // shows it in row 0.
        call("add_song_to_music", "user_id", user, "song_id", "5");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();
        main.findViewById(R.id.layout_music).performClick();
        App.settle();
        tap(R.id.messagesContainer, 0);
        assertEquals("Morning Sun", text(R.id.txt_song_name, player));
        // song_status for the first entry turns to "1" once the tap has played it.
        assertEquals("1", call("get_music_list", "user_id", user).getJSONArray("song_status").getString(0));
    }

    @Test
    public void focusLossPausesAndGainResumesAtTheSamePlace() throws Exception {
        open("focus@ziki.test", 0);
        // 1.5 s of playback is allowed to pass so that the position is past zero before focus is
        // lost.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1500));
        // The listener passed with the last focus request is what pauses and resumes the song.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(MusicPlayer.am).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(MusicService.player.isPlaying());
        int at = MusicService.player.getCurrentPosition();
        assertEquals(R.drawable.ic_pause, icon(MusicPlayer.play_image));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(MusicService.player.isPlaying());
        // The position after regaining focus must equal the one at pause, so the song neither
        // restarts nor skips.
        assertEquals(at, MusicService.player.getCurrentPosition());
        assertEquals(R.drawable.ic_play, icon(MusicPlayer.play_image));
    }

    @Test
    public void miniPlayerDrivesTheSameServiceAndItsArtOpensThePlayer() throws Exception {
        open("miniplayer@ziki.test", 2);
        click(R.id.country_icon);
        // Home is built from the intent that country_icon started; its mini player then drives the
        // same MusicService.player.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.play_image_home).performClick();
        assertFalse(MusicService.player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(MainActivity.play_image_home));
        main.findViewById(R.id.play_image_home).performClick();
        assertTrue(MusicService.player.isPlaying());
        main.findViewById(R.id.next_play_image_home).performClick();
        prepared();
        assertEquals("3", App.prefs().getString("position", ""));
        assertEquals(MusicPlayer.songlist.get(3).getSong_name(), text(R.id.song_name_home, main));
        main.findViewById(R.id.pre_play_image_home).performClick();
        prepared();
        assertEquals("2", App.prefs().getString("position", ""));
        assertEquals(MusicPlayer.songlist.get(2).getSong_name(), text(R.id.song_name_home, main));
        MediaPlayer playing = MusicService.player;
        main.findViewById(R.id.artist_image_home).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicPlayer.class.getName(), open.getComponent().getClassName());
        // The art click's intent is delivered to the existing player, and the song must keep
        // playing without a restart.
        playerController.newIntent(open);
        assertTrue(playing.isPlaying());
        assertEquals(MusicPlayer.songlist.get(2).getSong_name(), text(R.id.txt_song_name, player));
    }

    @Test
    public void notificationShowsTheSongAndItsButtonsReachTheReceivers() throws Exception {
        open("notification@ziki.test", 2);
        NotificationManager nm = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier starts are cleared so that the next check sees only the activity the
        // notification opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // 5234 is the id under which the notification is posted; sending its content intent opens
        // MainActivity.
        shadowOf(nm).getNotification(5234).contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // contentView is a RemoteViews; applying it into a throwaway parent gives real views whose
        // clicks send the notification's pending intents.
        View bar = shadowOf(nm).getNotification(5234).contentView.apply(player.getApplicationContext(), new FrameLayout(player.getApplicationContext()));
        assertEquals(MusicPlayer.songlist.get(2).getSong_name(), ((TextView) bar.findViewById(R.id.song_name_home)).getText().toString());
        // The art opens MainActivity but leaves the notification in place.
        bar.findViewById(R.id.artist_image_home).performClick();
        App.settle();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(shadowOf(nm).getNotification(5234));
        bar.findViewById(R.id.play_image_home).performClick();
        App.settle();
        assertFalse(MusicService.player.isPlaying());
        bar.findViewById(R.id.play_image_home).performClick();
        App.settle();
        assertTrue(MusicService.player.isPlaying());
        bar.findViewById(R.id.next_play_image_home).performClick();
        App.settle();
        prepared();
        assertEquals("3", App.prefs().getString("position", ""));
        bar.findViewById(R.id.pre_play_image_home).performClick();
        App.settle();
        prepared();
        assertEquals("2", App.prefs().getString("position", ""));
        assertEquals(MusicPlayer.songlist.get(2).getSong_name(), text(R.id.txt_song_name, player));
        MediaPlayer playing = MusicService.player;
        // Cancel removes the notification, clears checkplayer and releases the song player.
        bar.findViewById(R.id.cancel).performClick();
        App.settle();
        assertNull(shadowOf(nm).getNotification(5234));
        assertFalse(MainActivity.checkplayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    @SuppressWarnings("unchecked")
    static int adStat(String id) throws Exception {
        java.lang.reflect.Field f = backend.BackendServer.class.getDeclaredField("adStats");
        f.setAccessible(true);
        return ((java.util.Map<String, Integer>) f.get(App.backend())).getOrDefault(id, 0);
    }

    @Test
    public void audioAdPausesTheSongAndResumesItAfterwards() throws Exception {
        open("audioad@ziki.test", 0);
        int stat = adStat("1");
        // These tests use random_number as the song position, in ms, at which an ad starts; 2100
        // ms of playback passes 2050.
        MusicService.random_number = 2050;
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(2100));
        // The ad player's ready event is fired by hand, after which the ad plays, the song pauses,
        // and ad 1's count on the backend rises by one.
        shadowOf(MusicService.adPlayer).getOnPreparedListener().onPrepared(MusicService.adPlayer);
        App.settle();
        assertTrue(MusicService.adPlayer.isPlaying());
        assertFalse(MusicService.player.isPlaying());
        int at = MusicService.player.getCurrentPosition();
        assertEquals(stat + 1, adStat("1"));
        // Another 2100 ms outlasts the 2000 ms ad; its end resumes the song within 200 ms of where
        // it paused and sets audioAd back to 0.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(2100));
        assertTrue(MusicService.player.isPlaying());
        assertEquals(0, MusicService.audioAd);
        assertTrue(MusicService.player.getCurrentPosition() - at < 200);
        assertEquals(R.drawable.ic_play, icon(MusicPlayer.play_image));

        // A second ad is armed 550 ms ahead of the song. Seeking while it plays must release the
        // ad and move the song to 130000 ms.
        MusicService.random_number = MusicService.player.getCurrentPosition() + 550;
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(600));
        MediaPlayer ad = MusicService.adPlayer;
        shadowOf(ad).getOnPreparedListener().onPrepared(ad);
        assertEquals(1, MusicService.audioAd);
        SeekBar seek = player.findViewById(R.id.seekBar);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 130000, true);
        App.settle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ad).getState());
        assertTrue(MusicService.player.isPlaying());
        assertEquals(130000, MusicService.player.getCurrentPosition());

        // X during an ad: no sound plays on, and the ad's end resumes nothing.
        MusicService.random_number = MusicService.player.getCurrentPosition() + 550;
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(600));
        ad = MusicService.adPlayer;
        shadowOf(ad).getOnPreparedListener().onPrepared(ad);
        MediaPlayer song = MusicService.player;
        // Close is tapped while the ad plays, and the 2100 ms wait then runs past the ad's end;
        // both players must be released.
        click(R.id.right_icon);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(2100));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ad).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(song).getState());
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, so the
        // field must be declared there.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void bannerAndInterstitialAreAskedForFromTheAdsLibrary() throws Exception {
        open("banner@ziki.test", 0);
        AdView banner = main.findViewById(R.id.adView);
        assertNotNull(banner.getAdListener());
        assertEquals(View.VISIBLE, main.findViewById(R.id.add_layout).getVisibility());
        // The interstitial is requested with the unit id from the interstitial_full_screen string.
        assertEquals(player.getString(R.string.interstitial_full_screen), ((InterstitialAd) field(player, "mInterstitialAd")).getAdUnitId());
        // A load failure reported to the banner's listener must hide the banner.
        banner.getAdListener().onAdFailedToLoad(3);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void removedAdsHideTheBannerAreaAndNoInterstitialIsAskedFor() throws Exception {
        String user = App.signIn("adsremoved@ziki.test", "google");
        // An ad-removal payment is recorded on the backend before open, so the player finds ads
        // removed.
        call("update_payment_status", "user_id", user, "type", "ad", "price", "1", "time", "1");
        open("adsremoved@ziki.test", 0);
        assertEquals(View.GONE, main.findViewById(R.id.add_layout).getVisibility());
        assertNull(field(player, "mInterstitialAd"));
    }

    @Test
    public void offlinePlayAsksForNoInterstitial() throws Exception {
        App.signIn("offlineplay@ziki.test", "google");
        // One song is put in PlaylistFragment.offlineSongs, the list an offline player reads, with
        // an empty image.
        SongModel saved = new SongModel();
        saved.setSong_id("1");
        saved.setSong_name("Golden Love");
        saved.setSong_like("0");
        saved.setSong_play("0");
        saved.setSong_link(App.backend().baseUrl() + "media/audio/song/1.wav");
        saved.setSong_image_by(new byte[0]);
        PlaylistFragment.offlineSongs.clear();
        PlaylistFragment.offlineSongs.add(saved);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();
        // next set to 1, the state in which the ad-window test sees no audio ad, and position 0,
        // which picks the only saved song.
        MusicService.next = 1;
        App.prefs().edit().putString("position", "0").commit();
        player = Robolectric.buildActivity(MusicPlayer.class, new Intent(main, MusicPlayer.class).putExtra("Play", "offline")).setup().get();
        prepared();
        assertTrue(MusicService.player.isPlaying());
        assertNull(field(player, "mInterstitialAd"));
    }

    @Test
    public void twoBackPressesOnATabLeave() throws Exception {
        App.signIn("leave@ziki.test", "google");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.settle();
        // The first back press on a tab leaves MainActivity open; only the second one finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void removalFromRecentsStopsPlaybackAndClearsTheNotification() throws Exception {
        open("recents@ziki.test", 0);
        // Opening a song starts ClosingService; onTaskRemoved is what Android calls when the app's
        // task is removed from recents.
        Intent closing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ClosingService.class.getName(), closing.getComponent().getClassName());
        MediaPlayer playing = MusicService.player;
        Robolectric.buildService(ClosingService.class, closing).create().startCommand(0, 1).get().onTaskRemoved(new Intent(main, MainActivity.class));
        NotificationManager nm = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(5234));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    @Test
    public void previousAndNextWrapAroundTheList() throws Exception {
        open("wrap@ziki.test", 0);
        int last = MusicPlayer.songlist.size() - 1;
        // Previous from row 0 wraps to the last index, and next from there wraps back to 0.
        click(R.id.pre_play_image);
        prepared();
        assertEquals("" + last, App.prefs().getString("position", ""));
        assertEquals(MusicPlayer.songlist.get(last).getSong_name(), text(R.id.txt_song_name, player));
        click(R.id.next_play_image);
        prepared();
        assertEquals("0", App.prefs().getString("position", ""));
        assertEquals(MusicPlayer.songlist.get(0).getSong_name(), text(R.id.txt_song_name, player));
    }

    @Test
    public void likeCountsFollowTheHeartForALikedSongAndTheNextOne() throws Exception {
        String user = App.signIn("likes@ziki.test", "google");
        // Song 2 is liked on the backend first, so the album's first row, Coast Road, opens with a
        // filled heart.
        call("songs_like", "user_id", user, "song_id", "2", "status", "1", "likes", "1");
        MainActivity.top100 = false;
        App.prefs().edit().putString("AlbumID", "1").commit();
        open("likes@ziki.test", 0);
        assertEquals("Coast Road", text(R.id.txt_song_name, player));
        int likes = Integer.parseInt(MusicPlayer.songlist.get(0).getSong_like());
        assertEquals(R.drawable.ic_heart_filled, icon(MusicPlayer.like_icon));
        click(R.id.like_icon);
        // Unliking a liked song lowers the count by one, and liking it again restores it.
        assertEquals((likes - 1) + " Likes", text(R.id.txt_liked, player));
        assertEquals(R.drawable.ic_heart, icon(MusicPlayer.like_icon));
        click(R.id.like_icon);
        assertEquals(likes + " Likes", text(R.id.txt_liked, player));
        assertEquals(R.drawable.ic_heart_filled, icon(MusicPlayer.like_icon));

        // The next song is not liked, so its heart is empty; liking it adds one, and the backend
        // records the like for song 1.
        click(R.id.next_play_image);
        prepared();
        assertEquals("Golden Love", text(R.id.txt_song_name, player));
        assertEquals(R.drawable.ic_heart, icon(MusicPlayer.like_icon));
        click(R.id.like_icon);
        assertEquals((Integer.parseInt(MusicPlayer.songlist.get(1).getSong_like()) + 1) + " Likes", text(R.id.txt_liked, player));
        assertEquals("1", call("get_song_like_or_not", "user_id", user, "song_id", "1").getString("like"));
    }

    @Test
    public void playIconsFollowThePlayCode() throws Exception {
        open("icons@ziki.test", 0);
        click(R.id.play_image);
        // A pause sets play to 0, and the mini player built afterwards shows ic_pause.
        assertEquals(0, MusicService.play);
        click(R.id.country_icon);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, shadowOf(player).getNextStartedActivity()).setup();
        assertEquals(R.drawable.ic_pause, icon(MainActivity.play_image_home));
        click(R.id.play_image);
        // Resuming sets play to 1; pausing and resuming home refreshes its icon from that code.
        assertEquals(1, MusicService.play);
        home.pause().resume();
        assertEquals(R.drawable.ic_play, icon(MainActivity.play_image_home));

        // With focus refused, the tap still leaves the song playing while the icon shows ic_pause.
        shadowOf(MusicPlayer.am).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        click(R.id.play_image);
        assertTrue(MusicService.player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(MusicPlayer.play_image));
    }

    @Test
    public void aSongThatCannotBeLoadedShowsThePausedStateAndCode3() throws Exception {
        // Returning null media info makes loading fail, leaving MusicService.player null and play
        // set to 3.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
        open("noload@ziki.test", 0);
        assertNull(MusicService.player);
        assertEquals(3, MusicService.play);
        assertEquals(R.drawable.ic_pause, icon(MusicPlayer.play_image));
        assertEquals(R.drawable.ic_pause, icon(MainActivity.play_image_home));
        assertEquals("0:0", text(R.id.txt_end_time, player));
        // Next keeps code 3, and tapping play then reports "Not Exist".
        click(R.id.next_play_image);
        assertEquals(3, MusicService.play);
        click(R.id.play_image);
        assertEquals("Not Exist", App.toast());
    }

    @Test
    public void aServiceTheSystemBindsAndUnbindsLeavesTheNextSongPlayable() throws Exception {
        open("bound@ziki.test", 0);
        // A second service instance is created, bound and unbound, and the running player must
        // still move on to the next song.
        Robolectric.buildService(MusicService.class).create().bind().unbind();
        click(R.id.next_play_image);
        prepared();
        assertTrue(MusicService.player.isPlaying());
        assertEquals(MusicPlayer.songlist.get(1).getSong_name(), text(R.id.txt_song_name, player));
    }

    @Test
    public void audioAdsPlayOnlyInTheirWindowOnlineAndWhenThereAreAny() throws Exception {
        open("adwindow@ziki.test", 0);
        // With the trigger at 1000 ms, 850 ms of playback stays short of it.
        MusicService.random_number = 1000;
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(850));
        assertEquals(0, MusicService.audioAd);
        // Playback now passes the trigger, but with next set to 1 no ad starts.
        MusicService.next = 1;
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(300));
        assertEquals(0, MusicService.audioAd);
        MusicService.next = 0;
        // With the ad list empty, passing a trigger only 150 ms ahead starts no ad, and the song
        // keeps playing.
        MainActivity.AudioAd.clear();
        MusicService.random_number = MusicService.player.getCurrentPosition() + 150;
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(300));
        assertEquals(0, MusicService.audioAd);
        assertTrue(MusicService.player.isPlaying());
    }
}
