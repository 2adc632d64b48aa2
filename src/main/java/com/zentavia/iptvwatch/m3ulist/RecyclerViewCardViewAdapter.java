/*
 * Binds a list of Subjects to cards, one card per position. The three counts of each record are
 * merged into a single R.string.counts text rather than three separate views.
 */
package com.zentavia.iptvwatch.m3ulist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentavia.iptvwatch.R;

import java.util.List;

/**
 * One card per shared playlist: description, date, and its good, bad and download counts.
 */
public class RecyclerViewCardViewAdapter extends RecyclerView.Adapter<RecyclerViewCardViewAdapter.ViewHolder> {
    /**
     * The list is held as given and not copied, so getItemCount always follows its current size.
     */
    private List<Subjects> subjects;
    private Context context;

    public RecyclerViewCardViewAdapter(List<Subjects> subjects, Context context) {
        this.subjects = subjects;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Subjects subject = subjects.get(position);
        holder.desc.setText(subject.getSubjectDesc());
        holder.date.setText(subject.getSubjectDate());
        // The good, bad and down strings fill the format's placeholders in that order, and they
        // are passed as text without being parsed.
        holder.counts.setText(context.getString(R.string.counts,
                subject.getSubjectGood(), subject.getSubjectBed(), subject.getSubjectDown()));
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    /**
     * Looks up the three TextViews once per inflated card, so onBindViewHolder only has to set
     * their text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView desc;
        TextView date;
        TextView counts;

        ViewHolder(View view) {
            super(view);
            desc = view.findViewById(R.id.card_desc);
            date = view.findViewById(R.id.card_date);
            counts = view.findViewById(R.id.card_counts);
        }
    }
}
