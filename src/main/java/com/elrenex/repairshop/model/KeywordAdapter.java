/*
 * Lists keyword strings, each with a remove icon that deletes that keyword from the list given to
 * the constructor and marks the MyKeywords owner as changed. The list is edited in place, so any
 * other holder of the same list object sees the removal.
 */
package com.elrenex.repairshop.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrenex.repairshop.R;
import com.elrenex.repairshop.user.profile.MyKeywords;

import java.util.ArrayList;

public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.MyViewHolder>{
    Context context;


    ArrayList<String> keywords;
    private MyKeywords parentRef;
    public KeywordAdapter(Context context, ArrayList<String> keywords, MyKeywords parentRef) {
        this.context = context;
        this.keywords = keywords;
        this.parentRef=parentRef;

    }


    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView name;
        ImageView remove;

        public MyViewHolder(View view) {
            super(view);

            name=(TextView)view.findViewById(R.id.tv_keyword);
            remove=(ImageView)view.findViewById(R.id.iv_keyword);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.slot_keyword, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.name.setText(keywords.get(position));
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's current position, not the one from bind time: a tap can come before
                // the rows below a removal are bound again.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return; // the row is already being removed
                // Example: with [a, b, c] and b tapped, position is 1 and the list becomes [a, c].
                keywords.remove(position);
                // Animates the row out first, then rebinds the rows from that position on so their
                // views match the shifted indexes.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position,keywords.size());
                // Records on the owner that its keyword list was edited.
                parentRef.mKeywordsChanged=true;
            }
        });
    }


    @Override
    public int getItemCount() {
        return keywords.size();
    }


}
