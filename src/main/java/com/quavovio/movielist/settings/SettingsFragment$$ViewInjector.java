/*
 * Binds the settings fragment's two checkboxes. inject finds each one by id, stores it in the
 * fragment's field and passes every checked-state change to the matching handler; reset clears
 * both fields. inject must run before the fragment uses the fields or the handlers.
 */
package com.quavovio.movielist.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.quavovio.movielist.R;

public class SettingsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quavovio.movielist.settings.SettingsFragment target, Object source) {
    View view;
    // The description string names the field and the method, and appears in the error raised when
    // the layout lacks this view.
    view = finder.findRequiredView(source, R.id.releaseDate, "field 'releaseDate' and method 'onReleaseDateCheckedChanged'");
    target.releaseDate = (CheckBox) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(
            CompoundButton p0,
            boolean p1
          ) {
            // Passes only the new checked state on; the button argument is dropped.
            target.onReleaseDateCheckedChanged(p1);
          }
        });
    view = finder.findRequiredView(source, R.id.vibrate, "field 'vibrate' and method 'onVibrateCheckedChanged'");
    target.vibrate = (CheckBox) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(
            CompoundButton p0,
            boolean p1
          ) {
            target.onVibrateCheckedChanged(p1);
          }
        });
  }

  public static void reset(com.quavovio.movielist.settings.SettingsFragment target) {
    target.releaseDate = null;
    target.vibrate = null;
  }
}
