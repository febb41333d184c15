/*
 * Binds a list of SongModel rows into swipeable RecyclerView items and sends each row's taps to
 * playback, sharing, deleting or adding the song to the music list or a playlist. onBindViewHolder
 * stores the adapter position in the tag of each clickable view. Every listener copies that tag
 * into the shared field pos, and later dialog buttons and the playlist picker read pos to find the
 * song. Server changes run in AsyncTask subclasses that post form fields through MultiPartUtility
 * and read a JSON reply whose "data" entry holds status and msg. Edit-mode ticks are kept in the
 * static PlaylistFragment.songID collection, and playback settings go into SharedPreferences and
 * static fields of MainActivity, MusicService and MusicPlayer before MusicPlayer starts.
 */
package com.evmetia.ziki.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetia.ziki.MainActivity;
import com.evmetia.ziki.MusicPlay.MusicPlayer;
import com.evmetia.ziki.MusicPlay.MusicService;
import com.evmetia.ziki.PaymentZikiActivity;
import com.evmetia.ziki.R;
import com.evmetia.ziki.fragment.MoreFragment;
import com.evmetia.ziki.fragment.PlaylistFragment;
import com.evmetia.ziki.model.PlayListModel;
import com.evmetia.ziki.model.SongModel;
import com.evmetia.ziki.utils.MultiPartUtility;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter for song rows that swipe open to reveal delete and share actions. The mode string listMode
 * ("music", "offline", "playlist" or "userMusic", compared ignoring case) decides which actions
 * show and how a tap starts playback.
 */
public class RecyclerViewAdapter extends RecyclerSwipeAdapter<RecyclerViewAdapter.SimpleViewHolder> {
    /**
     * Names shown in the playlist picker, filled by AllPlaylist at the same index as PlayList, so
     * picker row i always names PlayList.get(i).
     */
    private List<String> playlistNames = new ArrayList<>();
    /**
     * Static, so one switch covers every instance of this adapter; every bind reads it to choose
     * between tap-to-play rows and checkbox rows.
     */
    public static boolean edit = false;
    /**
     * Fixed in the constructor and compared ignoring case on every bind and tap; a value that
     * matches none of the four modes shows both swipe actions and starts no player on tap.
     */
    String listMode = "";
    /**
     * Read from the "PlayListID" preference each time the delete action is tapped, then sent by
     * RemovePlayListSong as playlist_id.
     */
    String PlaylistID;
    /**
     * Playlist models from the last AllPlaylist reply, parallel to playlistNames.
     */
    List<PlayListModel> PlayList = new ArrayList<>();
    /**
     * The caller's list itself, not a copy, so rows removed here also disappear from the caller's
     * list.
     */
    private List<SongModel> mDataset;
    /**
     * Used as the dialog context, to start activities and, after an empty playlist reply, to
     * finish the screen.
     */
    Activity mContext;
    LayoutInflater inflater;
    SharedPreferences preferences;
    /**
     * Holder from the most recent onBindViewHolder call; the delete tasks pass its swipe layout to
     * the item manager.
     */
    SimpleViewHolder holder;
    /**
     * Read once when the adapter is built; it is "" when no "USERID" preference is stored, and
     * every request that sends user_id uses this value.
     */
    String user_id;
    /**
     * Playlist picker dialog, kept as a field so AllPlaylist.onPostExecute can dismiss it when the
     * reply holds no playlists.
     */
    AlertDialog alertDialog;
    /**
     * Wraps playlistNames; AllPlaylist fills that list and then notifies this adapter to redraw
     * the picker.
     */
    ArrayAdapter arrayAdapter;
    String music_status;


    /**
     * Shared by every row, so it holds the row touched last. Dialog buttons and the picker read it
     * when they are clicked, not when the dialog opened.
     */
    int pos;

