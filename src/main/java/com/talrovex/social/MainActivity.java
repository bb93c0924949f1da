/*
 * Host activity for the game. onCreate starts the Unity player with this activity and initializes
 * the tracker singleton. Resume and pause are then forwarded to that tracker.
 */
package com.talrovex.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galnelix.tracker.AIT;
import com.talrovex.vk.sdk.VKSDKWrapper;
import com.unity3d.player.UnityPlayer;
import com.vk.sdk.VKSdk;

public class MainActivity extends FragmentActivity {
    private AIT tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UnityPlayer(this);
        // The tracker must be assigned here, because onResume and onPause dereference it.
        tracker = AIT.getInstance().initialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tracker.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The VK SDK gets each activity result first; the default handling runs only when the SDK
        // reports it did not handle the result.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, VKSDKWrapper.LoginListener)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
