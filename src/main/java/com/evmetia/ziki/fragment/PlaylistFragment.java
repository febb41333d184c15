/*
 * Shows the user's playlists, the songs of one playlist and the songs saved offline, all in one
 * RecyclerView. onCreateView reads the user and playlist IDs from shared preferences, copies the
 * offline songs from the local database into offlineSongs, and starts AllPlaylist. Each inner
 * AsyncTask posts one form request through MultiPartUtility on a background thread, then parses a
 * reply whose "data" field is itself a JSON string holding "status" and "msg". The static fields
 * Songs, done, songID and playType hold state that outlives one instance. Songs makes AllPlaylist
 * go on to load one playlist's songs, and done tells whether delete mode is on. Toolbar views are
 * MainActivity statics, and a full reload is done by replacing this fragment with a new instance.
 */
package com.evmetia.ziki.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetia.ziki.MainActivity;
import com.evmetia.ziki.R;
import com.evmetia.ziki.adapter.PlayListAdapterView;
import com.evmetia.ziki.adapter.RecyclerViewAdapter;
import com.evmetia.ziki.model.PlayListModel;
import com.evmetia.ziki.model.SongModel;
import com.evmetia.ziki.utils.ConnectionDetector;
import com.evmetia.ziki.utils.MultiPartUtility;
import com.evmetia.ziki.utils.OfflineMusicDBhelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.evmetia.ziki.MainActivity.country_icon;
import static com.evmetia.ziki.MainActivity.fragmentType;
import static com.evmetia.ziki.MainActivity.playlistb;
import static com.evmetia.ziki.MainActivity.right_icon;
import static com.evmetia.ziki.MainActivity.title;

public class PlaylistFragment extends Fragment {
    /**
     * Shared database helper, assigned a new instance on every onCreateView and used there to read
     * the offline songs.
     */
    public static OfflineMusicDBhelper dBhelper;
    public static FragmentManager fragmentManager;
    /**
     * When true as the view is created, the song list of the saved playlist is shown instead of
     * the playlist list. AllPlaylist sets it back to false once it has started SongList.
     */
    public static boolean Songs = false;
    /**
     * IDs of the songs picked for deletion. The edit button joins them into song_id_string, and
     * they are cleared after a delete reply or when the delete dialog is cancelled.
     */
    public static List<String> songID=new ArrayList<>();
    /**
     * Set to "Play" on each creation and to "song" whenever a song list, offline or of a playlist,
     * takes over the screen.
     */
    public static String playType = "Play";
    /**
     * Delete-mode flag. 0 means the edit button offers to start selecting, and 1 means it deletes
     * the current selection. Each path that leaves delete mode resets it to 0.
     */
    public static int done =0;
    /**
     * Offline songs read from the database, cleared and refilled on each onCreateView so that
     * re-creating the view never duplicates entries.
     */
    public static List<SongModel> offlineSongs = new ArrayList<>();
    boolean isInternetPresent;
    ConnectionDetector detector;
    LinearLayout linearSet;
    /**
     * user_id and PlaylistID come from preferences and are empty strings when unset. pos is the
     * saved playlist index kept as a string and parsed only when Songs is true.
     */
    String user_id, PlaylistID,pos;
    SharedPreferences preferences;
    /**
     * Comma-joined selection built on the main thread by the edit handler and then read by
     * RemoveSelectedSongs on its background thread.
     */
    StringBuilder song_id_string;
    ImageView artist_image, arrow_icon;
    ProgressBar mProgress;
    RecyclerView recyclerView;
    RelativeLayout lnPlay;
    /**
     * Playlists parsed from the get_all_playlists reply and shown through PlayListAdapterView. The
     * offline row clears it.
     */
    List<PlayListModel> PlayList = new ArrayList<>();
    PlayListAdapterView recyclerViewAdapter;
    /**
     * listAdapter shows MusicFragment.songModelList in "playlist" mode and offlineAdapter shows
     * offlineSongs in "offline" mode. Both are rebuilt rather than updated whenever the edit flag
     * changes.
     */
    RecyclerViewAdapter listAdapter, offlineAdapter;
    public TextView txt_song_name, txt_edit, txt_clear, offlineCount,txt_del_playlist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        // Preferences file "Ziki" supplies USERID, PlayListID, AD and positionT, and each missing
        // key reads as an empty string.
        preferences = MainActivity.mainActivity.getSharedPreferences("Ziki", Context.MODE_PRIVATE);
        detector = new ConnectionDetector(getActivity());
        // Connectivity is checked once per view creation and is not watched afterwards.
        isInternetPresent = detector.isConnectingToInternet();
        fragmentManager = getActivity().getSupportFragmentManager();
        user_id = preferences.getString("USERID", "");
        PlaylistID = preferences.getString("PlayListID", "");
        String adVar = preferences.getString("AD", "");

