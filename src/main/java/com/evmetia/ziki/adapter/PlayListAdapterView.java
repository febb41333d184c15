/*
 * Swipeable recycler adapter for the user's playlists. Each row shows the playlist name and song
 * count. Tapping a non-empty playlist saves its id and index to the "Ziki" preferences, updates
 * MainActivity's static header views and replaces the main container with a new PlaylistFragment.
 * Swiping reveals a delete action that posts the playlist id to "delete_playlist" on a background
 * task and removes the row when the reply's status is "true". Row indexes travel through view tags
 * set at bind time.
 */
package com.evmetia.ziki.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetia.ziki.MainActivity;
import com.evmetia.ziki.R;
import com.evmetia.ziki.fragment.PlaylistFragment;
import com.evmetia.ziki.model.PlayListModel;
import com.evmetia.ziki.utils.MultiPartUtility;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

import org.json.JSONObject;

public class PlayListAdapterView extends RecyclerSwipeAdapter<PlayListAdapterView.SimpleViewHolder> {

    private List<PlayListModel> mDataset;
    /**
     * Holds the row bound most recently; the delete result uses its swipe layout.
     */
    SimpleViewHolder holder;
    /**
     * Index of the last tapped row, read from the tapped view's tag.
     */
    int pos;
    String abc  = "";
    String user_id,music_status;

    SharedPreferences preferences;
    Activity mContext;

    LayoutInflater inflater;

    /**
     * Static and public, so the chosen name outlives the adapter. It is reset on every bind and
     * set to the real name only on a row tap, just before the title is updated.
     */
    public static String  playListName;

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lnSong;
        SwipeLayout swipeLayout;
        TextView txt_song_name,txt;
        RelativeLayout relative_layout;
        LinearLayout del_lay,share_lay,de_layout;
        ImageView image, arrow_icon,dot;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            del_lay = (LinearLayout) itemView.findViewById(R.id.delete_lay);
            share_lay = (LinearLayout) itemView.findViewById(R.id.share_lay);
            txt_song_name = (TextView) itemView.findViewById(R.id.txt_song_name);
            txt = (TextView) itemView.findViewById(R.id.txt);
            relative_layout = (RelativeLayout) itemView.findViewById(R.id.relative_layout);
            image = (ImageView) itemView.findViewById(R.id.artist_image);
            arrow_icon = (ImageView) itemView.findViewById(R.id.arrow_icon);
            dot = (ImageView) itemView.findViewById(R.id.dot);
            de_layout =(LinearLayout) itemView.findViewById(R.id.de_layout);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * The user id and music flag are read once here, so later changes in preferences are not seen
     * by this adapter.
     */
    public PlayListAdapterView(List<PlayListModel> playlists, Activity mactivity) {
        this.mDataset = playlists;
        this.mContext = mactivity;
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        preferences = mContext.getSharedPreferences("Ziki", Context.MODE_PRIVATE);
        user_id = preferences.getString("USERID","");
        music_status = preferences.getString("MUSIC","");
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item, parent, false);
        return new SimpleViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        // Runs on every bind, so the name is overwritten whenever rows scroll into view. A tap
        // sets it again before it is used.
        playListName = "ddd";
        holder = viewHolder;
         final PlayListModel playlist = mDataset.get(position);
        // In PullOut mode the bottom actions slide in beside the surface as the row is swiped.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Visibility is set on every bind because a recycled view keeps the state its last bind
        // gave it.
        viewHolder.share_lay.setVisibility(View.GONE);
        viewHolder.txt.setVisibility(View.VISIBLE);
        viewHolder.de_layout.setVisibility(View.GONE);

        viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });
        viewHolder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
                Toast.makeText(mContext, "DoubleClick", Toast.LENGTH_SHORT).show();
            }
        });

        viewHolder.del_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The index comes from del_lay's tag, which is set below on each bind, rather than
                // from the captured position.
                pos = (int) view.getTag();

                // The id and index are passed to the task as strings. The index is only a first
                // guess, because the result handler looks the row up again by id.
                new DeletePlayList().execute(mDataset.get(pos).getPlaylist_id(), pos+"");

                }


        });


        // Lets the swipe library track open rows by position, so recycled rows open or close to
        // match.
        mItemManger.bindView(viewHolder.itemView, position);

        viewHolder.del_lay.setTag(position);
        viewHolder.txt_song_name.setText(playlist.getPlaylist_name());
        // The song total is a string; a total of "3" shows "3 songs".
        viewHolder.txt.setText(playlist.getTotal_song()+" songs");
        viewHolder.relative_layout.setTag(position);
        viewHolder.share_lay.setTag(position);

        viewHolder.image.setImageResource(R.drawable.play_list);
        viewHolder.arrow_icon.setImageResource(R.drawable.ic_arrow_icon);


        viewHolder.relative_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = (int) v.getTag();

                // The total is compared as a string, so only an exact "0" blocks opening; values
                // such as "00" or "" pass.
                if (!mDataset.get(pos).getTotal_song().equals("0")){

                    // Set before the fragment is created, so the new instance can see it through
                    // the static field.
                    PlaylistFragment.Songs = true;
                    playListName  = mDataset.get(pos).getPlaylist_name();
                    SharedPreferences.Editor editor = preferences.edit();
                    // apply updates the in-memory preferences at once, so the fragment created
                    // below can already read PlayListID and positionT.
                    editor.putString("PlayListID", mDataset.get(pos).getPlaylist_id());
                    editor.putString("positionT", String.valueOf(pos));
                    editor.apply();
                    // The header is reconfigured before the transaction, so the title already
                    // shows the playlist name when the fragment appears.
                    MainActivity.fragmentType = 4;
                    MainActivity.right_icon.setVisibility(View.GONE);
                    MainActivity.right_icon.setImageResource(R.drawable.ic_plus);
                    MainActivity.right_icon.setClickable(false);
                    MainActivity.mainUI.setBackgroundResource(R.drawable.ic_main_bg);
                    MainActivity.country_icon.setVisibility(View.GONE);

                    MainActivity.title.setText(playListName);
                    Fragment fragment = new PlaylistFragment();
                    // The manager comes from PlaylistFragment's static field, not from mContext.
                    FragmentManager fragmentManager = PlaylistFragment.fragmentManager;
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.main_fragment_container, fragment);
                    // commit is asynchronous, so the replacement happens on a later pass of the
                    // main thread.
                    fragmentTransaction.commit();
                }else{
                    Toast.makeText(mContext, "No song exist", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, which the item manager uses to find the layout
        // in each item view.
        return R.id.swipe;
    }

    /**
     * Runs the delete request off the main thread and updates the list on the main thread in
     * onPostExecute. Its params are the playlist id and the tapped index as a string.
     */
    private class DeletePlayList extends AsyncTask<String, Integer, String> {
        int position;
        String playlist_id;
        /**
         * Starts empty and is replaced by the server's reply. If the request throws, it stays
         * empty, so the parse in onPostExecute fails and the retry toast is shown.
         */
        String result3 =  "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.v("Running ", "Runnign upload");

            try {
                String charset = "UTF-8";

                String requestURL = "delete_playlist";
                // The relative endpoint name and the UTF-8 charset go to MultiPartUtility, which
                // sends the single playlist_id field.
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);
                multipart.addFormField("playlist_id", params[0]);
                playlist_id = params[0];
                // These fields are stored on the task before the network call so that
                // onPostExecute can use them. If parseInt throws, no request is sent.
                position = Integer.parseInt(params[1]);

               result3 = multipart.getResponse();

                Log.e("playlist_id ", params[0]);
                Log.e("result3", result3);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null. The outcome travels through result3, so onPostExecute ignores
            // its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("result is", result3);
                try {
                    // A null reply skips everything without a toast; an empty or non-JSON reply
                    // goes to the catch.
                    if (result3 != null) {
                        // The reply is an object whose "data" entry is a JSON string holding
                        // "status" and "msg", so it is parsed twice. The status must be the exact
                        // string "true".
                        JSONObject jsonObject = new JSONObject(result3);
                        String data = jsonObject.getString("data");

                        JSONObject jsonObject1 = new JSONObject(data);
                        String status = jsonObject1.getString("status");
                        String msg = jsonObject1.getString("msg");

                        if (status.equals("true")) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                            // Clears the open state of the last bound row's swipe layout before
                            // the list shifts.
                            mItemManger.removeShownLayouts(holder.swipeLayout);
                            // The row is found again by its id, since a delete that finished
                            // first may have moved it from the index captured at tap time. The
                            // notify calls then rebind rows so each tag matches its new index.
                            for (int i = 0; i < mDataset.size(); i++) {
                                if (mDataset.get(i).getPlaylist_id().equals(playlist_id)) position = i;
                            }
                            // Example: deleting index 1 of 4 leaves 3 rows, and the row that was
                            // at index 2 is now at index 1.
                            mDataset.remove(position);
                            notifyItemRangeChanged(position, mDataset.size());
                            // Closes every open row so no stale open state is applied to the
                            // shifted rows.
                            mItemManger.closeAllItems();
                            notifyDataSetChanged();

                        }else{

                            // For any status other than "true", the server's msg is shown and the
                            // list is left unchanged.
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached on a parse failure or a missing key; the list is left unchanged.
                    Toast.makeText(mContext, "Failed try again", Toast.LENGTH_LONG).show();
                }

        }
    }




}
