/*
 * Builds the favourites page from a layout whose root is itself the RecyclerView. The list is
 * filled with every row of the favourites database each time the view is created, so rows added or
 * deleted elsewhere show up when the page is built again.
 */
package com.zentavia.iptvwatch.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentavia.iptvwatch.R;
import com.zentavia.iptvwatch.sqlitefavoris.DBAdapter;
import com.zentavia.iptvwatch.sqlitefavoris.Favoris;
import com.zentavia.iptvwatch.sqlitefavoris.MyAdapter;

import java.util.ArrayList;

/**
 * Lists the saved favourites, read again each time the page's view is created.
 */
public class FavFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_fav, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ArrayList<Favoris> favoris = new ArrayList<>();
        // The database is opened, read fully into plain Favoris objects and closed before the
        // adapter is set, so the adapter never holds a cursor.
        DBAdapter db = new DBAdapter(getActivity());
        db.openDB();
        Cursor cursor = db.getAllPlayers();
        while (cursor.moveToNext()) {
            // Column 0 is the row id, column 1 the name and column 2 the URL, as FavouritesTest
            // reads them; the Favoris constructor takes the id last.
            favoris.add(new Favoris(cursor.getString(1), cursor.getString(2), cursor.getInt(0)));
        }
        cursor.close();
        db.close();
        recyclerView.setAdapter(new MyAdapter(getActivity(), favoris));
        return recyclerView;
    }
}
