/*
 * Shows the saved favourites in a RecyclerView, one fav_item row per Favoris. Tapping a row may
 * start an interstitial ad and then loads the row's stream URL into a VideoFragment in
 * video_view_home. Tapping the row's delete button removes the table row, resets the title's
 * option, and rebuilds the four-page ViewPager on the favourites page. The list l is never changed
 * here: deleting does not remove the entry from it.
 */
package com.zentavia.iptvwatch.sqlitefavoris;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;
import com.zentavia.iptvwatch.DialogAds;
import com.zentavia.iptvwatch.MainActivity;
import com.zentavia.iptvwatch.R;
import com.zentavia.iptvwatch.ViewPagerAdapter;
import com.zentavia.iptvwatch.fragment.FavFragment;
import com.zentavia.iptvwatch.fragment.M3UFragment;
import com.zentavia.iptvwatch.fragment.MainFragment;
import com.zentavia.iptvwatch.fragment.SettingFragment;
import com.zentavia.iptvwatch.fragment.VideoFragment;
import com.zentavia.iptvwatch.utils.SettingsUtil;

import java.util.ArrayList;

/**
 * Lists saved favourites. Deleting removes the row and also clears the per-title option that
 * AdapterZentavia reads to draw the filled heart.
 */
public class MyAdapter extends RecyclerView.Adapter<MyHolder>{
    ArrayList<Favoris> l;
    Activity c;
    String nametv;
    String urltv;
    String mimetv;
    Class fragClass = null ;
    private InterstitialAd mInterstitialAd;
    public static final String SWITCH = "SWITCH";
    public MyAdapter(Activity c, ArrayList<Favoris> l) {
        this.c = c;
        this.l = l;
    }
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the layout_* attributes on fav_item's root view are ignored.
        View layout= LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_item,null);
        return new MyHolder(layout);
    }
    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        holder.nameTxt.setText(l.get(position).getName());
        urltv=l.get(position).getUrltv();
        nametv=l.get(position).getName();
        mimetv="";
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id and, below, the title both come from the position captured when this row
                // was bound.
                delete(l.get(position).getId());
                // Setting the title option to "" makes AdapterZentavia show that channel as not
                // favourite again.
                SettingsUtil.setOption(c, l.get(position).getName(),"");
                // The pager gets a fresh adapter. Index 2 is FavFragment, the third page added in
                // setupViewPager, and the third menu item is checked so the bottom bar matches.
                BottomNavigationView navigation = c.findViewById(R.id.bottom_navigation);
                ViewPager viewPager = c.findViewById(R.id.container);
                setupViewPager(viewPager);
                viewPager.setCurrentItem(2);
                navigation.getMenu().getItem(2).setChecked(true);
            }
        });
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                DialogAds dialogAds = new DialogAds(c);
                // This is the activity's private preference file. IS_RUN falls back to true when
                // it has never been written, so the interstitial runs by default.
                SharedPreferences pref = c.getPreferences(Context.MODE_PRIVATE);
                boolean isRun = pref.getBoolean("IS_RUN", true);
                if (isRun){
                    dialogAds.setInterstitialAd();
                }
                notifyDataSetChanged();
                try {
                    Fragment fragment = new VideoFragment();
                    // The cast requires c to be a MainActivity. Otherwise the ClassCastException
                    // lands in the catch below and no video is shown.
                    FragmentManager fragmentManager = ((MainActivity)c).getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Bundle arguments = new Bundle();
                    // Only urltv is passed. AdapterZentavia also passes nametv and logotv.
                    arguments.putString("urltv", l.get(position).getUrltv());
                    fragment.setArguments(arguments);
                    // replace removes whatever fragment is currently in video_view_home before
                    // adding this one.
                    transaction.replace(R.id.video_view_home,fragment).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return l .size();
    }
    /**
     * Uses a fresh DBAdapter for each delete. The list is rebound only when at least one row was
     * removed, but since l still holds the entry, the rows shown stay the same.
     */
    private void delete(final int id) {
        final DBAdapter db  = new DBAdapter(c);
        db.openDB();
        long result = db.Delete(id);
        if (result>0){
            //Successfully deleted
            notifyDataSetChanged();
        }
        db.close();
    }
    private void setupViewPager(ViewPager viewPager) {
        // Builds the same four pages in the same order as AdapterZentavia.setupViewPager. The
        // index 2 used after a delete depends on this order.
        ViewPagerAdapter adapter = new ViewPagerAdapter(((MainActivity)c).getSupportFragmentManager());
        Fragment main = new MainFragment();
        Fragment m3u = new M3UFragment();
        Fragment fav = new FavFragment();
        Fragment setting = new SettingFragment();
        adapter.addFragment(main);
        adapter.addFragment(m3u);
        adapter.addFragment(fav);
        adapter.addFragment(setting);
        viewPager.setAdapter(adapter);
    }
}
