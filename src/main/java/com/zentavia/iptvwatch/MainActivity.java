/*
 * Builds the main screen from four fragments that go into a pager adapter in a fixed order, and
 * keeps the bottom navigation and the pager in step in both directions. Picking a menu item moves
 * the pager to that item's index. A page change, by tap or by swipe, checks the menu item at the
 * same index. The menu order and the page order must therefore match one to one.
 */
package com.zentavia.iptvwatch;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.zentavia.iptvwatch.fragment.FavFragment;
import com.zentavia.iptvwatch.fragment.M3UFragment;
import com.zentavia.iptvwatch.fragment.MainFragment;
import com.zentavia.iptvwatch.fragment.SettingFragment;

/**
 * The player area on top, the four pages in the pager, and the bottom navigation that follows
 * the pager. Page order: 0 main, 1 m3u, 2 favourites, 3 settings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final ViewPager viewPager = findViewById(R.id.container);
        final BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MainFragment());
        adapter.addFragment(new M3UFragment());
        adapter.addFragment(new FavFragment());
        adapter.addFragment(new SettingFragment());
        viewPager.setAdapter(adapter);

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The loop compares each menu item with the tapped item by identity, so menu item
                // i always selects page i; getMenu() is fetched again on each pass.
                for (int i = 0; i < navigation.getMenu().size(); i++) {
                    if (navigation.getMenu().getItem(i) == item) {
                        viewPager.setCurrentItem(i);
                    }
                }
                // Returning true lets the navigation view mark the tapped item as selected.
                return true;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This assumes the menu has at least as many items as the pager has pages (four);
                // otherwise getItem(position) would run past the end of the menu.
                navigation.getMenu().getItem(position).setChecked(true);
            }
        });
    }
}
