/*
 * Builds what the Robolectric tests share: a playlist file under emulated external storage,
 * MainActivity started through its full lifecycle with a given intent, bottom-navigation page
 * switches, channel rows read by position, and polling until a condition holds. The readers idle
 * the main looper first, because clicks and loads reach the views only once queued messages have
 * run. The calls go in order: start gives the activity, showPage and channels find views on it,
 * and title or waitFor settle pending work before a value is read.
 */
package com.zentavia.iptvwatch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests share: a playlist on external storage, the start, a page, and waiting. */
class Helpers {
    /**
     * Row 0 is BBC One with a tvg-logo and an .m3u8 stream, and row 1 is CNN International with no
     * attributes; the tests depend on that order.
     */
    static final String PLAYLIST = "#EXTM3U\n#EXTINF:-1 tvg-logo=\"http://logos.example/bbc.png\",BBC One\n"
            + "http://streams.example/bbc.m3u8\n#EXTINF:-1,CNN International\nhttp://streams.example/cnn.ts\n";

    static File playlist(String name, String content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // mkdirs lets names with folders, such as lists/other.m3u, be written, and FileWriter
        // replaces any earlier content of the file.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        }
        return file;
    }

    /** Clicks the item of that name in the dialog shown last (FileDialog's list). */
    static void pick(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The name must equal an item's text exactly, or indexOf gives -1.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(name));
    }

    static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static void showPage(MainActivity activity, int page) {
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        navigation.findViewById(navigation.getMenu().getItem(page).getItemId()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static RecyclerView channels(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv1);
        // Takes whichever of the two lists is visible, so the tests pass whether channels show as
        // a list or as a grid.
        return list.getVisibility() == RecyclerView.VISIBLE ? list : (RecyclerView) activity.findViewById(R.id.recycler_view_grid);
    }

    static String title(RecyclerView list, int row) {
        // getChildAt counts laid-out child views, so the rows must be bound before one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms give about ten seconds before the test fails, and each round idles
        // the looper so results posted from other threads reach the views.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
