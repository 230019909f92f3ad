/*
 * Hosts the app's screens in one content frame. The movie list is added under the tag "list" and
 * stays at the base, while sign-in, popular movies and settings replace it on the back stack. Menu
 * handling reads the Parse sign-in state through ParseHelper: sync shows only to a signed-in user,
 * the sign-in item's title flips, and signing out empties the list. The purchase item calls
 * PlayBilling.purchase for "premium" and reports the result in a toast.
 */
package com.quavovio.movielist;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.vending.billing.PlayBilling;
import com.parse.ParseUser;
import com.quavovio.movielist.accounts.SignInFragment;
import com.quavovio.movielist.settings.SettingsFragment;
import com.quavovio.movielist.util.ParseHelper;

/**
 * The start: shows the movie list in the content frame and handles the main menu.
 */
public class MainActivity extends Activity {

	private static final String LIST = "list";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// After a recreation the fragment manager restores the list itself, so adding it again
		// would put a second one in the frame.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.content_frame, new MovieListFragment(), LIST).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem sync = menu.findItem(R.id.action_sync);
		MenuItem signin = menu.findItem(R.id.action_signin);
		// Sign-in and settings screens hide these items themselves.
		if (signin.isVisible()) {
			sync.setVisible(ParseHelper.signedIn());
			signin.setTitle(ParseHelper.signedIn() ? "Sign out" : "Sign in");
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Looked up by the tag given in onCreate; sync and sign-out act on this instance.
		MovieListFragment list = (MovieListFragment) getFragmentManager().findFragmentByTag(LIST);
		int id = item.getItemId();
		if (id == R.id.action_sync) {
			list.syncMovies();
		} else if (id == R.id.action_signin) {
			if (ParseHelper.signedIn()) {
				ParseUser.logOut();
				list.removeMoviesFromList();
				// Rebuilds the menu so onPrepareOptionsMenu hides sync and turns the title back to
				// "Sign in".
				invalidateOptionsMenu();
			} else {
				show(new SignInFragment());
			}
		} else if (id == R.id.action_popular) {
			show(new PopularMoviesFragment());
		} else if (id == R.id.action_settings) {
			show(new SettingsFragment());
		} else if (id == R.id.action_purchase) {
			PlayBilling.purchase(this, "premium", new PlayBilling.PurchaseListener() {
				@Override
				public void onPurchaseFinished(String sku, boolean paid) {
					Toast.makeText(MainActivity.this, paid ? "Thank you for your purchase!"
							: "The purchase did not go through", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void show(Fragment fragment) {
		// Added to the back stack so Back returns to the screen that was shown before.
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
				.addToBackStack(null).commit();
	}
}
