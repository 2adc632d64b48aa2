/*
 * Starts MainActivity and checks that its ViewPager holds four fragments in the order main, M3U,
 * favourites, settings, and that each bottom-navigation item selects its page with that fragment
 * visible. The link must also work the other way: setting the pager's page checks the matching
 * menu item.
 */
package com.zentavia.iptvwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;

import com.zentavia.iptvwatch.fragment.FavFragment;
import com.zentavia.iptvwatch.fragment.M3UFragment;
import com.zentavia.iptvwatch.fragment.MainFragment;
import com.zentavia.iptvwatch.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithFourPagesThatTheBottomNavigationShows() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.container);
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        Class<?>[] pages = {MainFragment.class, M3UFragment.class, FavFragment.class, SettingFragment.class};
        assertEquals(pages.length, pager.getAdapter().getCount());
        // Going from the last item down to the first means every click changes the page, so a
        // click that did nothing could not pass by matching the start page 0.
        for (int i = pages.length - 1; i >= 0; i--) {
            navigation.findViewById(navigation.getMenu().getItem(i).getItemId()).performClick();
            assertEquals(i, pager.getCurrentItem());
            ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
            assertTrue(pages[i].isInstance(adapter.getItem(i)));
            assertTrue(adapter.getItem(i).isVisible());
        }
        pager.setCurrentItem(3);
        assertTrue(navigation.getMenu().getItem(3).isChecked());
    }
}
