/*
 * Drives MainActivity through Robolectric to check the channel list: choosing a playlist in the
 * file dialog, reopening the saved playlist, searching, and the effect of the settings switches.
 * Each test writes its playlist files with playlist(...), which returns the File, and starts the
 * activity with an explicit intent, so the path given in the intent or the saved path decides what
 * is loaded.
 */
package com.zentavia.iptvwatch;

import static com.zentavia.iptvwatch.Helpers.channels;
import static com.zentavia.iptvwatch.Helpers.pick;
import static com.zentavia.iptvwatch.Helpers.playlist;
import static com.zentavia.iptvwatch.Helpers.showPage;
import static com.zentavia.iptvwatch.Helpers.start;
import static com.zentavia.iptvwatch.Helpers.title;
import static com.zentavia.iptvwatch.Helpers.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.Switch;

import com.zentavia.iptvwatch.fragment.MainFragment;
import com.zentavia.iptvwatch.utils.AdapterZentavia;
import com.zentavia.iptvwatch.utils.SettingsUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    @Test
    public void opensAPlaylistThroughTheFileDialog() throws Exception {
        // notes.txt sits beside tv.m3u so the test can see the dialog's filter drop it.
        File file = playlist("lists/tv.m3u", Helpers.PLAYLIST);
        playlist("lists/notes.txt", "not a playlist");
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        activity.findViewById(R.id.openm3u).performClick();
        // The first pick opens the lists folder, so the rows checked next belong to the new
        // dialog.
        pick("lists");
        // ".." comes first because the folder has a parent, and notes.txt is filtered out.
        assertArrayEquals(new CharSequence[]{"..", "tv.m3u"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        pick("tv.m3u");

        // Choosing a file stores its absolute path under PLAYLIST_URI, which a later plain start
        // reads back.
        assertEquals(file.getAbsolutePath(), SettingsUtil.getStringOption(activity, MainFragment.PLAYLIST_URI, ""));
        RecyclerView list = channels(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("BBC One", title(list, 0));
        ImageButton heart = list.getChildAt(0).findViewById(R.id.favori);
        // A channel that is not a favourite shows the outline heart.
        assertEquals(R.drawable.ic_favorite_border_item_24px, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void reopensTheSavedPlaylistUnlessTheIntentGivesOne() throws Exception {
        File saved = playlist("saved.m3u", Helpers.PLAYLIST);
        File given = playlist("given.m3u", "#EXTINF:-1,Given\nhttp://streams.example/given.ts\n");
        // With only the saved path and a plain MAIN intent, the saved playlist must load.
        SettingsUtil.setOption(RuntimeEnvironment.getApplication(), MainFragment.PLAYLIST_URI, saved.getAbsolutePath());
        assertEquals("BBC One", title(channels(start(new Intent(Intent.ACTION_MAIN))), 0));

        // File data in the intent takes priority over the saved path and also replaces it.
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(given)));
        assertEquals("Given", title(channels(activity), 0));
        assertEquals(given.getAbsolutePath(), SettingsUtil.getStringOption(activity, MainFragment.PLAYLIST_URI, ""));

        given.delete();
        // Once the saved file is gone, a plain start leaves the list with no adapter at all rather
        // than an empty one.
        assertNull(channels(start(new Intent(Intent.ACTION_MAIN))).getAdapter());
    }

    @Test
    public void searchFindsTitlesInAnyCaseAndAnUntitledRowKeepsNoOtherChannel() throws Exception {
        // Puts an entry with an empty title ahead of the shared playlist's channels, giving three
        // rows.
        String playlist = "#EXTM3U\n#EXTINF:-1,\nhttp://streams.example/untitled.ts\n" + Helpers.PLAYLIST.substring(8);
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(playlist("tv.m3u", playlist))));
        final RecyclerView list = channels(activity);
        // Robolectric filters inline; on a device performFiltering runs on a worker thread and
        // must leave the shown list alone.
        Method worker = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        worker.setAccessible(true);
        worker.invoke(((AdapterZentavia) list.getAdapter()).getFilter(), "BBC");
        // Calling the filter's worker step directly must leave the shown count at 3.
        assertEquals(3, list.getAdapter().getItemCount());
        SearchView search = activity.findViewById(R.id.edittext);
        search.setQuery("BBC", false);
        // Filtering finishes asynchronously, so waitFor polls until only BBC One is left.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals("BBC One", title(list, 0));

        search.setQuery("", false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        });
        // Clearing the query brings back all three rows with the untitled one first, and that row
        // has no click listener.
        assertEquals("", title(list, 0));
        assertFalse(list.getChildAt(0).hasOnClickListeners());
    }

    @Test
    public void settingsSwitchesStoreTheirStateAndTheGridShowsThreeColumns() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(playlist("tv.m3u", Helpers.PLAYLIST))));
        showPage(activity, 3);
        Switch grid = activity.findViewById(R.id.switch_grid);
        Switch player = activity.findViewById(R.id.switch_player);
        // Each click toggles the switch and writes at once: "true" when on and "" when off.
        player.performClick();
        assertEquals("true", SettingsUtil.getStringOption(activity, AdapterZentavia.SWITCH, null));
        player.performClick();
        assertEquals("", SettingsUtil.getStringOption(activity, AdapterZentavia.SWITCH, null));
        grid.performClick();
        assertEquals("true", SettingsUtil.getStringOption(activity, MainFragment.SWITCHRECYCLER, null));

        // The grid setting applies to a newly started activity, which reopens the playlist path
        // saved by the start above.
        RecyclerView cells = channels(start(new Intent(Intent.ACTION_MAIN)));
        assertEquals(R.id.recycler_view_grid, cells.getId());
        assertEquals(3, ((GridLayoutManager) cells.getLayoutManager()).getSpanCount());
        assertEquals("BBC One", title(cells, 0));
        float density = activity.getResources().getDisplayMetrics().density;
        // Grid cells use a 64 dp logo, checked in pixels through the display density.
        assertEquals(Math.round(64 * density), cells.getChildAt(0).findViewById(R.id.logo).getLayoutParams().width);
    }
}
