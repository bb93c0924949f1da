// Plain stand-in for the Unity engine's UnityPlayer (Unity is not on these machines): starting it
// makes the activity the current one, which the game's C# code hands to the plug-in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
    }
}
