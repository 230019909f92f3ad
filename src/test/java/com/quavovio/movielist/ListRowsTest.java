/*
 * Drives MainActivity's list rows under Robolectric: swiping a row offers an undo before the row
 * is deleted, tapping a row opens its details from the network, and a row without an api id or
 * without a network gives a toast instead. Each test stores its titles directly in the table
 * before the activity starts, so the list loads them when it is created.
 */
package com.quavovio.movielist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.BaseAdapterDecorator;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.contextualundo.ContextualUndoAdapter;
import com.quavovio.movielist.db.MoviesDataSource;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ListRowsTest extends MovieListTestBase {

    MainActivity activity;
    ListView list;
    MoviesDataSource datasource;

    void start(String... titles) {
        datasource = new MoviesDataSource(RuntimeEnvironment.getApplication());
        datasource.open();
        int id = 11;
        for (String title : titles) {
            // Ids start at 11 and rise per title, except "home video", which gets -1 and takes no
            // id: ("home video", "Star Wars") stores -1 and 11.
            datasource.createMovie(title, "/" + id + ".png", title.equals("home video") ? -1 : id++, "1977-05-25");
        }
        activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.findViewById(android.R.id.list);
    }

    void animate() {
        // Advances the main looper's clock by two seconds so swipe and undo animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void swipedRowCanBeUndoneOrDeleted() {
        start("Star Wars", "The Empire Strikes Back");
        // The list's adapter is a decorator; the swipe is done on the undo adapter it wraps.
        ContextualUndoAdapter undo = (ContextualUndoAdapter)
                ((BaseAdapterDecorator) list.getAdapter()).getDecoratedBaseAdapter();
        undo.swipeViewAtPosition(0);
        animate();
        View undoButton = list.getChildAt(0).findViewById(R.id.undo_row_undobutton);
        assertNotNull(undoButton);
        undoButton.performClick();
        animate();
        // Undo kept both rows in the table.
        assertEquals(2, datasource.getAllMovies().size());

        undo.swipeViewAtPosition(0);
        animate();
        // Commits the pending removal, which also deletes the swiped row from the table.
        undo.removePendingItem();
        animate();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("The Empire Strikes Back", datasource.getAllMovies().get(0).getMovie());
    }

    @Test
    public void tappedMovieShowsItsDetailsScoreAndTrailer() throws Exception {
        start("Star Wars");
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Waits for the score, the last of the two chained answers, so every field has been filled
        // by then.
        waitFor(() -> text(R.id.score).length() > 0);
        assertEquals("Star Wars", text(R.id.title));
        assertEquals("A long time ago in a galaxy far, far away...", text(R.id.tagline));
        assertEquals("Release date: 1977-05-25", text(R.id.release));
        assertEquals("Status: Released", text(R.id.status));
        assertEquals("Critics score: 93%", text(R.id.score));
        activity.findViewById(R.id.trailer).performClick();
        Intent trailer = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://www.youtube.com/watch?v=vZ734NWnAHA", trailer.getDataString());
    }

    @Test
    public void titleWithoutApiIdOrNetworkHasNoDetails() {
        start("home video", "Star Wars");
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("No movie information", ShadowToast.getTextOfLatestToast());
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping a movie that has an api id gives the "No internet!"
        // toast instead of a request.
        shadowOf(manager).setActiveNetworkInfo(null);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("No internet!", ShadowToast.getTextOfLatestToast());
    }

    String text(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView view = activity.findViewById(id);
        // Idling first runs pending UI work; a view that is not there yet reads as empty, so
        // waitFor keeps waiting.
        return view == null ? "" : view.getText().toString();
    }
}
