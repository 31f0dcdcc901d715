package com.elrenex.repairshop.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrenex.repairshop.R;

import java.util.ArrayList;

/**
 * Adapter that shows each error message as one plain text row, used in place of a list's normal
 * adapter when loading it failed.
 */
public class ErrorAdapter extends RecyclerView.Adapter<ErrorAdapter.ReyclerViewHolder> {

    private ArrayList<String> items;
    private LayoutInflater layoutInflater;
    /**
     * Holds the caller's list of messages as is; one row is shown per entry, so an empty list
     * shows no rows at all.
     */
    public ErrorAdapter(Context context, ArrayList<String> items) {
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ReyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        // create a new view
        View slot = layoutInflater.inflate(R.layout.slot_error, parent, false);
        // create ViewHolder

        ReyclerViewHolder viewHolder = new ReyclerViewHolder(slot);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ReyclerViewHolder holder, int position) {
        // Each message is set as a plain string, so it appears exactly as given, with no
        // formatting.
        holder.tvMessage.setText(items.get(position));
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The row count equals the message count; the list must not be null.
        return items.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ReyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView tvMessage;

        private ReyclerViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvMessage = (TextView) itemLayoutView.findViewById(R.id.tv_error);
        }

    }
}
