/*
 * Checks the two fields, then signs up a new Parse user in the background with the email as both
 * username and email address. On success the user stays signed in and the screen closes back to
 * the list; any Parse error is shown as a toast with the exception's text.
 */
package com.quavovio.movielist.accounts;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.quavovio.movielist.R;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

/**
 * Registration screen: signs up through Parse with the email as username, then returns to the
 * list signed in.
 */
public class RegisterFragment extends Fragment {
    EditText email;
    EditText password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.register, container, false);
        email = (EditText) rootView.findViewById(R.id.email);
        password = (EditText) rootView.findViewById(R.id.password);
        rootView.findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegisterClicked();
            }
        });
        return rootView;
    }

    void onRegisterClicked() {
        // Checks run in order and stop at the first empty field, so one click shows only one
        // toast.
        if (email.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Enter your email!", Toast.LENGTH_SHORT).show();
        } else if (password.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Enter your Password!", Toast.LENGTH_SHORT).show();
        } else {
            ParseUser user = new ParseUser();
            // Username and email are the same text, so signing in later takes the email as the
            // username.
            user.setUsername(email.getText().toString());
            user.setEmail(email.getText().toString());
            user.setPassword(password.getText().toString());
            // The callback runs after the request ends, possibly once the fragment has left its
            // activity; that case returns early because the toasts and the fragment manager need
            // it.
            user.signUpInBackground(new SignUpCallback() {
                @Override
                public void done(ParseException e) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (e == null) {
                        Toast.makeText(getActivity(), "Registered!", Toast.LENGTH_SHORT).show();
                        // This screen replaced sign-in outside the back stack: it is removed, and
                        // popping the sign-in entry brings the list back.
                        getFragmentManager().beginTransaction().remove(RegisterFragment.this).commit();
                        getFragmentManager().popBackStack();
                    } else {
                        // For example, an address that is already taken shows Parse's message
                        // saying so.
                        Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
