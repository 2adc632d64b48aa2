/*
 * Checks favourites from end to end: the heart on a channel row, the favourites page, playing and
 * deleting a saved row, and DBAdapter's add, update, list and delete. A favourite is kept in two
 * places, a database row and a preference keyed by the channel title holding "true", and the tests
 * check that both stay in step.
 */
package com.zentavia.iptvwatch;

import static com.zentavia.iptvwatch.Helpers.channels;
import static com.zentavia.iptvwatch.Helpers.playlist;
import static com.zentavia.iptvwatch.Helpers.showPage;
import static com.zentavia.iptvwatch.Helpers.start;
import static com.zentavia.iptvwatch.Helpers.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.zentavia.iptvwatch.fragment.VideoFragment;
import com.zentavia.iptvwatch.sqlitefavoris.DBAdapter;
import com.zentavia.iptvwatch.utils.SettingsUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Calls title first, as the other tests do, before reading the row's child view, then returns
     * the drawable resource the heart was made from.
     */
    private static int heart(RecyclerView list, int row) {
        title(list, row);
        return shadowOf(((ImageButton) list.getChildAt(row).findViewById(R.id.favori)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Opens its own connection, counts every row, and closes both the cursor and the database.
     */
    private static int rows(Context context) {
        DBAdapter db = new DBAdapter(context).openDB();
        Cursor cursor = db.getAllPlayers();
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    @Test
    public void heartSavesTheChannelAndShowsTheFavouritesPage() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(playlist("tv.m3u", Helpers.PLAYLIST))));
        RecyclerView list = channels(activity);
        title(list, 0);
        ImageButton heart = list.getChildAt(0).findViewById(R.id.favori);
        heart.performClick();
        // Idling for a second lets posted work run, such as the switch to page 2 checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(R.drawable.ic_favorite_item_24px, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // The favourite is also recorded as a preference named after the channel title.
        assertEquals("true", SettingsUtil.getStringOption(activity, "BBC One", ""));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        assertTrue(((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getMenu().getItem(2).isChecked());
        assertEquals("BBC One", title((RecyclerView) activity.findViewById(R.id.rv_fav), 0));
    }

    @Test
    public void favouritesPagePlaysARowAndDeletesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DBAdapter db = new DBAdapter(context).openDB();
        // Seeds the row and its preference directly, so the heart starts filled before any click.
        db.add("BBC One", "http://streams.example/bbc.m3u8");
        db.close();
        SettingsUtil.setOption(context, "BBC One", "true");
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(playlist("tv.m3u", Helpers.PLAYLIST))));
        assertEquals(R.drawable.ic_favorite_item_24px, heart(channels(activity), 0));
        showPage(activity, 2);
        RecyclerView favourites = activity.findViewById(R.id.rv_fav);
        title(favourites, 0);
        // Clicking a favourite puts a VideoFragment into the player area with the row's stored
        // URL.
        favourites.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment player = activity.getSupportFragmentManager().findFragmentById(R.id.video_view_home);
        assertTrue(player instanceof VideoFragment);
        VideoView video = player.getView().findViewById(R.id.video);
        assertEquals("http://streams.example/bbc.m3u8", shadowOf(video).getVideoURIString());

        // Delete removes the row, sets the preference to "", empties the page's list, and turns
        // the channel list's heart back to the outline.
        favourites.getChildAt(0).findViewById(R.id.favoridel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, rows(context));
        assertEquals("", SettingsUtil.getStringOption(context, "BBC One", null));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_fav)).getAdapter().getItemCount());
        showPage(activity, 0);
        assertEquals(R.drawable.ic_favorite_border_item_24px, heart(channels(activity), 0));
    }

    @Test
    public void dbAdapterAddsListsUpdatesAndDeletesRows() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).openDB();
        // add returns the new row id, which is positive when the insert succeeds.
        int id = (int) db.add("BBC One", "http://streams.example/bbc.m3u8");
        assertTrue(id > 0);
        // UPDATE and Delete return the number of rows changed, so an unknown id or a second delete
        // gives 0.
        assertEquals(1, db.UPDATE(id, "BBC Two", "http://streams.example/bbc2.m3u8"));
        assertEquals(0, db.UPDATE(id + 1, "None", "http://streams.example/none.ts"));
        Cursor cursor = db.getAllPlayers();
        assertTrue(cursor.moveToFirst());
        assertEquals(id, cursor.getInt(0));
        assertEquals("BBC Two", cursor.getString(1));
        assertEquals("http://streams.example/bbc2.m3u8", cursor.getString(2));
        cursor.close();
        assertEquals(1, db.Delete(id));
        assertEquals(0, db.Delete(id));
        db.close();
        assertEquals(0, rows(RuntimeEnvironment.getApplication()));
    }
}
