/*
 * Keeps one tracker per process that records a session event whenever trackSession runs more than
 * 30 seconds after the last recorded activity. Initialization writes second-based timestamps to
 * shared preferences, configures AdsLog, then initializes Storage and EventsTracker; tracking
 * calls throw until that has happened. onPause saves the last active time, while onResume and
 * trackSession compare the current time with it and store a SESSION TrackingEvent through Storage
 * when the gap is large enough. The last active time is cached in a field and mirrored to
 * preferences, so it survives process restarts.
 */
package com.galnelix.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

public class AIT {

    public static final String VERSION = "0.1";
    /**
     * Window in seconds within which a stored initialization time counts as recent, used by
     * isLoggerInitialized and isFullLoggerInitialized.
     */
    private static final int INITIALIZATION_TIME_S = 60;

    /**
     * Gap in seconds that must be exceeded for a new session: a 31 s gap starts one, a 30 s gap
     * does not.
     */
    private final int SESSION_PAUSE_VALIDITY_S = 30; // sec
    /**
     * Seconds since epoch; zero means unknown, which makes getLastActiveTime fall back to
     * preferences.
     */
    private long lastActiveTime;
    private boolean initialized;
    private static AIT instance;
    private Context context;

    private AIT() {
    }

    public static AIT getInstance() {
        if (instance == null) {
            instance = new AIT();
        }
        return instance;
    }

    /**
     * Returns null if a full initialize ran within the last 60 seconds; otherwise initializes with
     * debug logging off, error level, as a non-logger initialization.
     */
    AIT initializeSessionsOnly(Context context) {

        if (isFullLoggerInitialized(context)) {
            return null;
        } else {
            return initialize(context, false, Log.ERROR, false);
        }

    }

    public AIT initialize(Context context) {
        return initialize(context, true, Log.ERROR);
    }

    public AIT initialize(Context context, boolean isDebugging, int logLevel) {

        SharedPreferences sp = context.getSharedPreferences(
                EventsTracker.PREFERENCES_NAME, Context.MODE_PRIVATE);

        Editor e = sp.edit();
        // Recorded before delegating, so initializeSessionsOnly calls in the next 60 seconds
        // return null.
        e.putLong(EventsTracker.PREFERENCES_FULL_INITIALIZATION_TIME_FIELD, getCurrentTime());
        e.commit();

        return initialize(context, isDebugging, logLevel, true);
    }

    private AIT initialize(Context context, boolean isDebugging, int logLevel, boolean loggerInitialization) {

        // Repeat calls only warn, and the context and log settings from the first call stay in
        // effect.
        if (initialized) {
            AdsLog.w("Initialize is called but tracker is already initialized");
            return instance;
        }

        // A sessions-only call backs off if any initialization was recorded within the last 60
        // seconds.
        if (!loggerInitialization && isLoggerInitialized(context)) {
            return null;
        }

        SharedPreferences sp = context.getSharedPreferences(
                EventsTracker.PREFERENCES_NAME, Context.MODE_PRIVATE);

        Editor e = sp.edit();
        e.putLong(EventsTracker.PREFERENCES_INITIALIZATION_TIME_FIELD, getCurrentTime());
        e.commit();

        this.context = context.getApplicationContext();
        // Must follow the context assignment because getLastActiveTime reads preferences through
        // it; the field is still zero here, so the saved value is loaded.
        lastActiveTime = getLastActiveTime();

        AdsLog.logEnabled = isDebugging;
        AdsLog.lowestLevel = logLevel;

        // Both receive the caller's context rather than the application context stored above.
        Storage.getInstance().initialize(context);
        EventsTracker.getInstance().initialize(context, loggerInitialization);

        initialized = true;
        return instance;
    }

    static boolean isLoggerInitialized(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                EventsTracker.PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        long initializationTime = sp.getLong(
                EventsTracker.PREFERENCES_INITIALIZATION_TIME_FIELD,
                0);
        // With no stored time the default 0 makes the difference huge, giving false. Example:
        // stored 1000, now 1060 gives 60 <= 60, true; now 1061 gives false.
        return getCurrentTime() - initializationTime <= INITIALIZATION_TIME_S;
    }

    static boolean isFullLoggerInitialized(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                EventsTracker.PREFERENCES_NAME, Context.MODE_PRIVATE);
        long initializationTime = sp.getLong(EventsTracker.PREFERENCES_FULL_INITIALIZATION_TIME_FIELD,
                0);
        return getCurrentTime() - initializationTime <= INITIALIZATION_TIME_S;
    }

    static long getCurrentTime() {
        // Seconds, not milliseconds; every preference timestamp and the session gap use this unit.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Every call also moves the last active time to now, so calls less than 31 seconds apart never
     * start a session.
     */
    public void trackSession() {
        if (!initialized) {
            throw new ExceptionInInitializerError(
                    "Initialize before tracking " +
                            "AIT.getInstance().initialize(Context context);");
        }

        final boolean isNewSession = isNewSession();
        if (isNewSession) {
            startNewSession();
        }
    }

    public void onResume() {
        if (!initialized) {
            throw new ExceptionInInitializerError(
                    "Initialize before tracking " +
                            "AIT.getInstance().initialize(Context context);");
        }
        trackSession();
    }

    public void onPause() {
        if (!initialized) {
            throw new ExceptionInInitializerError(
                    "Initialize before tracking " +
                            "AIT.getInstance().initialize(Context context);");
        }

        // When no time is known the write is skipped; the next trackSession then measures the gap
        // from zero and starts a session.
        if (getLastActiveTime() != 0) { //ignore if we reading from SP failed somehow
            setLastActiveTime(getCurrentTime());
        }
    }


    private long getLastActiveTime() {

        long lastTime;

        // The cached field wins; preferences are read only while it is zero, defaulting to 0.
        if (lastActiveTime != 0) {
            lastTime = lastActiveTime;
        } else {

            SharedPreferences sp = context.getSharedPreferences(
                    EventsTracker.PREFERENCES_NAME, Context.MODE_PRIVATE);

            lastTime = sp.getLong(
                    EventsTracker.PREFERENCES_SESSION_TIME_TRACKED_FIELD, 0);
        }

        return lastTime;
    }

    private void setLastActiveTime(long time) {

        // Commits synchronously so the value is on disk before returning.
        lastActiveTime = time;

        SharedPreferences sp = context.getSharedPreferences(
                EventsTracker.PREFERENCES_NAME, Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.putLong(EventsTracker.PREFERENCES_SESSION_TIME_TRACKED_FIELD, lastActiveTime);
        e.commit();
    }

    private void startNewSession() {
        TrackingEvent session = new TrackingEvent(context, EventType.SESSION);
        Storage.getInstance().storeEvent(session);
    }

    private boolean isNewSession() {

        long lastActiveTime = getLastActiveTime();
        long currentTime = getCurrentTime();

        // Saved before the comparison so this call becomes the reference for the next. Example:
        // last 1000, now 1031 gives 31 > 30, a new session, and last becomes 1031.
        setLastActiveTime(currentTime);

        if (currentTime - lastActiveTime > SESSION_PAUSE_VALIDITY_S) {
            return true;
        }
        return false;
    }
}
