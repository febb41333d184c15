/*
 * Lists trending song names fetched from the server and opens SearchResultFragment when a name is
 * tapped or when the search box is touched. onCreateView resets the shared search state, binds
 * songlist to the adapter and starts TrendingList, which refills songlist on the UI thread and
 * notifies the adapter. A tapped name is handed on through the static searchTextThis, written just
 * before the fragment swap, while the search-box path leaves it as cleared.
 */
package com.evmetia.ziki.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.evmetia.ziki.MainActivity;
import com.evmetia.ziki.R;
import com.evmetia.ziki.adapter.SearchListAdapter;
import com.evmetia.ziki.utils.MultiPartUtility;
import com.evmetia.ziki.utils.RecyclerItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
    /**
     * The adapter is built on this same list object, so TrendingList changes it in place and then
     * calls notifyDataSetChanged; assigning a new list here would leave the adapter on the old
     * one.
     */
    ArrayList<String> songlist = new ArrayList<String>();
    RecyclerView recyclerView;
    SearchListAdapter recyclerViewAdapter;
    EditText search;
    /**
     * Static so the picked text outlives this fragment once it is replaced; it holds the tapped
     * row's text, or "" when the results screen was opened from the search box.
     */
    public static String searchTextThis = "";

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        MainActivity.toolbar.setVisibility(View.VISIBLE);


        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        search = (EditText) view.findViewById(R.id.search);
        // Cleared each time the view is built, so a term or tab picked on an earlier visit does not
        // carry over.
        searchTextThis = "";
        SearchResultFragment.isArtistLoaded = 0;
        SearchResultFragment.isAlbumLoaded = 0;
        MainActivity.txt_search1.setText("");
        MainActivity.country_icon.setVisibility(View.GONE);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerViewAdapter = new SearchListAdapter(songlist, getActivity());
        recyclerView.setAdapter(recyclerViewAdapter);

        // A new task starts on every view creation, so coming back to this screen fetches the
        // trending list again.
        new TrendingList().execute();

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener
                .OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes songlist directly; the last row is the "More..." entry added by
                // TrendingList, so tapping it puts that literal text into searchTextThis.
                searchTextThis = songlist.get(position);
                MainActivity.mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                MainActivity.fragmentType = 1;
                Fragment fragment = new SearchResultFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
            }
        }));


        search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger's lift opens the results, once per tap.
                if (event.getAction() != MotionEvent.ACTION_UP) return false;
                MainActivity.fragmentType = 1;
                MainActivity.toolbar.setVisibility(View.GONE);
                MainActivity.mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                Fragment fragment = new SearchResultFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
                // Returning false leaves the event unconsumed, so the EditText still handles it.
                return false;
            }
        });
        return view;
    }

    /**
     * Fetches the trending list off the UI thread and fills songlist in onPostExecute, where views
     * may be touched.
     */
    private class TrendingList extends AsyncTask<String, Integer, String> {
        String result3 = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            Log.e("Running ", "Runnign upload");
            try {
                String charset = "UTF-8";
                String requestURL = "get_trending_song_list";
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                // If this throws, result3 stays "" and onPostExecute skips parsing and says so.
                result3 = multipart.getResponse();
                Log.e("result3", result3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply travels in the result3 field, not the return value, so onPostExecute reads
            // result3 and ignores its own parameter.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("result is", result3);

            try {
                // Emptied before parsing so rows never pile up across replies; a failed or "false"
                // reply leaves the list empty.
                songlist.clear();
                if (result3 != null && result3.length() != 0) {
                    JSONObject jsonObject = new JSONObject(result3);
                    // "data" is read as text and parsed a second time into the object that carries
                    // status and the song arrays.
                    String data = jsonObject.getString("data");
                    JSONObject object1 = new JSONObject(data);
                    String status = object1.getString("status");
                    // The value is unused, but getString throws when "msg" is absent, so such a
                    // reply ends in the catch with the failure toast.
                    object1.getString("msg");

                    if (status.equals("true")) {
                        JSONArray song_id = object1.getJSONArray("song_id");
                        JSONArray song_name = object1.getJSONArray("song_name");
                        // song_id sets the row count and song_name gives the text; optString
                        // returns "" past the end of song_name, so 3 ids with 2 names give two
                        // names, one blank row, then "More...".
                        for (int i = 0; i < song_id.length(); i++) {
                            songlist.add(song_name.optString(i));
                        }
                        songlist.add("More...");
                        recyclerViewAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(MainActivity.mainActivity,"No song found",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(MainActivity.mainActivity,"Failed try again",Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.mainActivity,"Failed try again",Toast.LENGTH_LONG).show();
            }
        }
    }
}
