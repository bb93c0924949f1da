/*
 * Keeps one lazily created tracker per process, holding the application context and a logger flag
 * set by initialize. The constants name the shared-preferences file and its keys, which the tests
 * read and write directly.
 */
package com.galnelix.tracker;

import android.content.Context;

class EventsTracker {

    static final String PREFERENCES_NAME = "galnelix_tracker";
    static final String PREFERENCES_INITIALIZATION_TIME_FIELD = "initialization_time";
    static final String PREFERENCES_FULL_INITIALIZATION_TIME_FIELD = "full_initialization_time";
    static final String PREFERENCES_SESSION_TIME_TRACKED_FIELD = "session_time_tracked";
    static final String PREFERENCES_CHANNEL_FIELD = "channel";
    static final String PREFERENCES_CAMPAIGN_FIELD = "campaign";

    private static EventsTracker instance;
    private Context context;
    private boolean loggerInitialization;

    private EventsTracker() {
    }

    public static EventsTracker getInstance() {
        if (instance == null) {
            instance = new EventsTracker();
        }
        return instance;
    }

    void initialize(Context context, boolean loggerInitialization) {
        // Stores the application context rather than the one passed in, so this long-lived
        // singleton does not hold on to an activity that may be destroyed.
        this.context = context.getApplicationContext();
        this.loggerInitialization = loggerInitialization;
    }
}
