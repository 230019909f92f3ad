/*
 * Shows the sign-in screen: the user types an email and password, then either logs in through
 * Parse or switches to the registration screen. onCreateView inflates the layout and injects the
 * annotated views, so the click handlers must not run before it. onLoginClicked checks that both
 * fields are filled, then logs in off the main thread. On success it pops the back stack; on
 * failure it shows the exception text. While this screen is up, onCreateOptionsMenu replaces the
 * menu and hides its four main actions.
 */
package com.quavovio.movielist.accounts;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quavovio.movielist.R;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

public class SignInFragment extends Fragment {
    @InjectView(R.id.login)
    Button loginButton;
    @InjectView(R.id.email)
    EditText email;
    @InjectView(R.id.password)
    EditText password;
    @InjectView(R.id.register)
    Button register;
    /**
     * Captured in onCreateView, but the handlers below call getActivity() afresh instead of using
     * it.
     */
    Activity activity;

    @OnClick(R.id.login)
    void onLoginClicked() {
        // Email is checked before password, so when both are empty only the email prompt appears.
        if (email.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Enter your email!", Toast.LENGTH_SHORT)
                    .show();
        } else if (password.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Enter your Password!", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // The callback fires after the login request finishes, and by then the fragment may be
            // detached. The getActivity() checks skip the UI work in that case.
            ParseUser.logInInBackground(email.getText().toString(), password
                            .getText().toString(),
                    new LogInCallback() {
                        @Override
                        public void done(ParseUser user, ParseException e) {
                            if (user != null) {
                                if (getActivity() != null) {
                                    Toast.makeText(
                                                    getActivity(),
                                                    "Logged in!",
                                                    Toast.LENGTH_SHORT)
                                            .show();
                                    // Returns to whatever back-stack entry was shown before
                                    // sign-in.
                                    getActivity().getFragmentManager().popBackStack();
                                }
                            } else {
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), e.toString(),
                                            Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        }
    }

    @OnClick(R.id.register)
    void onRegisterClicked() {
        Fragment registerFragment;
        registerFragment = new RegisterFragment();
        FragmentManager fragmentManager = getFragmentManager();
        // The transaction is not added to the back stack, so Back does not return to this sign-in
        // screen.
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, registerFragment)
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.signin, container,
                false);
        // Must run before any annotated field is used, since the fields stay null until inject
        // assigns them.
        ButterKnife.inject(this, rootView);
        activity = getActivity();

        // Without this, onCreateOptionsMenu below is never called for this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first drops items other menu owners already added, so only the inflated main
        // menu remains.
        menu.clear();
        inflater.inflate(R.menu.main, menu);

        MenuItem sync = null, signin = null, purchase = null, settings = null;
        if (menu != null) {
            sync = menu.findItem(R.id.action_sync);
            signin = menu.findItem(R.id.action_signin);
            purchase = menu.findItem(R.id.action_purchase);
            settings = menu.findItem(R.id.action_settings);
        }
        // findItem returns null for an id the inflated menu lacks, so each hide is guarded
        // separately.
        if (sync != null)
            sync.setVisible(false);
        if (signin != null)
            signin.setVisible(false);
        if (purchase != null)
            purchase.setVisible(false);
        if (settings != null)
            settings.setVisible(false);

    }
}
