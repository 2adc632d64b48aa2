/*
 * Inflates a fixed layout and does nothing else; it takes no arguments and keeps no state.
 */
package com.zentavia.iptvwatch.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentavia.iptvwatch.R;

/**
 * Stands in the player area while an external player shows the channel.
 */
public class ImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, container, false);
    }
}
