package com.quavovio.movielist;

import android.widget.ListView;

import com.quavovio.movielist.db.MoviesDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, its host here: `mvn test -Dtest=Launcher -Dmovies="A;B"`
 * stores the given titles, opens MainActivity and prints the titles its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        MoviesDataSource datasource = new MoviesDataSource(RuntimeEnvironment.getApplication());
        datasource.open();
        for (String title : System.getProperty("movies", "").split(";")) {
            if (!title.isEmpty()) {
                datasource.createMovie(title, "null", -1, "");
            }
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(android.R.id.list);
        System.out.println("MovieList shows " + list.getAdapter().getCount() + " movies:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + list.getAdapter().getItem(i));
        }
    }
}
