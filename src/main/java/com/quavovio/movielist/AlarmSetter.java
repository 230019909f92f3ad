package com.quavovio.movielist;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sets one movie's release alarm for the day before its release, as SettingsFragment.setAllAlarms
 * does for every movie, while "releaseDatePush" is on.
 */
public class AlarmSetter {

	public AlarmSetter(Activity activity, String releaseDate, String title, int apiId) {
		if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("releaseDatePush", true)) {
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date release = format.parse(releaseDate);
			Date today = format.parse(format.format(new Date()));
			// Hours until release less one day: a release tomorrow gives 0 and gets no alarm.
			int time = (int) ((release.getTime() - today.getTime()) / 1000 / 60 / 60) - 24;
			if (time > 0) {
				Bundle bundle = new Bundle();
				bundle.putString("movieTitle", title);
				bundle.putInt("movieID", apiId);
				new Alarm(activity.getApplicationContext(), bundle, time);
			}
		} catch (Exception e) {
			// an unparseable release date gets no alarm
		}
	}
}
