/*
 * Callback that MyHolder invokes on a row tap, passing the tapped view and its layout position.
 */
package com.zentavia.iptvwatch.sqlitefavoris;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int pos);
}
