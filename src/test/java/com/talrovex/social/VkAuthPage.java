package com.talrovex.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.VKServiceActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

// Plain stand-in for VK's auth page, which is not on these machines: it answers the auth activity that the
// app started with the result the page would give, and Robolectric hands that activity's result back to the app.
public class VkAuthPage {
    static final int AUTH_REQUEST = 10485;

    public static void answer(Activity app, int resultCode, String tokenData) {
        // Takes the auth activity that login started. If login started none, this throws.
        Intent started = shadowOf(app).getNextStartedActivityForResult().intent;
        VKServiceActivity auth = Robolectric.buildActivity(VKServiceActivity.class, started).create().get();
        // Calls the auth activity as if its own page had returned, with the token data in the
        // extra.
        auth.onActivityResultPublic(AUTH_REQUEST, resultCode, new Intent().putExtra("extra-token-data", tokenData));
        ShadowActivity result = shadowOf(auth);
        // Passes the auth activity's result code and intent back to the app as the system would.
        shadowOf(app).receiveResult(started, result.getResultCode(), result.getResultIntent());
    }
}
