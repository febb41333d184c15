/*
 * Recycler adapter that shows country names, one text view per row. Each name view is tagged with
 * its adapter position so a row can be mapped back to its entry in the list.
 */
package com.evmetia.ziki.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmetia.ziki.R;
import com.evmetia.ziki.model.CountryModel;

import java.util.List;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.MyViewHolder> {

    private List<CountryModel> countryList;
    int pos;
    private Activity activity;


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.country_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The tag is set on every bind, so a recycled view always carries the position of the
        // country it currently shows.
        holder.txt_country_name.setTag(position);
        holder.txt_country_name.setText(countryList.get(position).getCountry_name());



    }

    @Override
    public int getItemCount() {
        // Returns the live list size, so any change to countryList needs a notify call before the
        // view matches it.
        return countryList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txt_country_name;

        MyViewHolder(View view) {
            super(view);
            txt_country_name = (TextView) view.findViewById(R.id.txt_country_name);

        }
        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Keeps the given list by reference.
     */
    public CountryListAdapter(List<CountryModel> countries, Activity mactivity) {
        this.countryList = countries;
        this.activity = mactivity;
    }
}