        // add_layout is hidden only when there is no connection and the AD preference is exactly
        // "1". In every other case its visibility is left as it is.
        if (isInternetPresent == false) {
            if (adVar.equals("1")) {
                MainActivity.add_layout.setVisibility(View.GONE);
            }
        }
        pos=preferences.getString("positionT", "");
        Log.e("user_id-", user_id);
        // Reset to "online" so that AllPlaylist's reply fills the list, unless the offline row is
        // tapped first and sets it to "offline".
        MainActivity.typePlay = "online";
        playType = "Play";
        // Clears selection mode before any adapter is built, so every list starts without
        // checkboxes until the edit dialog turns it on.
        RecyclerViewAdapter.edit=false;
        txt_song_name = (TextView) view.findViewById(R.id.txt_song_name);
        artist_image = (ImageView) view.findViewById(R.id.artist_image);
        arrow_icon = (ImageView) view.findViewById(R.id.arrow_icon);
        offlineCount = (TextView) view.findViewById(R.id.txt_artist_name);
        lnPlay = (RelativeLayout) view.findViewById(R.id.relative_layout);
        linearSet = (LinearLayout) view.findViewById(R.id.linearSet);
        txt_edit = (TextView) view.findViewById(R.id.txt_edit);
        txt_clear = (TextView) view.findViewById(R.id.txt_clear);
        txt_del_playlist = (TextView) view.findViewById(R.id.txt_del_playlist);
        recyclerView = (RecyclerView) view.findViewById(R.id.messagesContainer);
        mProgress=(ProgressBar)view.findViewById(R.id.mProgress);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setNestedScrollingEnabled(false);

        // The helper is built from MainActivity's static activity instead of getActivity().
        dBhelper = new OfflineMusicDBhelper(MainActivity.mainActivity);

        Cursor cursor = dBhelper.SelectData(MainActivity.mainActivity);
        cursor.moveToFirst();
        // Shows the row count of the offline table. For example, three saved rows give "3 songs",
        // and an empty table gives "0 songs".
        offlineCount.setText(cursor.getCount() + " songs");


        offlineSongs.clear();
        // Copies each row into a SongModel by column name. The image column is a blob and goes to
        // setSong_image_by, while songs from the server receive a string through setSong_image.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String ID = cursor.getString(cursor.getColumnIndex("song_id"));
                String songName = cursor.getString(cursor.getColumnIndex("song_name"));
                String songLink1 = cursor.getString(cursor.getColumnIndex("song_link1"));
                byte[] songImage = cursor.getBlob(cursor.getColumnIndex("song_image"));
                String song_size = cursor.getString(cursor.getColumnIndex("song_size"));
                String song_like = cursor.getString(cursor.getColumnIndex("song_like"));
                String status = cursor.getString(cursor.getColumnIndex("status"));
                String song_added_date = cursor.getString(cursor.getColumnIndex("song_added_date"));
                String song_play = cursor.getString(cursor.getColumnIndex("song_play"));
                String artist_name = cursor.getString(cursor.getColumnIndex("artist_name"));


