/*
 * Tests the search field of MainActivity against the network. Typed text fills a dropdown whose
 * last row is the text itself. Short queries send nothing, and a missing network or a failed
 * request each give their own toast. Picking a match stores it, shows it, sends a Movie record to
 * Parse and sets a release alarm. Picking the typed text stores it with API id -1 and no alarm.
 * The helpers search, pick and stored share the activity and field, which are created again for
 * each test method.
 */
package com.quavovio.movielist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavovio.movielist.db.MoviesDataSource;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchAndAddTest extends MovieListTestBase {

    /**
     * JUnit builds a new instance for every test method, so each test starts with a fresh activity
     * and field.
     */
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    AutoCompleteTextView field = activity.findViewById(R.id.movie_name);

    ListAdapter search(String text) throws InterruptedException {
        field.setText(text);
        // The adapter stays null until the first answer has arrived, so search returns only once
        // the dropdown is filled.
        waitFor(() -> field.getAdapter() != null);
        return field.getAdapter();
    }

    void pick(int row) {
        // The listener is called directly with the row as both position and id, and with null
        // parent and view. This works only as long as the listener uses nothing but the position.
        field.getOnItemClickListener().onItemClick(null, null, row, row);
    }

    List<Movie> stored() {
        MoviesDataSource datasource = new MoviesDataSource(activity);
        datasource.open();
        return datasource.getAllMovies();
    }

    @Test
    public void searchListsMatchesAndTheTypedText() throws Exception {
        ListAdapter dropdown = search("star wars");
        assertEquals(2, dropdown.getCount());
        Map<?, ?> match = (Map<?, ?>) dropdown.getItem(0);
        // The expected strings are exact. For this query the first match's name ends in a comma,
        // and its date holds only the year.
        assertEquals("Star Wars,", match.get("name"));
        assertEquals("1977", match.get("date"));
        // The second and last row echoes the typed text unchanged.
        assertEquals("star wars", ((Map<?, ?>) dropdown.getItem(1)).get("name"));
    }

    @Test
    public void shortQuerySendsNothing() throws Exception {
        // Two characters are expected to send no request. The sleep and looper drain give a
        // delayed request time to run, so a null adapter afterwards means none was made.
        field.setText("ab");
        Thread.sleep(1000);
        shadowOf(activity.getMainLooper()).idle();
        assertNull(field.getAdapter());
    }

    @Test
    public void noNetworkSaysSo() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the toast is shown as soon as the text changes, so it is checked
        // without waiting.
        shadowOf(manager).setActiveNetworkInfo(null);
        field.setText("alien");
        assertEquals("No internet!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorAnswerSaysApiIsDown() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Pointing the HTTP proxy at port 1 makes the request fail, which must give the API-down
        // toast. The old port is put back in finally so that later tests reach the network.
        System.setProperty("http.proxyPort", "1");
        try {
            field.setText("alien");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("API is down :( Try again later", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void pickingAMatchStoresShowsSendsAndSetsItsAlarm() throws Exception {
        // Parse records outlive the test, so the count is taken first and the test later expects
        // exactly one more. count returns -1 if the query fails.
        int records = count(records("Starfall Horizon"));
        search("starfall");
        pick(0);
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals("Starfall Horizon", list.getAdapter().getItem(0).toString());
        Movie movie = stored().get(0);
        assertEquals(990001, movie.getAPIid());
        assertEquals("/990001.png", movie.getPoster());
        assertEquals("2031-06-20", movie.getRelease_date());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The record is sent asynchronously, so the server count is polled instead of being read
        // once.
        waitFor(() -> count(records("Starfall Horizon")) == records + 1);
    }

    @Test
    public void pickingTheTypedTextAddsItWithoutApiIdOrAlarm() throws Exception {
        ListAdapter dropdown = search("our home video");
        // The last dropdown row is the typed text, as the first test shows.
        pick(dropdown.getCount() - 1);
        Movie movie = stored().get(0);
        assertEquals("our home video", movie.getMovie());
        assertEquals(-1, movie.getAPIid());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void pickingAStoredMovieAgainAddsNothing() throws Exception {
        search("alien");
        pick(0);
        // Searching again rebuilds the dropdown, so the second pick goes through the normal flow
        // and reaches the duplicate check.
        search("alien");
        pick(0);
        assertEquals("Movie already added!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());
    }
}
