/*
 * Lists one artist's albums. On creation it reads the artist id that another screen stored in the
 * "Ziki" preferences, posts it to the server's get_all_albums call on a background task, and fills
 * the list the adapter already holds. Tapping an album stores its id under "AlbumID", sets
 * MainActivity's fragment type and title, and replaces this fragment with SongFragment. The
 * adapter and the task share albumList, and the list is changed only on the main thread, in
 * onPostExecute.
 */
package com.evmetia.ziki.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.evmetia.ziki.adapter.ArtistAlbumListAdapter;
import com.evmetia.ziki.model.AlbumModel;
import com.evmetia.ziki.utils.MultiPartUtility;
import com.evmetia.ziki.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The albums of the stored "ArtistID". An album opens its songs in SongFragment.
 */
public class ArtistAlbumFragment extends Fragment {

    RecyclerView recyclerView;
    ProgressBar mProgress;
    /**
     * Shared with the adapter by reference. It is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing it.
     */
    List<AlbumModel> albumList = new ArrayList<>();
    ArtistAlbumListAdapter recyclerViewAdapter;
    SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_album, container, false);
        preferences = getActivity().getSharedPreferences("Ziki", Context.MODE_PRIVATE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mProgress = (ProgressBar) view.findViewById(R.id.mProgress);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerViewAdapter = new ArtistAlbumListAdapter(albumList, getActivity());
        recyclerView.setAdapter(recyclerViewAdapter);
        // A missing ArtistID is posted as an empty artist_id.
        new AlbumList().execute(preferences.getString("ArtistID", ""));

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SharedPreferences.Editor editor = preferences.edit();
                // apply updates the in-memory preferences at once, so SongFragment, created just
                // below, already sees this id.
                editor.putString("AlbumID", albumList.get(position).getAlbum_id());
                editor.apply();
                MainActivity.fragmentType = 2;
                MainActivity.title.setText("Song List");
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // replace is committed without a back-stack entry, so the fragment manager has
                // nothing to pop for this step.
                fragmentTransaction.replace(R.id.main_fragment_container, new SongFragment());
                fragmentTransaction.commit();
            }
        }));
        return view;
    }

    private class AlbumList extends AsyncTask<String, Integer, String> {
        String result3 = "";

        @Override
        protected void onPreExecute() {
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MultiPartUtility multipart = new MultiPartUtility("get_all_albums", "UTF-8");
                multipart.addFormField("artist_id", params[0]);
                result3 = multipart.getResponse();
                Log.e("result3", result3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply that lands after the fragment has left its activity is dropped, because
            // getActivity and the views may no longer be usable.
            if (!isAdded()) {
                return;
            }
            // Clearing first means any failure below ends with an empty list rather than stale
            // albums.
            albumList.clear();
            try {
                if (result3.length() != 0) {
                    JSONObject object1 = new JSONObject(new JSONObject(result3).getString("data"));
                    if (object1.getString("status").equals("true")) {
                        // The reply carries four parallel arrays. Album_Id's length sets the album
                        // count, and optString yields "" for an index that a shorter array lacks:
                        // with three ids and two names, the third album gets an empty name. A
                        // missing array throws and leaves the list empty.
                        JSONArray Album_Id = object1.getJSONArray("Album_Id");
                        JSONArray Album_Name = object1.getJSONArray("Album_Name");
                        JSONArray Song_Count = object1.getJSONArray("song count");
                        JSONArray Album_Image = object1.getJSONArray("Album_Image");
                        for (int i = 0; i < Album_Id.length(); i++) {
                            AlbumModel model = new AlbumModel();
                            model.setAlbum_id(Album_Id.optString(i));
                            model.setAlbum_name(Album_Name.optString(i));
                            model.setSong_count(Song_Count.optString(i));
                            model.setAlbum_image(Album_Image.optString(i));
                            albumList.add(model);
                        }
                    } else {
                        Toast.makeText(getActivity(), object1.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on every path, so the progress bar is hidden and the list redrawn even after an
            // error.
            recyclerViewAdapter.notifyDataSetChanged();
            mProgress.setVisibility(View.GONE);
        }
    }
}
