/*
 * Shows either the top-hundred chart or the songs of one album, chosen by MainActivity.top100 when
 * the view is built. Both paths fill the static MusicFragment.songModelList, which is the list
 * handed to the adapter, so each task clears it, adds one SongModel per song and calls
 * notifyDataSetChanged. The album id comes from the "AlbumID" entry of the "Ziki" preferences and
 * is sent as the album_id form field. Each task keeps the reply in a field during doInBackground,
 * parses it in onPostExecute on the UI thread, and then hides the progress bar and shows the list
 * whatever the outcome. Album songs are sorted by name, while chart songs keep the server's order.
 */
package com.evmetia.ziki.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evmetia.ziki.MainActivity;
import com.evmetia.ziki.R;
import com.evmetia.ziki.adapter.RecyclerViewAdapter;
import com.evmetia.ziki.model.SongModel;
import com.evmetia.ziki.utils.MultiPartUtility;
import com.daimajia.swipe.util.Attributes;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongFragment extends Fragment {

    RecyclerView recyclerView;
    SharedPreferences preferences;
    RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Read once in onCreateView before SongList starts; it is "" when the preference was never
     * written, and that "" is still sent as album_id.
     */
    String Albumid = "";
    ProgressBar mProgress;

    public SongFragment() {
        // Required empty public constructor
    }
    public static String checkPlay="song";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared before the adapter is built so songs left by an earlier screen are not in the
        // list this adapter starts with.
        MusicFragment.songModelList.clear();
        // Static flags shared with other screens are reset here each time this view is built.
        RecyclerViewAdapter.edit = false;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_artist_album, container, false);
        preferences = getActivity().getSharedPreferences("Ziki", Context.MODE_PRIVATE);
        Albumid = preferences.getString("AlbumID", "");
        Log.e("Albumid",""+Albumid);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mProgress = (ProgressBar) view.findViewById(R.id.mProgress);
        PlaylistFragment.playType="sdsd";

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // The shared static list is passed to the adapter; both tasks refill that same list object
        // and then notify the adapter.
        recyclerViewAdapter = new RecyclerViewAdapter(MusicFragment.songModelList, getActivity(),"music");
        recyclerViewAdapter.setMode(Attributes.Mode.Single);
        recyclerView.setAdapter(recyclerViewAdapter);

        // Read once when the view is built; changing the flag afterwards has no effect until this
        // view is created again.
        if (MainActivity.top100){
            new TopHundredList().execute();
        }else{
            new SongList().execute();
        }

        // setOnClickListener replaces any listener set earlier on the shared toolbar icon, so
        // while this screen is shown a tap on it does nothing.
        MainActivity.right_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }


    /**
     * Fetches the top-hundred chart, whose reply holds an array of song objects under "result".
     */
    private class TopHundredList extends AsyncTask<String, Integer, String> {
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
                String requestURL = "top_hundred_played_songs";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);
                // If this throws, result3 stays "" and onPostExecute shows the failure toast.
                result3 = multipart.getResponse();
                Log.e("result3", result3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply is passed through result3; this null is what onPostExecute receives as its
            // unused parameter.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.v("result is", result3);
            MusicFragment.songModelList.clear();
            try {
                if (result3 != null && result3.length() != 0) {
                    JSONObject jsonObject = new JSONObject(result3);
                    String data = jsonObject.getString("data");
                    // "data" is read as text and parsed again into the object holding status and
                    // the songs.
                    JSONObject object1 = new JSONObject(data);
                    String status = object1.getString("status");
                    if (status.equals("true")) {
                        JSONArray songs = object1.getJSONArray("result");
                        for (int i = 0; i < songs.length(); i++) {
                            // Each entry must carry all eight keys: getString throws on a missing
                            // one, which jumps to the catch, shows the failure toast and leaves
                            // later entries unread.
                            JSONObject object = songs.getJSONObject(i);
                            String song_id = object.getString("song_id");
                            String song_name = object.getString("song_name");
                            String song_image = object.getString("song_image");
                            String song_size = object.getString("song_size");
                            // The link is read from "upload_song" here, while the album reply
                            // names it "song_link".
                            String song_link = object.getString("upload_song");
                            String song_like = object.getString("song_like");
                            String song_play = object.getString("song_play");
                            String artist_name = object.getString("artist_name");
                            // An id equal to the text "null" marks an empty entry: it adds no row
                            // and shows a toast, once for each such entry.
                            if (song_id.equalsIgnoreCase("null")) {
                                Toast.makeText(getActivity(), "No Songs ", Toast.LENGTH_LONG).show();
                            } else {

                                SongModel model = new SongModel();
                                model.setSong_id(song_id);
                                model.setSong_name(song_name);
                                model.setSong_image(song_image);
                                model.setSong_size(song_size);
                                model.setSong_link(song_link);
                                model.setSong_like(song_like);
                                model.setSong_play(song_play);
                                model.setArtist_name(artist_name);
                                MusicFragment.songModelList.add(model);
                            }
                        }
                        // No sort on this path, so chart songs stay in the order the server sent
                        // them.
                        recyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), "No song found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MainActivity.mainActivity, "Failed try again", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.mainActivity, "Failed try again", Toast.LENGTH_LONG).show();
            }
            // Whatever the reply, or none, the progress bar gives way to the list.
            mProgress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }




    /**
     * Fetches one album's songs by sending Albumid as album_id; the reply holds parallel arrays,
     * one per field, indexed by song.
     */
    private class SongList extends AsyncTask<String, Integer, String> {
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
                String requestURL = "get_songs_list";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);
                multipart.addFormField("album_id", Albumid);
                result3 = multipart.getResponse();
                Log.e("album_id", Albumid);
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
                MusicFragment.songModelList.clear();
                if (result3 != null && result3.length() != 0) {
                    JSONObject jsonObject = new JSONObject(result3);
                    String data = jsonObject.getString("data");
                    // "data" is read as text and parsed again, as in the chart task.
                    JSONObject object1 = new JSONObject(data);
                    String status = object1.getString("status");
                    // The value is unused, but getString throws when "msg" is absent, sending such
                    // a reply to the catch and the failure toast.
                    object1.getString("msg");

                    if (status.equals("true")) {
                            JSONArray song_id = object1.getJSONArray("song_id");
                            JSONArray song_name = object1.getJSONArray("song_name");
                            JSONArray song_image = object1.getJSONArray("song_image");
                            JSONArray song_size = object1.getJSONArray("song_size");
                            JSONArray song_link = object1.getJSONArray("song_link");
                            JSONArray song_like = object1.getJSONArray("song_like");
                            JSONArray song_play = object1.getJSONArray("song_play");
                            JSONArray artist_name = object1.getJSONArray("artist_name");

                            // song_id sets the count; every other array is read with optString,
                            // which gives "" past its end, so 4 ids with 3 images give the fourth
                            // song an empty image field rather than an exception.
                            for (int i = 0; i < song_id.length(); i++) {
                                if (song_id.optString(i).equalsIgnoreCase("null")) {
                                    Toast.makeText(getActivity(), "No Songs ", Toast.LENGTH_LONG).show();
                                } else {
                                    SongModel model = new SongModel();
                                    model.setSong_id(song_id.optString(i));
                                    model.setSong_name(song_name.optString(i));
                                    model.setSong_image(song_image.optString(i));
                                    model.setSong_size(song_size.optString(i));
                                    model.setSong_link(song_link.optString(i));
                                    model.setSong_like(song_like.optString(i));
                                    model.setSong_play(song_play.optString(i));
                                    model.setArtist_name(artist_name.optString(i));
                                    MusicFragment.songModelList.add(model);
                                }
                            }
                            // Sorted case-insensitively by name after all rows are added, so
                            // "beta", "Alpha", "charlie" end up as Alpha, beta, charlie; entries
                            // skipped for a "null" id are not in the list.
                            Collections.sort(MusicFragment.songModelList, new Comparator<SongModel>() {
                                @Override
                                public int compare(SongModel object1, SongModel object2) {
                                    return object1.getSong_name().compareToIgnoreCase(object2.getSong_name());
                                }
                            });
                            recyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), "No song found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MainActivity.mainActivity, "Failed try again", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.mainActivity, "Failed try again", Toast.LENGTH_LONG).show();
            }
            // Whatever the reply, or none, the progress bar gives way to the list.
            mProgress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
