/*
 * Runs the app's launch from the host side as a test and prints what the visible home screen shows
 * to standard output. The launch intent comes from the package manager, so the activity started is
 * whichever one the manifest marks as the launcher. It is then cast to HomeActivity so both promo
 * fetches can finish before the view tree is printed.
 */
package dev.andro.audio.converter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the host's part of a launch. Serves the promo lists, starts the launcher activity
 * and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenExample {

    @Test
    public void start() throws Exception {
        Host.startPromoServer();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup().get();
        // The cast holds only while the launcher activity is HomeActivity.
        Host.awaitFetches((HomeActivity) home);

        System.out.println("Home screen of " + context.getString(R.string.app_name) + ":");
        print(home.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree, so children of a gone panel are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons print their text; among other views only the two promo name labels print.
        if (view instanceof Button) {
            System.out.println("  button: " + ((Button) view).getText());
        } else if (view.getId() == R.id.homestatic_txt_app_name_1
                || view.getId() == R.id.homestatic_txt_app_name_2) {
            System.out.println("  promoted app: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
