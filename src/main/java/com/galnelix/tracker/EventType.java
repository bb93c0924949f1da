/*
 * Maps each tracked event kind to an integer key; getByKey scans values() in order and returns
 * null when no kind has that key.
 */
package com.galnelix.tracker;

enum EventType {
    SESSION(1);

    private final int key;

    EventType(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public static EventType getByKey(int key) {
        for (EventType type : values()) {
            if (type.key == key) {
                return type;
            }
        }
        return null;
    }
}
