/*
 * Process-wide enum singleton wrapping a SQLite table of events, each with a string key, a type
 * key, a data string and an insert time in milliseconds. initialize must run first, since every
 * other method dereferences eventsDatabase and would otherwise throw NullPointerException. Every
 * EventsDatabase operation is synchronized on the helper, opens the database and closes it before
 * returning. AIT writes TrackingEvents here, and readers get back their data strings by key or by
 * type.
 */
package com.galnelix.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

enum Storage {
    INSTANCE;

    private EventsDatabase eventsDatabase;

    public static Storage getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized and null-checked so repeated calls keep the first helper, built from the
     * application context of whatever context is passed.
     */
    synchronized void initialize(Context context) {
        if (eventsDatabase == null) {
            eventsDatabase = new EventsDatabase(
                    context.getApplicationContext());
        }
    }

    /**
     * Runs the deletion on a new thread; the helper's lock serializes it with other database
     * operations.
     */
    private void clearOutdated() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                eventsDatabase.clearOutdated();
            }
        }).start();
    }

    public void storeEvent(final IStorable event) {
        eventsDatabase.storeEvent(event);
    }

    public String getSession(String key) {
        return eventsDatabase.getSession(key);
    }

    public ArrayList<String> getEvents(EventType type) {
        return eventsDatabase.getEvents(type);
    }

    public ArrayList<String> getSessions() {
        return eventsDatabase.getSessions();
    }

    /**
     * Deletes by key whatever the row's type.
     */
    public void deleteSession(String key) {
        eventsDatabase.deleteEvent(key);
    }


    private class EventsDatabase extends SQLiteOpenHelper {
        /**
         * Rows dated more than one minute before now count as outdated.
         */
        public static final int CACHE_VALIDITY_MS = 60 * 1000;

        public EventsDatabase(Context context) {
            super(context, DATABASE, null, DB_VERSION);
        }

        private final class EventsTable {
            public static final String NAME = "Hits";
            public static final String COLUMN_KEY = "key";
            public static final String COLUMN_TYPE = "type";
            public static final String COLUMN_DATA = "data";
            public static final String COLUMN_DATE = "date";
        }

        public static final String DATABASE = "ait_hits.db";

        /**
         * Raising this runs onUpgrade on devices holding an older database.
         */
        public static final int DB_VERSION = 2;

        /**
         * Index of data in full-row cursors, following the create order key, type, data, date.
         */
        private static final int DATA_COLUMN = 2;

        @Override
        public void onCreate(SQLiteDatabase db) {
            // key is the primary key, so there is at most one row per event id.
            db.execSQL("create table "
                    + EventsTable.NAME
                    + "("
                    + EventsTable.COLUMN_KEY + " text PRIMARY KEY, "
                    + EventsTable.COLUMN_TYPE + " integer, "
                    + EventsTable.COLUMN_DATA + " text, "
                    + EventsTable.COLUMN_DATE + " integer" + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each drop is tried separately and its error ignored, so a missing old table does not
            // stop the other drop or the create.
            if (oldVersion == 1) {
                // drop tables of the old schema
                try {
                    db.execSQL("DROP TABLE TrackingEvent");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("DROP TABLE AITTrackerTrackingEvent");
                } catch (Exception e) {
                }
            }
            onCreate(db);

        }

        public synchronized void storeEvent(final IStorable event) {

            SQLiteDatabase db = getWritableDatabase();
            try {
                db.beginTransaction();

                ContentValues values = new ContentValues();
                values.put(EventsTable.COLUMN_KEY, event.getKey());
                values.put(EventsTable.COLUMN_TYPE, event.getType().getKey());
                values.put(EventsTable.COLUMN_DATA, event.getData());
                // Milliseconds, unlike the second-based timestamps elsewhere; clearOutdated
                // compares against this value.
                values.put(EventsTable.COLUMN_DATE, new Date().getTime());

                // An existing row with the same key is overwritten rather than rejected.
                db.insertWithOnConflict(EventsTable.NAME, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);

                db.setTransactionSuccessful();
            } finally {
                // endTransaction commits only when marked successful, so an exception during
                // insert rolls back before the database is closed.
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }

        public synchronized String getSession(String key) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = null;
            try {

                // The key is bound as an argument; String.valueOf turns a null key into the text
                // "null".
                cursor = db.query(EventsTable.NAME, null, EventsTable.COLUMN_KEY
                        + " == ?", new String[]{String.valueOf(key)}, null, null, null);
                // Only the first match is read; returns null when nothing matches.
                if (cursor.moveToNext()) {
                    return cursor.getString(DATA_COLUMN);
                } else {
                    AdsLog.d("No cached event for key " + key);
                    return null;
                }


            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }

        public synchronized ArrayList<String> getEvents(EventType type) {
            ArrayList<String> resultedEvents = new ArrayList<String>();
            SQLiteDatabase db = getReadableDatabase();

            Cursor cursor = null;
            try {
                // The type key is concatenated into the SQL rather than bound; the list is empty
                // when no rows match.
                cursor = db.query(EventsTable.NAME, null, EventsTable.COLUMN_TYPE
                        + " == " + type.getKey(), null, null, null, null);

                while (cursor.moveToNext()) {
                    resultedEvents.add(cursor.getString(DATA_COLUMN));
                }

                return resultedEvents;

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }

        /**
         * Re-entering getEvents works because Java monitors are reentrant.
         */
        public synchronized ArrayList<String> getSessions() {
            return getEvents(EventType.SESSION);
        }

        public synchronized void deleteEvent(String key) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.beginTransaction();
                int deleted = db.delete(EventsTable.NAME, EventsTable.COLUMN_KEY
                        + " == ?", new String[]{String.valueOf(key)});
                db.setTransactionSuccessful();
                // Given the primary key, this count is 0 or 1.
                if (deleted > 0) {
                    AdsLog.d("Removed cached event for key " + key);
                } else {
                    AdsLog.w("No cached event for key " + key);
                }
            } finally {

                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }

        public synchronized void clearOutdated() {
            SQLiteDatabase db = getWritableDatabase();
            try {
                // Example: now 1,000,000 ms gives a cutoff of 940,000, so rows dated earlier are
                // deleted.
                long deleteDate = new Date().getTime() - CACHE_VALIDITY_MS;
                db.beginTransaction();
                int deleted = db.delete(EventsTable.NAME, EventsTable.COLUMN_DATE
                        + " < " + deleteDate, null);
                db.setTransactionSuccessful();
                AdsLog.v("Cleared " + deleted + " outdated records");
            } finally {

                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
            }
        }
    }
}
