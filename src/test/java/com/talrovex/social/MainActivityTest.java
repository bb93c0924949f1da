/*
 * Robolectric tests of the login path. Each test starts from reset singletons, a created
 * MainActivity and VK initialized with app id 123, then answers the auth page. A token reaches the
 * listener as onReceiveNewToken and sets the uid and access token, while a cancelled result
 * reaches it as onAccessDenied.
 */
package com.talrovex.social;

import static org.junit.Assert.*;

import android.app.Activity;

import com.galnelix.tracker.Singletons;
import com.talrovex.vk.sdk.IListener;
import com.talrovex.vk.sdk.VKSDKWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<String> calls = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        activity = Robolectric.setupActivity(MainActivity.class);
        VKSDKWrapper.initialize("123");
    }

    @Test
    public void loginWithTokenReachesOnReceiveNewToken() {
        VKSDKWrapper.login(Callbacks.recorder(IListener.class, calls), "wall");
        // The activity result goes back through MainActivity.onActivityResult, where the VK SDK
        // hands it to the wrapper's login listener.
        VkAuthPage.answer(activity, Activity.RESULT_OK, "access_token=abc&user_id=42&expires_in=0");

        // Exactly one callback is expected: a single auth result must notify the listener once.
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("onReceiveNewToken"));
        assertEquals("42", VKSDKWrapper.getUid());
        assertEquals("abc", VKSDKWrapper.getAccessToken().accessToken);
    }

    @Test
    public void cancelledLoginReachesOnAccessDenied() {
        VKSDKWrapper.login(Callbacks.recorder(IListener.class, calls), "wall");
        // A cancelled result carries no token data.
        VkAuthPage.answer(activity, Activity.RESULT_CANCELED, null);

        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("onAccessDenied"));
    }
}
