package com.galnelix.tracker;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

// The tracker's and the VK SDK's singletons outlive a Robolectric test's application: a new process for each test.
public class Singletons {

    public static void reset() throws Exception {
        set(AIT.class, null, "instance", null);
        set(Storage.class, Storage.INSTANCE, "eventsDatabase", null);
        set(Class.forName("com.vk.sdk.VKAccessToken"), null, "sCurrentToken", null);
        set(Class.forName("com.vk.sdk.VKUIHelper"), null, "sApplicationContext", RuntimeEnvironment.getApplication());
        set(Class.forName("com.vk.sdk.payments.VKPaymentsServerSender"), null, "sInstance", null);
    }

    /**
     * A null target sets a static field, and setAccessible lets private fields be written.
     */
    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
