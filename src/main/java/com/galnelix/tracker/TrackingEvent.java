/*
 * Holds one tracked event: a random UUID id, a timestamp in seconds, a hex MD5 of that timestamp,
 * OS release and SDK level, channel and campaign from shared preferences, and the app version
 * name. It serializes to a JSON string whose keys match what fromJson reads, and Storage saves
 * that string as the row's data with the id as key. fromJson rebuilds an event, returning null
 * when the JSON is malformed or lacks any field.
 */
package com.galnelix.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class TrackingEvent implements IStorable{

    public final String channel;
    public final String appVersion;
    public final String campaign;
    public final String osName;
    public final String osVersion;
    public final String id;
    public final String securityKey;
    public final long timestamp;
    public EventType type;

    public TrackingEvent(Context context, EventType type) {

        SharedPreferences sp = context.getSharedPreferences(
                EventsTracker.PREFERENCES_NAME,
                Context.MODE_PRIVATE);

        timestamp = AIT.getCurrentTime();
        this.id = UUID.randomUUID().toString();
        // Derived only from the second timestamp, so events created in the same second share it;
        // null if MD5 is unavailable.
        this.securityKey = getMD5(String.valueOf(timestamp));

        // osName holds the release string and osVersion the API level as text.
        this.osName = Build.VERSION.RELEASE;
        this.osVersion = String.valueOf(Build.VERSION.SDK_INT);

        // Empty string when the preference was never written.
        this.channel = sp.getString(
                EventsTracker.PREFERENCES_CHANNEL_FIELD, "");
        this.campaign = sp.getString(
                EventsTracker.PREFERENCES_CAMPAIGN_FIELD, "");

        this.type = type;

        PackageManager manager = context.getPackageManager();
        // Stays empty when the package lookup fails.
        String valueApp = "";
        try {
            PackageInfo info =
                    manager.getPackageInfo(context.getPackageName(), 0);
            valueApp = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AdsLog.w("Can't read appVersion", e);
        }
        this.appVersion = valueApp;

    }

    /**
     * Every key must be present, or getString, getLong or getInt throws JSONException, which
     * fromJson catches.
     */
    private TrackingEvent(JSONObject event) throws JSONException {

        this.id = event.getString("id");
        this.campaign = event.getString("campaign");
        this.channel = event.getString("channel");
        this.osName = event.getString("osName");
        this.osVersion = event.getString("osVersion");
        this.appVersion = event.getString("appVersion");
        this.securityKey = event.getString("securityKey");
        this.timestamp = event.getLong("timestamp");
        this.type = EventType.getByKey(event.getInt("type"));


    }

    @Override
    public String getKey() {
        return this.id;
    }

    @Override
    public String getData() {
        // This JSON text is what Storage writes to the data column.
        return this.toString();
    }

    @Override
    public EventType getType() {
        return type;
    }

    @Override
    public String toString() {
        return this.toJson();
    }

    public static TrackingEvent fromJson(String json) {
        TrackingEvent result = null;
        try {
            JSONObject event = new JSONObject(json);
            result = new TrackingEvent(event);
        } catch (JSONException e) {
            AdsLog.e("TrackingEvent can't be deserialized", e);
        }
        return result;
    }


    // --- Private

    private String getMD5(String data) {
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            byte[] md5 = m.digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(md5.length * 2);
            for (byte b : md5) {
                // Masking with 0xff makes the byte unsigned so it prints as two hex digits, e.g.
                // -1 becomes ff; 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (UnsupportedEncodingException ex) {
            AdsLog.w("MD5 UnsupportedEncodingException", ex);
        } catch (NoSuchAlgorithmException ex) {
            AdsLog.w("MD5 NoSuchAlgorithmException", ex);
        }

        // Reached only after one of the caught exceptions.
        return null;
    }

    private String toJson(){
        JSONObject event = new JSONObject();
        // Returned as an empty string if any put fails.
        String result = "";
        try {
            event.put("id", id);
            event.put("campaign", campaign);
            event.put("channel", channel);
            event.put("osName", osName);
            event.put("osVersion", osVersion);
            event.put("appVersion", appVersion);
            event.put("securityKey", securityKey);
            event.put("timestamp", timestamp);
            // Stores the type's key, which fromJson reads back with getInt.
            event.put("type", type.getKey());
            result = event.toString();
        } catch (JSONException e) {
            AdsLog.e("Can't serialize session", e);
        }
        return result;
    }

}
