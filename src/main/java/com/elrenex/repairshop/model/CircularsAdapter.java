package com.elrenex.repairshop.model;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrenex.repairshop.R;

import java.util.ArrayList;

/**
 * Adapter that shows each CircularsModel as one row with issuer, date and title; it reads the list
 * it is given directly, so changes to that list show only after a notify call.
 */
public class CircularsAdapter extends RecyclerView.Adapter<CircularsAdapter.ReyclerViewHolder> {

    private Context context;
    private ArrayList<CircularsModel> items;
    private LayoutInflater layoutInflater;
    public CircularsAdapter(Activity context, ArrayList<CircularsModel> items) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ReyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View slot = layoutInflater.inflate(R.layout.slot_user_circular, parent, false);
        // create ViewHolder

        ReyclerViewHolder viewHolder = new ReyclerViewHolder(slot);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ReyclerViewHolder holder, int position) {

        // The position comes from the layout manager and must be below getItemCount, so the list
        // must not shrink without notifying the adapter.
        final CircularsModel model = items.get(position);
        holder.tvTitle.setText(model.getTitle());
        holder.tvDate.setText(model.getDate());
        holder.tvIssuer.setText(model.getIssuer());
        // The listener is replaced on every bind, so a recycled row never keeps the handler of the
        // item it showed before.
        holder.llSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // An empty list gives zero rows and onBindViewHolder is never called.
        return items.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ReyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView tvIssuer,tvDate,tvTitle;
        private LinearLayout llSlot;

        private ReyclerViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            llSlot = (LinearLayout) itemLayoutView.findViewById(R.id.layoutSlot);
            // The three text views are matched by slot number in the layout, not by name, so a
            // layout change must keep tv_slot_1 as issuer, tv_slot_2 as date and tv_slot_3 as
            // title.
            tvIssuer = (TextView) itemLayoutView.findViewById(R.id.tv_slot_1);
            tvDate = (TextView) itemLayoutView.findViewById(R.id.tv_slot_2);
            tvTitle = (TextView) itemLayoutView.findViewById(R.id.tv_slot_3);
        }

    }
}
