package com.elrenex.repairshop.model;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.user.ClientDetails;
import com.elrenex.repairshop.user.ClientProjectDetails;

import java.util.ArrayList;

/**
 * Adapter for clients or client projects: one row per ClientModel with name, amount, status and a
 * progress bar. A tap hands the model to the owning ClientDetails or ClientProjectDetails.
 */
public class ClientDetailProjectAdapter extends RecyclerView.Adapter<ClientDetailProjectAdapter.ReyclerViewHolder> {

    /**
     * The type of this fragment decides who receives taps. A fragment of any other type gets no
     * callback.
     */
    private final Fragment parentRef;
    private ArrayList<ClientModel> items;
    private LayoutInflater layoutInflater;
    /**
     * The inflater is taken from the activity so rows inflate with its theme.
     */
    public ClientDetailProjectAdapter(Activity context, ArrayList<ClientModel> items, Fragment parentRef) {
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
        this.parentRef = parentRef;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ReyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        // create a new view
        View slot = layoutInflater.inflate(R.layout.slot_client_project, parent, false);
        // create ViewHolder

        ReyclerViewHolder viewHolder = new ReyclerViewHolder(slot);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ReyclerViewHolder holder, int position) {

        // Final so the click listener below captures this row's model.
        final ClientModel model = items.get(position);
        holder.tvName.setText(model.getName());
        holder.tvAmount.setText(model.getAmount());
        holder.tvStatus.setText(model.getStatus());
        // The bar's maximum is 100, so the progress is a percentage.
        holder.pbProgress.setProgress(model.getProgress());

        // The listener is set again on every bind, because a holder is reused for other positions
        // and would otherwise report the wrong model.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClientProjectDetails is checked before ClientDetails.
                if (parentRef instanceof ClientProjectDetails) {
                    ((ClientProjectDetails) parentRef).onItemSelect(model);
                } else if (parentRef instanceof ClientDetails) {
                    ((ClientDetails) parentRef).onItemSelect(model);
                }
            }
        });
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

        private TextView tvName,tvAmount,tvStatus;
        private ProgressBar pbProgress;

        /**
         * The views are looked up once per holder, not on every bind.
         */
        private ReyclerViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvName = (TextView) itemLayoutView.findViewById(R.id.tv_project_name);
            tvAmount = (TextView) itemLayoutView.findViewById(R.id.tv_project_amount);
            tvStatus = (TextView) itemLayoutView.findViewById(R.id.tv_project_status);
            pbProgress = (ProgressBar) itemLayoutView.findViewById(R.id.pb_project_progress);
        }

    }
}
