package dev.andro.audio.converter;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.GregorianCalendar;

@SuppressLint("NewApi")
public class AlarmReceiver extends BroadcastReceiver {
	String[] titles = new String[] { "It's time to open Audio Converter",
			"Check for latest updates",
			"Check out the latest features",
			"Time to play with different audio format",
			"Would you like to use the App now" };
	SharedPreferences pref;
	int value;
	int counter;

	@Override
	public void onReceive(Context context, Intent intent) {
		// For our recurring task, we'll just display a message

		Calendar date = GregorianCalendar.getInstance();
		int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);

		pref = PreferenceManager.getDefaultSharedPreferences(context);
		value = pref.getInt("counter", 0);
		counter = value;
		// The stored value runs 0..5. Reaching titles.length (5) wraps to 0, which keeps the index
		// in range.
		if (counter == titles.length)
			counter = 0;
		// On Saturday and Sunday it returns before showing anything or saving, so the stored
		// counter is unchanged and the rotation carries on with the next weekday.
		if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
			return;
		} else {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context).setSmallIcon(R.drawable.icon64)
					.setContentTitle(
							context.getResources().getString(R.string.app_name))
					.setContentText(titles[counter]);
			Intent resultIntent = new Intent(context, HomeActivity.class);

			// The stack builder object will contain an artificial back stack
			// for
			// the
			// started Activity.

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			// Adds the back stack for the Intent (but not the Intent itself)
			stackBuilder.addParentStack(HomeActivity.class);

			// Adds the Intent that starts the Activity to the top of the stack
			stackBuilder.addNextIntent(resultIntent);
			// With request code 0 and FLAG_UPDATE_CURRENT, every alarm reuses one PendingIntent.
			// The fixed id 1 below makes each notification replace the last.
			PendingIntent resultPendingIntent = stackBuilder
					.getPendingIntent(0,
							PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// mId allows you to update the notification later on.
			mNotificationManager.notify(1, mBuilder.build());

			// The counter is saved only after notify, so the next weekday alarm shows the
			// following title. For example, stored 4 shows titles[4] and saves 5, and the next
			// read of 5 wraps to 0.
			counter = counter + 1;
			SharedPreferences.Editor edit = pref.edit();
			edit.putInt("counter", counter);
			edit.commit();
		}

	}
}
