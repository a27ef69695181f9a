/*
 * Robolectric tests of the home screen: the launch counter, the audio pick handed to the
 * converter, the two promo tiles fetched from the local file server, the policy links, the exit
 * screen on Back and the repeating reminder alarm. Every test first starts the promo server, which
 * resets RPHelper's static promo URLs, so a URL changed by one test doesn't carry into the next.
 * Promo fetches run as background AsyncTasks, so tests that check the tiles wait for both through
 * Host.awaitFetches.
 */
package dev.andro.audio.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dev.andro.audio.converter.exit.ExitListActivity;
import dev.andro.audio.converter.exit.PolicyActivity;
import dev.andro.audio.converter.exit.PolicyActivityAd;
import dev.andro.audio.converter.exit.RPHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void servePromoLists() {
        // Also restores both promo URLs after a test that points one elsewhere.
        Host.startPromoServer();
    }

    private static HomeActivity start() {
        // setup runs create, start and resume, so each test sees a fully resumed screen.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void launchCountRisesByOnePerCreate() {
        HomeActivity home = start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        // Both activities share the app's default preferences, so the second create reads 1 and
        // writes 2.
        assertEquals(1, prefs.getInt("lunch_count", 0));
        start();
        assertEquals(2, prefs.getInt("lunch_count", 0));
    }

    @Test
    public void startPicksAudioAndHandsItsPathToConvert() {
        HomeActivity home = start();
        Host.tap(home, "Convert a Song");
        // The button starts a pick for result, not a plain start, with request code 2.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("audio/*", pick.intent.getType());
        assertEquals(2, pick.requestCode);

        // A file URI skips the media store: its path, /sdcard/Music/song.mp3, goes straight into
        // the songselected extra.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/Music/song.mp3")));
        Intent convert = shadowOf(home).getNextStartedActivity();
        assertEquals(ConvertActivity.class.getName(), convert.getComponent().getClassName());
        assertEquals("/sdcard/Music/song.mp3", convert.getStringExtra("songselected"));
    }

    @Test
    public void aContentUriGoesThroughMediaStoreAndACancelShowsAToast() {
        HomeActivity home = start();
        Host.tap(home, "Convert a Song");
        // The plain lookup also returns an intent started for result; receiveResult only needs
        // that intent to route the answer.
        Intent pick = shadowOf(home).getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/audio/media/7");
        MatrixCursor row = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
        row.addRow(new Object[] { "/sdcard/Music/picked.wav" });
        // Registers the recording provider under the media authority, so a query for the picked
        // URI answers with this one DATA row.
        Robolectric.setupContentProvider(RecordingProvider.class, "media").rows = row;

        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("/sdcard/Music/picked.wav",
                shadowOf(home).getNextStartedActivity().getStringExtra("songselected"));
        // The provider ignores the URI, so a content URI ending in a file name instead of an id
        // still resolves to the same row's path.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://media/external/audio/media/picked.wav")));
        assertEquals("/sdcard/Music/picked.wav",
                shadowOf(home).getNextStartedActivity().getStringExtra("songselected"));

        // A cancelled pick starts nothing and shows the failure toast instead.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Unable to get Audio File..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promotedAppsShowOtherAppsOfEachListAndOpenTheirStorePage() throws Exception {
        HomeActivity home = start();
        // The fetches run off the main thread; this loops the main looper until both tasks have
        // finished.
        Host.awaitFetches(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_static_layout).getVisibility());
        // Either of two names is accepted, since which app of the list a tile shows isn't fixed.
        String left = shownApp(home, R.id.homestatic_app_layout_1,
                R.id.homestatic_txt_app_name_1, R.id.homestatic_img_icon_1,
                "Voice Recorder", "Ringtone Maker");
        shownApp(home, R.id.homestatic_app_layout_2, R.id.homestatic_txt_app_name_2,
                R.id.homestatic_img_icon_2, "Video Cutter", "Music Player");

        // Tapping a tile opens a confirm dialog headed with the name the tile shows.
        home.findViewById(R.id.homestatic_app_layout_1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(left, ((TextView) dialog.findViewById(R.id.dialog_clear_txt_header))
                .getText().toString());
        dialog.findViewById(R.id.dialog_clear_btn_yes).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link depends on which app the tile picked: that app's package follows the
        // details?id= prefix.
        assertEquals("market://details?id=dev.andro."
                + (left.equals("Voice Recorder") ? "voice.recorder" : "ringtone.maker"),
                store.getDataString());
        // Confirming opens the store and dismisses the dialog; declining, below, dismisses it and
        // starts nothing.
        assertFalse(dialog.isShowing());

        home.findViewById(R.id.homestatic_app_layout_2).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The tile shows one of these apps, with its icon (the served icons are 72 px wide). */
    private static String shownApp(HomeActivity home, int tile, int name, int icon,
            String... apps) throws InterruptedException {
        assertEquals(View.VISIBLE, home.findViewById(tile).getVisibility());
        String shown = ((TextView) home.findViewById(name)).getText().toString();
        List<String> names = Arrays.asList(apps);
        assertTrue(shown, names.contains(shown));
        // The icon loads after the tile shows, so the wait polls until the image holds a bitmap of
        // the served width.
        ImageView image = home.findViewById(icon);
        Host.await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 72);
        return shown;
    }

    @Test
    public void aLeftBodyThatIsNotTheListShowsTheRightAppAloneAndOfflineThePanelStaysHidden()
            throws Exception {
        // Points the left fetch at an image, so its body can't be read as the app list.
        RPHelper.home_static_left_url = Host.PROMO_URL + "icons/music_player.png";
        HomeActivity home = start();
        Host.awaitFetches(home);
        // Only the left tile hides; the right tile still fills from its own list.
        assertEquals(View.GONE, home.findViewById(R.id.homestatic_app_layout_1).getVisibility());
        shownApp(home, R.id.homestatic_app_layout_2, R.id.homestatic_txt_app_name_2,
                R.id.homestatic_img_icon_2, "Video Cutter", "Music Player");

        // Restores the left URL, then reports no active network so the next start sees itself
        // offline.
        Host.startPromoServer();
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home = start();
        // Offline, the left task is never created and the whole promo panel stays hidden.
        assertNull(home.get_home_static_left_task);
        assertEquals(View.GONE, home.findViewById(R.id.home_static_layout).getVisibility());
    }

    @Test
    public void policyImageAndFooterOpenTheirPolicies() {
        HomeActivity home = start();
        home.findViewById(R.id.policy_img).performClick();
        // The policy image and the footer label each start a policy screen, which is built from
        // its started intent to read the text it shows.
        assertEquals(home.getString(R.string.privacy_policy),
                shownPolicy(shadowOf(home).getNextStartedActivity(), PolicyActivity.class));
        home.findViewById(R.id.homestatic_lbl_footer).performClick();
        assertEquals(home.getString(R.string.ad_policy),
                shownPolicy(shadowOf(home).getNextStartedActivity(), PolicyActivityAd.class));
    }

    private static String shownPolicy(Intent intent, Class<? extends Activity> policy) {
        // Checks that the intent targets the expected policy class before building that class with
        // it.
        assertEquals(policy.getName(), intent.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(policy, intent).setup().get();
        return ((TextView) shown.findViewById(R.id.policy_text)).getText().toString();
    }

    @Test
    public void backOpensTheExitScreen() {
        HomeActivity home = start();
        // Back finishes the home screen as well as starting the exit screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ExitListActivity.class.getName(), intent.getComponent().getClassName());

        ExitListActivity exit = Robolectric.buildActivity(ExitListActivity.class, intent)
                .setup().get();
        Host.tap(exit, "Rate");
        // The rate link is rate_url followed by the app's package name, here
        // dev.andro.audio.converter.
        assertEquals(RPHelper.rate_url + "dev.andro.audio.converter",
                shadowOf(exit).getNextStartedActivity().getDataString());
        Host.tap(exit, "More Apps");
        assertEquals(RPHelper.more_url, shadowOf(exit).getNextStartedActivity().getDataString());
        Host.tap(exit, "Exit");
        assertTrue(exit.isFinishing());
    }

    @Test
    public void resumeSetsTheReminderThatPostsTheNextTitleOnWeekdays() {
        HomeActivity home = start();
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The reminder repeats every 43 hours: 43 × 60 × 60 × 1000 = 154,800,000 ms.
        assertEquals(43 * 60 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        // Seeds the counter that picks the notification text; 4 leads to the first message below.
        prefs.edit().putInt("counter", 4).commit();
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        // Firing delivers the alarm's pending intent, and idling the main looper runs the receiver
        // before the checks.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // On Saturday and Sunday nothing is posted and the counter stays put, so which branch runs
        // depends on the day the test runs.
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
            assertEquals(0, shadowOf(notifications).size());
            assertEquals(4, prefs.getInt("counter", 0));
            return;
        }
        // On a weekday, counter 4 gives the first text and rises to 5; the notification has id 1
        // and opens HomeActivity.
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("Would you like to use the App now", shadowOf(shown).getContentText());
        assertEquals(5, prefs.getInt("counter", 0));
        assertEquals(HomeActivity.class.getName(), shadowOf(shown.contentIntent)
                .getSavedIntent().getComponent().getClassName());

        // The next firing, with the counter at 5, gives the other text and resets the counter to
        // 1, and id 1 now holds the new notification.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("It's time to open Audio Converter",
                shadowOf(shadowOf(notifications).getNotification(1)).getContentText());
        assertEquals(1, prefs.getInt("counter", 0));
    }
}