                SongModel model = new SongModel();
                model.setSong_id(ID);
                model.setSong_name(songName);
                model.setSong_link(songLink1);
                model.setSong_image_by(songImage);
                model.setSong_size(song_size);
                model.setSong_like(song_like);
                model.setStatus(status);
                model.setSong_added_date(song_added_date);
                model.setSong_play(song_play);
                model.setArtist_name(artist_name);
                offlineSongs.add(model);


                Log.e("song_id-sql--", ID + "");
                Log.e("songLink--path-", "");
                cursor.moveToNext();
            }
        }
        // The cursor is closed once every row has been copied, so only offlineSongs is used
        // afterwards.
        cursor.close();
        // Tapping the offline row switches the screen to the saved songs. It hides the playlist
        // controls, sets typePlay to "offline", shows the back button with the "Saved offline"
        // title, and puts offlineSongs in the list. With no saved songs it only shows a toast.
        lnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (offlineSongs.size() > 0) {
                    // Emptying PlayList together with typePlay "offline" stops a late AllPlaylist
                    // reply from putting the playlist list back over the offline songs.
                    PlayList.clear();
                    playType = "song";
                    MainActivity.typePlay = "offline";
                    ArtistFragment.oneLoad = 0;
                    linearSet.setVisibility(View.GONE);
                    lnPlay.setVisibility(View.GONE);
                    Songs = false;
                    fragmentType = 3;
                    country_icon.setVisibility(View.GONE);
                    playlistb.setVisibility(View.VISIBLE);
                    country_icon.setText("PlayLists");
                    playlistb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back_ar, 0, 0, 0);
                    title.setText("Saved offline");
                    right_icon.setVisibility(View.GONE);

                    offlineAdapter = new RecyclerViewAdapter(offlineSongs, getActivity(), "offline");
                    recyclerView.setAdapter(offlineAdapter);
                } else {
                    Toast.makeText(getActivity(), "No song saved offline", Toast.LENGTH_LONG).show();
                }

            }
        });


        // The back button restores the toolbar to playlist mode and replaces this fragment with a
        // new PlaylistFragment. A fresh onCreateView therefore reloads the offline songs and the
        // playlists, and done goes back to 0.
        playlistb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentType = 3;
                playlistb.setVisibility(View.GONE);
                right_icon.setVisibility(View.VISIBLE);
                right_icon.setImageResource(R.drawable.ic_plus);
                right_icon.setClickable(false);
                country_icon.setVisibility(View.GONE);
                country_icon.setText("Edit");
                country_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit, 0, 0, 0);
                country_icon.setClickable(false);
                title.setText("Playlist");
                Fragment fragment = new PlaylistFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
                done=0;


            }
        });
        linearSet.setVisibility(View.GONE);
        // Started before the Songs branch below. onPostExecute runs later on the main thread,
        // after onCreateView has returned, so the visibility set here is already in place when the
        // reply is handled.
        new AllPlaylist().execute();

        // With Songs set, the edit, clear and delete controls in linearSet are shown and the
        // offline row is hidden, ready for the songs SongList will load. Otherwise the playlist
        // view shows the offline row only.
        if (Songs) {
            playType = "song";
            lnPlay.setVisibility(View.GONE);
            linearSet.setVisibility(View.VISIBLE);

        } else {
            lnPlay.setVisibility(View.VISIBLE);
            linearSet.setVisibility(View.GONE);
        }


        // The edit button has two modes chosen by done: the first press asks to start selecting,
        // and the second deletes what was selected.
        txt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when the current playlist has no songs. The dialog's OK sets
                // RecyclerViewAdapter.edit before building the new adapter, so the new rows appear
                // in selection mode, and it sets done to 1.
                if(done==0)
                {
                    if(MusicFragment.songModelList.size()!=0)
                    {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setTitle("Delete");
                        alertDialog.setMessage("Select multiple songs to delete.");
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                country_icon.setVisibility(View.GONE);
                                RecyclerViewAdapter.edit = true;
                                txt_clear.setVisibility(View.GONE);
                                txt_edit.setText("Delete");
                                txt_del_playlist.setVisibility(View.VISIBLE);
                                done=1;
                                listAdapter = new RecyclerViewAdapter(MusicFragment.songModelList, getActivity(), "playlist");
                                recyclerView.setAdapter(listAdapter);
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();

                    }

                }
                else {

                    // Second press. An empty selection only shows a toast and stays in delete
                    // mode.
                    int size=songID.size();
                    if(size==0)
                    {
                        Toast.makeText(getActivity(), "No song selected", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Joins the selected IDs without a trailing comma, e.g. ["12","7","30"]
                        // becomes "12,7,30". size is at least 1 here, so the last element always
                        // takes the else branch.
                        song_id_string=new StringBuilder();
                        for (int i=0;i<songID.size();i++){
                            if (i != size - 1){
                                song_id_string.append(songID.get(i)).append(",");
                            }else{
                                song_id_string.append(songID.get(i));
                            }
                        }
                        Log.e("serviceId",song_id_string+"    "+size+"  "+songID);
                        // Confirming starts RemoveSelectedSongs. Delete mode stays on until that
                        // task's reply arrives, and its onPostExecute leaves delete mode.
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setTitle("Delete");
                        alertDialog.setMessage("Do you want to delete selected songs?");
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                new RemoveSelectedSongs().execute();

                            }
                        });

                        // Cancel leaves delete mode and drops the selection. The adapter is
                        // rebuilt after edit is set to false, so the checkboxes go away.
                        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                done=0;
                                country_icon.setVisibility(View.GONE);
                                RecyclerViewAdapter.edit = false;
                                txt_clear.setVisibility(View.VISIBLE);
                                txt_edit.setText("Edit");
                                txt_del_playlist.setVisibility(View.GONE);
                                songID.clear();
                                listAdapter = new RecyclerViewAdapter(MusicFragment.songModelList, getActivity(), "playlist");
                                recyclerView.setAdapter(listAdapter);
                            }
                        });
                        alertDialog.show();
                    }

                }
            }
        });

        // Asks before sending clear_playlist for the saved PlaylistID. Cancel closes the dialog
        // and changes nothing.
        txt_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Clear");
                    alertDialog.setMessage("Do you want to clear the playlist songs?");
                    alertDialog.setPositiveButton("Clear", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // The local list is emptied at once, without waiting for the server.
                            // On success ClearPlaylist rebuilds the whole fragment anyway. Before
                            // SongList has set listAdapter there is no song list to redraw.
                            new ClearPlaylist().execute();
                            MusicFragment.songModelList.clear();
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();

            }
        });
        // Leaves delete mode without sending anything and restores the Edit label and the clear
        // button by rebuilding the song adapter with edit set to false.
        txt_del_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                country_icon.setVisibility(View.GONE);
                RecyclerViewAdapter.edit = false;
                txt_clear.setVisibility(View.VISIBLE);
                txt_edit.setText("Edit");
                done=0;
                listAdapter = new RecyclerViewAdapter(MusicFragment.songModelList, getActivity(), "playlist");
                recyclerView.setAdapter(listAdapter);
                txt_del_playlist.setVisibility(View.GONE);
            }
        });
        // The plus icon opens the create-playlist dialog only while fragmentType is 3, which the
        // back button and ClearPlaylist set.
        right_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (fragmentType == 3) {
                    alert();
                }

            }
        });
        return view;
    }

    /**
     * Builds the create-playlist dialog from its own layout with its own Cancel and OK buttons
     * instead of the builder's buttons. OK sends the typed text, unchecked, to CreatePlayList and
     * closes the dialog.
     */
    void alert() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.create_playlist, null);
        mBuilder.setView(dialogView);

        final EditText play_name = (EditText) dialogView.findViewById(R.id.play);
        Button cancel = (Button) dialogView.findViewById(R.id.cancel);
        Button ok = (Button) dialogView.findViewById(R.id.ok);

        final AlertDialog alertDialog = mBuilder.create();

        alertDialog.show();
        // The window size is set after show, because show resets a size set before it, so the
        // dialog opens full width.
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Tapping outside or pressing back also closes the dialog without creating anything.
        alertDialog.setCancelable(true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new CreatePlayList().execute(play_name.getText().toString());
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Loads the songs of the saved PlaylistID into the shared MusicFragment.songModelList and
     * shows them through listAdapter. The progress bar replaces the list while the request runs.
     */
    private class SongList extends AsyncTask<String, Integer, String> {
        String charset;
        String result3="";

        @Override
        protected void onPreExecute() {
            mProgress.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.v("Running ", "Runnign upload");
            try {
                charset = "UTF-8";
                String requestURL = "get_playlist_song";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                multipart.addFormField("playlist_id", PlaylistID);


                // On any exception result3 keeps its empty initial value. JSON parsing then fails
                // in onPostExecute, which shows the failure toast.
                result3 = multipart.getResponse();
                Log.e("PlaylistID", PlaylistID);
                Log.e("result3", result3);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result3;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("result is", result3);
            String status,msg;
            // Cleared before parsing, so a failed or empty reply leaves an empty list rather than
            // the songs of an earlier playlist.
            MusicFragment.songModelList.clear();
            try {
                JSONObject jsonObject = new JSONObject(result3);
                String data = jsonObject.getString("data");
                JSONObject object = new JSONObject(data);
                status = object.getString("status");
                msg = object.getString("msg");
                if (status.equals("true")) {
                    // The reply holds parallel arrays that share one index per song, and the
                    // length of song_id sets the count. optString turns a missing index into an
                    // empty string. For example, three IDs and two song_play entries give the
                    // third song an empty play value.
                    JSONArray song_id = object.getJSONArray("song_id");
                    JSONArray song_name = object.getJSONArray("song_name");
                    JSONArray artist_name = object.getJSONArray("artist_name");
                    JSONArray song_image = object.getJSONArray("Song_Image");
                    JSONArray song_size = object.getJSONArray("Song_Size");
                    JSONArray song_link = object.getJSONArray("Song_Link");
                    JSONArray song_like = object.getJSONArray("Song_Likes");
                    JSONArray song_play = object.getJSONArray("song_play");

                    for (int i = 0; i < song_id.length(); i++) {
                        SongModel model = new SongModel();
                        model.setSong_id(song_id.optString(i));
                        model.setSong_name(song_name.optString(i));
                        model.setSong_image(song_image.optString(i));
                        model.setSong_size(song_size.optString(i));
                        model.setSong_link(song_link.optString(i));
                        model.setArtist_name(artist_name.optString(i));
                        model.setSong_like(song_like.optString(i));
                        model.setSong_play(song_play.optString(i));
                        MusicFragment.songModelList.add(model);

                    }

                    Log.e("songlist--", MusicFragment.songModelList + "");
                    listAdapter = new RecyclerViewAdapter(MusicFragment.songModelList, getActivity(),"playlist");
                    recyclerView.setAdapter(listAdapter);
                } else {
                    listAdapter = new RecyclerViewAdapter(MusicFragment.songModelList, getActivity(),"playlist");
                    recyclerView.setAdapter(listAdapter);
                    Toast.makeText(getActivity(), "No song exist", Toast.LENGTH_LONG).show();
                }
                mProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed request or an unreadable reply ends the wait too.
                mProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Failed try again", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Loads the user's playlists. doInBackground returns null and onPostExecute reads the result3
     * field instead. An empty response keeps PlayList as it is and says the load failed.
     */
    private class AllPlaylist extends AsyncTask<String, Integer, String> {
        String charset;
        String result3="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.v("Running ", "Runnign upload");
            try {
                charset = "UTF-8";
                // Fetches every playlist of user_id. The parsed reply either fills the playlist
                // list or, when Songs is set, leads to SongList.
                String requestURL = "get_all_playlists";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                multipart.addFormField("user_id", user_id);


                result3 = multipart.getResponse();
                Log.e("user_id", user_id);
                Log.e("result3", result3);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("result is", result3);
            String status, msg, data;
            try {
                if (result3 == null || result3.length() == 0) {
                    // An exception in doInBackground leaves result3 empty, so this branch also
                    // covers a failed request.
                    Toast.makeText(getActivity(), "Failed try again", Toast.LENGTH_LONG).show();
                } else {

                    JSONObject jsonObject = new JSONObject(result3);
                    data = jsonObject.getString("data");
                    JSONObject object = new JSONObject(data);
                    status = object.getString("status");
                    msg = object.getString("msg");
                    // The reply holds parallel arrays of IDs, names and song counts, read by the
                    // same index. A status other than "true" shows the server's msg and leaves
                    // PlayList unchanged.
                    if (status.equals("true")) {

                        JSONArray playlist_id = object.getJSONArray("playlist_id");
                        JSONArray playlist_name = object.getJSONArray("playlist_name");
                        JSONArray total_song = object.getJSONArray("total_song");
                        // Cleared only once a new list has come, so repeated loads, for example
                        // after creating a playlist, never append duplicates, and a failed one
                        // leaves the shown list as it is.
                        PlayList.clear();

                        for (int i = 0; i < playlist_id.length(); i++) {

                            PlayListModel model = new PlayListModel();
                            model.setPlaylist_id(playlist_id.optString(i));
                            model.setPlaylist_name(playlist_name.optString(i));
                            model.setTotal_song(total_song.optString(i));
                            PlayList.add(model);

                        }

                        // Opening a playlist's songs: pos indexes the list that was just loaded,
                        // so pos "2" titles the screen with the third playlist's name. SongList
                        // then loads the songs of PlaylistID from preferences, and Songs is reset
                        // so that the next creation shows the playlist list again.
                        if (Songs) {
                            country_icon.setVisibility(View.GONE);
                            playType = "song";
                            country_icon.setVisibility(View.GONE);
                            playlistb.setVisibility(View.VISIBLE);
                            country_icon.setText("Playlists");
                            playlistb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back_ar, 0, 0, 0);
                            title.setText(PlayList.get(Integer.parseInt(pos)).getPlaylist_name());
                            right_icon.setVisibility(View.GONE);
                            new SongList().execute();
                            Songs = false;
                        } else {
                            // The playlist list replaces the adapter only while typePlay is still
                            // "online", so a reply that arrives after the offline row was tapped
                            // does not cover the offline songs.
                            if (MainActivity.typePlay.equalsIgnoreCase("online")) {
                                recyclerViewAdapter = new PlayListAdapterView(PlayList, MainActivity.mainActivity);
                                recyclerView.setAdapter(recyclerViewAdapter);
                            }
                        }

                    } else {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Removes every song from the saved PlaylistID on the server. The song list has already been
     * emptied locally when the dialog's Clear button was pressed.
     */
    private class ClearPlaylist extends AsyncTask<String, Integer, String> {
        String charset;
        String result3="";
        String status, msg, data;
        int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("Running ", "Runnign upload");
            try {
                charset = "UTF-8";
                String requestURL = "clear_playlist";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                multipart.addFormField("playlist_id", PlaylistID);


                result3 = multipart.getResponse();
                Log.e("playlist_id ", PlaylistID);
                Log.e("result3", result3);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("result is", result3);
            try {

                // An empty reply, including one after a failed request, ends the task silently.
                if (result3 == null || result3.length() == 0) {

                } else {

                    JSONObject jsonObject = new JSONObject(result3);
                    data = jsonObject.getString("data");
                    JSONObject object = new JSONObject(data);
                    status = object.getString("status");
                    msg = object.getString("msg");
                    // Success shows the server's message and rebuilds the screen in the same way
                    // as the back button, replacing this fragment and resetting done.
                    if (status.equals("true")) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        fragmentType = 3;
                        playlistb.setVisibility(View.GONE);
                        right_icon.setVisibility(View.VISIBLE);
                        right_icon.setImageResource(R.drawable.ic_plus);
                        right_icon.setClickable(false);
                        country_icon.setVisibility(View.GONE);
                        country_icon.setText("Edit");
                        country_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit, 0, 0, 0);
                        country_icon.setClickable(false);
                        title.setText("Playlist");
                        Fragment fragment = new PlaylistFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                        fragmentTransaction.commit();
                        done=0;

                    } else {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the comma-joined song_id_string and the saved PlaylistID to
     * clear_selected_songs_playlist, then reloads the playlist's songs.
     */
    private class RemoveSelectedSongs extends AsyncTask<String, Integer, String> {
        String charset;
        String result3="";
        String status, msg, data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("Running ", "Running upload");
            try {
                charset = "UTF-8";
                String requestURL = "clear_selected_songs_playlist";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                multipart.addFormField("playlist_id", PlaylistID);
                multipart.addFormField("song_id", song_id_string+"");

                result3 = multipart.getResponse();
                Log.e("song_id_string ", song_id_string+"");
                Log.e("result3", result3);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("result is", result3);
            try {

                if (result3 == null || result3.length() == 0) {

                } else {

                    JSONObject jsonObject = new JSONObject(result3);
                    data = jsonObject.getString("data");
                    JSONObject object = new JSONObject(data);
                    status = object.getString("status");
                    msg = object.getString("msg");
                    // Both outcomes reload the song list from the server and clear the selection,
                    // so the screen shows what the server now holds whether or not the delete
                    // succeeded.
                    if (status.equals("true")) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        new SongList().execute();
                        songID.clear();
                    } else {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        new SongList().execute();
                        songID.clear();
                    }
                    // Delete mode is left only when a non-empty reply arrived. An empty reply
                    // returns before this, so done stays 1 and selection mode stays on.
                    done=0;
                    country_icon.setVisibility(View.GONE);
                    RecyclerViewAdapter.edit = false;
                    txt_clear.setVisibility(View.VISIBLE);
                    txt_edit.setText("Edit");
                    txt_del_playlist.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a playlist named by params[0] for user_id and reloads the playlist list on success.
     */
    private class CreatePlayList extends AsyncTask<String, Integer, String> {
        String charset;
        String result3="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.v("Running ", "Runnign upload");
            try {
                charset = "UTF-8";
                String requestURL = "create_playlist";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                multipart.addFormField("user_id", user_id);
                multipart.addFormField("playlist_name", params[0]);

                result3 = multipart.getResponse();
                Log.e("user_id", user_id);
                Log.e("result3", result3);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result3;
        }

        @Override
        protected void onPostExecute(String result1) {
            Log.v("result is", result3);
            String status, msg, data;
            try {
                // An empty reply, from a failed request or an empty response, ends the task with
                // no message.
                if (result3 == null || result3.length() == 0) {

                } else {
                    JSONObject jsonObject = new JSONObject(result3);
                    data = jsonObject.getString("data");
                    JSONObject object = new JSONObject(data);
                    status = object.getString("status");
                    msg = object.getString("msg");
                    if (status.equals("true")) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        // AllPlaylist clears and refills PlayList, so the new playlist appears
                        // without duplicating the existing ones.
                        new AllPlaylist().execute();

                    } else {
                        // A status other than "true" shows a fixed failure message instead of the
                        // server's msg.
                        Toast.makeText(getActivity(), "Failed try again", Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
