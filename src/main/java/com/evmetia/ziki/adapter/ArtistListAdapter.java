/*
 * Recycler adapter that lists artists using the same row layout as the album list. It fills only
 * the name text and the artist image, which Picasso loads into each row. Rows get no tags from
 * this adapter, and the holder's click method has an empty body.
 */
package com.evmetia.ziki.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmetia.ziki.R;
import com.evmetia.ziki.model.ArtistModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ArtistListAdapter extends RecyclerView.Adapter<ArtistListAdapter.MyViewHolder> {

    private List<ArtistModel> artistList;

    Activity activity;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.artist_list_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Only the name and image are set. The layout's second text view is never touched, so it
        // keeps what the layout defines.
        final ArtistModel artist = artistList.get(position);

        holder.txt_song_name.setText(artist.getArtist_name());
        // Picasso loads asynchronously. Loading into an ImageView cancels any earlier request for
        // that view, so a recycled row does not receive the previous artist's image.
        Picasso.with(activity).load(artist.getArtist_image())
                .fit()
                .into(holder.artist_image);

    }

    @Override
    public int getItemCount() {
        return artistList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_song_name;
        ImageView artist_image;


        /**
         * Caches the two views that each bind fills.
         */
        public MyViewHolder(View view) {
            super(view);
            txt_song_name = (TextView) view.findViewById(R.id.txt_song_name);
            artist_image = (ImageView)view.findViewById(R.id.artist_image);


        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * The list is kept by reference; the activity is used as Picasso's context.
     */
    public ArtistListAdapter(List<ArtistModel> artists, Activity mactivity) {
        this.artistList = artists;
        this.activity = mactivity;
    }
}
