/*
 * Drives the home screen: it counts launches in the default shared preferences, lets the user pick
 * an audio file and passes its path to ConvertActivity, opens the playback and policy screens, and
 * reschedules a repeating alarm broadcast on each resume. Below the main controls it fills two
 * promoted-app slots from two remote JSON lists. The left list is fetched first on a background
 * task, and its handler message (0) shows one random entry before starting the right fetch, whose
 * message (1) fills the right slot. The two task classes and data_handler share the array lists
 * and the static_* fields, and each slot stays hidden until an entry with an icon URL is picked.
 */
package dev.andro.audio.converter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import dev.andro.audio.converter.exit.ExitListActivity;
import dev.andro.audio.converter.exit.HomeStaticLeftClass;
import dev.andro.audio.converter.exit.HomeStaticRightClass;
import dev.andro.audio.converter.exit.PolicyActivity;
import dev.andro.audio.converter.exit.PolicyActivityAd;
import dev.andro.audio.converter.exit.RPClass;
import dev.andro.audio.converter.exit.RPHelper;
import dev.andro.audio.converter.exit.RestClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity {
	public static HomeActivity ActivityContext = null;
	/**
	 * Request code for the audio picker; onActivityResult acts only when this value comes back.
	 */
	public static final int MEDIA_TYPE_AUDIO = 2;
	/**
	 * Assigned in onCreate before setupBottomView runs, because that method applies it to the
	 * promo labels.
	 */
	public static Typeface font_type;
	static File mediaFile;
	public static Activity home_activity;
	String filePath = null;
	public static String songselected;
	static boolean cameraclick = true;

	String str;
	String app_pakage_name;

	// Static App variables

	String static_left_app_name;
	/**
	 * These left-slot values are set only when data_handler picks a left entry, and the left click
	 * listener reads them; the slot stays GONE until then, so it cannot be clicked before they
	 * exist.
	 */
	String static_left_app_pakage;
	String static_left_app_icon_url;
	String static_right_app_name;
	String static_right_app_pakage;
	String static_right_app_icon_url;

	Dialog localDialog;
	Dialog ad_conform_dialog;
	String ad_header, ad_message;

	TextView lbl_my_favourites, lbl_all_channels, lbl_more_apps, lbl_rate_app;
	TextView txt_header;
	ProgressDialog prgDialog;
	RelativeLayout rel_my_favourites, rel_all_channels, rel_more_apps,
			rel_rate_app;
	Button btn_ad_yes, btn_ad_no;
	TextView txt_ad_header, txt_ad_message;

	/**
	 * Number of times onCreate has run, stored under LUNCH_COUNT; the first launch stores 1
	 * because the default read is 0.
	 */
	private int lunchCount;
	private SharedPreferences sharedPreferences;
	private static final String LUNCH_COUNT = "lunch_count";

	// Static Advertisment

	TextView txt_ads_header, txt_ads_footer;

	boolean isPresent;

	RelativeLayout rel_home_static_left, rel_home_static_right,
			rel_home_static_main;
	ImageView img_home_static_left, img_home_static_right;
	TextView txt_home_static_left, txt_home_static_right;

	GetHomeStaticLeftTask get_home_static_left_task;
	GetHomeStaticRightTask get_home_static_right_task;

	String TAG = "HomeActivity ::";

	/**
	 * Candidates for the left slot: filled by GetHomeStaticLeftTask on a background thread and
	 * read by data_handler on the main thread after message 0.
	 */
	ArrayList<HomeStaticLeftClass> array_home_static_left = new ArrayList<HomeStaticLeftClass>();
	HomeStaticLeftClass home_static_left_data;

	ArrayList<HomeStaticRightClass> array_home_static_right = new ArrayList<HomeStaticRightClass>();
	HomeStaticRightClass home_static_right_data;

	protected ImageLoader image_loader = ImageLoader.getInstance();
	DisplayImageOptions image_loader_options;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Read, add one and write back; commit writes synchronously, so after the third launch the
		// stored value is already 3 when the layout is built.
		lunchCount = sharedPreferences.getInt(LUNCH_COUNT, 0) + 1;
		sharedPreferences.edit().putInt(LUNCH_COUNT, lunchCount).commit();

		setContentView(R.layout.homepage);

		home_activity = new HomeActivity();

		// Must precede setupBottomView, which sets this typeface on four labels.
		font_type = Typeface.createFromAsset(getAssets(),
				RPHelper.font_path);

		// Loading image loader

		image_loader.init(ImageLoaderConfiguration.createDefault(this));
		// One placeholder covers loading, empty URI and failure.
		image_loader_options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.exit_sample_loading)
				.showImageForEmptyUri(R.drawable.exit_sample_loading)
				.showImageOnFail(R.drawable.exit_sample_loading)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// -----------Static App List--------------

		setupBottomView();

		// Only the left list is fetched here; the right fetch is chained from data_handler after
		// the left result, so being offline at creation leaves both slots hidden.
		if (RPClass.isOnline(HomeActivity.this)) {
			get_home_static_left_task = new GetHomeStaticLeftTask();
			get_home_static_left_task.execute();

		}

		ImageView policy_img=(ImageView)findViewById(R.id.policy_img);
		policy_img.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), PolicyActivity.class);
				startActivity(i);

			}
		});
	}

	/**
	 * Called from the layout with the clicked View; any app that can return audio may answer, and
	 * the result comes back with request code 2.
	 */
	public void Start(View v) {

		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("audio/*");
		startActivityForResult(intent, MEDIA_TYPE_AUDIO);

	}

	public void View(View v) {
		Intent intent = new Intent(getApplicationContext(), SongPlayback.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		// result of the audio picker started in Start()

		if (requestCode == MEDIA_TYPE_AUDIO) {
			if (resultCode == RESULT_OK) {
				// A file URI whose text contains a known audio extension anywhere is used as a
				// path directly. Any other URI, content URIs included, is resolved through the
				// MediaStore DATA column. str can be null when getPath finds no cursor, and it is
				// passed on as the "songselected" extra.
				final Uri uri = data.getData();
				final String str;
				if (!"file".equals(uri.getScheme())
						|| !(uri.toString().contains(".mp3")
						|| uri.toString().contains(".aac")
						|| uri.toString().contains(".m4a") || uri
							.toString().contains(".wav"))) {

					str = getPath(uri);

				} else {
					str = uri.getPath();
				}

				Intent intent = new Intent(getApplicationContext(),
						ConvertActivity.class);
				// ConvertActivity receives the path under the key "songselected".
				intent.putExtra("songselected", str);

				startActivity(intent);

			} else {
				Toast.makeText(this, "Unable to get Audio File..",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Resolves a URI to a file path by querying only the MediaStore DATA column and reading it
	 * from the first row; managedQuery lets this activity manage the cursor's lifecycle.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} else
			return null;
	}

	private void handleNotification() {

		Intent intent = new Intent(this, AlarmReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
		// each resume replaces the one alarm rather than adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();

		// Calendar is lenient by default, so hour 43 rolls over to 19:00 on the next day; opened
		// at 10:00 on one day, the first trigger is 19:00 the day after.
		calendar.set(Calendar.HOUR_OF_DAY, 43);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		// 43 * 60 * 60 * 1000 = 154,800,000 ms, so after the first trigger the alarm repeats every
		// 43 hours; the L suffix makes the product a long, matching the parameter.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), (43 * 60 * 60 * 1000L),
				pendingIntent);

	}

	@Override
	protected void onResume() {
		super.onResume();

		handleNotification();
	}

	/**
	 * Binds the promo views, applies fonts, hides all three containers until data arrives, starts
	 * the pulsing icon animations and wires the click handlers.
	 */
	private void setupBottomView() {
		rel_home_static_main = (RelativeLayout) findViewById(R.id.home_static_layout);
		rel_home_static_left = (RelativeLayout) findViewById(R.id.homestatic_app_layout_1);
		img_home_static_left = (ImageView) findViewById(R.id.homestatic_img_icon_1);
		txt_home_static_left = (TextView) findViewById(R.id.homestatic_txt_app_name_1);
		rel_home_static_right = (RelativeLayout) findViewById(R.id.homestatic_app_layout_2);
		img_home_static_right = (ImageView) findViewById(R.id.homestatic_img_icon_2);
		txt_home_static_right = (TextView) findViewById(R.id.homestatic_txt_app_name_2);
		txt_ads_header = (TextView) findViewById(R.id.homestatic_lbl_header);
		txt_ads_footer = (TextView) findViewById(R.id.homestatic_lbl_footer);

		// Set Fonts

		txt_ads_header.setTypeface(font_type);
		txt_ads_footer.setTypeface(font_type);

		txt_home_static_left.setTypeface(font_type);
		txt_home_static_right.setTypeface(font_type);

		// Only data_handler makes these visible again, once a list entry has been chosen.
		rel_home_static_main.setVisibility(View.GONE);
		rel_home_static_left.setVisibility(View.GONE);
		rel_home_static_right.setVisibility(View.GONE);

		// Scales from full size to 90% around the view's centre.
		Animation anim_image_left = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		img_home_static_left.startAnimation(anim_image_left);

		// configure the animation

		anim_image_left.setDuration(600);
		// With 600 ms per pass, infinite repeats and REVERSE mode, the icon shrinks to 90% and
		// grows back continuously.
		anim_image_left.setInterpolator(new LinearInterpolator());
		anim_image_left.setRepeatCount(Animation.INFINITE);
		anim_image_left.setRepeatMode(Animation.REVERSE);

		Animation anim_image_right = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		img_home_static_right.startAnimation(anim_image_right);

		// configure the animation

		anim_image_right.setDuration(600);
		anim_image_right.setInterpolator(new LinearInterpolator());
		anim_image_right.setRepeatCount(Animation.INFINITE);
		anim_image_right.setRepeatMode(Animation.REVERSE);

		// Reads the fields chosen in data_handler case 0; trim is applied again to values already
		// trimmed there.
		rel_home_static_left.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				String app_name = static_left_app_name.trim();
				String app_pakage = static_left_app_pakage.trim();

				GotoAppStoreDialog(app_name, app_pakage);

			}
		});

		rel_home_static_right.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				String app_name = static_right_app_name.trim();
				String app_pakage = static_right_app_pakage.trim();

				GotoAppStoreDialog(app_name, app_pakage);

			}
		});

		// The footer label opens PolicyActivityAd with a slide-in-from-right transition.
		txt_ads_footer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent browserIntent = new Intent(HomeActivity.this,
						PolicyActivityAd.class);
				startActivity(browserIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
	}

	/**
	 * Builds a fresh confirmation dialog on each call, overwriting the shared button, text and
	 * dialog fields; Yes opens the given package in the store and No only dismisses it.
	 */
	public void GotoAppStoreDialog(String app_name, final String pakage_name) {
		ad_conform_dialog = new Dialog(HomeActivity.this,
				R.style.TransparentBackground);
		ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);

		btn_ad_yes = (Button) ad_conform_dialog
				.findViewById(R.id.dialog_clear_btn_yes);
		btn_ad_no = (Button) ad_conform_dialog
				.findViewById(R.id.dialog_clear_btn_no);
		txt_ad_header = (TextView) ad_conform_dialog
				.findViewById(R.id.dialog_clear_txt_header);
		txt_ad_message = (TextView) ad_conform_dialog
				.findViewById(R.id.dialog_clear_txt_message);

		// A local typeface from a different asset path; it hides the static font_type inside this
		// method only.
		Typeface font_type = Typeface.createFromAsset(getAssets(),
				RPHelper.roboto_font_path);

		btn_ad_yes.setTypeface(font_type);
		btn_ad_no.setTypeface(font_type);

		txt_ad_header.setTypeface(font_type);
		txt_ad_message.setTypeface(font_type);

		ad_header = app_name;
		ad_message = "Are you sure you want to open " + app_name
				+ " in Play Store?";

		txt_ad_header.setText(ad_header);
		txt_ad_message.setText(ad_message);

		btn_ad_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The market scheme is tried first; if no installed app handles it,
				// ActivityNotFoundException switches to the web store URL. The dialog is dismissed
				// in both branches.
				try {

					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + pakage_name)));
					ad_conform_dialog.dismiss();

				} catch (ActivityNotFoundException anfe) {

					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ pakage_name)));

					ad_conform_dialog.dismiss();

				}
			}
		});

		btn_ad_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				ad_conform_dialog.dismiss();
			}
		});

		ad_conform_dialog.show();

	}

	@Override
	public void onBackPressed() {

		// After the default back handling, ExitScreen opens ExitListActivity.
		super.onBackPressed();
		ExitScreen();
	}

	private void ExitScreen() {

		Intent i = new Intent(HomeActivity.this, ExitListActivity.class);
		startActivity(i);

		finish();
		// Called right after finish so the slide animation applies to leaving this screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	// ----------Get Static Apps on left side---------------

	public class GetHomeStaticLeftTask extends AsyncTask<String, Void, String> {

		/**
		 * Runs on the main thread before the fetch and caches this app's package name so the list
		 * can exclude it.
		 */
		@Override
		protected void onPreExecute() {

			app_pakage_name = getApplicationContext().getPackageName().trim();

		}

		public String doInBackground(String... params) {

			try {

				// Cleared before refilling so a repeated run does not duplicate entries.
				array_home_static_left.clear();

				RestClient local_rest = new RestClient(
						RPHelper.home_static_left_url);
				local_rest.execute(0);

				String result = local_rest.getResponse();
				Log.e(TAG, result);

				JSONObject obj = null;
				try {
					obj = new JSONObject(result);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}
				// Message 99 matches no case in data_handler, so it causes no UI change.
				if (obj == null)
					data_handler.sendMessage(data_handler.obtainMessage(99));

				// Expects a "data" array of objects with app_name, package_name and app_icon keys.
				final JSONArray list1 = obj.optJSONArray("data");
				if (list1 == null)
					data_handler.sendMessage(data_handler.obtainMessage(99));

				for (int i = 0; i < list1.length(); i++) {
					final JSONObject db = list1.optJSONObject(i);

					home_static_left_data = new HomeStaticLeftClass();

					// optString returns an empty string for a missing key, and an empty icon URL
					// later keeps the slot hidden.
					String app_name = db.optString("app_name");
					String pakage_name = db.optString("package_name");
					String icon_url = db.optString("app_icon");

					// Drops this app's own entry; a three-entry list that contains it leaves two
					// candidates.
					if (!app_pakage_name.equals(pakage_name)) {

						home_static_left_data.app_name = app_name;
						home_static_left_data.app_pakage_name = pakage_name;
						home_static_left_data.app_icon_url = icon_url;
						array_home_static_left.add(home_static_left_data);

					}

				}
				// data_handler handles message 0 on the main thread, which shows the left slot and
				// then starts the right fetch.
				data_handler.sendMessage(data_handler.obtainMessage(0));

			} catch (Exception e1) {
				e1.printStackTrace();
				// A failed request or a body that is not the list still starts the right fetch.
				data_handler.sendMessage(data_handler.obtainMessage(0));

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	// ----------Get Static Apps on right side---------------

	public class GetHomeStaticRightTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			app_pakage_name = getApplicationContext().getPackageName().trim();

		}

		/**
		 * Same parsing as the left task, but it reports with message 1 and starts nothing further.
		 */
		public String doInBackground(String... params) {

			try {

				array_home_static_right.clear();

				RestClient local_rest = new RestClient(
						RPHelper.home_static_right_url);
				local_rest.execute(0);

				String result = local_rest.getResponse();
				Log.e(TAG, result);

				JSONObject obj = null;
				try {
					obj = new JSONObject(result);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}
				if (obj == null)
					data_handler.sendMessage(data_handler.obtainMessage(99));

				final JSONArray list1 = obj.optJSONArray("data");
				if (list1 == null)
					data_handler.sendMessage(data_handler.obtainMessage(99));

				for (int i = 0; i < list1.length(); i++) {
					final JSONObject db = list1.optJSONObject(i);

					home_static_right_data = new HomeStaticRightClass();

					String app_name = db.optString("app_name");
					String pakage_name = db.optString("package_name");
					String icon_url = db.optString("app_icon");

					if (!app_pakage_name.equals(pakage_name)) {

						home_static_right_data.app_name = app_name;
						home_static_right_data.app_pakage_name = pakage_name;
						home_static_right_data.app_icon_url = icon_url;

						array_home_static_right.add(home_static_right_data);

					}

				}
				data_handler.sendMessage(data_handler.obtainMessage(1));

			} catch (Exception e1) {
				// No message is sent here, so the right slot keeps its hidden state from
				// setupBottomView.
				e1.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views that the background tasks must not touch.
	 */
	private Handler data_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				// An empty list hides only the left slot; the main container keeps whatever
				// visibility it already has.
				if (array_home_static_left.size() > 0) {

					rel_home_static_main.setVisibility(View.VISIBLE);

					int Min = 0;
					int Max = (array_home_static_left.size() - 1);
					Random local_random = new Random();
					// nextInt(Max - Min + 1) + Min is nextInt(size), so a list of 3 gives an index
					// of 0, 1 or 2.
					int RandomNumber = local_random.nextInt(Max - Min + 1) + Min;

					Log.e("Left Random No ::", String.valueOf(RandomNumber));

					static_left_app_name = array_home_static_left
							.get(RandomNumber).app_name.trim();
					static_left_app_pakage = array_home_static_left
							.get(RandomNumber).app_pakage_name.trim();
					static_left_app_icon_url = array_home_static_left
							.get(RandomNumber).app_icon_url.trim();

					txt_home_static_left.setText(static_left_app_name);

					// An entry without an icon URL leaves the slot hidden even though its name was
					// set.
					if (static_left_app_icon_url.length() > 0) {

						rel_home_static_left.setVisibility(View.VISIBLE);

						image_loader.displayImage(static_left_app_icon_url,
								img_home_static_left, image_loader_options);
					} else {
						rel_home_static_left.setVisibility(View.GONE);
					}

				} else {
					rel_home_static_left.setVisibility(View.GONE);

				}

				// The right fetch is started whether or not the left list produced an entry, but
				// only if the device is online at this moment.
				if (RPClass.isOnline(HomeActivity.this)) {
					get_home_static_right_task = new GetHomeStaticRightTask();
					get_home_static_right_task.execute();
				}
				break;

			case 1:

				if (array_home_static_right.size() > 0) {

					// The main container shows if either list has an entry.
					rel_home_static_main.setVisibility(View.VISIBLE);

					int Min = 0;
					int Max = (array_home_static_right.size() - 1);
					Random local_random = new Random();
					int RandomNumber = local_random.nextInt(Max - Min + 1) + Min;

					Log.e("Right Random No ::", String.valueOf(RandomNumber));

					static_right_app_name = array_home_static_right
							.get(RandomNumber).app_name.trim();
					static_right_app_pakage = array_home_static_right
							.get(RandomNumber).app_pakage_name.trim();
					static_right_app_icon_url = array_home_static_right
							.get(RandomNumber).app_icon_url.trim();

					txt_home_static_right.setText(static_right_app_name);

					if (static_right_app_icon_url.length() > 0) {

						rel_home_static_right.setVisibility(View.VISIBLE);

						image_loader.displayImage(static_right_app_icon_url,
								img_home_static_right, image_loader_options);
					} else {
						rel_home_static_right.setVisibility(View.GONE);
					}

				} else {
					rel_home_static_right.setVisibility(View.GONE);

				}

				break;

			default:
				break;
			}
		}
	};

}
