package com.elrenex.repairshop.model;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrenex.repairshop.R;
import com.elrenex.repairshop.model.chat.CircleTransform;
import com.elrenex.repairshop.search.SearchBarView;

import java.util.ArrayList;

/**
 * Adapter for search results: one row per profile with its avatar, name, address and distance; a
 * tap hands the profile to the SearchBarView that owns it.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ReyclerViewHolder> {

    private final SearchBarView parentRef;
    private Context context;
    private ArrayList<ProfileModel> items;
    private LayoutInflater layoutInflater;
    /**
     * The Activity is kept both as the context for Glide loads and for inflating rows.
     */
    public SearchAdapter(Activity context, ArrayList<ProfileModel> items, SearchBarView parentRef) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.parentRef = parentRef;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ReyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        // create a new view
        View slot = layoutInflater.inflate(R.layout.slot_search_result, parent, false);
        // create ViewHolder

        ReyclerViewHolder viewHolder = new ReyclerViewHolder(slot);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ReyclerViewHolder holder, int position) {

        // Declared final so the click listener below can capture this row's profile.
        final ProfileModel item = items.get(position);
        holder.name.setText(item.getFullName());
        holder.address.setText(item.getAddress());
        // The distance is shown as the server sent it, followed by the unit.
        holder.distance.setText(item.getDistance() + " km");
        // Avatar is cropped to a 60 by 60 circle, with ic_profile shown while loading and on
        // error.
        Glide.with(context).load(item.getImageUrl())
                .centerCrop()
                .transform(new CircleTransform(context))
                .placeholder(R.drawable.ic_profile)
                .error(R.drawable.ic_profile)
                .override(60,60)
                .into(holder.image);

        // A new listener is set on every bind and replaces the one from the row's previous item. A
        // recycled row therefore reports its current profile.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentRef.onItemSelect(item);
            }
        });
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The row count follows the list given at construction; that list must not be null.
        return items.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ReyclerViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView name,address,distance;

        /**
         * Looks up the avatar and the three text views once per inflated row.
         */
        public ReyclerViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_profile);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            address = (TextView) itemView.findViewById(R.id.tv_address);
            distance = (TextView) itemView.findViewById(R.id.tv_distance);
        }

    }
}