    /**
     * songs is kept by reference and mode is stored as listMode; the shared preferences and
     * user_id are loaded here for later requests.
     */
    public RecyclerViewAdapter(List<SongModel> songs, Activity mactivity, String mode) {
        mDataset = songs;
        mContext = mactivity;
        listMode = mode;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        preferences = mContext.getSharedPreferences("Ziki", Context.MODE_PRIVATE);
        user_id = preferences.getString("USERID", "");

    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        holder = viewHolder;
        final SongModel model = mDataset.get(position);

        // PullOut makes the hidden delete and share actions slide in beside the row instead of
        // being uncovered beneath it.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        // Music rows cannot be deleted and offline rows cannot be shared. Nothing in this method
        // makes these views visible again, which is consistent only because listMode never changes
        // for a given adapter.
        if (listMode.equalsIgnoreCase("music")) {
            viewHolder.del_lay.setVisibility(View.GONE);

        } else if (listMode.equalsIgnoreCase("offline")) {
            viewHolder.share_lay.setVisibility(View.GONE);
        }

        viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {

            }
        });
        // A double tap on the row only shows a short toast.
        viewHolder.swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
                Toast.makeText(mContext, "DoubleClick", Toast.LENGTH_SHORT).show();
            }
        });
        // The tapped row comes from the view's tag, not from the bound position. There is no
        // branch for "music" because the delete action is hidden in that mode.
        viewHolder.del_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time, so a playlist switched after the list was built is still the
                // one the delete request targets.
                PlaylistID = preferences.getString("PlayListID", "");
                pos = (int) view.getTag();
                if (listMode.equalsIgnoreCase("userMusic")) {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                    alertDialog.setTitle("Delete");
                    alertDialog.setMessage("Do you want to delete this song from Music list?");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            // The row is removed only after the server replies with status "true".
                            new RemoveSong().execute(mDataset.get(pos).getSong_id());

                        }
                    });
                    alertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                } else if (listMode.equalsIgnoreCase("offline")) {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                    alertDialog.setTitle("Remove from offline songs?");
                    alertDialog.setMessage("This song won't be available to listen offline.");
                    alertDialog.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Offline removal is only local: the helper is given the song id and
                            // link and the row goes at once, with no server request.
                            PlaylistFragment.dBhelper.deleteSong(mDataset.get(pos).getSong_id(), MainActivity.mainActivity, mDataset.get(pos).getSong_link());
                            // Forgetting the open swipe layout and closing all items keeps the
                            // swipe library from reopening a row at a position that now holds
                            // another song.
                            mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                            mDataset.remove(position);
                            notifyItemRangeChanged(position, mDataset.size());
                            mItemManger.closeAllItems();
                            // The full refresh rebinds every row, so each tag takes its new
                            // position and later taps read the right index.
                            notifyDataSetChanged();

                            dialog.dismiss();

                        }
                    });
                    alertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                } else if (listMode.equalsIgnoreCase("playlist")) {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                    alertDialog.setTitle("Delete");
                    alertDialog.setMessage("Do you want to delete this song from playlist?");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            // The server request uses the PlaylistID read at the moment of the
                            // tap; the row is removed only after a "true" status reply.
                            new RemovePlayListSong().execute(mDataset.get(pos).getSong_id());

                        }
                    });
                    alertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }


            }
        });
        viewHolder.share_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared text is a leading blank line, the recommendation line, the song name
                // and then its link. For name "A" and link "L" it reads "\nLet me recommend you
                // this song\n\n A \nL \n\n", sent as plain text through a chooser.
                pos = (int) view.getTag();
                StringBuilder str = new StringBuilder();
                String url = mDataset.get(pos).getSong_link();
                str.append(url);
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ziki App");
                String sAux = "\nLet me recommend you this song\n\n ";
                sAux = sAux + mDataset.get(pos).getSong_name();
                sAux = sAux + " \n" + str + " \n\n";
                i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
                mContext.startActivity(Intent.createChooser(i, "choose one"));
            }
        });

        // Lets the swipe library restore this position's open or closed state on a recycled view.
        mItemManger.bindView(viewHolder.itemView, position);
        // Each listener reads its tag when clicked, so setting the tags after the listeners were
        // attached is enough.
        viewHolder.del_lay.setTag(position);
        viewHolder.txt_song_name.setText(model.getSong_name());
        // The previous binding's listener is dropped first, so restoring the tick of a recycled
        // view leaves PlaylistFragment.songID as it is.
        viewHolder.check_All.setOnCheckedChangeListener(null);
        viewHolder.check_All.setChecked(PlaylistFragment.songID.contains(model.getSong_id()));
        viewHolder.check_All.setTag(position);
        viewHolder.relative_layout.setTag(position);
        viewHolder.arrow_icon.setTag(position);
        viewHolder.share_lay.setTag(position);
        // The status dot is given the same fixed tint on every bind.
        viewHolder.dot.setColorFilter(Color.parseColor("#0EBFE9"));
        // The stored size is divided by 1024 and shown with two decimals, so "5120" becomes
        // "5.00Mb". The literal text "null" skips parsing and shows "0.00Mb". String.format uses
        // the device locale, so some locales show a comma as the decimal point.
        double m = 0;
        if (!model.getSong_size().equalsIgnoreCase("null")) {
            m = Double.parseDouble(model.getSong_size()) / 1024;
            Log.e("Double m", " " + m);
        }
        String sizeText = String.format("%.2f", m);
        viewHolder.likes.setText(model.getSong_like() + " Likes");

        viewHolder.song_plays.setText(model.getSong_play() + " Plays");
        viewHolder.song_size.setText(sizeText + "Mb");
        if (model.getSong_added_date() != null) {
            viewHolder.added_date.setText(model.getSong_added_date());
        }
        if (model.getStatus() != null) {
            Log.e("inside", "stats--" + model.getStatus());
            // A status of "0" shows the dot and any other integer hides it; the edit and offline
            // branches below can hide it again.
            if (Integer.parseInt(model.getStatus()) == 0) {
                viewHolder.dot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dot.setVisibility(View.GONE);
            }
        }

        // In edit mode the row ignores taps and shows its checkbox instead. Because this runs
        // after the status check, the dot stays hidden while editing.
        if (edit) {
            viewHolder.relative_layout.setEnabled(false);
            viewHolder.check_All.setVisibility(View.VISIBLE);
            viewHolder.dot.setVisibility(View.GONE);
        } else {
            viewHolder.relative_layout.setEnabled(true);
            viewHolder.check_All.setVisibility(View.GONE);
        }

        // Offline songs carry their artwork as bytes, which are decoded here. The arrow, dot and
        // checkbox are hidden last, so in this mode these settings override the edit-mode ones
        // above.
        if (listMode.equalsIgnoreCase("offline")) {
            viewHolder.arrow_icon.setVisibility(View.GONE);
            Bitmap bitmap = BitmapFactory.decodeByteArray(model.getSong_image_by(), 0, model.getSong_image_by().length);
            viewHolder.image.setImageBitmap(bitmap);
            viewHolder.dot.setVisibility(View.GONE);
            viewHolder.check_All.setVisibility(View.GONE);

        } else {
            // fit() sizes the image to the measured ImageView, so Picasso waits for layout before
            // it decodes.
            Picasso.with(mContext)
                    .load(model.getSong_image())
                    .fit()
                    .into(viewHolder.image);
        }
        // User-music rows go straight to the playlist picker; other modes first ask whether to add
        // the song to a playlist or to the music list.
        viewHolder.arrow_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pos = (int) view.getTag();
                if (listMode.equalsIgnoreCase("userMusic")) {
                    alertPlaylist();
                } else {
                    alert(listMode);

                }
            }
        });
        // Attached only after setChecked above, so restoring the tick does not fire this listener.
        // Ticking adds the song id to the shared selection and unticking removes it.
        viewHolder.check_All.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                pos = (int) compoundButton.getTag();
                SongModel model = mDataset.get(pos);
                if (b) {
                    PlaylistFragment.songID.add(model.getSong_id());
                } else {
                    PlaylistFragment.songID.remove(model.getSong_id());
                }

            }
        });
        // Playback starts only when MainActivity.playOnClick is 0. Before the player opens, the
        // song name and row index go into preferences and the player's static state is reset.
        viewHolder.relative_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = (int) v.getTag();
                music_status = preferences.getString("MUSIC", "");
                final SongModel model = mDataset.get(pos);
                if (MainActivity.playOnClick == 0) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("SID", model.getSong_name());
                    // The index is stored as text, so row 3 is saved as "3"; MusicPlayer.position
                    // gets the same value as an int.
                    editor.putString("position", "" + pos);
                    editor.apply();
                    MusicService.adOn = 0;
                    MainActivity.checkplayer = true;
                    MusicPlayer.position = pos;
                    Log.e("position", "" + pos);
                    MusicService.play = 2;
                    Intent intent = new Intent(mContext, MusicPlayer.class);
                    // Music, playlist and user-music rows all start the player with "PlayMusic"
                    // and next set to 0. Offline rows use next 1 and "offline" instead.
                    if (listMode.equalsIgnoreCase("music")) {
                        MusicService.next = 0;
                        intent.putExtra("Play", "PlayMusic");
                        Log.e("inside", "music" + listMode);
                        mContext.startActivity(intent);
                    } else if (listMode.equalsIgnoreCase("offline")) {
                        MusicService.next = 1;
                        Log.e("inside", "music" + listMode);
                        intent.putExtra("Play", "offline");
                        mContext.startActivity(intent);
                    }else if (listMode.equalsIgnoreCase("playlist")) {
                        MusicService.next = 0;
                        intent.putExtra("Play", "PlayMusic");
                        Log.e("inside", "music" + listMode);
                        mContext.startActivity(intent);
                    }else if (listMode.equalsIgnoreCase("userMusic")) {
                        MusicService.next = 0;
                        intent.putExtra("Play", "PlayMusic");
                        Log.e("inside", "music" + listMode);
                        mContext.startActivity(intent);
                    }
                    // Once a row has been played its dot is hidden, but only when the song has a
                    // status, matching the check in the bind.
                    if (model.getStatus() != null) {
                        viewHolder.dot.setVisibility(View.GONE);

                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows mDataset directly, so removals take effect on the next layout
        // after a notify call.
        return mDataset.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The swipe library uses this id to find the SwipeLayout in each row when it tracks open
        // items.
        return R.id.swipe;
    }

    /**
     * Looks up every row view once when the holder is created, so binding a recycled row needs no
     * further lookups.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        LinearLayout del_lay, share_lay, lnSong;
        TextView txt_song_name, song_plays, added_date, song_size, likes;
        RelativeLayout relative_layout;
        CheckBox check_All;
        ImageView image, arrow_icon, dot;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            del_lay = (LinearLayout) itemView.findViewById(R.id.delete_lay);
            share_lay = (LinearLayout) itemView.findViewById(R.id.share_lay);
            txt_song_name = (TextView) itemView.findViewById(R.id.txt_song_name);
            song_plays = (TextView) itemView.findViewById(R.id.song_plays);
            added_date = (TextView) itemView.findViewById(R.id.added_date);
            check_All = (CheckBox) itemView.findViewById(R.id.check_all);
            song_size = (TextView) itemView.findViewById(R.id.song_size);
            likes = (TextView) itemView.findViewById(R.id.likes);
            relative_layout = (RelativeLayout) itemView.findViewById(R.id.relative_layout);
            image = (ImageView) itemView.findViewById(R.id.artist_image);
            arrow_icon = (ImageView) itemView.findViewById(R.id.arrow_icon);
            dot = (ImageView) itemView.findViewById(R.id.dot);
            lnSong = (LinearLayout) itemView.findViewById(R.id.lnSong);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Marks the payment as being for music, then shows three price choices. Each choice writes its
     * price and its Time value into MoreFragment's static fields before it opens
     * PaymentZikiActivity and closes the dialog.
     */
    private void alert() {
        MainActivity.payingFor = "music";
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        final View dialogView = mContext.getLayoutInflater().inflate(R.layout.payment_period, null);

        mBuilder.setView(dialogView);

        LinearLayout one = (LinearLayout) dialogView.findViewById(R.id.oneL);
        LinearLayout three = (LinearLayout) dialogView.findViewById(R.id.threeL);
        LinearLayout six = (LinearLayout) dialogView.findViewById(R.id.sixL);

        TextView txtOne = (TextView) dialogView.findViewById(R.id.txtOne);
        TextView txtTwo = (TextView) dialogView.findViewById(R.id.txtTwo);
        TextView txtThree = (TextView) dialogView.findViewById(R.id.txtThree);

        // The option labels are set here, and each label must match the price that option writes
        // into MoreFragment.price below.
        txtOne.setText("$1.00");
        txtTwo.setText("$5.00");
        txtThree.setText("$10.00");


        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        alertDialog.setCancelable(true);

        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreFragment.price = "1.00";
                MoreFragment.Time = "1";
                Intent i = new Intent(mContext, PaymentZikiActivity.class);
                mContext.startActivity(i);
                alertDialog.dismiss();
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreFragment.price = "5.00";
                MoreFragment.Time = "6";
                Intent i = new Intent(mContext, PaymentZikiActivity.class);
                mContext.startActivity(i);
                alertDialog.dismiss();
            }
        });
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreFragment.price = "10.00";
                MoreFragment.Time = "12";
                Intent i = new Intent(mContext, PaymentZikiActivity.class);
                mContext.startActivity(i);
                alertDialog.dismiss();
            }
        });

    }


    /**
     * Offers two targets for the song at pos. "Playlist" clears the old picker data and opens the
     * picker; "music" sends AddSongMusic at once.
     */
    private void alert(String abc) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        final View dialogView = mContext.getLayoutInflater().inflate(R.layout.song_add_dialog, null);
        mBuilder.setView(dialogView);

        TextView playlist = (TextView) dialogView.findViewById(R.id.playlist);
        TextView music = (TextView) dialogView.findViewById(R.id.music);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        alertDialog.setCancelable(true);
        playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing before the picker opens keeps stale names from showing until
                // AllPlaylist replies.
                PlayList.clear();
                playlistNames.clear();
                alertPlaylist();
                alertDialog.dismiss();

            }
        });
        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AddSongMusic().execute(mDataset.get(pos).getSong_id());
                alertDialog.dismiss();
            }
        });

    }


    /**
     * The list view is bound to playlistNames before the request starts and fills in when
     * AllPlaylist replies. The task's onPostExecute runs on the main thread only after this method
     * returns, so alertDialog is always set by the time that callback may dismiss it.
     */
    private void alertPlaylist() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        final View dialogView = mContext.getLayoutInflater().inflate(R.layout.alert_list_view, null);
        mBuilder.setView(dialogView);

        final ListView listView = (ListView) dialogView.findViewById(R.id.listView);

        arrayAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_1, playlistNames);
        listView.setAdapter(arrayAdapter);
        new AllPlaylist().execute("no");

        alertDialog = mBuilder.create();
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        alertDialog.setCancelable(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picker row i maps to PlayList.get(i) because both lists are filled together; the
                // song is the one at pos when the row is clicked.
                new AddSong().execute(PlayList.get(i).getPlaylist_id(), mDataset.get(pos).getSong_id());
                alertDialog.dismiss();

            }
        });

    }

    /**
     * Each task posts a form in doInBackground and handles the reply in onPostExecute on the main
     * thread. The reply travels in result3, and doInBackground returns null. Any exception leaves
     * result3 as "". The add and delete tasks then say the request failed, and the others do
     * nothing.
     */
    private class AddSongMusic extends AsyncTask<String, Integer, String> {

        /**
         * Holds the raw reply; it stays "" if the request throws, and that is what onPostExecute
         * tests.
         */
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
                String requestURL = "add_song_to_music";

                // Sends the user id from the constructor with the song id in params[0].
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);
                multipart.addFormField("user_id", user_id);
                multipart.addFormField("song_id", params[0]);

                result3 = multipart.getResponse();
                Log.e("song_id", params[0]);
                Log.e("result3", result3);

            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result1) {
            Log.e("result is", result3);


            try {
                // The "data" value is read as a string and parsed again. org.json's getString
                // turns a nested object into its text, so this works whether data is an object or
                // a JSON-encoded string.
                if (result3 != null && result3.length() != 0) {
                    String data = (new JSONObject(result3)).getString("data");
                    JSONObject object = new JSONObject(data);
                    String status = object.getString("status");
                    String msg = object.getString("msg");
                    // Both status outcomes show the server's msg; only an empty reply shows the
                    // local failure text.
                    if (status.equals("true")) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();

                    }

                } else {
                    Toast.makeText(mContext, "Failed try again", Toast.LENGTH_LONG).show();
                }

            } catch (Exception exception) {
                // A malformed reply or a missing key lands here and is only printed, so the user
                // sees no message.
                exception.printStackTrace();

            }

        }

    }

    private class AddSong extends AsyncTask<String, Integer, String> {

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
                String requestURL = "add_song_playlist";

                // params[0] is the playlist id and params[1] the song id, in the order
                // alertPlaylist passes them.
                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);
                multipart.addFormField("playlist_id", params[0]);
                multipart.addFormField("song_id", params[1]);

                result3 = multipart.getResponse();
                Log.e("song_id", params[1]);
                Log.e("result3", result3);

            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result1) {
            Log.v("result is", result3);


            try {
                if (result3 != null && result3.length() != 0) {
                    // Same reply layout as AddSongMusic: msg is shown whatever the status, and a
                    // missing key shows nothing.
                    String data = (new JSONObject(result3)).getString("data");
                    JSONObject object = new JSONObject(data);
                    String status = object.getString("status");
                    String msg = object.getString("msg");
                    if (status.equals("true")) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();

                    }

                } else {
                    Toast.makeText(mContext, "Failed try again", Toast.LENGTH_LONG).show();
                }

            } catch (Exception exception) {
                exception.printStackTrace();

            }

        }

    }

    private class AllPlaylist extends AsyncTask<String, Integer, String> {

        /**
         * Holds the raw playlist reply; it stays "" when the request throws, and onPostExecute
         * then leaves the picker empty.
         */
        String result3 = "";
        String check = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("Running ", "Runnign upload");

            try {

                String charset = "UTF-8";
                String requestURL = "get_all_playlists";

                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);
                // Only the user id is sent; the server returns every playlist for that user.
                multipart.addFormField("user_id", user_id);

                result3 = multipart.getResponse();
                check = params[0];
                Log.e("user_id", user_id);
                Log.e("result3", result3);

            } catch (Exception exception) {
                exception.printStackTrace();

            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // Both lists are emptied before parsing, so a failed reply leaves the picker empty
            // rather than holding the last results.
            PlayList.clear();
            playlistNames.clear();
            Log.v("result is", result3);

            try {
                if (result3 != null && result3.length() != 0) {
                    String data = (new JSONObject(result3)).getString("data");
                    JSONObject object = new JSONObject(data);
                    String status = object.getString("status");
                    String msg = object.getString("msg");
                    if (status.equals("true")) {
                        // The three arrays are read in parallel by index, using the id array's
                        // length. optString gives "" where a shorter array runs out, so ids [a, b]
                        // with names [x] give the second playlist an empty name.
                        JSONArray playlist_id = object.getJSONArray("playlist_id");
                        JSONArray playlist_name = object.getJSONArray("playlist_name");
                        JSONArray total_song = object.getJSONArray("total_song");
                        for (int i = 0; i < playlist_id.length(); i++) {
                            PlayListModel model = new PlayListModel();
                            model.setPlaylist_id(playlist_id.optString(i));
                            model.setPlaylist_name(playlist_name.optString(i));
                            model.setTotal_song(total_song.optString(i));
                            PlayList.add(model);
                            playlistNames.add(playlist_name.optString(i));

                        }
                        // Redraws the picker that alertPlaylist bound to playlistNames.
                        arrayAdapter.notifyDataSetChanged();
                    } else {

                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                    // Runs for a false status as well as an empty list. It closes the picker, sets
                    // fragmentType to 3, opens MainActivity and finishes the current screen. An
                    // empty reply skips this whole block.
                    if (PlayList.size() == 0) {
                        alertDialog.dismiss();
                        MainActivity.fragmentType = 3;
                        Intent i = new Intent(mContext, MainActivity.class);
                        mContext.startActivity(i);
                        mContext.finish();
                    }


                }

            } catch (Exception exception) {
                exception.printStackTrace();

            }

        }

    }

    private class RemovePlayListSong extends AsyncTask<String, Integer, String> {

        /**
         * song_id keeps the requested song so the reply can find its row again even after other
         * rows have moved.
         */
        String result3 = "", song_id;
        int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("Running ", "Runnign upload");

            try {

                String charset = "UTF-8";
                String requestURL = "delete_playlist_song";

                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);
                // PlaylistID was read when the delete action was tapped, so it is set before this
                // task starts.
                multipart.addFormField("playlist_id", PlaylistID);
                multipart.addFormField("song_id", params[0]);
                // Kept before the request. If the request throws, result3 stays "" and nothing
                // is removed.
                song_id = params[0];
                result3 = multipart.getResponse();
                Log.e("song_id ", params[0]);
                Log.e("result3", result3);

            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("result is", result3);


            try {
                // Only a non-empty reply is parsed; an empty one shows the failure toast and
                // leaves the list as it is.
                if (result3 != null && result3.length() != 0) {
                    String data = (new JSONObject(result3)).getString("data");
                    JSONObject object = new JSONObject(data);
                    String status = object.getString("status");
                    String msg = object.getString("msg");
                    if (status.equals("true")) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        // A reply to an earlier delete may have shifted the rows since the tap,
                        // so the song's row is looked up again by its id.
                        position = -1;
                        for (int i = 0; i < mDataset.size(); i++) {
                            if (mDataset.get(i).getSong_id().equals(song_id)) position = i;
                        }
                        if (position >= 0) {
                            // Same removal order as offline deletion: forget the shown layout,
                            // drop the row, notify, close all items, then refresh so every row's
                            // tag is rebound.
                            mItemManger.removeShownLayouts(holder.swipeLayout);
                            mDataset.remove(position);
                            notifyItemRangeChanged(position, mDataset.size());
                            mItemManger.closeAllItems();
                            notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Reached when the request threw and result3 stayed "".
                    Toast.makeText(mContext, "Failed try again", Toast.LENGTH_LONG).show();
                }

            } catch (Exception exception) {
                exception.printStackTrace();

            }

        }

    }

    /**
     * Deletes a song from the user's music list; the row goes only after a "true" status reply.
     */
    private class RemoveSong extends AsyncTask<String, Integer, String> {

        String result3 = "", song_id;
        int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.v("Running ", "Runnign upload");

            try {

                String charset = "UTF-8";
                String requestURL = "delete_song_from_music";

                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);
                // user_id comes from the constructor, so an absent preference sends "".
                multipart.addFormField("user_id", user_id);
                multipart.addFormField("song_id", params[0]);
                // The same rule applies here: the song is kept before the request, and its row
                // goes only after a confirmed reply.
                song_id = params[0];
                result3 = multipart.getResponse();
                Log.e("song_id ", params[0]);
                Log.e("result3", result3);

            } catch (Exception exception) {
                exception.printStackTrace();

            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            Log.v("result is", result3);


            try {
                if (result3 != null && result3.length() != 0) {
                    String data = (new JSONObject(result3)).getString("data");
                    JSONObject object = new JSONObject(data);
                    String status = object.getString("status");
                    String msg = object.getString("msg");
                    if (status.equals("true")) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        // A reply to an earlier delete may have shifted the rows since the tap,
                        // so the song's row is looked up again by its id.
                        position = -1;
                        for (int i = 0; i < mDataset.size(); i++) {
                            if (mDataset.get(i).getSong_id().equals(song_id)) position = i;
                        }
                        // A song no longer in the list gives position -1 and the list is left
                        // unchanged.
                        if (position >= 0) {
                            mItemManger.removeShownLayouts(holder.swipeLayout);
                            mDataset.remove(position);
                            notifyItemRangeChanged(position, mDataset.size());
                            mItemManger.closeAllItems();
                            notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(mContext, "Failed try again", Toast.LENGTH_LONG).show();
                }

            } catch (Exception exception) {
                exception.printStackTrace();

            }

        }

    }

    /**
     * Posts a song id and a play count, in that order in params, then parses the reply without
     * updating any view.
     */
    private class PlayIncrement extends AsyncTask<String, Integer, String> {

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
                String requestURL = "number_of_play";

                MultiPartUtility multipart = new MultiPartUtility(requestURL, charset);
                multipart.addFormField("song_id", params[0]);
                multipart.addFormField("song_play", params[1]);


                result3 = multipart.getResponse();
                Log.e("song_id", params[0]);
                Log.e("result3", result3);

            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result1) {
            Log.v("result is", result3);


            try {
                if (result3 != null && result3.length() != 0) {
                    // status, msg and song_plays are read but their values are discarded; a
                    // missing key throws and is only printed.
                    String data = (new JSONObject(result3)).getString("data");
                    JSONObject object = new JSONObject(data);
                    object.getString("status");
                    object.getString("msg");
                    object.getString("song_plays");

                }

            } catch (Exception exception) {
                exception.printStackTrace();

            }

        }

    }
}
