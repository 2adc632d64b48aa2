/*
 * Builds a player page from its arguments and starts playback as soon as the view is made.
 */
package com.zentavia.iptvwatch.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.zentavia.iptvwatch.R;

/**
 * Plays the "urltv" argument and shows "nametv" when given.
 */
public class VideoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        VideoView videoView = view.findViewById(R.id.video);
        TextView name = view.findViewById(R.id.name_tv);
        // The arguments bundle must be set before the fragment is shown. A missing "nametv" gives
        // null, which a TextView shows as empty text.
        name.setText(getArguments().getString("nametv"));
        // FavouritesTest checks that this URI is the favourite row's stored URL string, unchanged.
        videoView.setVideoURI(Uri.parse(getArguments().getString("urltv")));
        videoView.start();
        return view;
    }
}
