/*
 * Shows search results as one of three tabbed lists (songs, albums or artists), each fetched from
 * the server by an AsyncTask and filtered as the user types in the shared toolbar search box.
 * onCreateView wires the views and picks which list to load from static flags that outlive any one
 * instance of the fragment. A tab tap either starts that tab's task or, when its data is already
 * in memory, flips the order between A to Z and reversed. Each task's onPostExecute fills a
 * displayed list and a full list, sorts both by name, sets isLoaded to the tab's code and enables
 * the tabs again. searchData reads isLoaded to choose which full list to filter into the displayed
 * one. Tapping an album or artist row stores its id in shared preferences and replaces this
 * fragment with the next one.
 */
package com.evmetia.ziki.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetia.ziki.MainActivity;
import com.evmetia.ziki.R;
import com.evmetia.ziki.adapter.ArtistAlbumListAdapter;
import com.evmetia.ziki.adapter.ArtistListAdapter;
import com.evmetia.ziki.adapter.RecyclerViewAdapter;
import com.evmetia.ziki.model.AlbumModel;
import com.evmetia.ziki.model.ArtistModel;
import com.evmetia.ziki.model.SongModel;
import com.evmetia.ziki.utils.DrawableClickListener;
import com.evmetia.ziki.utils.MultiPartUtility;
import com.evmetia.ziki.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views and model lists belong to each instance, but the load flags, the sort toggle and the three
 * adapters are static, so a new instance's onCreateView reads the flags left by the last one.
 */
public class SearchResultFragment extends Fragment {

    ProgressBar mProgress;
    /**
     * nothing is shown only when a non-empty filter leaves no rows. relevance, search_artist and
     * search_album act as the song, artist and album tabs, and the active one carries an up or
     * down arrow as its right drawable.
     */
    TextView nothing,relevance,search_artist,search_album;
    /**
     * recyclerViewSwipe holds the song list and recyclerView holds albums or artists. The row
     * click listener is attached to recyclerView only.
     */
    RecyclerView recyclerView,recyclerViewSwipe;
    /**
     * isLoaded tells searchData which list to filter: 1 songs, 2 albums, 3 artists, 0 before any
     * load finishes. isRelLoaded, isArtistLoaded and isAlbumLoaded mark the tab whose data is in
     * memory, and a tab tap clears the other two. ace is one sort toggle shared by all tabs: 1
     * means the next tap on a loaded tab sorts A to Z, 2 means it reverses.
     */
    public static int isLoaded=0,ace=1,isRelLoaded = 0,isArtistLoaded=0,isAlbumLoaded=0;

    /**
     * Opened on the "Ziki" file in onCreateView and used to pass the tapped album or artist id to
     * the fragment that replaces this one.
     */
    SharedPreferences preferences;
    /**
     * Each tab keeps a displayed list and a full list that hold the same model objects. artistModels
     * is shown and modelArtist is full, albumModels is shown and modelsAlbum is full,
     * MusicFragment.songModelList is shown and models is full. searchData rebuilds the shown list
     * from the full one, so the full list must stay filled while a filter is active.
     */
    List<ArtistModel> artistModels = new ArrayList<>();
    List<ArtistModel> modelArtist = new ArrayList<>();
    List<AlbumModel> modelsAlbum = new ArrayList<>();
    List<AlbumModel> albumModels = new ArrayList<>();
    /**
     * Names of the current tab's items, refilled by every task and sorted or reversed together
     * with the model lists; this class fills and orders it but never reads it.
     */
    public List<String> strings = new ArrayList<>();
    List<SongModel> models= new ArrayList<>();

    /**
     * Rebuilt in every onCreateView over that instance's lists. They are attached to a
     * RecyclerView only by a tab tap or by a task's onPostExecute.
     */
    public static RecyclerViewAdapter recyclerViewAdapterSong;
    public static ArtistAlbumListAdapter recyclerViewAdapterAlbum;
    public static ArtistListAdapter recyclerViewAdapterArtist;
    /**
     * Held in a field because removeTextChangedListener needs the same listener object that was
     * added.
     */
    TextWatcher watcher;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // recyclerViewAdapterSong is built over this static list itself. Clearing it here empties the
        // song view before the new adapter exists.
        MusicFragment.songModelList.clear();
        RecyclerViewAdapter.edit = false;
        preferences = getActivity().getSharedPreferences("Ziki", Context.MODE_PRIVATE);

        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        MainActivity.toolbar.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerViewSwipe = (RecyclerView)view.findViewById(R.id.messagesContainer);
        mProgress = (ProgressBar) view.findViewById(R.id.mProgress);
        relevance = (TextView) view.findViewById(R.id.more);
        search_artist = (TextView) view.findViewById(R.id.search_artist);
        search_album = (TextView) view.findViewById(R.id.search_album);
        nothing = (TextView) view.findViewById(R.id.nothing);

