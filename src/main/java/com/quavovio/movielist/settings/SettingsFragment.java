/*
 * Shows two checkboxes backed by the releaseDatePush and vibratePush keys in the default shared
 * preferences. Switching the release-date box rewrites its preference, then schedules or cancels a
 * release alarm for every movie read from MoviesDataSource. Each alarm uses the movie's API id as
 * the PendingIntent request code. While the screen is shown it sets the action bar title to
 * Settings and hides four menu items; onStop puts the MovieList title back.
 */
package com.quavovio.movielist.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;

import com.quavovio.movielist.Alarm;
import com.quavovio.movielist.Movie;
import com.quavovio.movielist.R;
import com.quavovio.movielist.db.MoviesDataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SettingsFragment extends Fragment {

	@InjectView(R.id.releaseDate) CheckBox releaseDate;
	@InjectView(R.id.vibrate) CheckBox vibrate;
	SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.settings, container, false);
		// ButterKnife.inject fills releaseDate and vibrate and attaches their listeners, so it
		// must come before any use of those fields below.
		ButterKnife.inject(this, rootView);
    	setHasOptionsMenu(true);
    	Activity activity = getActivity();
		if (activity != null) {
			ActionBar actionBar = activity.getActionBar();
			if (actionBar != null) {
				actionBar.setTitle("Settings");
			}
		}
		// prefs is assigned before setChecked below, because a change in checked state calls the
		// handlers, and they write through prefs.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Both settings count as on when they have never been saved.
		Boolean statusReleaseDate = prefs.getBoolean("releaseDatePush", true);
		Boolean statusVibrate = prefs.getBoolean("vibratePush", true);
        if(!statusReleaseDate) {
			releaseDate.setChecked(false);
        }
        if(!statusVibrate) {
			vibrate.setChecked(false);
        }
		return rootView;
    	}
		@Override  
		public void onStop() {  
				super.onStop();
				Activity activity = getActivity();
				if (activity != null) {
					ActionBar actionBar = activity.getActionBar();
					if (actionBar != null) {
						actionBar.setTitle("MovieList");
					}
				}
		}
		
		@OnCheckedChanged(R.id.releaseDate) void onReleaseDateCheckedChanged(boolean isChecked) {
			SharedPreferences.Editor editor = prefs.edit();
			// isChecked is not used; the handler reads the checkbox itself, which holds the same
			// new state.
			if(releaseDate.isChecked()) {
				editor.putBoolean("releaseDatePush", true);
				editor.commit();
				setAllAlarms();
			} else {
				editor.putBoolean("releaseDatePush", false);
				editor.commit();
				cancelAllAlarms();
			}
		}
		
		@OnCheckedChanged(R.id.vibrate) void onVibrateCheckedChanged(boolean isChecked) {
			SharedPreferences.Editor editor = prefs.edit();
			if(vibrate.isChecked()) {
				editor.putBoolean("vibratePush", true);
				editor.commit();
			} else {
				editor.putBoolean("vibratePush", false);
				editor.commit();
			}
		}
		
		private void cancelAllAlarms() {
		MoviesDataSource datasource;
		datasource = new MoviesDataSource(getActivity());
		datasource.open();
		List<Movie> values = datasource.getAllMovies();
		for(int x = 0; x < values.size(); x++){
			AlarmManager alarmMgr = (AlarmManager) getActivity().getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(getActivity().getApplicationContext(), Alarm.class);
			// cancel only removes an alarm whose PendingIntent has this request code (the movie's
			// API id) and an equivalent intent aimed at Alarm.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), values.get(x).getAPIid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmMgr.cancel(pendingIntent);
			}
		datasource.close();
		}
		
		public void setAllAlarms() {
		MoviesDataSource datasource;
		datasource = new MoviesDataSource(getActivity());
		datasource.open();
		List<Movie> values = datasource.getAllMovies();
		for(int x = 0; x < values.size(); x++){
			// Movies with no release date are skipped.
			if(values.get(x).getRelease_date() != null) {
				SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
				curFormater.setTimeZone(TimeZone.getDefault());
				Calendar c = Calendar.getInstance();
				// Formatting today and parsing it back drops the time of day. Both dates are then
				// at midnight, so their difference is a whole number of days.
				String today = curFormater.format(c.getTime());
				int time;
				Date dateObj;
				try {
					dateObj = curFormater.parse(values.get(x).getRelease_date());
					Date currDate = curFormater.parse(today);
					if(dateObj.after(currDate)){
						// Hours until release minus one day. A release three days after today
						// gives 72 - 24 = 48; a release tomorrow gives 0, so no alarm is set.
						time = (int) ((dateObj.getTime() - currDate.getTime()) / 1000 / 60 / 60);
						time -= 24;
						if(time > 0){
							Bundle bundle = new Bundle();
							bundle.putString("movieTitle", values.get(x).getMovie());
							bundle.putInt("movieID", values.get(x).getAPIid());
							// Passes the title, the API id and the hour count to the Alarm
							// constructor.
							new Alarm(getActivity().getApplicationContext(), bundle, time);
						}
					}
				} catch (Exception e) {
					// movies with an unparseable release date get no alarm
				}
			}
		}
		datasource.close();
		}
		
		@Override    
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {        
		super.onCreateOptionsMenu(menu, inflater);        
		// Clearing first removes any items already in the menu, so only the items from the main
		// menu remain.
		menu.clear();
		inflater.inflate(R.menu.main, menu);        
		MenuItem sync = null;
		MenuItem signin = null;
		MenuItem purchase = null;
		MenuItem settings = null;
		if (menu != null) {
			sync = menu.findItem(R.id.action_sync);
			signin = menu.findItem(R.id.action_signin);
			purchase = menu.findItem(R.id.action_purchase);
			settings = menu.findItem(R.id.action_settings);
		}
		// Sync, sign-in, purchase and settings are hidden while this screen is shown; any of them
		// missing from the menu is skipped.
		if (sync != null) {
				sync.setVisible(false);
			}
		if (signin != null) {
				signin.setVisible(false);
			}
		if (purchase != null) {
				purchase.setVisible(false);
			}
		if (settings != null) {
				settings.setVisible(false);
			}
		}
}
