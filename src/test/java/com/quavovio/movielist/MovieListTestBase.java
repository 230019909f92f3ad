package com.quavovio.movielist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the stand-ins of stubs/ (see README).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MovieListTestBase {

    /** Runs the main looper until the condition holds, as answers arrive from the network. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void clickMenuItem(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's Movie records with this name. */
    static ParseQuery<ParseObject> records(String name) {
        return ParseQuery.getQuery("Movie").whereEqualTo("movieName", name);
    }

    static int count(ParseQuery<ParseObject> query) {
        try {
            return query.count();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Each test's new Global initialises Parse again. */
    @After
    public void resetParse() {
        ParseReset.reset();
    }
}
