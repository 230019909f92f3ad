/*
 * Runs the account flows against the app's Parse server while driving MainActivity under
 * Robolectric. It covers sign-in and registration with their field checks, sync importing a user's
 * records, sign-out emptying the list, and Parse records following additions and deletions. Each
 * test makes a fresh address so sign-ups don't collide with users left over from earlier runs, and
 * each waits for background Parse work instead of assuming it is done.
 */
package com.quavovio.movielist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.quavovio.movielist.db.MoviesDataSource;
import com.quavovio.movielist.util.ParseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends MovieListTestBase {

    /**
     * nanoTime makes the address unique per test instance, since registration refuses a taken one.
     */
    String email = "user" + System.nanoTime() + "@example.com";
    MainActivity activity;

    MainActivity start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the main looper's pending work before the test continues.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }


    void enter(String address, String password, int button) throws Exception {
        ((EditText) activity.findViewById(R.id.email)).setText(address);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // Cleared first so waitFor stops only on a toast from this click, not an earlier one.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Signs up synchronously, which also leaves this user signed in.
     */
    ParseUser registered() throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setPassword("secret");
        user.signUp();
        return user;
    }

    MovieListFragment list() {
        return (MovieListFragment) activity.getFragmentManager().findFragmentByTag("list");
    }

    @Test
    public void signInRefusesEmptyFieldsAndWrongPasswordThenSignsIn() throws Exception {
        // Registers and then signs out, so the screen starts signed out with a known account.
        registered();
        ParseUser.logOut();
        start();
        clickMenuItem(activity, R.id.action_signin);
        enter("", "secret", R.id.login);
        assertEquals("Enter your email!", ShadowToast.getTextOfLatestToast());
        enter(email, "", R.id.login);
        assertEquals("Enter your Password!", ShadowToast.getTextOfLatestToast());
        enter(email, "wrong", R.id.login);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Invalid username/password"));
        enter(email, "secret", R.id.login);
        assertEquals("Logged in!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> activity.findViewById(R.id.movie_name) != null);
        assertEquals(email, ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void registerSignsUpWithTheEmailAndRefusesATakenOne() throws Exception {
        start();
        clickMenuItem(activity, R.id.action_signin);
        // Register is reached from the sign-in screen; idling lets that screen swap finish before
        // the fields are filled.
        activity.findViewById(R.id.register).performClick();
        shadowOf(activity.getMainLooper()).idle();
        enter("", "secret", R.id.register);
        assertEquals("Enter your email!", ShadowToast.getTextOfLatestToast());
        enter(email, "secret", R.id.register);
        assertEquals("Registered!", ShadowToast.getTextOfLatestToast());
        // Waits for the list to return and the register screen to be gone, as RegisterFragment
        // removes itself and pops the sign-in entry.
        waitFor(() -> activity.findViewById(R.id.movie_name) != null && activity.findViewById(R.id.register) == null);
        assertEquals(email, ParseUser.getCurrentUser().getEmail());

        ParseUser.logOut();
        clickMenuItem(activity, R.id.action_signin);
        activity.findViewById(R.id.register).performClick();
        shadowOf(activity.getMainLooper()).idle();
        enter(email, "secret", R.id.register);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already"));
    }

    @Test
    public void syncImportsTheUsersRecordsAndDropsTitlesWithout() throws Exception {
        ParseUser user = registered();
        // Two records for this user, one with api id -1, saved synchronously before the activity
        // starts.
        for (Object[] record : new Object[][] { { "Alien", 348 }, { "our home video", -1 } }) {
            ParseObject movie = new ParseObject("Movie");
            movie.put("movieName", record[0]);
            movie.put("apiId", record[1]);
            movie.put("userId", user);
            movie.save();
        }
        MoviesDataSource datasource = new MoviesDataSource(RuntimeEnvironment.getApplication());
        datasource.open();
        datasource.createMovie("Star Wars", "/11.png", 11, "1977-05-25");
        ListView shown = start().findViewById(android.R.id.list);
        // Waits until both the shown rows and the table settle at the two records; the local Star
        // Wars row, which has no record, is gone.
        waitFor(() -> shown.getAdapter().getCount() == 2 && datasource.getAllMovies().size() == 2);
        // The rows come back with the -1 record first and Alien second, and Alien now carries a
        // release date.
        assertEquals("our home video", datasource.getAllMovies().get(0).getMovie());
        assertEquals("Alien", datasource.getAllMovies().get(1).getMovie());
        assertEquals("1979-05-25", datasource.getAllMovies().get(1).getRelease_date());
    }

    @Test
    public void syncAnsweredAfterTheScreenIsGoneDoesNotCrash() throws Exception {
        registered();
        // setup runs the activity through its lifecycle to resumed; the controller allows
        // destroying it afterwards.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MovieListFragment list = list();
        controller.pause().stop().destroy();
        // The query's answer reaches the fragment after its activity is gone.
        list.syncMovies();
        // Gives the background query time to answer; idling then delivers its callback, and the
        // test passes if that does not throw.
        Thread.sleep(2000);
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void signOutEmptiesTheListAndKeepsTheRecords() throws Exception {
        ParseUser user = registered();
        ParseHelper.addMovieToParse("Alien", 348);
        MoviesDataSource datasource = new MoviesDataSource(RuntimeEnvironment.getApplication());
        datasource.open();
        datasource.createMovie("Alien", "/348.png", 348, "1979-05-25");
        start();
        // A RoboMenu lets the test run the activity's own menu callbacks and read the prepared
        // title.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertEquals("Sign out", menu.findItem(R.id.action_signin).getTitle());
        clickMenuItem(activity, R.id.action_signin);
        assertNull(ParseUser.getCurrentUser());
        assertEquals(0, datasource.getAllMovies().size());
        assertEquals(0, ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount());
        // The user's Parse record is still there after sign-out.
        waitFor(() -> count(records("Alien").whereEqualTo("userId", user)) == 1);
    }

    @Test
    public void recordsFollowTheListSignedInAndOut() throws Exception {
        ParseUser user = registered();
        start();
        ParseHelper.addMovieToParse("The Matrix", 603);
        waitFor(() -> count(records("The Matrix").whereEqualTo("userId", user)) == 1);
        // A row is put in the adapter directly so deleteItem(0) has something to remove; deleting
        // it removes the user's record.
        list().listViewAdapter.add(new Movie(0, "The Matrix", 603, "/603.png", "1999-03-30"));
        list().deleteItem(0);
        waitFor(() -> count(records("The Matrix").whereEqualTo("userId", user)) == 0);

        ParseUser.logOut();
        // Counted first because records without userId may be left over from earlier runs.
        int anonymous = count(records("The Matrix").whereDoesNotExist("userId"));
        ParseHelper.addMovieToParse("The Matrix", 603);
        waitFor(() -> count(records("The Matrix").whereDoesNotExist("userId")) == anonymous + 1);
        list().listViewAdapter.add(new Movie(0, "The Matrix", 603, "/603.png", "1999-03-30"));
        list().deleteItem(0);
        // While signed out, deletion removes a record without an owner, bringing the count back to
        // the baseline.
        waitFor(() -> count(records("The Matrix").whereDoesNotExist("userId")) == anonymous);
    }
}