        recyclerViewSwipe.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // The toolbar views are statics on MainActivity and shared with other screens, so each new
        // instance sets its own look: search box shown, title and country_icon hidden.
        MainActivity.txt_search1.setVisibility(View.VISIBLE);
        MainActivity.title.setVisibility(View.GONE);
        MainActivity.country_icon.setVisibility(View.GONE);

        // Default state is the songs tab with the up arrow and the song list in view. The artist
        // and album branches below override this when one of those tabs was the last one loaded.
        search_artist.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        relevance.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_trending_arrow,0);
        search_album.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

        recyclerViewSwipe.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // Each RecyclerView gets its own LinearLayoutManager, since one manager cannot be attached
        // to two views at once.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        LinearLayoutManager llm1 = new LinearLayoutManager(getActivity());
        llm1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewSwipe.setLayoutManager(llm1);

        // The adapters wrap lists that are empty or just cleared at this point. The tasks fill
        // those same list objects in place and then call notifyDataSetChanged, so the adapters
        // never need rebuilding after a load.
        recyclerViewAdapterAlbum  = new ArtistAlbumListAdapter(albumModels,getActivity());
        recyclerViewAdapterArtist  = new ArtistListAdapter(artistModels,getActivity());
        recyclerViewAdapterSong = new RecyclerViewAdapter(MusicFragment.songModelList, getActivity(),"music");

        // The static flags decide which tab a new instance reopens: artists if isArtistLoaded is
        // 1, else albums if isAlbumLoaded is 1, else songs. Each branch disables all three tabs
        // before starting its task, and only that task's onPostExecute enables them again, so a
        // tap cannot start a second load while this one runs.
        if(isArtistLoaded == 1){

            recyclerViewSwipe.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            search_artist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trending_arrow, 0);
            relevance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            search_album.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            relevance.setEnabled(false);
            search_artist.setEnabled(false);
            search_album.setEnabled(false);

            new AllArtistList().execute();

        }

        else if(isAlbumLoaded == 1){

            recyclerViewSwipe.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            search_album.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trending_arrow, 0);
            relevance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            search_artist.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            relevance.setEnabled(false);
            search_artist.setEnabled(false);
            search_album.setEnabled(false);

            new ArtistAlbumList().execute();

        }

        else {
            relevance.setEnabled(false);
            search_artist.setEnabled(false);
            search_album.setEnabled(false);

            new AllSongList().execute();
        }



        // Only album and artist rows are handled. With the songs tab active both flags are 0, so a
        // tap on recyclerView does nothing here.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {

                        // An album row opens its song list and an artist row opens its album list.
                        // Both branches switch the toolbar from the search box back to a title
                        // with a back arrow labelled Collections.
                        if(isAlbumLoaded==1){

                            MainActivity.txt_search1.setVisibility(View.GONE);
                            MainActivity.title.setVisibility(View.VISIBLE);
                            MainActivity.country_icon.setVisibility(View.VISIBLE);
                            MainActivity.right_icon.setVisibility(View.GONE);

                            // fragmentType is set before the swap: 2 when an album's songs are
                            // opened, 1 when an artist's albums are opened.
                            MainActivity.fragmentType = 2;

                            MainActivity.title.setText("Song List");
                            MainActivity.country_icon.setText("Collections");
                            MainActivity.country_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back_ar, 0, 0, 0);

                            SharedPreferences.Editor editor = preferences.edit();
                            // position indexes albumModels, the displayed list the album adapter
                            // draws, so the right album is picked even while a filter hides some
                            // rows. apply updates the in-memory preferences at once and writes to
                            // disk later, so the id can already be read by the time the new
                            // fragment is created.
                            editor.putString("AlbumID",albumModels.get(position).getAlbum_id());
                            editor.apply();

                            Fragment fragment = new SongFragment();
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // replace without a back stack entry removes this fragment, which runs
                            // onDestroyView and so takes the text watcher off the shared box.
                            fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                            fragmentTransaction.commit();
                        }
                        else if(isArtistLoaded == 1){

                            MainActivity.fragmentType = 1;

                            MainActivity.txt_search1.setVisibility(View.GONE);
                            MainActivity.title.setVisibility(View.VISIBLE);
                            MainActivity.country_icon.setVisibility(View.VISIBLE);
                            MainActivity.right_icon.setVisibility(View.GONE);

                            MainActivity.title.setText("Album List");
                            MainActivity.country_icon.setText("Collections");
                            MainActivity.country_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back_ar, 0, 0, 0);

                            SharedPreferences.Editor editor = preferences.edit();
                            // Same as the album case: position comes from the displayed artistModels,
                            // not modelArtist.
                            editor.putString("ArtistID",artistModels.get(position).getArtist_id());
                            editor.apply();

                            Fragment fragment = new ArtistAlbumFragment();
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                            fragmentTransaction.commit();

                        }
                    }
                }));


        // setOnTouchListener holds a single listener per view, so each new instance replaces the
        // previous one on the shared search box rather than adding another. The helper calls
        // onDrawableClick.
        MainActivity.txt_search1.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener(MainActivity.txt_search1) {
            @Override
            public boolean onDrawableClick() {
                // Leaves the results: hides the box, shows the title "Search" on a white
                // background and swaps SearchFragment back into the container.
                MainActivity.txt_search1.setVisibility(View.GONE);
                MainActivity.title.setVisibility(View.VISIBLE);
                MainActivity.title.setText("Search");
                MainActivity.mainUI.setBackgroundColor(Color.WHITE);
                Fragment fragment = new SearchFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                fragmentTransaction.commit();
                return true;
            }

        });


        // Songs tab. It follows the same pattern as the album and artist tabs below: load when the
        // data is not in memory, otherwise toggle the order.
        relevance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                // Clearing the other two flags means a later tap on albums or artists fetches them
                // again instead of only reordering.
                isArtistLoaded = 0;isAlbumLoaded = 0;
                recyclerViewSwipe.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // The song adapter is attached before any reload because it wraps
                // MusicFragment.songModelList, which AllSongList refills in place.
                recyclerViewSwipe.setAdapter(recyclerViewAdapterSong);


                // isRelLoaded 0 means songs are not in memory: the old rows are cleared and
                // AllSongList fetches them again. With 1 the tap only changes the order.
                if(isRelLoaded==0){
                    MusicFragment.songModelList.clear();
                    relevance.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_trending_arrow,0);
                    search_album.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    search_artist.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

                    new AllSongList().execute();

                }

                else {
                    // With ace 1, all three lists are sorted A to Z ignoring case and ace becomes
                    // 2. With ace 2, they are reversed, the arrow turns down and ace becomes 1. A
                    // load leaves ace at 2, so the first tap after it reverses. For names B, a, C
                    // the load shows a, B, C, the first tap shows C, B, a and the second shows a,
                    // B, C again.
                    if (ace == 1) {
                        relevance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trending_arrow, 0);
                        search_album.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        search_artist.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        Collections.sort(MusicFragment.songModelList, new Comparator<SongModel>() {
                            @Override
                            public int compare(SongModel object1, SongModel object2) {
                                return object1.getSong_name().compareToIgnoreCase(object2.getSong_name());
                            }
                        });
                        // The full list is sorted too, so a later searchData rebuild from models
                        // keeps the same order as the screen.
                        Collections.sort(models, new Comparator<SongModel>() {
                            @Override
                            public int compare(SongModel object1, SongModel object2) {
                                return object1.getSong_name().compareToIgnoreCase(object2.getSong_name());
                            }
                        });
                        Collections.sort(strings, new Comparator<String>() {
                            @Override
                            public int compare(String s, String s1) {
                                return s.compareToIgnoreCase(s1);
                            }
                        });

                        recyclerViewAdapterSong.notifyDataSetChanged();
                        ace = 2;
                    } else {
                        relevance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trending_arrow_d, 0);
                        search_album.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        search_artist.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        // models is reversed too, so a searchData rebuild keeps the reversed order
                        // that is on screen.
                        Collections.reverse(MusicFragment.songModelList);
                        Collections.reverse(models);
                        Collections.reverse(strings);
                        ace = 1;
                    }

                    recyclerViewAdapterSong.notifyDataSetChanged();
                }
            }
        });

        // Albums tab, following the same load-or-toggle pattern as the songs tab but sorting by
        // getAlbum_name and drawing in recyclerView.
        search_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing the song and artist flags makes those tabs fetch again on their next
                // tap.
                isRelLoaded = 0;isArtistLoaded = 0;
                recyclerViewSwipe.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(recyclerViewAdapterAlbum);


                // albumModels is not cleared here before a reload. ArtistAlbumList hides
                // recyclerView in onPreExecute and clears both album lists before parsing.
                if(isAlbumLoaded==0){
                    search_album.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_trending_arrow,0);
                    relevance.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    search_artist.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

                    new ArtistAlbumList().execute();

                }else {
                    // With ace 1 both album lists and strings are sorted A to Z and ace becomes 2;
                    // otherwise all three are reversed and ace becomes 1. The notify after this
                    // branch covers both cases.
                    if (ace == 1) {
                        search_album.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trending_arrow, 0);
                        relevance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        search_artist.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        Collections.sort(albumModels, new Comparator<AlbumModel>() {
                            @Override
                            public int compare(AlbumModel object1, AlbumModel object2) {
                                return object1.getAlbum_name().compareToIgnoreCase(object2.getAlbum_name());
                            }
                        });
                        Collections.sort(modelsAlbum, new Comparator<AlbumModel>() {
                            @Override
                            public int compare(AlbumModel object1, AlbumModel object2) {
                                return object1.getAlbum_name().compareToIgnoreCase(object2.getAlbum_name());
                            }
                        });
                        Collections.sort(strings, new Comparator<String>() {
                            @Override
                            public int compare(String s, String s1) {
                                return s.compareToIgnoreCase(s1);
                            }
                        });

                        ace = 2;
                    } else {
                        search_album.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trending_arrow_d, 0);
                        relevance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        search_artist.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        Collections.reverse(albumModels);
                        Collections.reverse(modelsAlbum);
                        Collections.reverse(strings);
                        ace = 1;
                    }
                    recyclerViewAdapterAlbum.notifyDataSetChanged();

                }

            }
        });

        // Artists tab, following the same load-or-toggle pattern, sorting by getArtist_name and
        // drawing in recyclerView.
        search_artist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isRelLoaded = 0;isAlbumLoaded = 0;
                recyclerViewSwipe.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(recyclerViewAdapterArtist);


                // isArtistLoaded 0 starts AllArtistList, which leaves ace at 2. The next tap on
                // this tab then reverses the list.
                if(isArtistLoaded==0){
                    search_artist.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_trending_arrow,0);
                    relevance.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    search_album.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

                    new AllArtistList().execute();

                }else {
                    if (ace == 1) {
                        search_artist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trending_arrow, 0);
                        relevance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        search_album.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        Collections.sort(artistModels, new Comparator<ArtistModel>() {
                            @Override
                            public int compare(ArtistModel object1, ArtistModel object2) {
                                return object1.getArtist_name().compareToIgnoreCase(object2.getArtist_name());
                            }
                        });
                        Collections.sort(modelArtist, new Comparator<ArtistModel>() {
                            @Override
                            public int compare(ArtistModel object1, ArtistModel object2) {
                                return object1.getArtist_name().compareToIgnoreCase(object2.getArtist_name());
                            }
                        });
                        Collections.sort(strings, new Comparator<String>() {
                            @Override
                            public int compare(String s, String s1) {
                                return s.compareToIgnoreCase(s1);
                            }
                        });

                        ace = 2;
                    } else {
                        search_artist.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.trending_arrow_d, 0);
                        relevance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        search_album.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        // Reversing modelArtist together with artistModels keeps a later
                        // searchData rebuild in the order on screen.
                        Collections.reverse(artistModels);
                        Collections.reverse(strings);
                        Collections.reverse(modelArtist);

                        ace = 1;
                    }
                    recyclerViewAdapterArtist.notifyDataSetChanged();

                }

            }
        });


        // Filtering runs in both onTextChanged and afterTextChanged. Each run clears and rebuilds
        // the displayed list from the full list, so the second run gives the same result. The
        // box outlives this view, so onDestroyView takes the watcher off again.
        MainActivity.txt_search1.addTextChangedListener(watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The text is lowercased with the default locale, the same way searchData
                // lowercases each name, so matching ignores case. Inside the watcher, isLoaded is
                // the static field read at each keystroke, so typing filters whichever list was
                // loaded last.
                searchData(isLoaded,MainActivity.txt_search1.getText().toString().toLowerCase(Locale.getDefault()));
            }

            @Override
            public void afterTextChanged(Editable s) {

                searchData(isLoaded,MainActivity.txt_search1.getText().toString().toLowerCase(Locale.getDefault()));
            }
        });

        return view;
    }

    @Override
    public void onResume() {

        // MusicFragment.songModelList is static and reachable from outside this class, so the song
        // rows are redrawn from it whenever the fragment comes back to the front.
        recyclerViewAdapterSong.notifyDataSetChanged();

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // removeTextChangedListener matches by object identity, which is why the watcher is kept
        // in a field.
        MainActivity.txt_search1.removeTextChangedListener(watcher);
        super.onDestroyView();
    }

    /**
     * Rebuilds one tab's displayed list from its full list; the isLoaded parameter shadows the
     * static field. 1 is songs, 2 is albums, 3 is artists, and any other value, such as 0 before a
     * load, changes nothing. text must already be lowercase. A non-empty text keeps the rows whose
     * lowercased name contains it anywhere: "lo" keeps "Hello" and "LOVE" and drops "Blue". A
     * single space counts as non-empty and keeps only names that contain a space.
     */
    void searchData(int isLoaded,String text){
        if(isLoaded == 1) {

            if (text.length() > 0) {

                // Clearing first makes repeated calls with the same text give the same rows with
                // no duplicates. models is only read here, so the full list stays whole for the
                // next call.
                MusicFragment.songModelList.clear();
                for (SongModel wp : models) {
                    if (wp.getSong_name().toLowerCase(Locale.getDefault()).contains(text)) {
                        MusicFragment.songModelList.add(wp);
                    }
                }
                if (MusicFragment.songModelList.size() == 0) {
                    nothing.setVisibility(View.VISIBLE);
                } else {
                    nothing.setVisibility(View.GONE);
                }
            } else {
                // Empty text restores every loaded song in the full list's current order,
                // including any sort or reversal applied by the tab.
                MusicFragment.songModelList.clear();
                MusicFragment.songModelList.addAll(models);
                nothing.setVisibility(View.GONE);
            }

            // One notify covers both branches for songs; the album and artist branches below
            // notify inside each branch instead.
            recyclerViewAdapterSong.notifyDataSetChanged();
        }
        // The album and artist cases repeat the song logic over albumModels from modelsAlbum and
        // artistModels from modelArtist. The checks are separate ifs, and at most one can match a
        // given value.
        if(isLoaded == 2) {

            if (text.length() > 0) {

                albumModels.clear();
                for (AlbumModel wp : modelsAlbum) {
                    if (wp.getAlbum_name().toLowerCase(Locale.getDefault()).contains(text)) {
                        albumModels.add(wp);
                    }
                }

                if (albumModels.size() == 0) {
                    nothing.setVisibility(View.VISIBLE);
                } else {
                    nothing.setVisibility(View.GONE);
                }
                recyclerViewAdapterAlbum.notifyDataSetChanged();

            } else {
                albumModels.clear();
                albumModels.addAll(modelsAlbum);
                nothing.setVisibility(View.GONE);
                recyclerViewAdapterAlbum.notifyDataSetChanged();
            }

        }
        if(isLoaded == 3) {

            if (text.length() > 0) {

                artistModels.clear();
                for (ArtistModel wp : modelArtist) {
                    if (wp.getArtist_name().toLowerCase(Locale.getDefault()).contains(text)) {
                        artistModels.add(wp);
                    }
                }
                if (artistModels.size() == 0) {
                    nothing.setVisibility(View.VISIBLE);
                } else {
                    nothing.setVisibility(View.GONE);
                }
                recyclerViewAdapterArtist.notifyDataSetChanged();

            } else {
                artistModels.clear();
                artistModels.addAll(modelArtist);
                nothing.setVisibility(View.GONE);
                recyclerViewAdapterArtist.notifyDataSetChanged();
            }
        }

    }

    /**
     * Fetches every song on a worker thread and fills the song lists on the UI thread.
     * doInBackground keeps the raw reply in the field result3 and returns null, so onPostExecute
     * reads result3 and ignores its parameter.
     */
    private class AllSongList extends AsyncTask<String, Integer, String> {
        String result3 = "";


        @Override
        protected void onPreExecute() {
            // The spinner stays up until onPostExecute hides it, whatever the outcome.
            mProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            Log.e("Running ", "Runnign upload");

            try {
                String charset = "UTF-8";

                // MultiPartUtility receives the endpoint name get_all_songs and the charset. The
                // other two tasks pass get_all_artist and get_all_albums in the same way.
                String requestURL = "get_all_songs";

                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);

                result3 = multipart.getResponse();

                Log.e("result3", result3);
            } catch (Exception ex) {

                // A failure is only printed. result3 keeps its empty start value, and
                // onPostExecute reports that as a failed request.
                ex.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("result is", result3);


            try {
                // All three song lists are cleared before parsing, so a reply that fails or is not
                // "true" leaves them empty rather than stale.
                MusicFragment.songModelList.clear();
                models.clear();
                strings.clear();

                if (result3 != null && result3.length() != 0) {
                    // The reply is an object whose data value is read as text and parsed again as
                    // its own object, which holds status, msg and the arrays. Malformed JSON or a
                    // missing key throws into the catch below.
                    JSONObject jsonObject = new JSONObject(result3);

                    String data = jsonObject.getString("data");
                    JSONObject jsonObject1 = new JSONObject(data);

                    String status = jsonObject1.getString("status");
                    // The value is unused. A missing "msg" key still throws, and the catch then
                    // skips the parse below.
                    jsonObject1.getString("msg");

                    // status must be exactly the text true. Android's getString also turns a JSON
                    // boolean true into that text. Any other value shows "No song found" and
                    // leaves the lists empty.
                    if (status.equals("true")) {

                        // The reply holds parallel arrays, one per field, and index i across all
                        // of them describes one song. song_id sets the count. optString returns an
                        // empty string past the end of a shorter array, so a short array gives
                        // blank fields instead of an exception.
                        JSONArray song_id = jsonObject1.getJSONArray("song_id");
                        JSONArray song_name = jsonObject1.getJSONArray("song_name");
                        JSONArray song_image = jsonObject1.getJSONArray("song_image");
                        JSONArray song_size = jsonObject1.getJSONArray("song_size");
                        JSONArray song_link = jsonObject1.getJSONArray("song_links");
                        JSONArray song_like = jsonObject1.getJSONArray("likes");
                        JSONArray artist_name = jsonObject1.getJSONArray("artist_name");
                        JSONArray song_play = jsonObject1.getJSONArray("song_play");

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

                            strings.add(song_name.optString(i));

                            // The same SongModel object goes into both the displayed and the full
                            // list, so filtering moves references around and never copies songs.
                            MusicFragment.songModelList.add(songModel);
                            models.add(songModel);
                        }

                        // isLoaded 1 points searchData at the song lists. ace is set to 2 because
                        // the lists are sorted A to Z just below, so the next songs tab tap
                        // reverses them.
                        isLoaded = 1; isRelLoaded = 1;
                        ace = 2;
                        // Attaching the adapter here covers the case where this task was started
                        // from onCreateView, where no tab tap had set an adapter yet.
                        recyclerViewSwipe.setAdapter(recyclerViewAdapterSong);

                        Collections.sort(MusicFragment.songModelList, new Comparator<SongModel>() {
                            @Override
                            public int compare(SongModel object1, SongModel object2) {
                                return object1.getSong_name().compareToIgnoreCase(object2.getSong_name());
                            }
                        });
                        Collections.sort(models, new Comparator<SongModel>() {
                            @Override
                            public int compare(SongModel object1, SongModel object2) {
                                return object1.getSong_name().compareToIgnoreCase(object2.getSong_name());
                            }
                        });
                        Collections.sort(strings, new Comparator<String>() {
                            @Override
                            public int compare(String s, String s1) {
                                return s.compareToIgnoreCase(s1);
                            }
                        });

                        recyclerViewAdapterSong.notifyDataSetChanged();
                    }else {
                        Toast.makeText(MainActivity.mainActivity, "No song found",
                                Toast.LENGTH_LONG).show();
                    }

                    // Text handed over in SearchFragment.searchTextThis is applied only when songs
                    // were loaded. "More..." or an empty value clears the box. Any other text is
                    // put into the box and filtered at once, then reset to empty so a later load
                    // does not apply it again. setText also fires the watcher, which runs the same
                    // filter first; the explicit call gives the same rows.
                    if(MusicFragment.songModelList.size()!=0) {
                        if (SearchFragment.searchTextThis.equalsIgnoreCase("More...")) {
                            MainActivity.txt_search1.setText("");
                        }else if (SearchFragment.searchTextThis.equalsIgnoreCase("")) {
                            MainActivity.txt_search1.setText("");
                        } else {
                            MainActivity.txt_search1.setText(SearchFragment.searchTextThis);
                            searchData(isLoaded, MainActivity.txt_search1.getText().toString().toLowerCase(Locale.getDefault()));
                            SearchFragment.searchTextThis = "";
                        }
                    }
                } else {
                    // Reached when result3 is empty or null, which includes the empty value
                    // doInBackground leaves after a failed request.
                    Toast.makeText(MainActivity.mainActivity, "Failed try again",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Also reached after a non-JSON reply or a missing key. The lists stay cleared,
                // because clearing happened before the parse.
                e.printStackTrace();
                Toast.makeText(MainActivity.mainActivity, "Failed try again",
                        Toast.LENGTH_LONG).show();
            }
            // Whatever the reply, or none, the tabs come back and the spinner gives way to the
            // list.
            relevance.setEnabled(true);
            search_artist.setEnabled(true);
            search_album.setEnabled(true);
            mProgress.setVisibility(View.GONE);
            recyclerViewSwipe.setVisibility(View.VISIBLE);


        }
    }
    /**
     * Fetches every artist. It follows the same result3, parsing, sorting and flag pattern as
     * AllSongList.
     */
    private class AllArtistList extends AsyncTask<String, Integer, String> {
        String result3 = "";

        @Override
        protected void onPreExecute() {
            // Unlike AllSongList, this task hides recyclerView while it loads; the list comes back
            // in onPostExecute.
            mProgress.setVisibility(View.VISIBLE);
            // The list is hidden while loading, and it is shown again once the reply is handled.
            recyclerView.setVisibility(View.GONE);
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            Log.v("Running ", "Running upload");

            try {
                String charset = "UTF-8";

                String requestURL = "get_all_artist";

                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);
                result3 = multipart.getResponse();
                Log.e("result3", result3);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            Log.v("result is", result3);

            try {

                // All three artist lists are cleared before parsing, so a failure shows an empty
                // list rather than the previous data.
                strings.clear();
                modelArtist.clear();
                artistModels.clear();

                if (result3 != null && result3.length() != 0) {

                    JSONObject jsonObject = new JSONObject(result3);

                    String data = jsonObject.getString("data");
                    JSONObject jsonObject1 = new JSONObject(data);

                    String status = jsonObject1.getString("status");
                    jsonObject1.getString("msg");

                    // Any status other than the text true shows "No artist found". The lists stay
                    // empty and the flags stay unchanged, so the next artists tab tap fetches
                    // again.
                    if (status.equals("true")) {

                        // Artist_Name and Artist_Image are read at each index of Artist_Id.
                        // optString gives an empty string where either array is shorter.
                        JSONArray Artist_Id = jsonObject1.getJSONArray("Artist_Id");
                        JSONArray Artist_Name = jsonObject1.getJSONArray("Artist_Name");
                        JSONArray Artist_Image = jsonObject1.getJSONArray("Artist_Image");

                        for (int i = 0; i < Artist_Id.length(); i++) {

                            ArtistModel model = new ArtistModel();
                            model.setArtist_id(Artist_Id.optString(i));
                            model.setArtist_image(Artist_Image.optString(i));
                            model.setArtist_name(Artist_Name.optString(i));

                            strings.add(Artist_Name.optString(i));

                            artistModels.add(model);
                            modelArtist.add(model);
                        }

                        // isLoaded 3 points searchData at the artist lists. isArtistLoaded 1 makes
                        // the next artists tab tap toggle order and makes a new instance reopen
                        // this tab.
                        ace = 2;
                        isLoaded = 3;
                        isArtistLoaded = 1;

                        // recyclerView is shared with albums, so the artist adapter is attached
                        // again on every successful load.
                        recyclerView.setAdapter(recyclerViewAdapterArtist);

                        Collections.sort(artistModels, new Comparator<ArtistModel>() {
                            @Override
                            public int compare(ArtistModel object1, ArtistModel object2) {
                                return object1.getArtist_name().compareToIgnoreCase(object2.getArtist_name());
                            }
                        });
                        Collections.sort(modelArtist, new Comparator<ArtistModel>() {
                            @Override
                            public int compare(ArtistModel object1, ArtistModel object2) {
                                return object1.getArtist_name().compareToIgnoreCase(object2.getArtist_name());
                            }
                        });
                        Collections.sort(strings, new Comparator<String>() {
                            @Override
                            public int compare(String s, String s1) {
                                return s.compareToIgnoreCase(s1);
                            }
                        });

                        recyclerViewAdapterArtist.notifyDataSetChanged();

                    } else {
                        Toast.makeText(MainActivity.mainActivity, "No artist found",
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(MainActivity.mainActivity, "Failed try again",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.mainActivity, "Failed try again",
                        Toast.LENGTH_LONG).show();
            }
            // Whatever the reply, or none, the tabs come back and the spinner gives way to the
            // list.
            relevance.setEnabled(true);
            search_artist.setEnabled(true);
            search_album.setEnabled(true);
            mProgress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Fetches every album from get_all_albums and fills albumModels and modelsAlbum. It uses the
     * same steps as AllArtistList, but sets isLoaded to 2 and isAlbumLoaded to 1.
     */
    private class ArtistAlbumList extends AsyncTask<String, Integer, String> {
        String result3 = "";

        @Override
        protected void onPreExecute() {
            mProgress.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            Log.e("Running ", "Runnign upload");

            try {
                String charset = "UTF-8";

                String requestURL = "get_all_albums";

                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);
                result3 = multipart.getResponse();
                Log.e("result3", result3);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("result is", result3);

            try {

                // Clearing before the parse means a failure leaves no stale album rows behind a
                // visible list.
                albumModels.clear();
                modelsAlbum.clear();
                strings.clear();

                if (result3 != null && result3.length() != 0) {
                    JSONObject jsonObject = new JSONObject(result3);

                    String data = jsonObject.getString("data");
                    JSONObject jsonObject1 = new JSONObject(data);

                    String status = jsonObject1.getString("status");
                    jsonObject1.getString("msg");

                    if (status.equals("true")) {

                        // Album_Name, song count and Album_Image are read at each index of
                        // Album_Id. A missing array throws into the catch, while a short one
                        // yields empty strings.
                        JSONArray Album_Id = jsonObject1.getJSONArray("Album_Id");
                        JSONArray Album_Name = jsonObject1.getJSONArray("Album_Name");
                        // This key contains a space, unlike the other keys in the reply.
                        JSONArray Song_Count = jsonObject1.getJSONArray("song count");
                        JSONArray Album_Image = jsonObject1.getJSONArray("Album_Image");

                        for (int i = 0; i < Album_Id.length(); i++) {

                            AlbumModel albumModel = new AlbumModel();
                            albumModel.setAlbum_id(Album_Id.optString(i));
                            albumModel.setAlbum_name(Album_Name.optString(i));
                            albumModel.setSong_count(Song_Count.optString(i));
                            albumModel.setAlbum_image(Album_Image.optString(i));

                            albumModels.add(albumModel);
                            modelsAlbum.add(albumModel);
                            strings.add(Album_Name.optString(i));
                        }

                        // isAlbumLoaded 1 makes a tap on an album row open SongFragment and makes
                        // a new instance reopen this tab. isLoaded 2 points searchData at the
                        // album lists.
                        ace = 2; isLoaded = 2; isAlbumLoaded = 1;
                        recyclerView.setAdapter(recyclerViewAdapterAlbum);

                        Collections.sort(albumModels, new Comparator<AlbumModel>() {
                            @Override
                            public int compare(AlbumModel object1, AlbumModel object2) {
                                return object1.getAlbum_name().compareToIgnoreCase(object2.getAlbum_name());
                            }
                        });
                        Collections.sort(modelsAlbum, new Comparator<AlbumModel>() {
                            @Override
                            public int compare(AlbumModel object1, AlbumModel object2) {
                                return object1.getAlbum_name().compareToIgnoreCase(object2.getAlbum_name());
                            }
                        });
                        Collections.sort(strings, new Comparator<String>() {
                            @Override
                            public int compare(String s, String s1) {
                                return s.compareToIgnoreCase(s1);
                            }
                        });

                        recyclerViewAdapterAlbum.notifyDataSetChanged();

                    } else {
                        Toast.makeText(MainActivity.mainActivity, "No album found",
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(MainActivity.mainActivity, "Failed try again",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any parse error lands here with both album lists already cleared. The flags keep
                // their earlier values, so isAlbumLoaded stays 0 after the tab tap that cleared
                // it.
                e.printStackTrace();
                Toast.makeText(MainActivity.mainActivity, "Failed try again",
                        Toast.LENGTH_LONG).show();
            }
            // Whatever the reply, or none, the tabs come back and the spinner gives way to the
            // list.
            relevance.setEnabled(true);
            search_artist.setEnabled(true);
            search_album.setEnabled(true);
            mProgress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        }
    }

}
