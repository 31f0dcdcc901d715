package com.elrenex.repairshop.model;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.setting.Const;
import com.elrenex.repairshop.user.MyNeed;
import com.elrenex.repairshop.util.Utility;

import java.util.ArrayList;

/**
 * Adapter for the user's own needs, each with a remove button that hands the item back to MyNeed.
 */
public class MyNeedAdapter extends RecyclerView.Adapter<MyNeedAdapter.ReyclerViewHolder> {

    private MyNeed parentRef;
    private Context context;
    private ArrayList<NeedModel> items;
    private LayoutInflater layoutInflater;
    public MyNeedAdapter(Activity context, ArrayList<NeedModel> items, MyNeed parentRef) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.parentRef=parentRef;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ReyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View slot = layoutInflater.inflate(R.layout.slot_user_my_need, parent, false);
        // create ViewHolder

        ReyclerViewHolder viewHolder = new ReyclerViewHolder(slot);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ReyclerViewHolder holder, final int position) {

        final NeedModel item = items.get(position);
        // A read status of 1 uses the read colour; any other value, not only 0, counts as unread.
        if(item.getReadStatus()==Const.READED){
            holder.keyword.setText(
                    Utility.generateSpannableTitle(context,item.getDetail(),""
                            ,R.color.text_readed,true));
        }else {
            holder.keyword.setText(Utility.generateSpannableTitle(context,item.getDetail(),""
                    ,R.color.text_unreaded,true));
        }

        holder.time.setText(converteTimestamp(item.getTimestamp()));
        // Unlike NeedAdapter, the remove icon is always shown here.
        holder.remove.setVisibility(View.VISIBLE);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the one from bind time, which the owner should check
                // against the list if rows were removed without a rebind.
                parentRef.revoveMyNeed(item,position);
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

        private TextView keyword,time;
        private ImageView remove;

        public ReyclerViewHolder(View itemView) {
            super(itemView);
            keyword = (TextView) itemView.findViewById(R.id.tv_keyword);
            time = (TextView) itemView.findViewById(R.id.tv_keyword_time);
            remove= (ImageView) itemView.findViewById(R.id.iv_keyword);
        }

    }
    /**
     * Relative time such as "5 minutes ago" with seconds as the smallest unit; the timestamp must
     * be in epoch milliseconds.
     */
    private CharSequence converteTimestamp(long mills){
        return DateUtils.getRelativeTimeSpanString(mills,
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

}
