package com.talrovex.social;

import android.app.Activity;

import com.talrovex.vk.sdk.IListener;
import com.talrovex.vk.sdk.VKSDKWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The README's example: plays the game's C# part, calling the plug-in as the game does, and prints each callback.
// mvn -q test -Dtest=GameExample
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private final List<String> calls = new ArrayList<>();

    @Test
    public void play() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        VKSDKWrapper.initialize("123");
        System.out.println("initialized: " + VKSDKWrapper.isInitialized());

        VKSDKWrapper.login(Callbacks.recorder(IListener.class, calls), "wall");
        VkAuthPage.answer(activity, Activity.RESULT_OK, "access_token=example-token&user_id=42&expires_in=0");
        show("login");
        System.out.println("uid: " + VKSDKWrapper.getUid());
    }

    private void show(String step) {
        System.out.println(step + ": " + calls);
        calls.clear();
    }
}
