package com.galnelix.tracker;

import java.lang.reflect.Field;

// AIT and Storage are singletons that outlive a Robolectric test's application: a new process for each test.
public class Tracker {

    public static void newProcess() throws Exception {
        set(AIT.class, null, "instance", null);
        set(Storage.class, Storage.INSTANCE, "eventsDatabase", null);
    }

    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
