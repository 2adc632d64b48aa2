/*
 * Holds the views of one favourite row and passes taps on the whole row to the ItemClickListener
 * that MyAdapter sets. The delete button has its own listener.
 */
package com.zentavia.iptvwatch.sqlitefavoris;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zentavia.iptvwatch.R;

import customfonts.MyTextView_Roboto_Regular;

public class MyHolder extends RecyclerView.ViewHolder  implements View.OnClickListener  {
    MyTextView_Roboto_Regular nameTxt;
    ImageButton delete;
    LinearLayout linearLayout;
    //Interface
    ItemClickListener itemClickListener;
    public MyHolder(View itemView) {
        super(itemView);
        nameTxt = itemView.findViewById(R.id.tv_name);
        delete = itemView.findViewById(R.id.favoridel);
        linearLayout=itemView.findViewById(R.id.linefav);
        // The whole row view is the click target, and this holder handles the tap.
        itemView.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // itemClickListener must already be set; MyAdapter sets it on every bind.
        // getLayoutPosition gives the row's index as of the last layout pass.
        this.itemClickListener.onItemClick(view, getLayoutPosition());
    }
    public void setItemClickListener(ItemClickListener ic) {
        this.itemClickListener = ic;
    }
}
