/*
 * Shows the channels of a local M3U playlist in either a one-column list or a three-column grid,
 * with live search. Building the view sets up both RecyclerViews and shows one of them according
 * to the stored SWITCHRECYCLER option. It then wires the search box and loads a playlist: the path
 * from the launching intent if there is one, otherwise the stored PLAYLIST_URI path if that file
 * exists. The floating button opens a file picker whose choice is stored and loaded the same way.
 * Every load parses the file with M3UParser and puts one adapter on both views.
 */
package com.zentavia.iptvwatch.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentavia.iptvwatch.R;
import com.zentavia.iptvwatch.utils.AdapterZentavia;
import com.zentavia.iptvwatch.utils.ChannelZentavia;
import com.zentavia.iptvwatch.utils.FileDialog;
import com.zentavia.iptvwatch.utils.M3UParser;
import com.zentavia.iptvwatch.utils.MarginDecoration;
import com.zentavia.iptvwatch.utils.SettingsUtil;

import java.io.File;
import java.util.ArrayList;

public class MainFragment extends Fragment {
    private View view;
    ArrayList<ChannelZentavia> arrayList;
    private RecyclerView rv1;
    SearchView searchTxt;
    private DisplayMetrics displayMetrics;
    private int width;
    private int height;
    private int remaining;
    /**
     * Settings key for the absolute path of the last opened playlist; it is written on every pick
     * or intent load and read at startup.
     */
    public static final String PLAYLIST_URI = "PLAYLIST_URI";
    /**
     * Settings key read as a string, of which only emptiness matters for choosing between list and
     * grid.
     */
    public static final String SWITCHRECYCLER = "SWITCHRECYCLER";
    AdapterZentavia adapterZentavia;
    RecyclerView recyclerView;
    FloatingActionButton floatingActionButton;
    boolean isselected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mainfragment, container, false);
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recycler_view_grid);
        // Margins are added only to the grid view; the list view rv1 gets none.
        MarginDecoration itemDecoration = new MarginDecoration(getActivity());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
        rv1 = view.findViewById(R.id.rv1);
        searchTxt = view.findViewById(R.id.edittext);
        floatingActionButton = view.findViewById(R.id.openm3u);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPlaylist();
            }
        });
        // Must run after every view above is found, because it configures rv1, recyclerView and
        // searchTxt and then triggers the first load.
        createLists();


        return view;
    }

    private void selectPlaylist() {
        FileDialog fileDialog = new FileDialog(getActivity(), Environment.getExternalStorageDirectory());
        fileDialog.setFileEndsWith(".m3u");
        fileDialog.addFileListener(new FileDialog.FileSelectedListener() {

            public void fileSelected(File file) {

                // Saving the path before loading lets the next start reopen this file through
                // localPlaylist.
                SettingsUtil.setOption(getActivity(), PLAYLIST_URI, file.getAbsolutePath());
                loadPlaylist(file.getAbsolutePath());
                Log.d(getClass().getName(), "selected file " + file.toString());


            }
        });
        fileDialog.showDialog();

    }

    /**
     * Intent data takes priority over the stored path and is saved in its place, so later launches
     * without data reopen it. Only the Uri's path part is used.
     */
    private void handlePlaylistIntent() {
       Uri playlistUri= getActivity().getIntent().getData();
        if (playlistUri != null) {
            SettingsUtil.setOption(getActivity().getApplicationContext(), PLAYLIST_URI, playlistUri.getPath());
            loadPlaylist(playlistUri.getPath());
        } else {
            localPlaylist();
        }

    }

    /**
     * When the stored file does not exist, nothing is loaded and both views stay without an
     * adapter.
     */
    private void localPlaylist() {
        File file = new File(SettingsUtil.getStringOption(getActivity().getApplicationContext(), PLAYLIST_URI, ""));
        if (file.exists()) {
            loadPlaylist(SettingsUtil.getStringOption(getActivity().getApplicationContext(), PLAYLIST_URI, ""));
        }
    }

    /**
     * A null or empty path is ignored; otherwise the parser's result replaces arrayList and is
     * displayed.
     */
    private void loadPlaylist(String playlistUri) {
        if (playlistUri != null &&
                playlistUri.length() > 0) {

            M3UParser m3UParser = new M3UParser();
            arrayList = m3UParser.parse(playlistUri);
            displayPlaylist(arrayList);
        }
    }

    /**
     * Both views get the same adapter instance, so a filter applied through adapterZentavia
     * affects whichever view is shown.
     */
    protected void displayPlaylist(ArrayList<ChannelZentavia> playlist) {
        adapterZentavia = new AdapterZentavia(getActivity(), playlist);
        rv1.setAdapter(adapterZentavia);
        recyclerView.setAdapter(adapterZentavia);

    }

    private void createLists() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Three columns per row in grid mode.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        String switchGrid = SettingsUtil.getStringOption(getActivity(), SWITCHRECYCLER, "");
        rv1.setLayoutManager(linearLayoutManager);
        recyclerView.setLayoutManager(gridLayoutManager);
        // An empty or unset SWITCHRECYCLER shows the list view. Any other value shows the
        // grid view.
        if (TextUtils.isEmpty(switchGrid)) {
            recyclerView.setVisibility(View.GONE);
            rv1.setVisibility(View.VISIBLE);
        } else {
            rv1.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // A click anywhere on the collapsed search view expands it into its text field.
        searchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTxt.setIconified(false);
            }
        });

        searchTxt.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Until a playlist is loaded, adapterZentavia is null and typing does nothing.
                // Returning false in both callbacks keeps the SearchView's default handling.
                if (adapterZentavia != null)
                    adapterZentavia.getFilter().filter(newText);

                return false;
            }
        });

        // Loading comes last, so the layout managers and the search listener are already in place
        // when the adapter is attached.
        handlePlaylistIntent();

    }
}
