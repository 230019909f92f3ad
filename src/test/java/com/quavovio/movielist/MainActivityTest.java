/*
 * Checks that MainActivity lists the movies already stored in MoviesDataSource when it starts, in
 * the order they were written, and that loading their thumbnails leaves exactly two files in the
 * activity's cache directory.
 */
package com.quavovio.movielist;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.quavovio.movielist.db.MoviesDataSource;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends MovieListTestBase {

    @Test
    public void startShowsStoredTitles() throws Exception {
        MoviesDataSource datasource = new MoviesDataSource(RuntimeEnvironment.getApplication());
        datasource.open();
        datasource.createMovie("Star Wars", "/11.png", 11, "1977-05-25");
        datasource.createMovie("Alien", "null", 348, "1979-05-25");
        // Both rows are written before the activity is set up, so its list must read them while it
        // is being created.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Star Wars", list.getAdapter().getItem(0).toString());
        assertEquals("Alien", list.getAdapter().getItem(1).toString());
        // The thumbnails come through Volley and stay in the cache on disk.
        waitFor(() -> activity.getCacheDir().listFiles(File::isFile).length == 2);
    }
}
