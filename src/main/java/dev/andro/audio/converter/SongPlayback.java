/*
 * Lists every entry of one storage folder as a tappable row and offers per-file actions in a
 * dialog: play it in another app, make it the default alarm, notification or ringtone through
 * MediaStore and RingtoneManager, or give it to a picked contact as their ringtone. onCreate
 * chooses the folder in FinalPath (external storage when mounted, otherwise an app-private
 * directory) and then calls updatePlaylist. updatePlaylist fills songs, and OpenDialog resolves a
 * tapped position against that same list. Field f carries the chosen file from the contact button
 * to onActivityResult, which runs after the picker returns. On back, a loaded interstitial is
 * shown first, and closing it ends the activity.
 */
package dev.andro.audio.converter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongPlayback extends Activity {
	/**
	 * Sent with the contact picker and matched again in onActivityResult to recognise its reply,
	 * so both places must use this same value.
	 */
	public static final int CONTACT_CHOOSER_ACTIVITY_CODE = 73729;
	/**
	 * Holds bare file names, not paths; OpenDialog joins them to FinalPath, so this must be the
	 * list the adapter is showing.
	 */
	private List<String> songs = new ArrayList();
	ListView list;
	public class SongAdapter extends BaseAdapter
	{
		private LayoutInflater songInf;
		private List<String> songs;

		/**
		 * Keeps the list reference it is given, so the rows show whatever that list holds rather
		 * than a snapshot.
		 */
		public SongAdapter(Context c,List<String> theSongs)
		{
			songs=theSongs;
			songInf=LayoutInflater.from(c);
		}
		public int getCount() {
			return songs.size();
		}
		public Object getItem(int position) {

			return null;
		}
		public long getItemId(int position) {

			return 0;
		}
		/**
		 * The click listener captures position, so tapping the third row calls OpenDialog(2),
		 * which reads songs.get(2) from the activity's own list.
		 */
		public View getView(final int position,View convertView,ViewGroup parent) {

			final RelativeLayout songLay =(RelativeLayout)songInf.inflate(
					R.layout.song_item, parent, false);
			TextView songView=(TextView)songLay.findViewById(R.id.maintext);
			String currSong=songs.get(position);
			songView.setText(currSong);
			songLay.setTag(position);
			songLay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					OpenDialog(position);
				}
			});

			return songLay;
		}

	}
	/**
	 * Rebuilds the list from disk on each call; FinalPath must already be set. Every entry,
	 * subfolders included, becomes a row in the order the file system returns, with no sorting or
	 * filtering.
	 */
	private void updatePlaylist() {
		songs=new ArrayList();
		File directory = new File(FinalPath.getAbsolutePath());
		// listFiles gives null for a folder that is missing or can't be read; the list stays empty.
		File[] files = directory.listFiles();
		if (files != null && files.length > 0)
		{
			for (File file : files)
			{
				songs.add(file.getName());
			}
		}
		// A fresh adapter over the fresh list keeps the rows and OpenDialog's songs lookups in
		// step.
		adapter = new SongAdapter(getApplicationContext(),songs);
		list.setAdapter(adapter);
	}
	/**
	 * Target file for a contact ringtone; set when the contact button is tapped and read later by
	 * the YES handler in onActivityResult.
	 */
	File f;
	boolean isPresent;
	LinearLayout lnr_checkcontainer;
	Animation zoomin,zoomout,left,right;
	CheckBox chk_alarm,chk_ring,chk_notification;
	String filename,songpath;
	private InterstitialAd interstitialAd;
	/**
	 * Static, so it is shared by every instance of this screen; each onCreate overwrites it.
	 */
	static File FinalPath;
	Button btn_done,btn_openfile,btn_sart,btn_atc,btn_cancel;
	View view;
	private Dialog dialog;
	SongAdapter adapter;
	protected void onCreate(Bundle savedInstanceState) {
		// Any setup failure is reported as a toast instead of ending the activity, so later steps
		// such as updatePlaylist may not have run.
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_song_playback);
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial));
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {

				}
				@Override
				public void onAdFailedToLoad(int errorCode) {

				}
				// Dismissing the ad that onBackPressed shows completes the back action by closing
				// the screen.
				@Override
				public void onAdClosed() {
					SongPlayback.this.finish();
				}
			});
			AdRequest adRequestint= new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequestint);
			list=(ListView)findViewById(R.id.list);
			// Only the exact MEDIA_MOUNTED state counts; read-only or absent storage falls through
			// to the private directory.
			isPresent=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);


			if (isPresent) {
				// External storage is available
				FinalPath = new File(Environment
						.getExternalStorageDirectory()
						+ "/"
						+ this.getString(R.string.account_name)
						+ "/"
						+ this.getString(R.string.folder_name));
				// mkdirs creates the whole chain of folders; if that fails, listFiles returns null
				// and the list stays empty.
				if (!FinalPath.exists()) {
					FinalPath.mkdirs();
				}
			} else {
				// Fall back to app-private storage. getDir takes no path separator, so the two
				// names are joined with "_".
				FinalPath = this.getDir(
						this.getString(R.string.account_name)
								+ "_"
								+ this.getString(R.string.folder_name),
						MODE_PRIVATE);
			}
			// Must come after FinalPath is assigned, since updatePlaylist reads it.
			updatePlaylist();
		} catch (Exception ex) {
			Toast.makeText(getApplicationContext(), "Error= " + ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_application, menu);
		return true;
	}
	private MediaPlayer mp;

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mp != null) {
				mp.stop();
				mp.release();

			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Builds the options dialog for row pos, e.g. folder plus "/" plus "song.mp3". Each call
	 * re-inflates the layout and reassigns the shared button and checkbox fields, so the listeners
	 * act on the latest dialog's views. Any exception is caught and dropped.
	 */
	public void OpenDialog(int pos) {
		try {



			final String path=FinalPath.getAbsolutePath()+"/"+songs.get(pos);

			LayoutInflater inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.mptcm_fileoptionsmenu, null);
			dialog = new Dialog(this,
					R.style.FullHeightDialog);
			dialog.setContentView(view);
			btn_openfile = (Button) view.findViewById(R.id.btn_openfile);
			btn_sart = (Button) view.findViewById(R.id.btn_sart);
			btn_atc = (Button) view.findViewById(R.id.btn_atc);
			btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
			btn_done = (Button) view.findViewById(R.id.btn_done);
			lnr_checkcontainer = (LinearLayout) view.findViewById(R.id.lnr_checkcontainer);
			chk_alarm = (CheckBox) view.findViewById(R.id.chk_alarm);
			chk_ring = (CheckBox) view.findViewById(R.id.chk_ring);
			chk_notification = (CheckBox) view.findViewById(R.id.chk_notification);
			zoomin= AnimationUtils.loadAnimation(this, R.anim.mptcm_zoom_enter);
			zoomout= AnimationUtils.loadAnimation(this, R.anim.mptcm_zoom_exit);
			left= AnimationUtils.loadAnimation(this, R.anim.mptcm_zoom_enter);
			right= AnimationUtils.loadAnimation(this, R.anim.mptcm_zoom_exit);
			btn_openfile.startAnimation(left);
			btn_sart.startAnimation(right);
			btn_atc.startAnimation(zoomin);
			btn_cancel.startAnimation(left);

			// Passes the file to whichever app handles viewing audio; an error such as no matching
			// app is caught and ignored.
			btn_openfile.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						File file = new File(path);
						intent.setDataAndType(Uri.fromFile(file), "audio/*");
						startActivity(intent);
					} catch (Exception e) {
						e.toString();
					}
				}
			});
			// Only reveals the checkboxes; nothing is applied until Done is tapped.
			btn_sart.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					lnr_checkcontainer.setVisibility(LinearLayout.VISIBLE);

				}
			});
			// Each ticked box calls SetAsRingtone on its own with exactly one flag true, so
			// ticking all three opens three confirmation dialogs, one per slot.
			btn_done.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// fromFile keeps a "#" or "%" in the name, so getPath gives the path back whole.
					Uri fileUri = Uri.fromFile(new File(path));
					// Set as alarm sound
					if (chk_alarm.isChecked()) {
						SetAsRingtone(fileUri.getPath(), path, false,
								false, true);
					}
					// Set as Notification
					if (chk_notification.isChecked()) {
						SetAsRingtone(fileUri.getPath(), path, false,
								true, false);
					}
					// Set as Ringtone
					if (chk_ring.isChecked()) {
						SetAsRingtone(fileUri.getPath(), path, true, false,
								false);
					}
					// Shown at once, before the user has answered any of the confirmation dialogs.
					Toast.makeText(getApplicationContext(), "Set Successfully",
							Toast.LENGTH_SHORT).show();
					lnr_checkcontainer.setVisibility(View.GONE);
				}
			});
			// The file is kept in a field because the picker's answer arrives later in
			// onActivityResult, where path is no longer in scope.
			btn_atc.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
						f= new File(path);
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
						startActivityForResult(intent,CONTACT_CHOOSER_ACTIVITY_CODE);
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
				   dialog.dismiss();
				}
			});
			dialog.show();
			// Called after show so the window exists; the dialog takes full screen width and its
			// content's height.
			dialog.getWindow().setLayout(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		} catch (Exception ex) {
			ex.toString();
		}
	}
	/**
	 * Handles the contact pick: reads the contact's _ID from the returned URI, builds that
	 * contact's URI, asks for confirmation, then writes CUSTOM_RINGTONE as f's file URI. A
	 * cancelled pick does nothing; a failure such as a null result or empty cursor is shown as a
	 * toast.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			case CONTACT_CHOOSER_ACTIVITY_CODE:
				if (resultCode== Activity.RESULT_OK)
				{
					try {
						Uri result = data.getData();
						final String contactId = result.getLastPathSegment();
						final String[] PROJECTION = new String[] {
								ContactsContract.Contacts._ID,
								ContactsContract.Contacts.DISPLAY_NAME,
								ContactsContract.Contacts.HAS_PHONE_NUMBER
						};

						Cursor cursor =getContentResolver().query(result, PROJECTION, null, null, null);
						// Only the first row is read; the picked contact URI points at a single
						// contact.
						cursor.moveToFirst();
						final String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
						cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME));

						// An id of "42" gives the contacts content URI with "/42" appended, which
						// is the row the update targets.
						final Uri finalContactURI = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
						cursor.close();


						AlertDialog.Builder alert_box = new AlertDialog.Builder(SongPlayback.this);
						alert_box.setTitle("Confirmation");
						alert_box.setMessage("Are you sure to set Ringtone?");
						alert_box.setPositiveButton("YES",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								ContentValues values = new ContentValues();
								// f is read when YES is tapped, so it holds the file from the most
								// recent contact-button tap.
								Uri uriOfRt=   Uri.fromFile(f);

								values.put(ContactsContract.RawContacts.CUSTOM_RINGTONE, uriOfRt.toString());


								values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);

								getContentResolver().update(finalContactURI, values, null, null);

							}
						});
						alert_box.setNegativeButton("NO",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog alert = alert_box.create();
						alert.show();
					} catch (Exception e) {
						Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}

				break;
			default:
				break;
		}
	}
	/**
	 * Asks for confirmation, then registers the file in MediaStore and makes it the default for
	 * one slot. The caller passes the full path as title, and the three flags choose the slot.
	 */
	public void SetAsRingtone(final String path, final String title,final Boolean isringtone, final Boolean isnotification, final Boolean isalaram) {
		// Set the song as ringtone
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
		alert_box.setTitle("");
		alert_box.setMessage("Are you sure to set Ringtone");
		alert_box.setPositiveButton("YES",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				File k = new File(path);

				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, title);
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
				values.put(MediaStore.Audio.Media.ARTIST, "artist ");
				values.put(MediaStore.Audio.Media.IS_RINGTONE, isringtone);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, isnotification);
				values.put(MediaStore.Audio.Media.IS_ALARM, isalaram);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);

				// Insert it into the database, or update the row it has there
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
				// An earlier MediaStore row for this file is updated in place, so a slot that was
				// given it before keeps a valid default and there is a single entry per path. Only
				// a file with no row gets a new one. The row's URI becomes the default sound for
				// the chosen slot.
				Cursor old = getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns._ID },
						MediaStore.MediaColumns.DATA + "=?", new String[] { k.getAbsolutePath() },
						null);
				Uri newUri;
				if (old != null && old.moveToFirst()) {
					newUri = ContentUris.withAppendedId(uri, old.getLong(0));
					getContentResolver().update(newUri, values, null, null);
				} else {
					newUri = getContentResolver().insert(uri, values);
				}
				// The cursor is closed only after its id has been read into newUri.
				if (old != null)
					old.close();
				// Pick the default sound slot that matches the chosen use
				int type = RingtoneManager.TYPE_RINGTONE;
				if (Boolean.TRUE.equals(isnotification)) {
					type = RingtoneManager.TYPE_NOTIFICATION;
				}
				if (Boolean.TRUE.equals(isalaram)) {
					type = RingtoneManager.TYPE_ALARM;
				}
				RingtoneManager.setActualDefaultRingtoneUri(SongPlayback.this,
						type, newUri);
			}
		});
		alert_box.setNegativeButton("NO",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = alert_box.create();
		alert.show();
	}
	@Override
	public void onBackPressed() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			SongPlayback.this.finish();
		}
	}

}
