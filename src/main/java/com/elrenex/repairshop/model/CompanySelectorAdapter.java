package com.elrenex.repairshop.model;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.pannel.CompanySelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a searchable list of companies; a tap on a row hands the CompanyModel to the
 * CompanySelector that owns it.
 */
public class CompanySelectorAdapter extends RecyclerView.Adapter<CompanySelectorAdapter.ReyclerViewHolder>{

    private Context context;
    private List<CompanyModel> items;
    private List<CompanyModel> originalData;
    private LayoutInflater layoutInflater;
    private final CompanySelector parentRef;
    public CompanySelectorAdapter(Activity context, ArrayList<CompanyModel> items, CompanySelector mParentRef) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.parentRef=mParentRef;
        this.items = items;
        // Both fields start as the same list; originalData is always the source for filtering,
        // while items is what is shown and is replaced by each filter result.
        originalData=items;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ReyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View slot = layoutInflater.inflate(R.layout.slot_empty, parent, false);
        // create ViewHolder

        ReyclerViewHolder viewHolder = new ReyclerViewHolder(slot);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ReyclerViewHolder holder, int position) {

        final CompanyModel item = items.get(position);
        String name=item.getName();
        // Set even when empty, so a recycled row does not keep the name it showed before.
        holder.tvName.setText(TextUtils.isEmpty(name) ? "" : name);

        holder.llSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured item is sent rather than a position, so the tap stays correct after
                // the list is filtered.
                parentRef.onSelectedItem(item);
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

        private TextView tvName;
        private LinearLayout llSlot;
        private ReyclerViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            llSlot = (LinearLayout) itemLayoutView.findViewById(R.id.layoutSlot);
            tvName = (TextView) itemLayoutView.findViewById(R.id.tv_message);

        }

    }

    public Filter getFilter() {
        return mFilter;
    }
    private ItemFilter mFilter = new ItemFilter();
    private class ItemFilter  extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence filterString) {

            // A null constraint throws here, so callers must pass a string, possibly empty, to
            // clear the filter.
            String filterableString = filterString.toString().toLowerCase();
            Filter.FilterResults results = new Filter.FilterResults();
            final List<CompanyModel> list = originalData;
            final int count = list.size();
            final ArrayList<CompanyModel> nlist = new ArrayList<>(count);
            String filterableS ;
            // An empty query returns originalData itself rather than a copy, so items and
            // originalData become the same list again.
            if(!filterableString.equals("")){
                for (CompanyModel s : list) {
                    // Inside the loop this check is always true, so the else branch never runs.
                    if(!filterableString.equals("")){
                        filterableS = s.getName();

                        // A company with a null name never matches a non-empty query. Example:
                        // "ab" matches "Abc Motors" because both sides are lowercased.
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
            // The cast assumes results.values is an ArrayList, which holds for both branches above
            // since the constructor takes an ArrayList.
            items = (ArrayList<CompanyModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
