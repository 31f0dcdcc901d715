package com.elrenex.repairshop.model;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.setting.DimensSetting;

import java.util.ArrayList;

/**
 * Adapter for the text size settings: one row per dimension key with its title and the text size
 * stored for it.
 */
public class DimensSettingAdapter extends RecyclerView.Adapter<DimensSettingAdapter.ReyclerViewHolder> {

    private ArrayList<DimensSettingModel> items;
    private LayoutInflater layoutInflater;
    /**
     * The list is held by reference, not copied, so later changes to it show once the adapter is
     * notified.
     */
    public DimensSettingAdapter(Activity context, ArrayList<DimensSettingModel> items, DimensSetting parentRef) {
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ReyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        // create a new view
        View slot = layoutInflater.inflate(R.layout.slot_dimens_setting, parent, false);
        // create ViewHolder

        ReyclerViewHolder viewHolder = new ReyclerViewHolder(slot);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ReyclerViewHolder holder, int position) {

        final DimensSettingModel model = items.get(position);
        holder.tvTitle.setText(model.getTitle());
        // The size is turned into a string first; passing the int itself to setText would be read
        // as a string resource id.
        holder.tvTextSize.setText(String.valueOf(model.getTextSize()));
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The list must not be null, as its size is read directly.
        return items.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ReyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle,tvTextSize;

        /**
         * Looks up both text views once per inflated row, so each bind only sets text.
         */
        private ReyclerViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvTitle = (TextView) itemLayoutView.findViewById(R.id.tv_dimens_title);
            tvTextSize = (TextView) itemLayoutView.findViewById(R.id.tv_dimens_size);
        }

    }
}
