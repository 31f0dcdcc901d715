/*
 * Shows chat contacts as rows with name, address, an unread counter badge and a profile picture
 * loaded by Glide, and reports taps and long presses to the ChatList that owns it. Two list
 * references are kept: originalData is the full list given to the constructor, while items is what
 * is displayed and is replaced by the name filter. Clicks report the contact's index in the full
 * list rather than the row index, so the owner can act on its own list while a filter is applied.
 */
package com.elrenex.repairshop.model;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrenex.repairshop.R;
import com.elrenex.repairshop.model.chat.CircleTransform;
import com.elrenex.repairshop.user.chat.ChatList;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.ReyclerViewHolder> {

    private final ChatList parentRef;
    private Context context;
    /**
     * Rows currently displayed; it starts as the same list object as originalData and is replaced
     * by each filter result.
     */
    private List<ChatListModel> items;
    /**
     * Full, unfiltered list; every filter search and every click position lookup reads it.
     */
    private List<ChatListModel> originalData;
    private LayoutInflater layoutInflater;
    public FriendListAdapter(Activity context, ArrayList<ChatListModel> items, ChatList parentRef) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        originalData=items;
        this.parentRef=parentRef;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ReyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View slot = layoutInflater.inflate(R.layout.slot_friends, parent, false);
        // create ViewHolder

        ReyclerViewHolder viewHolder = new ReyclerViewHolder(slot);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ReyclerViewHolder holder, int position) {

        final ChatListModel item=items.get(position);
        holder.name.setText(item.getFullName());
        holder.address.setText(item.getAddress());
        // A count of zero hides the badge and clears its text, so a recycled row does not keep an
        // old number.
        if(item.getCounter()==0){
            holder.counter.setText("");
            holder.counter.setVisibility(View.GONE);
        }else {
            holder.counter.setText(String.valueOf(item.getCounter()));
            holder.counter.setVisibility(View.VISIBLE);
        }
        // Loads the contact picture centre-cropped to 80 by 80 pixels through CircleTransform,
        // showing ic_profile while loading and when the load fails.
        Glide.with(context).load(item.getImageUrl())
                .centerCrop()
                .transform(new CircleTransform(context))
                .placeholder(R.drawable.ic_profile)
                .error(R.drawable.ic_profile)
                .override(80,80)
                .into(holder.profile);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentRef.onItemSelect(item,getItemPositionInList(item));
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press reports the same full-list index as a tap.
                parentRef.onLongItemClicked(item,getItemPositionInList(item));
                // Consumed, so no normal click follows the long press.
                return true;
            }
        });
    }
    /**
     * Finds the item's index in the full list by comparing receiver ids ignoring case, so the
     * index stays right while items holds a filtered subset. Example: the full list [A, B, C]
     * filtered to [C]; tapping row 0 reports 2. Returns 0 when no receiver id matches, the same
     * value as a match on the first entry.
     */
    private int getItemPositionInList(ChatListModel item){
        for(int i=0;i<originalData.size();i++){
            if(item.getReceiverId().equalsIgnoreCase(originalData.get(i).getReceiverId())){
                return i;
            }
        }
        return 0;
    }
    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ReyclerViewHolder extends RecyclerView.ViewHolder {

        TextView name,counter,address;
        ImageView profile;

        public ReyclerViewHolder(View itemView) {
            super(itemView);

            counter=(TextView)itemView.findViewById(R.id.tv_counter);
            name =(TextView)itemView.findViewById(R.id.tv_keyword);
            address=(TextView)itemView.findViewById(R.id.tv_address);
            profile=(ImageView)itemView.findViewById(R.id.iv_profile);
        }

    }

    public Filter getFilter() {
        return mFilter;
    }
    private ItemFilter mFilter = new ItemFilter();
    private class ItemFilter  extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence filterString) {

            // Runs on a worker thread, as Filter does; matching is a case-insensitive substring
            // test on the full name, so "an" matches both "Dana" and "ANNA". Contacts with a null
            // name never match.
            String filterableString = filterString.toString().toLowerCase();
            Filter.FilterResults results = new Filter.FilterResults();
            final List<ChatListModel> list = originalData;
            // Sized to the full list, the most a filter can keep.
            final int count = list.size();
            final ArrayList<ChatListModel> nlist = new ArrayList<>(count);
            String filterableS ;
            // An empty query returns the full list itself, which restores the unfiltered view.
            if(!filterableString.equals("")){
                for (ChatListModel s : list) {
                    if(!filterableString.equals("")){
                        filterableS = s.getFullName();

                        if(null != filterableS && filterableS.toLowerCase().contains(filterableString)) {

                            nlist.add(s);
                        }
                    }else {
                        nlist.add(s);
                    }
                }
                results.values = nlist;
                results.count= nlist.size();
            }else {
                results.values = originalData;
                results.count= originalData.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence filterString, Filter.FilterResults results) {
            // Runs on the UI thread; it swaps the displayed list and redraws every row.
            items = (ArrayList<ChatListModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
