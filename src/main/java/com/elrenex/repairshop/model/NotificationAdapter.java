package com.elrenex.repairshop.model;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.setting.Const;
import com.elrenex.repairshop.user.notification.Notification;

import java.util.ArrayList;

/**
 * Adapter for notifications; the title is built from the sender and keyword, and the message is
 * coloured by read status.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ReyclerViewHolder> {

    private Notification parentRef;
    private Context context;
    private ArrayList<NotificationModel> items;
    private LayoutInflater layoutInflater;
    public NotificationAdapter(Activity context, ArrayList<NotificationModel> items, Notification parentRef) {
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
        View slot = layoutInflater.inflate(R.layout.slot_user_notification, parent, false);
        // create ViewHolder

        ReyclerViewHolder viewHolder = new ReyclerViewHolder(slot);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ReyclerViewHolder holder, final int position) {

        final NotificationModel item = items.get(position);
        // The title text comes from Const and is built from the sender name and the keyword
        // together.
        String title=Const.getStatusNotification(item.getSenderName(),item.getKeyword());
        holder.title.setText(title);
        holder.message.setText(item.getMessage());
        // A read status of 1 uses the read colour; any other value counts as unread.
        if(item.getReadStatus()==Const.READED){
            holder.message.setTextColor(ContextCompat.getColor(context, R.color.text_readed));
        }else {
            holder.message.setTextColor(ContextCompat.getColor(context, R.color.text_unreaded));
        }
        holder.time.setText(converteTimestamp(item.getTimestamp()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one from bind time; if the owner removes rows it must notify
                // the adapter so later rows are rebound with new positions.
                parentRef.onItemClick(item,position);
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentRef.revoveNotification(item,position);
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

        private LinearLayout slot;

        TextView title,message,time;
        ImageView remove;

        public ReyclerViewHolder(View itemView) {
            super(itemView);
            // The slot field is looked up here but never used in binding.
            slot=(LinearLayout)itemView.findViewById(R.id.layout_slot);

            title=(TextView)itemView.findViewById(R.id.tv_keyword_title);
            message =(TextView)itemView.findViewById(R.id.tv_keyword);
            time=(TextView)itemView.findViewById(R.id.tv_keyword_time);
            remove=(ImageView)itemView.findViewById(R.id.iv_keyword);
        }

    }
    /**
     * Relative time from epoch milliseconds, to the second; future times come out as "in ..."
     * phrasing.
     */
    private CharSequence converteTimestamp(long mills){
        return DateUtils.getRelativeTimeSpanString(mills,
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

}
