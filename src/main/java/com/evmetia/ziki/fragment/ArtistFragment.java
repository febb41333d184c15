/*
 * Shows the artists for the current country id. On creation it resets the search screen's load
 * flags, posts MainActivity.countryID to get_all_artist on a background task, and fills the list
 * the adapter holds. If the country id changed while the request was out, the reply is dropped and
 * a new load starts for the new id. Tapping an artist stores "ArtistID" and opens
 * ArtistAlbumFragment; Top 100 sets MainActivity.top100 and opens SongFragment. Both go through
 * setToolbar and open, which reshape MainActivity's shared toolbar views and swap the fragment.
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
import com.evmetia.ziki.adapter.ArtistListAdapter;
import com.evmetia.ziki.model.ArtistModel;
import com.evmetia.ziki.utils.MultiPartUtility;
import com.evmetia.ziki.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Artists tab: the artists of MainActivity.countryID, with a "Top 100" row above them. An
 * artist opens its albums, "Top 100" the most played songs.
 */
public class ArtistFragment extends Fragment {

    /**
     * root counts the steps below the artist list; the artist tab sets it to 3 and every back
     * step lowers it. oneLoad is cleared by the screens that leave the tab.
     */
    public static int root = 3, oneLoad = 0;

    RecyclerView recyclerView;
    ProgressBar mProgress;
    /**
     * Held by the adapter by reference and refilled in place on the main thread.
     */
    List<ArtistModel> artistList = new ArrayList<>();
    ArtistListAdapter recyclerViewAdapter;
    SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist, container, false);
        preferences = getActivity().getSharedPreferences("Ziki", Context.MODE_PRIVATE);
        // Albums and songs opened from here step back to this list, not to the search results.
        SearchResultFragment.isArtistLoaded = 0;
        SearchResultFragment.isAlbumLoaded = 0;
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mProgress = (ProgressBar) view.findViewById(R.id.mProgress);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerViewAdapter = new ArtistListAdapter(artistList, getActivity());
        recyclerView.setAdapter(recyclerViewAdapter);
        new ArtistList().execute(MainActivity.countryID);

        view.findViewById(R.id.top100).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.top100 = true;
                MainActivity.fragmentType = 2;
                setToolbar("Song List");
                open(new SongFragment());
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SharedPreferences.Editor editor = preferences.edit();
                // apply makes the id readable at once, so ArtistAlbumFragment finds it when it
                // loads.
                editor.putString("ArtistID", artistList.get(position).getArtist_id());
                editor.apply();
                MainActivity.fragmentType = 1;
                setToolbar("Album List");
                open(new ArtistAlbumFragment());
            }
        }));
        return view;
    }

    /**
     * Turns the shared toolbar into a back bar. It hides the search text, shows the title with the
     * given text, relabels the country icon "Collections" with a back arrow on its left, and hides
     * the right icon. These are static views of MainActivity, so this must run on the main thread,
     * as both click handlers do.
     */
    void setToolbar(String title) {
        MainActivity.txt_search1.setVisibility(View.GONE);
        MainActivity.title.setVisibility(View.VISIBLE);
        MainActivity.title.setText(title);
        MainActivity.country_icon.setVisibility(View.VISIBLE);
        MainActivity.country_icon.setText("Collections");
        // The drawable goes in the left slot; the zeros leave the other three sides empty.
        MainActivity.country_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back_ar, 0, 0, 0);
        MainActivity.right_icon.setVisibility(View.GONE);
    }

    void open(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // No back-stack entry is added, so the fragment manager has nothing to pop for this swap.
        fragmentTransaction.replace(R.id.main_fragment_container, fragment);
        fragmentTransaction.commit();
    }

    private class ArtistList extends AsyncTask<String, Integer, String> {
        /**
         * country_id keeps the id this request was sent with, so it can be compared when the reply
         * lands.
         */
        String result3 = "", country_id;

        @Override
        protected void onPreExecute() {
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            country_id = params[0];
            try {
                MultiPartUtility multipart = new MultiPartUtility("get_all_artist", "UTF-8");
                multipart.addFormField("country_id", country_id);
                result3 = multipart.getResponse();
                Log.e("result3", result3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply that arrives after the fragment is detached is dropped before any view or
            // toast is touched.
            if (!isAdded()) {
                return;
            }
            // The country list may arrive after this load started: load again for the country
            // now chosen.
            if (!country_id.equals(MainActivity.countryID)) {
                // For example, a load starts with "3" and the user then picks "5": the "3" reply
                // is thrown away and a load for "5" begins. Each new task checks again, so loads
                // repeat until the id holds still.
                new ArtistList().execute(MainActivity.countryID);
                return;
            }
            artistList.clear();
            try {
                if (result3.length() != 0) {
                    JSONObject object1 = new JSONObject(new JSONObject(result3).getString("data"));
                    if (object1.getString("status").equals("true")) {
                        // Artist_Id's length sets the count. optString gives "" where a shorter
                        // name or image array has no entry, and a missing array throws and leaves
                        // the list empty.
                        JSONArray Artist_Id = object1.getJSONArray("Artist_Id");
                        JSONArray Artist_Name = object1.getJSONArray("Artist_Name");
                        JSONArray Artist_Image = object1.getJSONArray("Artist_Image");
                        for (int i = 0; i < Artist_Id.length(); i++) {
                            ArtistModel model = new ArtistModel();
                            model.setArtist_id(Artist_Id.optString(i));
                            model.setArtist_name(Artist_Name.optString(i));
                            model.setArtist_image(Artist_Image.optString(i));
                            artistList.add(model);
                        }
                    } else {
                        Toast.makeText(getActivity(), object1.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on every path past the country check, so the progress bar is hidden once a
            // reply for the current country is handled.
            recyclerViewAdapter.notifyDataSetChanged();
            mProgress.setVisibility(View.GONE);
        }
    }
}
