/*
 * Covers the shared-playlists page, page 1 of the bottom navigation. The upload dialog prefills
 * the opened file's path and a description made from the device name, lets the user pick another
 * file through FileDialog, and sends it to the playlist host, after which a new activity lists it
 * as a card with its description, the current date and zero counts. The second test covers the
 * refusals: an unreachable host, an empty description and no chosen file each give their own
 * toast. Every plain-HTTP request goes to the local PlaylistServer, because the proxy properties
 * name its port.
 */
package com.zentavia.iptvwatch;

import static com.zentavia.iptvwatch.Helpers.pick;
import static com.zentavia.iptvwatch.Helpers.playlist;
import static com.zentavia.iptvwatch.Helpers.showPage;
import static com.zentavia.iptvwatch.Helpers.start;
import static com.zentavia.iptvwatch.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import playlisthost.PlaylistServer;

@RunWith(RobolectricTestRunner.class)
public class SharedPlaylistsTest {
    /**
     * A new server on a free port for each test; its port is the one the proxy properties name.
     */
    private PlaylistServer server;

    @Before
    public void pointThePlaylistHostAtTheStandIn() throws Exception {
        server = PlaylistServer.start(0);
        // These properties are JVM-wide, so the app's requests and the test's own both reach the
        // server whatever host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopTheStandIn() {
        server.stop();
        // Cleared after each test so no later test sends its HTTP through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static RecyclerView sharedPage(Intent intent) throws Exception {
        MainActivity activity = start(intent);
        showPage(activity, 1);
        final RecyclerView cards = activity.findViewById(R.id.rv);
        // The list has no adapter until the page's load has come back, so the test waits for one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cards.getAdapter() != null;
            }
        });
        return cards;
    }

    private static AlertDialog uploadDialog(RecyclerView cards) {
        ((View) cards.getParent()).findViewById(R.id.uploadm3u).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void uploadedPlaylistIsListedAsACard() throws Exception {
        File saved = playlist("tv.m3u", Helpers.PLAYLIST);
        File other = playlist("lists/other.m3u", Helpers.PLAYLIST);
        RecyclerView cards = sharedPage(new Intent(Intent.ACTION_VIEW, Uri.fromFile(saved)));
        // Nothing has been uploaded yet, so the page starts with no cards.
        assertEquals(0, cards.getAdapter().getItemCount());

        AlertDialog dialog = uploadDialog(cards);
        TextView path = dialog.findViewById(R.id.path);
        EditText description = dialog.findViewById(R.id.et_email);
        // The dialog starts with the path of the playlist the activity was opened with.
        assertEquals(saved.getAbsolutePath(), path.getText().toString());
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL + " Playlist", description.getText().toString());
        // Clicking cb_show_pass opens the FileDialog list; picking lists and then other.m3u
        // replaces the prefilled path.
        dialog.findViewById(R.id.cb_show_pass).performClick();
        pick("lists");
        pick("other.m3u");
        assertEquals(other.getAbsolutePath(), path.getText().toString());
        description.setText("Evening news");
        dialog.findViewById(R.id.bt_upload).performClick();
        assertEquals(cards.getContext().getString(R.string.uploaded), ShadowToast.getTextOfLatestToast());
        // The upload shows the uploaded toast and closes the dialog.
        assertFalse(dialog.isShowing());

        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Polls the host's listing through the proxy until the new description appears, so
                // the reopened page cannot race the upload; the \A delimiter reads the whole
                // response as one token.
                return new Scanner(new URL("http://playlist-host.example/m3u.php").openStream(), "UTF-8")
                        .useDelimiter("\\A").next().contains("Evening news");
            }
        });
        // A fresh activity loads the list from the server again, and must now show exactly one
        // card.
        final RecyclerView reopened = sharedPage(new Intent(Intent.ACTION_MAIN));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reopened.getAdapter().getItemCount() == 1;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        View card = reopened.getChildAt(0);
        assertEquals("Evening news", ((TextView) card.findViewById(R.id.card_desc)).getText().toString());
        // The card's date is the current date as yyyy-MM-dd in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) card.findViewById(R.id.card_date)).getText().toString());
        // A new upload starts with zero good, bad and download counts.
        assertEquals("Good: 0 · Bad: 0 · Downloads: 0", ((TextView) card.findViewById(R.id.card_counts)).getText().toString());
    }

    @Test
    public void unreachableServerEmptyDescriptionAndMissingFileGiveToasts() throws Exception {
        // Stopping the server first makes the page's load fail, so it must hide its progress bar
        // and show the load_failed toast.
        server.stop();
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        showPage(activity, 1);
        final View progress = activity.findViewById(R.id.progressBar1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return progress.getVisibility() == View.GONE;
            }
        });
        assertEquals(activity.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());

        RecyclerView cards = activity.findViewById(R.id.rv);
        AlertDialog dialog = uploadDialog(cards);
        ((EditText) dialog.findViewById(R.id.et_email)).setText("");
        dialog.findViewById(R.id.bt_upload).performClick();
        // An empty description is refused with the desc toast and the dialog stays open.
        assertEquals(cards.getContext().getString(R.string.desc), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_email)).setText("No file");
        dialog.findViewById(R.id.bt_upload).performClick();
        // Started with ACTION_MAIN, no playlist was opened, so the dialog has no file and the
        // upload is refused with addfile.
        assertEquals(cards.getContext().getString(R.string.addfile), ShadowToast.getTextOfLatestToast());

        dialog = uploadDialog(cards);
        // A second dialog from the same button closes through bt_cancel.
        dialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
