/*
 * Robolectric tests of event storage. After a singleton reset and Storage initialization, a
 * session event is stored and read back three ways: by its key, by its type and as the session
 * list. Its JSON is parsed back with the fields intact, and the event is then deleted. Malformed
 * JSON parses to null.
 */
package com.galnelix.tracker;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        Storage.getInstance().initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storedEventIsReadBackAndDeleted() {
        TrackingEvent event = new TrackingEvent(RuntimeEnvironment.getApplication(), EventType.SESSION);
        Storage storage = Storage.getInstance();
        storage.storeEvent(event);

        // getSession by key and getEvents by type must both return the same stored JSON text that
        // getData produced.
        assertEquals(event.getData(), storage.getSession(event.getKey()));
        assertEquals(java.util.List.of(event.getData()), storage.getEvents(EventType.SESSION));

        TrackingEvent read = TrackingEvent.fromJson(storage.getSessions().get(0));
        assertEquals(event.id, read.id);
        assertEquals(EventType.SESSION, read.type);
        assertEquals("1.0", read.appVersion);
        assertEquals(event.securityKey, read.securityKey);

        // After deletion the key lookup gives null and the session list is empty, so nothing else
        // was left stored.
        storage.deleteSession(event.getKey());
        assertNull(storage.getSession(event.getKey()));
        assertTrue(storage.getSessions().isEmpty());
    }

    @Test
    public void badJsonGivesNull() {
        // JSON holding only an id lacks the other fields, so fromJson gives null instead of
        // throwing.
        assertNull(TrackingEvent.fromJson("{\"id\": \"x\"}"));
    }
}
