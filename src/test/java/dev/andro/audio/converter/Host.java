/*
 * Test helpers shared by the start and the tests: serving the promo lists over HTTP, tapping by
 * text and waiting on background work. The server is a static singleton started once per JVM,
 * while every start call resets the promo URLs. Waits idle the main looper because AsyncTask
 * results are delivered on it.
 */
package dev.andro.audio.converter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.SimpleFileServer;

import dev.andro.audio.converter.exit.RPHelper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the start and the tests: the promo server stand-in, the JDK's file server
 * over stubs/promo on 127.0.0.1:8765 (the port that the icon URLs of its lists name), taps, and
 * running the main looper while background work ends.
 */
final class Host {
    static final String PROMO_URL = "http://127.0.0.1:8765/";
    /**
     * Created on the first start call and reused by every later one.
     */
    private static HttpServer server;

    /** Serves the promo lists and points RPHelper's promo URLs at them. */
    static synchronized void startPromoServer() {
        if (server == null) {
            // Files are served from stubs/promo resolved against the working directory, so the run
            // must start from the folder that holds it.
            server = SimpleFileServer.createFileServer(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765),
                    Path.of("stubs/promo").toAbsolutePath(), SimpleFileServer.OutputLevel.NONE);
            server.start();
        }
        // These run on every call, even when the server already exists, which undoes any URL a
        // test changed.
        RPHelper.home_static_left_url = PROMO_URL + "home_static_left.json";
        RPHelper.home_static_right_url = PROMO_URL + "home_static_right.json";
    }

    /** Runs the main looper until both promo fetches that the home screen started have ended. */
    static void awaitFetches(HomeActivity home) throws InterruptedException {
        await(() -> ended(home.get_home_static_left_task)
                && ended(home.get_home_static_right_task));
    }

    private static boolean ended(AsyncTask<?, ?, ?> task) {
        // A null task counts as ended, which covers a screen that never started a fetch, such as
        // one that is offline.
        return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 30 seconds, idling the main looper between 20 ms sleeps so posted
        // callbacks can run.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle and check, so a condition met on the final pass succeeds and a miss fails
        // as timed out.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Taps the view that shows this word. */
    static void tap(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word,
                View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match; findViewsWithText matches text that contains the word, ignoring
        // case, and no match throws.
        found.get(0).performClick();
    }
}
