package com.elrenex.repairshop.model;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrenex.repairshop.R;

import java.util.ArrayList;

/**
 * Adapter that shows each PolicyModel as one row with holder, period, policy number, amount and
 * premium.
 */
public class PolicyAdapter extends RecyclerView.Adapter<PolicyAdapter.ReyclerViewHolder> {

    private ArrayList<PolicyModel> items;
    private LayoutInflater layoutInflater;
    /**
     * Holds the caller's list as given; the rows follow its order and its size.
     */
    public PolicyAdapter(Activity context, ArrayList<PolicyModel> items) {
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ReyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        // create a new view
        View slot = layoutInflater.inflate(R.layout.slot_policy, parent, false);
        // create ViewHolder

        ReyclerViewHolder viewHolder = new ReyclerViewHolder(slot);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ReyclerViewHolder holder, int position) {

        final PolicyModel model = items.get(position);
        holder.tvHolder.setText(model.getHolderName());
        holder.tvPeriod.setText(model.getPeriod());
        // The labels are added here, so the model keeps only the raw values. A null value shows as
        // the label followed by "null", because string concatenation writes null as text.
        holder.tvNumber.setText("Policy No. " + model.getPolicyNumber());
        holder.tvAmount.setText("Amount: " + model.getAmount());
        holder.tvPremium.setText("Premium: " + model.getPremium());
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

        private TextView tvHolder,tvPeriod,tvNumber,tvAmount,tvPremium;

        /**
         * Looks up all five text views once per inflated row, so each bind only sets text.
         */
        private ReyclerViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvHolder = (TextView) itemLayoutView.findViewById(R.id.tv_policy_holder);
            tvPeriod = (TextView) itemLayoutView.findViewById(R.id.tv_policy_period);
            tvNumber = (TextView) itemLayoutView.findViewById(R.id.tv_policy_number);
            tvAmount = (TextView) itemLayoutView.findViewById(R.id.tv_policy_amount);
            tvPremium = (TextView) itemLayoutView.findViewById(R.id.tv_policy_premium);
        }

    }
}
