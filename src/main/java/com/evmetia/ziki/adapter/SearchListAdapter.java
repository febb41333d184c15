/*
 * Binds a list of strings to RecyclerView rows that use the platform's one-line list layout,
 * writing each entry into its text1 view. The list is held by reference, so a caller that changes
 * it and then notifies the adapter sees the new rows.
 */
package com.evmetia.ziki.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One plain text row per entry: the trending song names and the trailing "More...".
 */
public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.MyViewHolder> {

    private ArrayList<String> songlist;
    Activity activity;

    public SearchListAdapter(ArrayList<String> songlist, Activity activity) {
        this.songlist = songlist;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.txt.setText(songlist.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count follows the held list's current size.
        return songlist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt;

        MyViewHolder(View view) {
            super(view);
            txt = (TextView) view.findViewById(android.R.id.text1);
        }
    }
}
