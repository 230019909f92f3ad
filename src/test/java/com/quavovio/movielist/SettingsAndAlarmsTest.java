/*
 * Tests the settings screen and the release alarms. AlarmSetter schedules an alarm one day before
 * a release only when the release is more than a day away and the releaseDatePush preference is
 * not off. A fired alarm posts a notification whose id is the movie's API id, and it vibrates
 * unless vibratePush is off. The settings checkboxes save these preferences across restarts, and
 * toggling the release box sets or cancels the alarms of all stored movies. Purchases answer
 * unpaid unless PlayBilling's static flag is set.
 */
package com.quavovio.movielist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.android.vending.billing.PlayBilling;
import com.quavovio.movielist.db.MoviesDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

public class SettingsAndAlarmsTest extends MovieListTestBase {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. The L suffix makes days * DAY long arithmetic.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

    static String inDays(int days) {
        // Returns a local yyyy-MM-dd date the given number of days from now. For example,
        // inDays(10) is the calendar day ten days ahead.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * DAY));
    }

    List<ScheduledAlarm> alarms() {
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    CheckBox box(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void settingsBoxesPersistAndSetOrCancelEveryAlarm() {
        MoviesDataSource datasource = new MoviesDataSource(activity);
        datasource.open();
        // Two releases lie in the future and one in the past, so re-enabling the release box
        // should leave exactly two alarms.
        datasource.createMovie("Starfall Horizon", "null", 990001, inDays(10));
        datasource.createMovie("Quiet Harbor", "null", 990002, inDays(20));
        datasource.createMovie("Star Wars", "null", 11, "1977-05-25");
        clickMenuItem(activity, R.id.action_settings);
        assertEquals("Settings", activity.getActionBar().getTitle());
        assertTrue(box(R.id.releaseDate).isChecked());
        // Vibrate is turned off here only so that its saved value can be checked after the restart
        // below.
        box(R.id.vibrate).setChecked(false);
        // Switching the release box off and back on makes the activity schedule alarms again from
        // the stored movies.
        box(R.id.releaseDate).setChecked(false);
        box(R.id.releaseDate).setChecked(true);
        assertEquals(2, alarms().size());
        box(R.id.releaseDate).setChecked(false);
        assertEquals(0, alarms().size());
        activity.getFragmentManager().popBackStackImmediate();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("MovieList", activity.getActionBar().getTitle());

        // A newly set-up activity has to read both unchecked boxes back from the saved
        // preferences.
        activity = Robolectric.setupActivity(MainActivity.class);
        clickMenuItem(activity, R.id.action_settings);
        assertFalse(box(R.id.releaseDate).isChecked());
        assertFalse(box(R.id.vibrate).isChecked());
    }

    @Test
    public void alarmIsSetADayBeforeAReleaseMoreThanADayAway() {
        // Tomorrow is not more than a day away, 1977 is past, and "soon" cannot be parsed, so none
        // of these three sets an alarm.
        new AlarmSetter(activity, inDays(1), "Tomorrow", 1);
        new AlarmSetter(activity, "1977-05-25", "Past", 2);
        new AlarmSetter(activity, "soon", "Unparseable", 3);
        assertEquals(0, alarms().size());
        new AlarmSetter(activity, inDays(3), "Starfall Horizon", 990001);
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(1, alarms().size());
        // A release three days away triggers one day earlier, about now + 2 days. The tolerance is
        // under a day because the date has no time of day: midnight of day + 3, minus a day, lies
        // within 24 hours of now + 2 × DAY.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (System.currentTimeMillis() + 2 * DAY)) < DAY);
        // The PendingIntent's request code is the API id, and the title travels as the
        // "movieTitle" extra.
        assertEquals(990001, shadowOf(alarm.operation).getRequestCode());
        assertEquals("Starfall Horizon", shadowOf(alarm.operation).getSavedIntent().getStringExtra("movieTitle"));

        // With releaseDatePush false, the next AlarmSetter schedules nothing, so the count stays
        // at 1.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("releaseDatePush", false).commit();
        new AlarmSetter(activity, inDays(5), "Quiet Harbor", 990002);
        assertEquals(1, alarms().size());
    }

    @Test
    public void firedAlarmPostsANotificationThatVibratesOnlyWhenOn() throws Exception {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        new AlarmSetter(activity, inDays(3), "Starfall Horizon", 990001);
        // Sending the PendingIntent directly stands for the alarm firing, and idling the looper
        // delivers it.
        alarms().get(0).operation.send();
        shadowOf(activity.getMainLooper()).idle();
        Notification notification = shadowOf(notifications).getNotification(990001);
        assertEquals("Starfall Horizon", shadowOf(notification).getContentTitle());
        assertNotNull(notification.vibrate);

        // With vibratePush off, the second notification is expected to have a null vibrate
        // pattern.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("vibratePush", false).commit();
        new AlarmSetter(activity, inDays(4), "Quiet Harbor", 990002);
        // Index 1 is the second alarm, the one just set for Quiet Harbor.
        alarms().get(1).operation.send();
        shadowOf(activity.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(990002).vibrate);
    }

    @Test
    public void purchaseAnswersUnpaidUnlessATestMakesItPaid() {
        clickMenuItem(activity, R.id.action_purchase);
        assertEquals("The purchase did not go through", ShadowToast.getTextOfLatestToast());
        // The paid flag is static and shared by every test, so it is cleared in finally whether or
        // not the assertion passes.
        PlayBilling.setPaid(true);
        try {
            clickMenuItem(activity, R.id.action_purchase);
            assertEquals("Thank you for your purchase!", ShadowToast.getTextOfLatestToast());
        } finally {
            PlayBilling.setPaid(false);
        }
    }
}
