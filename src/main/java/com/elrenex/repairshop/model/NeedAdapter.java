/*
 * Lists needs for the Need screen: each row shows the detail text coloured by read status, the
 * sender's name, a picture loaded by Glide and how long ago it was posted. A row tap calls
 * onItemClick on the Need owner with the item and the position the row had when it was bound. The
 * remove icon is hidden on every bind, though its listener calling revoveNeed is still attached.
 */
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

import com.bumptech.glide.Glide;
import com.elrenex.repairshop.R;
import com.elrenex.repairshop.model.chat.CircleTransform;
import com.elrenex.repairshop.setting.Const;
import com.elrenex.repairshop.user.Need;
import com.elrenex.repairshop.util.AppUser;
import com.elrenex.repairshop.util.Utility;

import java.util.ArrayList;

public class NeedAdapter extends RecyclerView.Adapter<NeedAdapter.ReyclerViewHolder> {

    private final String user;
    private Need parentRef;
    private Context context;
    private ArrayList<NeedModel> items;
    private LayoutInflater layoutInflater;
    public NeedAdapter(Activity context, ArrayList<NeedModel> items, Need parentRef) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        user= AppUser.getUserId(context);
        this.parentRef=parentRef;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ReyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View slot = layoutInflater.inflate(R.layout.slot_user_need, parent, false);
        // create ViewHolder

        ReyclerViewHolder viewHolder = new ReyclerViewHolder(slot);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ReyclerViewHolder holder, final int position) {

        final NeedModel item = items.get(position);
        // Items whose read status equals Const.READED get the read colour; any other value gets
        // the unread colour. Both branches pass the same detail and an empty second argument,
        // differing only in colour.
        if(item.getReadStatus()==Const.READED){
            holder.keyword.setText(
                    Utility.generateSpannableTitle(context,item.getDetail(),""
                    ,R.color.text_readed,true));
        }else {
            holder.keyword.setText(Utility.generateSpannableTitle(context,item.getDetail(),""
                    ,R.color.text_unreaded,true));
        }

        holder.person.setText(item.getName());
        // Centre-cropped to 60 by 60 pixels and passed through CircleTransform; ic_profile shows
        // while loading and when the load fails.
        Glide.with(context).load(item.getImage())
                .centerCrop()
                .transform(new CircleTransform(context))
                .placeholder(R.drawable.ic_profile)
                .error(R.drawable.ic_profile)
                .override(60,60)
                .into(holder.image);
        holder.time.setText(converteTimestamp(item.getTimestamp()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the bind-time index captured by the final parameter, not re-read
                // when the tap happens.
                parentRef.onItemClick(item,position);
            }
        });
        // Set on every bind, so a recycled row never shows the icon.
        holder.remove.setVisibility(View.GONE);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentRef.revoveNeed(item,position);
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

        private ImageView image,remove;
        private TextView keyword,time,person;

        public ReyclerViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_profile);
            keyword = (TextView) itemView.findViewById(R.id.tv_keyword);
            time = (TextView) itemView.findViewById(R.id.tv_keyword_time);
            person= (TextView) itemView.findViewById(R.id.tv_keyword_name);
            remove= (ImageView) itemView.findViewById(R.id.iv_keyword);
        }

    }
    /**
     * Formats a millisecond timestamp relative to the current time with second resolution.
     * Example: 30 000 ms before now gives "30 seconds ago", 90 000 ms before now gives "1 minute
     * ago", and larger gaps step up to hours and days; a timestamp in the future reads as "in …".
     */
    private CharSequence converteTimestamp(long mills){
        return DateUtils.getRelativeTimeSpanString(mills,
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

}
