/*
 * Robolectric tests of the tracker's lifecycle. Each test first resets the singletons so that it
 * starts as a fresh process. The tests check four things: a launch stores one session, and a
 * second initialize returns the same instance with a warning. Sessions-only initialization is
 * refused within a minute of a full one. A new session is stored only after more than thirty
 * seconds away.
 */
package com.galnelix.tracker;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talrovex.social.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AITTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void launchOfTheGameStoresOneSession() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, Storage.getInstance().getSessions().size());

        Singletons.reset(); // the game's process starts again within the minute
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        // Still one session after the relaunch: a launch inside that minute does not add another.
        assertEquals(1, Storage.getInstance().getSessions().size());
    }

    @Test
    public void initializeOncePerProcess() {
        // This first initialize passes the logger flag and Log.VERBOSE, so the warning from the
        // second call below is captured by ShadowLog under the versioned tag.
        AIT tracker = AIT.getInstance().initialize(context, true, Log.VERBOSE);
        assertNotNull(tracker);

        assertSame(tracker, AIT.getInstance().initialize(context));
        assertTrue(ShadowLog.getLogsForTag("GalneLixTracker-" + AIT.VERSION).stream()
                .anyMatch(log -> log.type == Log.WARN && log.msg.contains("already initialized")));
    }

    @Test
    public void sessionsOnlyRefusedWithinAMinuteOfFullInitialize() {
        SharedPreferences sp = context.getSharedPreferences(EventsTracker.PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A full initialization 55 seconds ago is inside the one-minute window, so
        // initializeSessionsOnly returns null; at 65 seconds ago it is outside, and an instance
        // comes back.
        sp.edit().putLong(EventsTracker.PREFERENCES_FULL_INITIALIZATION_TIME_FIELD, AIT.getCurrentTime() - 55).commit();
        assertNull(AIT.getInstance().initializeSessionsOnly(context));

        sp.edit().putLong(EventsTracker.PREFERENCES_FULL_INITIALIZATION_TIME_FIELD, AIT.getCurrentTime() - 65).commit();
        assertNotNull(AIT.getInstance().initializeSessionsOnly(context));
    }

    @Test
    public void resumeStoresSessionAfterThirtySecondsAway() throws Exception {
        // Calling onResume before any initialize is expected to throw ExceptionInInitializerError.
        try {
            AIT.getInstance().onResume();
            fail("onResume before initialize");
        } catch (ExceptionInInitializerError expected) {
        }

        AIT tracker = AIT.getInstance().initialize(context);
        tracker.onResume();
        assertEquals(1, Storage.getInstance().getSessions().size());

        // A pause followed straight away by a resume counts as the same session, so the count
        // stays at 1.
        tracker.onPause();
        tracker.onResume();
        assertEquals(1, Storage.getInstance().getSessions().size());

        tracker.onPause();
        // Sets lastActiveTime 31 seconds back through reflection, just past the thirty-second gap,
        // so trackSession stores a second session.
        Singletons.set(AIT.class, tracker, "lastActiveTime", AIT.getCurrentTime() - 31);
        tracker.trackSession();
        assertEquals(2, Storage.getInstance().getSessions().size());
    }
}
