/*
 * Converts one chosen audio file to MP3, AAC, M4A or WAV with ffmpeg through LoadJNI, while it can
 * be played beside a looping visualizer video. onCreate works out the output folder, reads the
 * source path from the "songselected" extra, takes its base name and prepares a MediaPlayer on
 * that path. Each format button sets the shared outputPath and starts LongOperation1. That task
 * stops playback and shows a blocking progress dialog, then runs ffmpeg off the UI thread. On
 * success it asks for a media scan and opens SongPlayback; the screen finishes on success and on
 * failure alike.
 */
package dev.andro.audio.converter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.netcompss.loader.LoadJNI;

import java.io.File;

public class ConvertActivity extends Activity {
	VideoView video;
	Button convert;
	MediaPlayer mp;
	String str;
	Intent intent;
	boolean isPresent;
	String[] fileList;
	String name;
	/**
	 * FinalPath and outputPath are static, so every instance shares them; outputPath is written by
	 * a click handler and read later by the background task.
	 */
	public static File file;
	ProgressDialog prgDialog;
	public static File FinalPath;
	static String outputPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert);
		AdView mAdView = (AdView) findViewById(R.id.adView3);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		intent = getIntent();
		// The display stays on while this screen is shown, which includes a running conversion.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Finding Directories of Android
		isPresent = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isPresent) {
			// With external storage mounted, the output goes to
			// <storage>/<account_name>/<folder_name>, created if absent. Otherwise it goes to an
			// app-private directory, named <account_name>_<folder_name> as getDir takes no "/".
			FinalPath = new File(Environment.getExternalStorageDirectory()
					+ "/" + getString(R.string.account_name) + "/"
					+ getString(R.string.folder_name));
			if (!FinalPath.exists()) {
				FinalPath.mkdirs();
			}
		} else
			FinalPath = this.getDir(getString(R.string.account_name) + "_"
					+ getString(R.string.folder_name), Context.MODE_PRIVATE);

		// fileList is empty unless FinalPath is a directory that can be listed.
		if (FinalPath.isDirectory())
			fileList = FinalPath.list();
		if (fileList == null)
			fileList = new String[0];

		if (intent.hasExtra("songselected")) {
			// get the path of the selected song
			str = intent.getStringExtra("songselected");

			// Getting Selected Songs Format
			String[] temp = str.split("/");
			// The part after the last "/" is split on a dot, escaped because split takes a regex,
			// and the first piece is kept: "/Music/song.live.mp3" gives "song".
			String[] t1 = temp[temp.length - 1].split("\\.");
			name = t1[0];

			// These checks only show a message; the output format comes from the button pressed,
			// and other extensions show nothing.
			if (str.endsWith(".mp3") || str.endsWith(".MP3")) {
				Toast.makeText(getApplicationContext(),
						"Selected Song Format is= MP3", Toast.LENGTH_LONG)
						.show();
			} else if (str.endsWith(".aac") || str.endsWith(".AAC")) {
				Toast.makeText(getApplicationContext(),
						"Selected Song Format is= AAC", Toast.LENGTH_LONG)
						.show();
			} else if (str.endsWith(".mp4") || str.endsWith(".m4a")
					|| str.endsWith(".M4A") || str.endsWith(".MP4")) {
				Toast.makeText(getApplicationContext(),
						"Selected Song Format is= Mp4", Toast.LENGTH_LONG)
						.show();
			} else if (str.endsWith(".wav") || str.endsWith(".WAV")) {
				Toast.makeText(getApplicationContext(),
						"Selected Song Format is= WAV", Toast.LENGTH_LONG)
						.show();
			}
		}

		// Video View for Music Visualization
		video = (VideoView) findViewById(R.id.video);
		// The player is prepared synchronously so Play_song can start it at once; a failure here
		// is logged and onCreate carries on.
		mp = new MediaPlayer();
		try {
			mp.setDataSource(str);
			mp.prepare();
			video.setVideoURI(Uri.parse("android.resource://"
					+ getApplicationContext().getPackageName() + "/" + R.raw.visualizer));
		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}
		video.requestFocus();
		// The mp parameter here is the VideoView's own player, not the audio field, so only the
		// visualizer loops.
		video.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
			}
		});
	}

	// Music playback function
	public void Play_song(View v) {

		// The tag holds the button's current action, "Play" or "Pause", compared ignoring case;
		// audio and video start and pause together, and any other tag does nothing.
		String t = v.getTag().toString();
		if (t.equalsIgnoreCase("Play")) {
			video.start();
			mp.start();
			v.setTag("Pause");
			v.setBackgroundResource(R.drawable.pause);
		} else if (t.equalsIgnoreCase("Pause")) {
			video.pause();
			mp.pause();
			v.setTag("Play");
			v.setBackgroundResource(R.drawable.play);
		}
	}

	/**
	 * With name "song" this yields FinalPath + "/song.mp3"; ffmpeg's "-y" overwrites a file of
	 * that name.
	 */
	public void mp3_click(View v) {
		if (fileList.length == 0)
			outputPath = FinalPath + "/" + name + ".mp3";
		else {
			outputPath = FinalPath + "/" + name + ".mp3";
		}
		new LongOperation1().execute("");
	}

	/**
	 * Same as mp3_click, with an ".aac" output.
	 */
	public void aac_click(View v) {
		if (fileList.length == 0)
			outputPath = FinalPath + "/" + name + ".aac";
		else {
			outputPath = FinalPath + "/" + name + ".aac";
		}
		new LongOperation1().execute("");
	}

	/**
	 * Same as mp3_click, with an ".m4a" output.
	 */
	public void m4a_click(View v) {
		if (fileList.length == 0)
			outputPath = FinalPath + "/" + name + ".m4a";
		else {
			outputPath = FinalPath + "/" + name + ".m4a";
		}
		new LongOperation1().execute("");
	}

	/**
	 * Same as mp3_click, with a ".wav" output.
	 */
	public void wav_click(View v) {
		if (fileList.length == 0)
			outputPath = FinalPath + "/" + name + ".wav";
		else {
			outputPath = FinalPath + "/" + name + ".wav";
		}
		new LongOperation1().execute("");
	}

	/**
	 * Not used; converts with ffmpeg's default settings.
	 */
	private class LongOperation extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			// The app's internal files directory is passed as LoadJNI's work folder.
			LoadJNI vk = new LoadJNI();
			String workFolder = getApplicationContext().getFilesDir()
					.getAbsolutePath();
			try {
				// With no codec options, ffmpeg picks the output format from the extension of
				// outputPath.
				String[] complexCommand = { "ffmpeg", "-y", "-i", str,
						outputPath };
				vk.run(complexCommand, workFolder, getApplicationContext());

			} catch (Throwable e) {
				Log.e("test", "vk run exception.", e);
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			mp.stop();
			prgDialog = new ProgressDialog(ConvertActivity.this);
			prgDialog.show();
			prgDialog.setContentView(R.layout.progressdialog);
			prgDialog.setCancelable(false);
		}

		@Override
		protected void onPostExecute(String result) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

				File sdcard = Environment.getExternalStorageDirectory();
				File f1 = new File(sdcard.getAbsolutePath());
				Uri contentUri = Uri.fromFile(f1);
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
			} else {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()))));
			}
			prgDialog.dismiss();
			Toast.makeText(getApplicationContext(), "Converted Successfully",
					Toast.LENGTH_LONG).show();
			Intent i = new Intent(ConvertActivity.this, SongPlayback.class);
			startActivity(i);
			ConvertActivity.this.finish();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	private class LongOperation1 extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			LoadJNI vk = new LoadJNI();
			String workFolder = getApplicationContext().getFilesDir()
					.getAbsolutePath();
			try {

				// Output is resampled to 44100 Hz and 2 channels at 128k bitrate; "-strict -2"
				// lets ffmpeg use experimental encoders, and the target format still follows the
				// extension of outputPath.
				String[] complexCommand = { "ffmpeg", "-y", "-i", str, "-ar",
						"44100", "-ac", "2", "-ab", "128k", "-strict", "-2",
						"-preset", "ultrafast", outputPath };
				// A Throwable is logged and handed to onPostExecute as the result, which then
				// reports the failure; null means ffmpeg succeeded.
				vk.run(complexCommand, workFolder, getApplicationContext());
			} catch (Throwable e) {
				Log.e("test", "vk run exception.", e);
				return e.toString();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Playback stops before ffmpeg reads the same file; the player is not prepared again,
			// as this screen always finishes after the task.
			mp.stop();
			prgDialog = new ProgressDialog(ConvertActivity.this);
			prgDialog.show();
			prgDialog.setContentView(R.layout.progressdialog);
			// The dialog cannot be dismissed by the user, so it stays up until onPostExecute
			// dismisses it.
			prgDialog.setCancelable(false);
		}

		@Override
		protected void onPostExecute(String result) {
			// A failed conversion is told as such and the screen closes, with no scan and no
			// playback screen.
			if (result != null) {
				prgDialog.dismiss();
				Toast.makeText(getApplicationContext(), "Conversion Failed",
						Toast.LENGTH_LONG).show();
				ConvertActivity.this.finish();
				return;
			}
			// From KitKat a scan of the converted file is requested. Older versions get a
			// MEDIA_MOUNTED broadcast for the storage root instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

				// Only the new file at outputPath is scanned, so it shows up in media listings.
				File f1 = new File(outputPath);
				Uri contentUri = Uri.fromFile(f1);
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
			} else {
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()))));
			}
			prgDialog.dismiss();
			Toast.makeText(getApplicationContext(), "Converted Successfully",
					Toast.LENGTH_LONG).show();
			// SongPlayback opens as a new screen and this one finishes, so back does not return
			// here.
			Intent i = new Intent(ConvertActivity.this, SongPlayback.class);
			startActivity(i);
			ConvertActivity.this.finish();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MediaPlayer from onCreate is released here, freeing its native resources; it is
		// created in every onCreate, so it is never null at this point.
		mp.release();
	}
}
