/*
 * Binds the channel list to a RecyclerView as list or grid rows, with search filtering, favourite
 * marking and playback. A row tap either loads the stream into VideoFragment or hands it to an
 * outside player behind an ImageFragment, depending on the SWITCH option. The tap then shows an ad
 * dialog or an interstitial and highlights the row. The heart button stores the title option
 * "true" plus a DBAdapter row, then rebuilds the pager on the favourites page. mArrayList keeps
 * the full list, and mFilteredList holds the rows shown.
 */
package com.zentavia.iptvwatch.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.zentavia.iptvwatch.DialogAds;
import com.zentavia.iptvwatch.MainActivity;
import com.zentavia.iptvwatch.R;
import com.zentavia.iptvwatch.ViewPagerAdapter;
import com.zentavia.iptvwatch.fragment.FavFragment;
import com.zentavia.iptvwatch.fragment.ImageFragment;
import com.zentavia.iptvwatch.fragment.M3UFragment;
import com.zentavia.iptvwatch.fragment.MainFragment;
import com.zentavia.iptvwatch.fragment.SettingFragment;
import com.zentavia.iptvwatch.fragment.VideoFragment;
import com.zentavia.iptvwatch.sqlitefavoris.DBAdapter;

import java.util.ArrayList;

public class AdapterZentavia extends RecyclerView.Adapter<AdapterZentavia.ViewHolder> implements Filterable {
    /**
     * Source for filtering. An empty query sets mFilteredList back to this same list.
     */
    private ArrayList<ChannelZentavia> mArrayList;
    private ArrayList<ChannelZentavia> mFilteredList;
    private Activity context;
    /**
     * -1 means no row is highlighted. After a row tap it holds that row's layout position.
     */
    private int pos = -1;
    public static final String SWITCH = "SWITCH";
    ViewHolder viewHolder;
    /**
     * Stays false until a remote config fetch succeeds. The fetch starts inside the same click and
     * finishes later, so the first tap always takes the interstitial path.
     */
    private boolean ads;
    private static final String APP_ADS = "app_ads";
    private FirebaseRemoteConfig remoteConfig;
    private DialogAds dialogAds;
    public static final String SWITCHRECYCLER = "SWITCHRECYCLER";
    public AdapterZentavia(Activity context, ArrayList<ChannelZentavia> arrayList) {
        mArrayList = arrayList;
        mFilteredList = arrayList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Both layouts are inflated, but only one is used: an empty SWITCHRECYCLER option picks
        // main_item, and any other value picks main_item_grid. Holders created earlier keep the
        // layout they were built with.
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_item,viewGroup, false );
        View gridItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_item_grid,viewGroup, false );
        String switchGrid = SettingsUtil.getStringOption(context, SWITCHRECYCLER, "");
        if (TextUtils.isEmpty(switchGrid)) {
            viewHolder = new ViewHolder(listItem);
        }else{
            viewHolder = new ViewHolder(gridItem);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Read before the title check, but used only in the outside-player branch.
        final String mimetv = mFilteredList.get(i).getMime_type();
        // Rows whose title is null or empty get no text, logo or click handlers; the else branch
        // clears what a recycled view kept from its last channel.
        if (!TextUtils.isEmpty(mFilteredList.get(i).getTitle())) {
            viewHolder.tv_name.setText(mFilteredList.get(i).getTitle());
            String url = mFilteredList.get(i).getLogoUrl();
            // Clearing cancels any pending load, so a recycled row never shows the previous
            // channel's logo.
            if (!url.isEmpty()) {
                Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(viewHolder.logo);
            } else {
                Glide.with(context).clear(viewHolder.logo);
            }
            // Favourite state is kept per title, and any non-empty value means favourite. Two
            // channels with the same title therefore share one heart state.
            String favourite = SettingsUtil.getStringOption(context, mFilteredList.get(i).getTitle(), "");
            if (TextUtils.isEmpty(favourite)) {
                viewHolder.imageButton.setImageResource(R.drawable.ic_favorite_border_item_24px);
            }else {
                viewHolder.imageButton.setImageResource(R.drawable.ic_favorite_item_24px);
            }

            // pos holds a layout position and is compared here with the bind position i. Binding
            // every row again makes only the tapped row grey.
            if(pos == i){
                viewHolder.ll.setBackgroundColor(Color.parseColor("#f4f4f4"));
            } else{
                viewHolder.ll.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The option is read again at click time because it may have changed since
                    // binding. A filled heart does nothing on tap; favourites are removed through
                    // MyAdapter's delete.
                    String favourite = SettingsUtil.getStringOption(context, mFilteredList.get(i).getTitle(), "");
                    if (TextUtils.isEmpty(favourite)) {
                        SettingsUtil.setOption(context,mFilteredList.get(i).getTitle(),"true");
                        viewHolder.imageButton.setImageResource(R.drawable.ic_favorite_item_24px);
                        save(mFilteredList.get(i).getTitle(),mFilteredList.get(i).getPath());
                        BottomNavigationView navigation = context.findViewById(R.id.bottom_navigation);
                        ViewPager viewPager = context.findViewById(R.id.container);
                        // Rebuilding the pager adapter reloads every page. Page 2 (favourites) is
                        // then selected in both the pager and the bottom menu.
                        setupViewPager(viewPager);
                        viewPager.setCurrentItem(2);
                        navigation.getMenu().getItem(2).setChecked(true);
                    }
                }
            });
            viewHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty SWITCH option plays inside the app; any non-empty value sends the
                    // stream to an outside player.
                    String switchPlayer = SettingsUtil.getStringOption(context, SWITCH, "");
                    // Starts an asynchronous fetch. The ads check below sees the value from an
                    // earlier completed fetch, not from this one.
                    setRemoteConfig();
                    if (TextUtils.isEmpty(switchPlayer)) {
                        try {
                            Fragment fragment = new VideoFragment();
                            FragmentManager fragmentManager = ((MainActivity)context).getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            Bundle arguments = new Bundle();
                            arguments.putString("urltv", mFilteredList.get(i).getPath());
                            arguments.putString("nametv", mFilteredList.get(i).getTitle());
                            arguments.putString("logotv", mFilteredList.get(i).getLogoUrl());
                            fragment.setArguments(arguments);
                            transaction.replace(R.id.video_view_home,fragment).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            // A placeholder fills the video area while the outside app plays the
                            // stream.
                            Fragment fragment = new ImageFragment();
                            FragmentManager fragmentManager = ((MainActivity)context).getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.video_view_home,fragment).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(mFilteredList.get(i).getPath()), mimetv);
                        // For types other than vnd.dlna, the title goes under three extra keys,
                        // since players read the name from different keys.
                        if ( !mimetv.contains("vnd.dlna")) {
                            String title = mFilteredList.get(i).getTitle();
                            if (title != null && title.length() > 0) {
                                intent.putExtra("title", title);
                                intent.putExtra("displayName", title);
                                intent.putExtra("forcename", title);
                            }
                        }
                        // The first attempt carries the mime type. setData below clears the type
                        // set earlier, so the second attempt resolves on the bare URI alone.
                        if (!startActivityWCheck(intent)) {
                            //Ok, this player doesn't understand our m3u intent, we try default intent
                            intent.setData(Uri.parse(mFilteredList.get(i).getPath()));
                            if (!startActivityWCheck(intent)) {
                                showNoPlayerFoundMsg();
                            }
                        }
                    }
                    // Show Dialog
                    dialogAds =  new DialogAds(context);
                    SharedPreferences pref = context.getPreferences(Context.MODE_PRIVATE);
                    boolean isRun = pref.getBoolean("IS_RUN", true);
                    // When ads is true a dialog is shown, otherwise an interstitial; in both cases
                    // only if IS_RUN is true, which it is by default.
                    if (ads){
                        if (isRun){
                            dialogAds.showDialog();
                        }
                    }else {
                        if (isRun){
                            dialogAds.setInterstitialAd();
                        }
                    }
                    //Highlight the selected item
                    pos = viewHolder.getLayoutPosition();
                    notifyDataSetChanged();
                }
            });
        } else {
            viewHolder.tv_name.setText("");
            Glide.with(context).clear(viewHolder.logo);
            viewHolder.imageButton.setImageResource(R.drawable.ic_favorite_border_item_24px);
            viewHolder.imageButton.setOnClickListener(null);
            viewHolder.ll.setOnClickListener(null);
        }
    }
    /**
     * resolveActivity finds a matching activity first, so startActivity never meets an unhandled
     * intent. Any exception also returns false.
     */
    private boolean startActivityWCheck(final Intent intent){
        try {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            } else {
                return false;
            }
        }catch (Exception e){
            return false;
        }
    }
    private void showNoPlayerFoundMsg(){
        Toast.makeText(context, R.string.no_player, Toast.LENGTH_LONG).show();
    }
    @Override
    public int getItemCount() {
        // A null filtered list shows no rows.
        return (mFilteredList == null) ? 0 : mFilteredList.size();
    }
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Title and query are both lowercased
                // before matching. This runs on a worker thread, so the shown list changes only
                // in publishResults, on the main thread.
                String charString = charSequence.toString().toLowerCase();
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {
                    filterResults.values = mArrayList;
                } else {
                    ArrayList<ChannelZentavia> filteredList = new ArrayList<>();
                    for (ChannelZentavia channel : mArrayList) {
                        // Example: the query "BBC" becomes "bbc" and matches a title such as "BBC
                        // One HD", which lowercases to "bbc one hd".
                        if (channel.getTitle().toLowerCase().contains(charString)) {
                            filteredList.add(channel);
                        }
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering only stores ArrayList<ChannelZentavia>
                // values.
                mFilteredList = (ArrayList<ChannelZentavia>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The same ids are looked up in both layouts, so main_item and main_item_grid must each define
     * tv_name, logo, favori and a RelativeLayout ll.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name;
        ImageView logo;
        ImageButton imageButton;
        RelativeLayout ll;
        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            logo = view.findViewById(R.id.logo);
            ll = view.findViewById(R.id.ll);
            imageButton = view.findViewById(R.id.favori);
        }
    }
    /**
     * The insert result is not checked, so the title option stays "true" even if the row was not
     * saved.
     */
    private void save(final String name,final String url) {
        final DBAdapter db = new DBAdapter(context);
        db.openDB();
        db.add(name, url);
        db.close();
    }
    /**
     * The page order matters: index 2, selected after saving a favourite, is FavFragment.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(((MainActivity)context).getSupportFragmentManager());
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
    /**
     * Reapplies the settings and the XML defaults on every tap. fetch(60) reuses cached values
     * fetched less than 60 seconds ago. Until activateFetched runs, getBoolean returns the
     * defaults or the values activated earlier.
     */
    private void setRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        remoteConfig.fetch(60 /*expire time*/).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // After config data is successfully fetched, it must be activated before newly fetched
                    // values are returned.
                    remoteConfig.activateFetched();
                    // Completion listeners added without an executor run on the main thread, so
                    // ads is written there.
                    ads = remoteConfig.getBoolean(APP_ADS);
                }
            }
        });
    }
}
