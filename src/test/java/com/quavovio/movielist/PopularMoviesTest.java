/*
 * Opens the popular-movies list from the menu and waits for the network answer. Scrolling to the
 * end loads a further page, for six rows in all. Picking row 4 twice stores it only once and shows
 * the duplicate toast. Going back then shows the picked title in the user's own list.
 */
package com.quavovio.movielist;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.quavovio.movielist.db.MoviesDataSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PopularMoviesTest extends MovieListTestBase {

    @Test
    public void popularPagesLoadAndAPickedMovieIsAdded() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        clickMenuItem(activity, R.id.action_popular);
        // The check tests both the view's type and its row count, because the popular list only
        // replaces the old content once the answer arrives.
        waitFor(() -> activity.findViewById(android.R.id.list) instanceof ListView
                && ((ListView) activity.findViewById(android.R.id.list)).getCount() > 0);
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals("Star Wars", list.getAdapter().getItem(0));
        // Showing the end of the list asks for the next page.
        list.smoothScrollToPosition(list.getCount() - 1);
        waitFor(() -> list.getCount() == 6);
        assertEquals("Starfall Horizon", list.getAdapter().getItem(4));

        // The same position is clicked twice so that the second click reaches the check for movies
        // already stored.
        list.performItemClick(null, 4, 4);
        list.performItemClick(null, 4, 4);
        assertEquals("Movie already added!", ShadowToast.getTextOfLatestToast());
        MoviesDataSource datasource = new MoviesDataSource(activity);
        datasource.open();
        // A single stored row, holding the API id of the clicked movie, shows that the second
        // click wrote nothing.
        assertEquals(1, datasource.getAllMovies().size());
        assertEquals(990001, datasource.getAllMovies().get(0).getAPIid());

        // popBackStackImmediate goes back synchronously, so the list found next already belongs to
        // the restored screen.
        activity.getFragmentManager().popBackStackImmediate();
        ListView myList = activity.findViewById(android.R.id.list);
        assertEquals("Starfall Horizon", myList.getAdapter().getItem(0).toString());
    }
}
