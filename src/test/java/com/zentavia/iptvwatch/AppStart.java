/*
 * Runs the app once, off a device. main starts a local playlist server, routes HTTP through it as
 * a proxy, and runs the single Robolectric test through JUnitCore. The optional playlist path is
 * passed on through a system property, because JUnit creates the test class itself and takes no
 * arguments. The test launches MainActivity, lets queued work run, then draws and saves the screen
 * and prints its visible texts.
 */
package com.zentavia.iptvwatch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import playlisthost.PlaylistServer;

/**
 * The start: MainActivity built and set up by Robolectric, with the playlist stand-in server behind
 * playlist-host.example. An .m3u path given as the first argument becomes the launching intent's
 * data. Saves target/screen.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) throws Exception {
        // Port 0 lets the server choose a free port, which port() reads back.
        PlaylistServer server = PlaylistServer.start(0);
        System.out.println("playlist-host.example is the stand-in PlaylistServer on 127.0.0.1:" + server.port());
        // Plain HTTP requests the app makes go to this local server, whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // An empty value means no playlist, and start() then launches with ACTION_MAIN.
        System.setProperty("iptvwatch.playlist", args.length > 0 ? args[0] : "");
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        // Exits with 0 on success and 1 on failure. exit also ends any threads still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String playlist = System.getProperty("iptvwatch.playlist", "");
        if (!playlist.isEmpty()) {
            // The path is made absolute so that the file URI does not depend on the working
            // directory.
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(playlist).getAbsoluteFile()));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Twenty rounds of idling the main looper and sleeping 100 ms, about two seconds in all,
        // let work from background threads post its results back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's size after setup has laid out the window; createBitmap throws if
        // either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Walks depth-first and prints only visible TextViews with non-empty text. A TextView's
        // own children are not searched, and subclasses such as Button print too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
