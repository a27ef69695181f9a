/*
 * Robolectric tests of the converted-files screen: each starts with a.mp3 and b.wav in the output
 * folder on mounted storage, opens the screen, taps a row and drives its options dialog. Ringtone
 * and contact cases register RecordingProvider under the media or contacts authority and read back
 * what the screen wrote there. Confirmation dialogs are accepted with a positive click followed by
 * a looper idle.
 */
package dev.andro.audio.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SongPlaybackTest {
    private File folder;
    private SongPlayback playback;

    @Before
    public void twoConvertedFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(),
                "SampleStudio/AudioConverter");
        // Both files are empty; only their names matter to the list and the dialog.
        folder.mkdirs();
        new File(folder, "a.mp3").createNewFile();
        new File(folder, "b.wav").createNewFile();
        // The screen lists the folder when it is built, so tests that change the folder build a
        // new one.
        playback = Robolectric.buildActivity(SongPlayback.class).setup().get();
    }

    /** The rows that the list shows, by the file name that each shows. */
    private Map<String, View> rows() {
        ListView list = playback.findViewById(R.id.list);
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh from the adapter with no recycled view and keyed by its
            // maintext label.
            View row = list.getAdapter().getView(i, null, list);
            rows.put(((TextView) row.findViewById(R.id.maintext)).getText().toString(), row);
        }
        return rows;
    }

    /** Taps the row of this file and gives the options dialog that it opens. */
    private Dialog options(String file) {
        rows().get(file).performClick();
        // The latest dialog is the options dialog that the tap opened.
        return ShadowDialog.getLatestDialog();
    }

    private static void yes(Dialog confirm) {
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the confirmation runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsTheFolderFiles() {
        // Exactly the two files, with nothing else in the folder.
        assertEquals(Set.of("a.mp3", "b.wav"), rows().keySet());
    }

    @Test
    public void openSendsTheFileToAPlayer() {
        options("a.mp3").findViewById(R.id.btn_openfile).performClick();
        Intent open = shadowOf(playback).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The player gets a file URI for the converted file with the generic audio type.
        assertEquals(Uri.fromFile(new File(folder, "a.mp3")), open.getData());
        assertEquals("audio/*", open.getType());
    }

    @Test
    public void aTickedSlotGetsTheFileAsItsDefaultSound() {
        RecordingProvider media = Robolectric.setupContentProvider(RecordingProvider.class,
                "media");
        String path = new File(folder, "b.wav").getAbsolutePath();
        Dialog dialog = options("b.wav");
        // btn_sart makes the slot check boxes visible.
        dialog.findViewById(R.id.btn_sart).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lnr_checkcontainer).getVisibility());
        ((CheckBox) dialog.findViewById(R.id.chk_alarm)).setChecked(true);
        // Done opens a confirmation that must be accepted.
        dialog.findViewById(R.id.btn_done).performClick();
        yes(ShadowAlertDialog.getLatestAlertDialog());

        // The file gets a new media row flagged as alarm only, with its path in DATA.
        assertEquals(path, media.inserted.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(true, media.inserted.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        assertEquals(false, media.inserted.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The first insert gets id 1, so the default alarm is the file's content URI with /1
        // appended.
        Uri row = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(path), 1);
        assertEquals(row,
                RingtoneManager.getActualDefaultRingtoneUri(playback, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void twoTickedSlotsShareTheFileRow() {
        RecordingProvider media = Robolectric.setupContentProvider(RecordingProvider.class,
                "media");
        Dialog dialog = options("b.wav");
        ((CheckBox) dialog.findViewById(R.id.chk_alarm)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.chk_ring)).setChecked(true);
        // Two ticked slots open two confirmations; the newest is accepted first.
        dialog.findViewById(R.id.btn_done).performClick();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        yes(shown.get(shown.size() - 1));
        // Once the first accepted slot inserts the row, the provider's query returns its id, so a
        // row is updated rather than a second one added.
        yes(shown.get(shown.size() - 2));

        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(playback,
                RingtoneManager.TYPE_RINGTONE);
        // Both slots end on the same row URI.
        assertEquals(ringtone,
                RingtoneManager.getActualDefaultRingtoneUri(playback, RingtoneManager.TYPE_ALARM));
        assertEquals(true, media.updated.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
    }

    @Test
    public void anUnmountedCardOrAFolderThatIsAFileGivesAnEmptyList() throws Exception {
        // Empties and removes the folder, then puts a plain file in its place.
        for (File song : folder.listFiles()) {
            song.delete();
        }
        folder.delete();
        folder.createNewFile();
        playback = Robolectric.buildActivity(SongPlayback.class).setup().get();
        // A folder that is a file lists nothing, and so does unmounted storage, both without a
        // toast.
        assertTrue(rows().isEmpty());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        playback = Robolectric.buildActivity(SongPlayback.class).setup().get();
        assertTrue(rows().isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aPickedContactGetsTheFileAsRingtone() {
        RecordingProvider contacts = Robolectric.setupContentProvider(RecordingProvider.class,
                ContactsContract.AUTHORITY);
        MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME });
        // One contact row with id 42 answers every query on the contacts authority.
        contact.addRow(new Object[] { "42", "Ann" });
        contacts.rows = contact;

        options("a.mp3").findViewById(R.id.btn_atc).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(playback)
                .getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick runs for result under the screen's own contact request code.
        assertEquals(SongPlayback.CONTACT_CHOOSER_ACTIVITY_CODE, pick.requestCode);
        // The chosen contact comes back as its contact URI ending in 42.
        shadowOf(playback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42")));
        yes(ShadowAlertDialog.getLatestAlertDialog());

        // The update goes to that contact URI and sets its custom ringtone to the file URI as a
        // string.
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42"),
                contacts.updatedUri);
        assertEquals(Uri.fromFile(new File(folder, "a.mp3")).toString(),
                contacts.updated.getAsString(ContactsContract.RawContacts.CUSTOM_RINGTONE));
    }

    @Test
    public void backFinishesWithoutAnAd() {
        // Back finishes the screen directly, with no other screen in between.
        playback.onBackPressed();
        assertTrue(playback.isFinishing());
    }
}
