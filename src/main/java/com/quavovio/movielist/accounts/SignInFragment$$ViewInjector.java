/*
 * Binds the sign-in layout's views and click handlers to a SignInFragment. inject looks up each
 * required view by id, casts it into the matching field, and wires the login and register buttons
 * to the fragment's handlers. reset sets the same four fields back to null, so the fragment stops
 * holding the views.
 */
package com.quavovio.movielist.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.quavovio.movielist.R;

public class SignInFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SignInFragment target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is absent from the layout. The cast
    // on the next line assumes the view really is a Button.
    view = finder.findRequiredView(source, R.id.login, "field 'loginButton' and method 'onLoginClicked'");
    target.loginButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onLoginClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = (EditText) view;
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, R.id.register, "field 'register' and method 'onRegisterClicked'");
    target.register = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onRegisterClicked();
        }
      });
  }
  public static void reset(SignInFragment target) {
    target.loginButton = null;
    target.email = null;
    target.password = null;
    target.register = null;
  }
}
