/*
 * Plays through the plug-in in the order the game's C# part uses it. It starts the activity,
 * initializes VK with an app id, logs in through the answered auth page and checks whether the
 * user has VK. It then sends users.get to the local API server and opens and cancels the share
 * dialog. After each step, show prints the callbacks recorded so far and clears them.
 */
package com.talrovex.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talrovex.vk.sdk.IListener;
import com.talrovex.vk.sdk.IRequestListener;
import com.talrovex.vk.sdk.IShareDialogListener;
import com.talrovex.vk.sdk.IVkCheckUserInstallListener;
import com.talrovex.vk.sdk.ShareDialogListener;
import com.talrovex.vk.sdk.VKSDKWrapper;
import com.vk.api.VkApiServer;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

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
    /**
     * One list is shared by every recorder; show empties it between steps, so each printout holds
     * only that step's callbacks.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void play() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        VKSDKWrapper.initialize("123");
        System.out.println("initialized: " + VKSDKWrapper.isInitialized());

        VKSDKWrapper.login(Callbacks.recorder(IListener.class, calls), "wall");
        // Answers the auth activity that login started with a token for user 42, which becomes the
        // uid printed below.
        VkAuthPage.answer(activity, Activity.RESULT_OK, "access_token=example-token&user_id=42&expires_in=0&https_required=0");
        show("login");
        System.out.println("uid: " + VKSDKWrapper.getUid());

        // The VK SDK answers from what VK's server told it on an earlier run: a VK user.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("VK_SDK_CHECK_USER_INSTALL", 1).commit();
        VKSDKWrapper.CheckUserInstall(Callbacks.recorder(IVkCheckUserInstallListener.class, calls));
        // The install check reports back on the main looper, so this waits until a callback is
        // recorded or the polling gives up.
        Callbacks.await(calls);
        show("CheckUserInstall");
        System.out.println("IsVkUser: " + VKSDKWrapper.IsVkUser);

        HttpServer server = VkApiServer.start();
        // Asks for the logged-in user's own record; the local server echoes the method name and
        // user_ids back in its response.
        VKRequest request = new VKRequest("users.get", VKParameters.from("user_ids", VKSDKWrapper.getUid()));
        // With secure off the request goes over plain http, which the server started above answers
        // as the JVM's http proxy.
        request.secure = false;
        VKSDKWrapper.executeRequestWithListener(request, Callbacks.recorder(IRequestListener.class, calls));
        Callbacks.await(calls);
        show("request");
        server.stop(0);

        // The image argument is empty while a link title and URL are given, so the dialog is shown
        // with a link and no picture.
        VKSDKWrapper.ShowShareDialog("I scored 100!", "", "", "Play with me", "https://example.com",
                new ShareDialogListener(Callbacks.recorder(IShareDialogListener.class, calls)));
        // The dialog is added through the fragment manager on the main looper, so the looper must
        // run before the tag lookup can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG");
        System.out.println("share dialog showing: " + dialog.getDialog().isShowing() + ", text: "
                + ((TextView) dialog.getDialog().findViewById(com.vk.sdk.R.id.shareText)).getText());
        // Cancelling the dialog reports onVkShareCancel to the recorder once the looper runs
        // again.
        dialog.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        show("share");
    }

    private void show(String step) {
        System.out.println(step + ": " + calls);
        calls.clear();
    }
}
