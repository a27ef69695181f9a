/*
 * Robolectric tests of ConvertActivity: each opens it with a song path the way the home screen
 * does, taps a format, waits on the main looper until the activity finishes, then checks the
 * output file, the toast and the next started activity. The conversion test runs the host's ffmpeg
 * and ffprobe, so both must be on the PATH; the other tests use paths that don't exist to reach
 * the failure branch.
 */
package dev.andro.audio.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ConvertActivityTest {
    /**
     * A fresh folder per test holds the generated source song.
     */
    @Rule
    public TemporaryFolder songs = new TemporaryFolder();

    @Before
    public void mountStorage() {
        // Storage reads as mounted, so the activity writes under the shadowed external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens the convert screen as HomeActivity does, with the song known to the media player. */
    private static ConvertActivity open(String song) {
        // The shadowed player needs media info for the source path; here it is 1000 ms long with
        // no prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertActivity.class)
                .putExtra("songselected", song);
        return Robolectric.buildActivity(ConvertActivity.class, intent).setup().get();
    }

    private static String run(String... command) throws IOException, InterruptedException {
        // Merges stderr into stdout, so a failing tool's message becomes the failure message of
        // the exit code check.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    @Test
    public void convertsTheSongToTheChosenFormat() throws Exception {
        File song = new File(songs.getRoot(), "tone.wav");
        // Generates a one-second 440 Hz sine tone as a WAV file to convert.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                song.getPath());
        ConvertActivity convert = open(song.getPath());
        // The toast shows the source file's extension upper-cased.
        assertEquals("Selected Song Format is= WAV", ShadowToast.getTextOfLatestToast());

        Host.tap(convert, "MP3");
        Host.await(convert::isFinishing);
        File out = new File(Environment.getExternalStorageDirectory(),
                "SampleStudio/AudioConverter/tone.mp3");
        // ffprobe prints only the container format name, so an mp3 output reads back as mp3.
        assertEquals("mp3", run("ffprobe", "-v", "error", "-show_entries", "format=format_name",
                "-of", "default=nw=1:nk=1", out.getPath()));
        assertEquals("Converted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(SongPlayback.class.getName(),
                shadowOf(convert).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playSongTogglesThePreview() {
        ConvertActivity convert = open("/music/tone.mp3");
        // The play control is found by its tag, which flips between Play and Pause on each click.
        View control = convert.getWindow().getDecorView().findViewWithTag("Play");
        control.performClick();
        assertEquals("Pause", control.getTag());
        assertTrue(convert.mp.isPlaying());
        // Drawables are compared by constant state because getDrawable gives a new instance on
        // each call.
        assertEquals(convert.getDrawable(R.drawable.pause).getConstantState(),
                control.getBackground().getConstantState());
        control.performClick();
        assertEquals("Play", control.getTag());
        assertFalse(convert.mp.isPlaying());
        assertEquals(convert.getDrawable(R.drawable.play).getConstantState(),
                control.getBackground().getConstantState());
    }

    @Test
    public void aFailingConversionEndsTheDialogAndIsToldAsAFailure() throws Exception {
        ConvertActivity convert = open("/nowhere/my.song.mp3");
        // The name is cut at the first dot of the file name: my.song.mp3 gives my, not my.song.
        assertEquals("my", convert.name);
        Host.tap(convert, "WAV");
        // The dialog is held before the wait so it can be checked as dismissed once the activity
        // finishes.
        ProgressDialog progress = convert.prgDialog;
        assertTrue(progress.isShowing());
        Host.await(convert::isFinishing);
        assertFalse(progress.isShowing());
        // Nothing is left under FinalPath, and no player screen follows the failure.
        assertFalse(new File(ConvertActivity.FinalPath, "my.wav").exists());
        assertEquals("Conversion Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(convert).getNextStartedActivity());
    }

    @Test
    public void anOutputFolderThatIsAFileIsToldAsAFailure() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(),
                "SampleStudio/AudioConverter");
        folder.getParentFile().mkdirs();
        // A plain file sits where the output folder goes; the test expects this to end as a
        // failure.
        folder.createNewFile();
        ConvertActivity convert = open("/nowhere/my.song.mp3");
        Host.tap(convert, "MP3");
        Host.await(convert::isFinishing);
        assertEquals("Conversion Failed", ShadowToast.getTextOfLatestToast());
    }
}
