package com.quavovio.movielist;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Sets a movie's release alarm and, when it fires, posts the notification that names the movie.
 * The request code is the movie's api id, as SettingsFragment uses to cancel it.
 */
public class Alarm extends BroadcastReceiver {

	private static final String CHANNEL = "releases";

	public Alarm() {}

	/**
	 * Fires in the given number of hours; the bundle holds "movieTitle" and "movieID".
	 */
	public Alarm(Context context, Bundle bundle, int hours) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, Alarm.class);
		intent.putExtras(bundle);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, bundle.getInt("movieID"), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + hours * 60L * 60 * 1000, pendingIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Releases",
				NotificationManager.IMPORTANCE_DEFAULT));
		String title = intent.getStringExtra("movieTitle");
		Notification.Builder builder = new Notification.Builder(context, CHANNEL)
				.setSmallIcon(android.R.drawable.ic_menu_my_calendar)
				.setContentTitle(title)
				.setContentText(title + " comes out tomorrow!")
				.setAutoCancel(true);
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("vibratePush", true)) {
			builder.setVibrate(new long[] { 0, 500 });
		}
		manager.notify(intent.getIntExtra("movieID", 0), builder.build());
	}
}
