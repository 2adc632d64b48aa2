/*
 * Drives playback from a playlist opened with an ACTION_VIEW intent: tapping a row plays it in the
 * in-app VideoFragment and highlights the row, or, with the external-player option on, hands the
 * URL to another app or shows a toast. The other tests cover the ads DialogAds shows around taps,
 * read back the Firestore records and log lines the app writes, and reach private fields by
 * reflection to drive the ad listeners directly. Each test starts its own activity, and tap and
 * background call title first so the row is bound before it is touched.
 */
package com.zentavia.iptvwatch;

import static com.zentavia.iptvwatch.Helpers.channels;
import static com.zentavia.iptvwatch.Helpers.playlist;
import static com.zentavia.iptvwatch.Helpers.start;
import static com.zentavia.iptvwatch.Helpers.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.zentavia.iptvwatch.fragment.ImageFragment;
import com.zentavia.iptvwatch.fragment.VideoFragment;
import com.zentavia.iptvwatch.utils.AdapterZentavia;
import com.zentavia.iptvwatch.utils.SettingsUtil;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Target of DocumentSnapshot.toObject, which fills public fields by name, so the field must be
     * public and named message to receive the stored value.
     */
    public static class Record {
        public String message;
    }

    /**
     * Idles before the click so the row exists as a child view, and after it so fragment
     * transactions and posted work from the click have finished.
     */
    private static void tap(RecyclerView list, int row) {
        title(list, row);
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int background(RecyclerView list, int row) {
        title(list, row);
        // The row's background must be a ColorDrawable; any other drawable makes the cast throw.
        return ((ColorDrawable) list.getChildAt(row).getBackground()).getColor();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class and not its superclasses, so the field
        // must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The ad's listener; the ad itself then reports to an empty one, so its own load is not seen. */
    private static AdListener takeListener(Object ad) throws Exception {
        AdListener listener = (AdListener) field(ad, "adListener");
        // The ad arrives as Object, so setAdListener is found by reflection through its public
        // signature taking an AdListener.
        ad.getClass().getMethod("setAdListener", AdListener.class).invoke(ad, new AdListener() {
        });
        return listener;
    }

    @Test
    public void playsTheTappedChannelInTheAppAndHighlightsItsRow() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(playlist("tv.m3u", Helpers.PLAYLIST))));
        RecyclerView list = channels(activity);
        tap(list, 0);
        Fragment player = activity.getSupportFragmentManager().findFragmentById(R.id.video_view_home);
        assertTrue(player instanceof VideoFragment);
        VideoView video = player.getView().findViewById(R.id.video);
        // The VideoView is given the channel's stream URL unchanged.
        assertEquals("http://streams.example/bbc.m3u8", shadowOf(video).getVideoURIString());
        assertEquals("BBC One", ((TextView) player.getView().findViewById(R.id.name_tv)).getText().toString());
        // #f4f4f4 marks the row tapped last; tapping row 1 turns row 0 back to #ffffff, so only
        // one row is highlighted at a time.
        assertEquals(Color.parseColor("#f4f4f4"), background(list, 0));

        tap(list, 1);
        assertEquals(Color.parseColor("#f4f4f4"), background(list, 1));
        assertEquals(Color.parseColor("#ffffff"), background(list, 0));
    }

    @Test
    public void externalPlayerGetsTheUrlWithOrWithoutTypeElseAToast() throws Exception {
        // Turning AdapterZentavia.SWITCH on before start sends taps to an external player instead
        // of VideoFragment.
        SettingsUtil.setOption(RuntimeEnvironment.getApplication(), AdapterZentavia.SWITCH, "true");
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(playlist("tv.m3u", Helpers.PLAYLIST))));
        RecyclerView list = channels(activity);
        tap(list, 0);
        // With no app able to take the URL, ImageFragment stays in the player slot, a no_player
        // toast shows and no activity is started.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.video_view_home) instanceof ImageFragment);
        assertEquals(activity.getString(R.string.no_player), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName player = new ComponentName("org.example.player", "org.example.player.Play");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter untyped = new IntentFilter(Intent.ACTION_VIEW);
        untyped.addCategory(Intent.CATEGORY_DEFAULT);
        untyped.addDataScheme("http");
        // Only a filter without a MIME type exists here, so the launch that succeeds is the one
        // carrying the URL alone, as the null type asserts.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(player, untyped);
        tap(list, 1);
        Intent retried = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("http://streams.example/cnn.ts"), retried.getData());
        assertNull(retried.getType());
        // The channel name travels as the title extra.
        assertEquals("CNN International", retried.getStringExtra("title"));

        IntentFilter typed = new IntentFilter(Intent.ACTION_VIEW, "video/*");
        typed.addCategory(Intent.CATEGORY_DEFAULT);
        typed.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(player, typed);
        tap(list, 0);
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/*", first.getType());
        assertEquals("BBC One", first.getStringExtra("title"));
    }

    @Test
    public void tapsShowTheInterstitialThenTheDialogAdAndLogEachShownAd() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(playlist("tv.m3u", Helpers.PLAYLIST))));
        RecyclerView list = channels(activity);
        tap(list, 0);
        // The first tap shows the interstitial rather than a dialog and stores IS_RUN as true in
        // the activity's preferences.
        assertTrue(activity.getPreferences(Activity.MODE_PRIVATE).getBoolean("IS_RUN", false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tap(list, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        Button close = dialog.findViewById(R.id.btnads);
        // The close button starts disabled and shows a one-digit countdown; five seconds of looper
        // time enable it with the cancel text, and a click dismisses the dialog.
        assertFalse(close.isEnabled());
        assertTrue(close.getText().toString().matches("\\d"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(close.isEnabled());
        assertEquals(activity.getString(R.string.cancel), close.getText().toString());
        close.performClick();
        assertFalse(dialog.isShowing());

        // Records go into a collection named by the current date as yyyyMMdd followed by
        // iptvwatchshow; the id of each added document is cut from its log line and read back as a
        // Record.
        String shown = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "iptvwatchshow";
        List<String> messages = new ArrayList<>();
        String token = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("DocumentSnapshot added with ID: ")) {
                String id = item.msg.substring("DocumentSnapshot added with ID: ".length());
                messages.add(FirebaseFirestore.getInstance().collection(shown).document(id).get().getResult()
                        .toObject(Record.class).message);
            }
            if (item.tag.equals("APPTOKEN")) {
                token = item.msg;
            }
        }
        // The last line logged under APPTOKEN must carry exactly this token.
        assertEquals("stand-in-device-token", token);
        // One record per ad shown, in order: the interstitial from the first tap, then the medium
        // rectangle in the dialog.
        assertEquals("[IPTV Watch InterstitialAd, Medium Rectangle]", messages.toString());
    }

    @Test
    public void failedAdsFallBackOnceAndNoAdShowsOnAFinishedActivity() throws Exception {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        DialogAds ads = new DialogAds(activity);
        ads.showDialog();
        // Failing the dialog's banner makes DialogAds create an interstitial in its place.
        takeListener(field(ads, "mAdView")).onAdFailedToLoad(3);
        Object interstitial = field(ads, "mInterstitialAd");
        assertNotNull(interstitial);
        Object adView = field(ads, "mAdView");
        takeListener(interstitial).onAdFailedToLoad(3);
        // Failing that interstitial as well must not build a new banner, since mAdView stays the
        // same object, so the fallback happens only once.
        assertSame(adView, field(ads, "mAdView"));

        new DialogAds(activity).showDialog();
        activity.finish();
        // Idling after finish runs whatever showDialog posted, and no AlertDialog may come of it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void adClickSendsItsPushWithoutHoldingTheMainThread() throws Exception {
        // ServerSocket(0) takes a free port; the thread accepts one connection, counts down the
        // latch and holds the socket for three seconds without answering.
        final ServerSocket proxy = new ServerSocket(0);
        final CountDownLatch asked = new CountDownLatch(1);
        new Thread(new Runnable() {
            public void run() {
                try (Socket socket = proxy.accept()) {
                    asked.countDown();
                    Thread.sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // With the HTTPS proxy pointed at that socket, the push request reaches it instead of the
        // network.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        try {
            DialogAds ads = new DialogAds(start(new Intent(Intent.ACTION_MAIN)));
            ads.showDialog();
            shadowOf(Looper.getMainLooper()).idle();
            AdListener listener = (AdListener) field(field(ads, "mAdView"), "adListener");
            long begin = System.nanoTime();
            listener.onAdLeftApplication();
            // The listener must return within a second although the proxy never answers, so the
            // request cannot run on the calling thread; the latch then proves it was sent.
            assertTrue(System.nanoTime() - begin < TimeUnit.SECONDS.toNanos(1));
            assertTrue(asked.await(5, TimeUnit.SECONDS));
        } finally {
            // The proxy properties are JVM-wide, so they are cleared even on failure to keep later
            // tests off the closed socket.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            proxy.close();
        }
    }
}
