package com.parse;

/**
 * Lets each Robolectric test's new Global initialise Parse again.
 */
public class ParseReset {
    public static void reset() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
