/*
 * Shows the user's songs in a RecyclerView and lets the user sort them or delete several at once.
 * The songs are fetched in the background using the user id saved under USERID. Every adapter here
 * wraps the static songModelList. Loads, sorts and reversals change that list in place, then
 * refresh the adapter or replace it. Three header buttons and a two-wheel dialog drive sorting,
 * and all of them share the static ace flag, so repeated sorts alternate between ascending and
 * descending. Delete mode runs on the static RecyclerViewAdapter.edit flag and MainActivity's edit
 * and done controls: the ids in PlaylistFragment.songID are joined into a comma list and sent by
 * RemoveSelectedSongs, and a successful reply runs AllMusicSongList again to reload.
 */
package com.evmetia.ziki.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetia.ziki.MainActivity;
import com.evmetia.ziki.MusicPlay.MusicPlayer;
import com.evmetia.ziki.R;
import com.evmetia.ziki.adapter.RecyclerViewAdapter;
import com.evmetia.ziki.model.SongModel;
import com.evmetia.ziki.utils.MultiPartUtility;
import com.evmetia.ziki.utils.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicFragment extends Fragment {

    RecyclerView recyclerView;
    RecyclerViewAdapter recyclerViewAdapter;
    SharedPreferences preferences;
    /**
     * Three header buttons: date sorts directly, name reruns orderData and its text shows the
     * active field, and more opens the wheel dialog.
     */
    TextView sort_by_date, sort_by_name, sort_by_more;
    public List<String> strings = new ArrayList<String>();
    ProgressBar mProgress;
    public static int isLoaded = 0;
    /**
     * Static, so it outlives a single view; onCreateView and each load clear it. Every adapter in
     * this class is built on this list, and every sort reorders it in place.
     */
    public static List<SongModel> songModelList = new ArrayList<>();
    /**
     * Filled and cleared together with songModelList by the load, holding the songs in the order
     * they arrived.
     */
    List<SongModel> models = new ArrayList<>();
    /**
     * Direction flag, 1 or 2, shared by all sorts. A sort run with 1 leaves the list ascending and
     * sets 2; a sort run with 2 reverses it to descending and sets 1.
     */
    public static int ace = 1;
    /**
     * Set to 1 once a load has returned songs.
     */
    public static int isRelLoaded = 0;
    /**
     * Read from preferences under USERID, with an empty default, and sent as user_id with both
     * requests.
     */
    String user_id;
    /**
     * Field label picked on the first wheel and read by orderData; it must match one of the labels
     * orderData tests.
     */
    String item = "Name";
    /**
     * Entries of the first wheel in the sort dialog; each label has its own branch in orderData.
     */
    private static final String[] SORT_FIELDS = new String[]{
            "Name", "Plays", "Length", "Likes"
    };
    /**
     * Entries of the second wheel; A/Z selects ace 1 and the other entry selects ace 2.
     */
    private static final String[] SORT_ORDERS = new String[]{
            "A/Z", "Z/A"
    };

    // Comma-separated ids of the songs selected for deletion
    StringBuilder song_id_string;


    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public MusicFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MainActivity.fragmentType = 12;
        // Both of these are static and keep their values from the previous view, so each new view
        // starts out of delete mode and with an empty list until the load finishes.
        RecyclerViewAdapter.edit = false;
        songModelList.clear();


        View view = inflater.inflate(R.layout.fragment_music, container, false);

        preferences = getActivity().getSharedPreferences("Ziki", Context.MODE_PRIVATE);

        user_id = preferences.getString("USERID", "");

        Log.e("User_id",user_id);
        recyclerView = (RecyclerView) view.findViewById(R.id.messagesContainer);
        sort_by_date = (TextView) view.findViewById(R.id.sort_by_date);
        sort_by_name = (TextView) view.findViewById(R.id.sort_by_name);
        sort_by_more = (TextView) view.findViewById(R.id.sort_by_more);
        mProgress = (ProgressBar) view.findViewById(R.id.mProgress);
        LinearLayoutManager llm1 = new LinearLayoutManager(getActivity());
        llm1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm1);
        // The task's onPostExecute runs on the main thread only after onCreateView returns, so
        // recyclerViewAdapter, assigned below, is already set when the reply is shown.
        new AllMusicSongList().execute();



        // right_icon belongs to MainActivity, so this listener replaces any earlier one; it opens
        // the player with the extra Play set to music.
        MainActivity.right_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MusicPlayer.class);
                intent.putExtra("Play", "music");
                startActivity(intent);
            }
        });

        // The adapter is bound to the shared list, so later loads and sorts reorder that list and
        // call notifyDataSetChanged instead of building a new adapter.
        recyclerViewAdapter = new RecyclerViewAdapter(songModelList, MainActivity.mainActivity, "userMusic");
        recyclerView.setAdapter(recyclerViewAdapter);
        sort_by_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving delete mode before a sort drops any half-made selection in
                // PlaylistFragment.songID and restores the edit button. The fresh adapter is built
                // after the flag is cleared, so rows redraw out of delete mode.
                if (RecyclerViewAdapter.edit) {
                    RecyclerViewAdapter.edit = false;
                    recyclerViewAdapter = new RecyclerViewAdapter(songModelList,
                            MainActivity.mainActivity, "userMusic");
                    recyclerView.setAdapter(recyclerViewAdapter);
                    MainActivity.txt_done.setVisibility(View.GONE);
                    MainActivity.edit.setVisibility(View.VISIBLE);
                    PlaylistFragment.songID.clear();
                }
                // Only the pressed header shows an arrow; the other two have their drawables
                // cleared.
                sort_by_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trending_arrow, 0);
                sort_by_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                alert();
            }
        });


        sort_by_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorts by added date in place, ascending by compareTo. A pair where either date
                // is null counts as equal, and since Collections.sort is stable, such rows keep
                // their relative order.
                Collections.sort(songModelList, new Comparator<SongModel>() {
                    @Override
                    public int compare(SongModel o1, SongModel o2) {
                        if (o1.getSong_added_date() != null && o2.getSong_added_date() != null)
                            return o1.getSong_added_date().compareTo(o2.getSong_added_date());
                        else
                            return 0;
                    }
                });
                // Same exit from delete mode as the more button, so sorting never happens with a
                // selection pending.
                if (RecyclerViewAdapter.edit) {
                    RecyclerViewAdapter.edit = false;
                    recyclerViewAdapter = new RecyclerViewAdapter(songModelList,
                            MainActivity.mainActivity, "userMusic");
                    recyclerView.setAdapter(recyclerViewAdapter);
                    MainActivity.txt_done.setVisibility(View.GONE);
                    MainActivity.edit.setVisibility(View.VISIBLE);
                    PlaylistFragment.songID.clear();
                }
                // With ace 1 the list stays ascending, gets ic_trending_arrow and ace becomes 2.
                // With ace 2 the ascending sort is reversed, gets trending_arrow_d and ace returns
                // to 1. So successive clicks alternate oldest first, then newest first.
                if (ace == 1) {
                    sort_by_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    sort_by_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trending_arrow, 0);
                    sort_by_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    ace = 2;
                } else if (ace == 2) {
                    sort_by_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    sort_by_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trending_arrow_d, 0);
                    sort_by_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    Collections.reverse(songModelList);
                    ace = 1;
                }
                // The adapter is kept; only its rows are redrawn from the reordered list.
                recyclerViewAdapter.notifyDataSetChanged();
            }

        });

        // Entering delete mode needs confirmation. The dialog has only a positive button, so
        // closing it any other way changes nothing.
        MainActivity.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Delete");
                alertDialog.setMessage("Select multiple songs to delete.");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set only on OK, so a dialog dismissed with back leaves rows out of
                        // delete mode.
                        RecyclerViewAdapter.edit = true;
                        MainActivity.title.setText("Delete Music");
                        MainActivity.txt_done.setVisibility(View.VISIBLE);
                        MainActivity.edit.setVisibility(View.GONE);
                        // A new adapter is built after edit is set to true, so every row is bound
                        // again under the new flag.
                        recyclerViewAdapter = new RecyclerViewAdapter(songModelList,
                                MainActivity.mainActivity, "userMusic");
                        recyclerView.setAdapter(recyclerViewAdapter);
                        dialog.dismiss();
                    }
                });
                alertDialog.show();


            }
        });
        // Ends delete mode. edit is cleared at once, but rows only redraw on the paths below that
        // set a new adapter.
        MainActivity.txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerViewAdapter.edit = false;
                // Joins the selected ids with commas and no trailing comma: ids 4, 7 and 9 give
                // "4,7,9", and a single id 5 gives "5". The result is stored in the field because
                // RemoveSelectedSongs reads it from there.
                song_id_string = new StringBuilder();
                int size = PlaylistFragment.songID.size();
                for (int i = 0; i < PlaylistFragment.songID.size(); i++) {
                    if (i != size - 1)
                        song_id_string.append(PlaylistFragment.songID.get(i)).append(",");
                    else
                        song_id_string.append(PlaylistFragment.songID.get(i));
                }
                Log.e("serviceId", song_id_string + "    " + size + "  " + PlaylistFragment.songID);
                // Only a non-empty selection gets a confirm dialog and a request. With nothing
                // selected, the else branch returns the view to normal mode with a toast.
                if (PlaylistFragment.songID.size() > 0) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle("Delete");
                    alertDialog.setMessage("Do you want to delete selected songs?");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The request starts after the dialog closes; its onPostExecute clears
                            // the selection and restores the title and buttons.
                            new RemoveSelectedSongs().execute();
                        }
                    });
                    // Cancel discards the selection and rebuilds the adapter, so rows leave delete
                    // mode without any request being sent.
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            MainActivity.txt_done.setVisibility(View.GONE);
                            MainActivity.edit.setVisibility(View.VISIBLE);
                            PlaylistFragment.songID.clear();
                            MainActivity.title.setText("Music");
                            recyclerViewAdapter = new RecyclerViewAdapter(songModelList,
                                    MainActivity.mainActivity, "userMusic");
                            recyclerView.setAdapter(recyclerViewAdapter);
                        }
                    });
                    alertDialog.show();

                } else {
                    MainActivity.txt_done.setVisibility(View.GONE);
                    MainActivity.edit.setVisibility(View.VISIBLE);
                    MainActivity.title.setText("Music");
                    recyclerViewAdapter = new RecyclerViewAdapter(songModelList,
                            MainActivity.mainActivity, "userMusic");
                    recyclerView.setAdapter(recyclerViewAdapter);
                    Toast.makeText(getActivity(), "No song selected", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Reruns orderData with the last item and the current ace, so repeated clicks flip the
        // chosen field between ascending and descending.
        sort_by_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderData();
            }
        });

        return view;
    }

    /**
     * Builds and shows the sort dialog: the first wheel writes the field label into item, the
     * second writes the direction into ace, and done applies them through orderData. Nothing is
     * sorted unless done is pressed.
     */
    private void alert() {
        // Both wheels open on their first entry, "Name" and "A/Z", so item and ace are reset to
        // match, as the reset button does.
        ace = 1;
        item = "Name";
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.wheel_view, null);
        mBuilder.setView(dialogView);

        final WheelView wv = (WheelView) dialogView.findViewById(R.id.wheel_view_wv);
        final WheelView wv1 = (WheelView) dialogView.findViewById(R.id.wheel_view_wv1);
        TextView done = (TextView) dialogView.findViewById(R.id.done);
        TextView reset = (TextView) dialogView.findViewById(R.id.reset);
        wv.setOffset(1);
        wv.setItems(Arrays.asList(SORT_FIELDS));
        wv.setSelection(0);
        // Created before the listeners are attached so the done handler can dismiss this same
        // dialog.
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderData reads item and ace as the wheels left them and then flips ace. For
                // example, Likes with Z/A sets ace 2, sorts likes ascending, reverses to
                // descending and leaves ace at 1.
                orderData();
                alertDialog.dismiss();
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts both wheels back on their first entries and sets the fields to match,
                // without sorting.
                wv.setSelection(0);
                wv1.setSelection(0);
                ace = 1;
                item = "Name";
            }
        });
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.e("Wheel", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                // The listener's parameter named item hides the field, so the field is reached
                // through MusicFragment.this.
                MusicFragment.this.item = item;
            }
        });
        wv1.setOffset(1);
        wv1.setItems(Arrays.asList(SORT_ORDERS));
        wv1.setSelection(0);
        wv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.e("Wheel2", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                // A/Z maps to ace 1, which orderData keeps ascending; Z/A, the only other entry,
                // maps to 2, which orderData reverses to descending.
                if (item.equalsIgnoreCase("A/Z")) {
                    ace = 1;
                } else {
                    ace = 2;
                }
            }
        });
        alertDialog.show();
        alertDialog.setCancelable(true);
    }


    /**
     * Sorts songModelList in place, ascending by the field named in item, then uses ace to pick
     * the direction and flips it for the next call. It also sets the sort_by_name text to the
     * field and moves the arrow there. Called by the name header and by the dialog's done button.
     */
    public void orderData() {
        if (RecyclerViewAdapter.edit) {
            RecyclerViewAdapter.edit = false;
            recyclerViewAdapter = new RecyclerViewAdapter(songModelList,
                    MainActivity.mainActivity, "userMusic");
            recyclerView.setAdapter(recyclerViewAdapter);
            MainActivity.txt_done.setVisibility(View.GONE);
            MainActivity.edit.setVisibility(View.VISIBLE);
            PlaylistFragment.songID.clear();
        }
        // item must match one of the SORT_FIELDS labels, ignoring case. Any other value leaves the
        // list unsorted and the headers unchanged.
        if (item.equalsIgnoreCase("Plays")) {
            // Play counts are strings parsed with Integer.valueOf on each comparison, so the order
            // is numeric: "9" comes before "12", the reverse of what a string comparison gives. A
            // count that is not an integer string makes the parse throw NumberFormatException out
            // of this method.
            Collections.sort(songModelList, new Comparator<SongModel>() {

                @Override
                public int compare(SongModel o1, SongModel o2) {

                    return Integer.valueOf(o1.getSong_play()).compareTo(Integer.valueOf(o2.getSong_play()));
                }
            });
            // Same toggle as the date header: ace 1 keeps the list ascending and sets 2; ace 2
            // reverses it to descending and sets 1.
            if (ace == 1) {
                sort_by_name.setText("Plays");
                sort_by_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trending_arrow, 0);
                ace = 2;
            } else if (ace == 2) {
                sort_by_name.setText("Plays");
                sort_by_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trending_arrow_d, 0);
                Collections.reverse(songModelList);
                ace = 1;
            }
            recyclerViewAdapter.notifyDataSetChanged();
        }
        if (item.equalsIgnoreCase("Name")) {
            Collections.sort(songModelList, new Comparator<SongModel>() {

                @Override
                public int compare(SongModel object1, SongModel object2) {

                    // Case is ignored, so "apple" sorts before "Banana". Names that compare equal
                    // keep their previous order.
                    return object1.getSong_name().compareToIgnoreCase(object2.getSong_name());
                }
            });
            if (ace == 1) {
                sort_by_name.setText("Name");
                sort_by_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trending_arrow, 0);
                ace = 2;
            } else if (ace == 2) {
                sort_by_name.setText("Name");
                sort_by_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trending_arrow_d, 0);
                Collections.reverse(songModelList);
                ace = 1;
            }
            recyclerViewAdapter.notifyDataSetChanged();
        }
        if (item.equalsIgnoreCase("Length")) {
            Collections.sort(songModelList, new Comparator<SongModel>() {

                @Override
                public int compare(SongModel object1, SongModel object2) {

                    // The Length label sorts by song size parsed as a double, so sizes such as 3.5
                    // and 12 compare as numbers rather than text.
                    return Double.valueOf(object1.getSong_size()).compareTo(Double.valueOf(object2.getSong_size()));
                }
            });
            if (ace == 1) {
                sort_by_name.setText("Length");
                sort_by_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trending_arrow, 0);
                ace = 2;
            } else if (ace == 2) {
                sort_by_name.setText("Length");
                sort_by_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trending_arrow_d, 0);
                Collections.reverse(songModelList);
                ace = 1;
            }
            recyclerViewAdapter.notifyDataSetChanged();
        }
        if (item.equalsIgnoreCase("Likes")) {
            Collections.sort(songModelList, new Comparator<SongModel>() {

                @Override
                public int compare(SongModel object1, SongModel object2) {

                    // Like counts are parsed and compared numerically, the same way as play
                    // counts.
                    return Integer.valueOf(object1.getSong_like()).compareTo(Integer.valueOf(object2.getSong_like()));
                }
            });
            if (ace == 1) {
                sort_by_name.setText("Likes");
                sort_by_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trending_arrow, 0);
                ace = 2;
            } else if (ace == 2) {
                sort_by_name.setText("Likes");
                sort_by_more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sort_by_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trending_arrow_d, 0);
                Collections.reverse(songModelList);
                ace = 1;
            }
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the user's songs off the main thread, then on the main thread rebuilds the shared
     * list from the reply, sorts it by name and refreshes the adapter. Runs once per view and
     * again after a successful delete.
     */
    private class AllMusicSongList extends AsyncTask<String, Integer, String> {
        String result3 = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            //creates new multipart request with charset UTF-8

            Log.e("Running ", "Running upload");
            try {
                String charset = "UTF-8";
                String requestURL = "get_music_list";

                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                // The user_id read in onCreateView is the only form field sent with the
                // get_music_list request.
                multipart.addFormField("user_id", user_id);

                result3 = multipart.getResponse();
                Log.e("result3", result3);
                return result3;

            } catch (Exception e) {

                e.printStackTrace();


            }
            return result3;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.v("result is", result3);
            // Both lists are cleared before parsing, so a reload after a deletion replaces the
            // rows rather than appending. An empty result3, left when the request threw, skips
            // parsing and the list stays empty, with the retry message.
            songModelList.clear();
            models.clear();
            try {

                if (result3 != null && result3.length() != 0) {

                    JSONObject jsonObject = new JSONObject(result3);

                    // The reply's data entry is read as text and parsed again as its own object,
                    // which holds status, msg and the song arrays.
                    String status = jsonObject.getString("data");

                    JSONObject jsonObject1 = new JSONObject(status);

                    status = jsonObject1.getString("status");

                    String msg = jsonObject1.getString("msg");

                    // status is compared with the text "true"; any other value takes the no-songs
                    // branch.
                    if (status.equals("true")) {

                        JSONArray song_id, song_name, song_image, song_size, song_link, song_play, song_like, artist_name,
                                song_added_date, song_status;

                        // The song fields come as parallel arrays, where index i in every array
                        // describes the same song.
                        song_id = jsonObject1.getJSONArray("song_id");
                        song_name = jsonObject1.getJSONArray("song_name");
                        song_image = jsonObject1.getJSONArray("song_image");
                        song_size = jsonObject1.getJSONArray("song_size");
                        song_link = jsonObject1.getJSONArray("song_link");
                        song_play = jsonObject1.getJSONArray("song_play");
                        song_like = jsonObject1.getJSONArray("song_like");
                        artist_name = jsonObject1.getJSONArray("artist_name");
                        song_added_date = jsonObject1.getJSONArray("song_added_date");
                        song_status = jsonObject1.getJSONArray("song_status");

                        // The length of song_id decides how many songs are built; optString
                        // returns a fallback instead of throwing when another array is shorter.
                        for (int i = 0; i < song_id.length(); i++) {
                            SongModel musicModel = new SongModel();
                            musicModel.setSong_id(song_id.optString(i));
                            musicModel.setSong_name(song_name.optString(i));
                            musicModel.setSong_image(song_image.optString(i));
                            musicModel.setSong_size(song_size.optString(i));
                            musicModel.setSong_link(song_link.optString(i));
                            musicModel.setSong_like(song_like.optString(i));
                            musicModel.setArtist_name(artist_name.optString(i));
                            musicModel.setSong_play(song_play.optString(i));
                            musicModel.setSong_added_date(song_added_date.optString(i));
                            musicModel.setStatus(song_status.optString(i));
                            strings.add(song_name.optString(i));
                            songModelList.add(musicModel);
                            // models gets the same objects in arrival order; the sort below
                            // reorders only songModelList.
                            models.add(musicModel);
                        }
                        // The first order shown is by name, A to Z, ignoring case.
                        Collections.sort(songModelList, new Comparator<SongModel>() {

                            @Override
                            public int compare(SongModel object1, SongModel object2) {

                                return object1.getSong_name().compareToIgnoreCase(object2.getSong_name());
                            }
                        });
                        isRelLoaded = 1;
                        // The list was just sorted A to Z by name, so ace is set to 2: the next
                        // orderData call with item "Name" sorts again and reverses, giving Z to
                        // A instead of repeating A to Z.
                        ace = 2;
                        // Songs were returned, so the edit control is shown.
                        MainActivity.edit.setVisibility(View.VISIBLE);
                        recyclerViewAdapter.notifyDataSetChanged();

                    } else {
                        // With any status other than true, the list stays empty from the clear
                        // above. A fresh adapter is set, and the edit control is hidden so delete
                        // mode can't be entered.
                        recyclerViewAdapter = new RecyclerViewAdapter(songModelList,
                                MainActivity.mainActivity, "userMusic");
                        recyclerView.setAdapter(recyclerViewAdapter);
                        Toast.makeText(getActivity(), "No song exist ", Toast.LENGTH_LONG).show();
                        MainActivity.edit.setVisibility(View.GONE);
                    }
                } else {
                    // An empty reply, which is what doInBackground leaves after an exception,
                    // shows the retry toast.
                    Toast.makeText(MainActivity.mainActivity, "Failed try again", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Malformed JSON or a missing key ends up here and gets the same retry toast.
                e.printStackTrace();
                Toast.makeText(MainActivity.mainActivity, "Failed try again", Toast.LENGTH_LONG).show();
            }
            // Whatever the reply, or none, the spinner gives way to the list.
            mProgress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the ids joined by the done handler and reloads the list on success; on every outcome
     * it leaves delete mode. song_id_string must be built before execute is called.
     */
    private class RemoveSelectedSongs extends AsyncTask<String, Integer, String> {
        String result3 = "";
        int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            //creates new multipart request with charset UTF-8

            Log.v("Running ", "Running upload");
            try {
                String charset = "UTF-8";
                // The request carries user_id and song_id, the comma-separated value built in the
                // done handler.
                String requestURL = "clear_selected_songs_music";

                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                // Add a form field with the user ID
                multipart.addFormField("user_id", user_id);

                // Add a form field with the selected song IDs
                multipart.addFormField("song_id", String.valueOf(song_id_string));

                result3 = multipart.getResponse();
                Log.e("song_id_string ", String.valueOf(song_id_string));
                Log.e("result3", result3);

            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.v("result is", result3);

            try {
                // onPostExecute reads the result3 field set in doInBackground, not its result
                // parameter.
                if (result3 != null && result3.length() != 0) {

                    JSONObject jsonObject = new JSONObject(result3);

                    String status = jsonObject.getString("data");

                    JSONObject jsonObject1 = new JSONObject(status);

                    status = jsonObject1.getString("status");

                    String msg = jsonObject1.getString("msg");

                    // On success the list is fetched again to show the deletion. On failure only
                    // the adapter is rebuilt.
                    if (status.equals("true")) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        // The reload clears and refills songModelList, so deleted rows disappear
                        // and the name order and ace are set afresh.
                        new AllMusicSongList().execute();
                    } else {
                        // A server msg of "input error" is shown to the user as "No song deleted";
                        // any other msg is shown as sent.
                        if (msg.equalsIgnoreCase("input error"))
                            Toast.makeText(getActivity(), "No song deleted", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        // The list is unchanged, so a fresh adapter, built while edit is already
                        // false from the done handler, just redraws the rows out of delete mode.
                        recyclerViewAdapter = new RecyclerViewAdapter(songModelList,
                                MainActivity.mainActivity, "userMusic");
                        recyclerView.setAdapter(recyclerViewAdapter);
                    }
                } else {
                    Toast.makeText(MainActivity.mainActivity, "No song deleted", Toast.LENGTH_LONG).show();
                    recyclerViewAdapter = new RecyclerViewAdapter(songModelList,
                            MainActivity.mainActivity, "userMusic");
                    recyclerView.setAdapter(recyclerViewAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Whatever the reply, or none, the selection is cleared, so a later delete sends only
            // the songs then ticked, and the title and buttons leave delete mode.
            PlaylistFragment.songID.clear();
            MainActivity.title.setText("Music");
            MainActivity.txt_done.setVisibility(View.GONE);
            MainActivity.edit.setVisibility(View.VISIBLE);
        }
    }
}
