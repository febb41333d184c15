/*
 * Recycler adapter that shows albums in the shared artist row layout. Each row gets the album
 * name, an image loaded by Picasso and a song-count line. It only displays data: no click handling
 * is attached here. Each row's container is tagged with its adapter position.
 */
package com.evmetia.ziki.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmetia.ziki.R;
import com.evmetia.ziki.model.AlbumModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ArtistAlbumListAdapter extends RecyclerView.Adapter<ArtistAlbumListAdapter.MyViewHolder>  {

    private List<AlbumModel> albumList;
    int pos;

    Activity activity;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.artist_list_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final AlbumModel album = albumList.get(position);
        holder.txt_song_name.setText(album.getAlbum_name());
        // fit() scales the image to the ImageView's measured size, so loading waits until the view
        // has been laid out.
        Picasso.with(activity).load(album.getAlbum_image())
                .fit()
                .into(holder.artist_image);

        // The tag holds the position at bind time. It only matches the list again after the row is
        // rebound.
        holder.relative_layout.setTag(position);
        // Album rows reuse the artist layout, so the count goes into the view named
        // txt_artist_name; a count of 12 shows "12 songs".
        holder.txt_artist_name.setText(album.getSong_count()+" songs");


    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding makes no findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView txt_song_name,txt_artist_name;
        ImageView artist_image;
        RelativeLayout relative_layout;
        MyViewHolder(View view) {
            super(view);
            txt_artist_name = (TextView)view.findViewById(R.id.txt_artist_name);
            txt_song_name = (TextView) view.findViewById(R.id.txt_song_name);
            artist_image = (ImageView)view.findViewById(R.id.artist_image);
            relative_layout = (RelativeLayout)view.findViewById(R.id.relative_layout);
        }
    }

    /**
     * The list is kept by reference, so changes to it show only after the caller notifies the
     * adapter.
     */
    public ArtistAlbumListAdapter(List<AlbumModel> albums, Activity mactivity) {
        this.albumList = albums;
        this.activity = mactivity;
    }
}
