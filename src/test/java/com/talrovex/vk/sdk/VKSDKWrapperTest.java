/*
 * Robolectric tests of the VK wrapper the game calls. They cover initialization, the user-install
 * check, request execution and the share dialog. Each test resets the singletons and starts
 * MainActivity, whose Unity player makes it the current activity. Callbacks go to proxy recorders
 * that append each method name with its arguments to calls, so the assertions compare plain
 * strings.
 */
package com.talrovex.vk.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.widget.TextView;

import com.galnelix.tracker.Singletons;
import com.sun.net.httpserver.HttpServer;
import com.talrovex.social.Callbacks;
import com.talrovex.social.MainActivity;
import com.vk.api.VkApiServer;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VKSDKWrapperTest {
    private final List<String> calls = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void initializeWithAppIdThenWithout() {
        // With no app id stored, the no-argument initialize must throw, and its message must name
        // app_id; after initialize("123") the wrapper reports itself initialized.
        try {
            VKSDKWrapper.initialize();
            fail("initialize() with no app id stored");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("app_id"));
        }
        VKSDKWrapper.initialize("123");
        assertTrue(VKSDKWrapper.isInitialized());
    }

    @Test
    public void checkUserInstallGivesStoredAnswer() throws Exception {
        VKSDKWrapper.initialize("123");
        // A stored answer of 1 makes IsVkUser true and 0 makes it false; singletons are reset
        // after each write, so the check reads the preference afresh.
        for (int answer : new int[]{1, 0}) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("VK_SDK_CHECK_USER_INSTALL", answer).commit();
            Singletons.reset();
            VKSDKWrapper.CheckUserInstall(Callbacks.recorder(IVkCheckUserInstallListener.class, calls));
            assertEquals(answer == 1, VKSDKWrapper.IsVkUser);
        }
        assertEquals(List.of("onUserState[true]", "onUserState[false]"), calls);
    }

    @Test
    public void requestAnsweredByServerOrFailing() throws Exception {
        VKSDKWrapper.initialize("123");
        // start points the JVM's http proxy at this server, which echoes the method and each form
        // parameter, so the response text holds users.get and user_ids 1.
        HttpServer server = VkApiServer.start();
        execute(new VKRequest("users.get", VKParameters.from("user_ids", "1")));
        assertTrue(calls.get(0), calls.get(0).startsWith("onComplete"));
        assertTrue(calls.get(0), calls.get(0).contains("\"method\":\"users.get\",\"user_ids\":\"1\""));

        // Once the server is stopped, the proxy properties still name its closed port, so the
        // request fails; the last recorded call must be onError.
        server.stop(0);
        calls.clear();
        execute(new VKRequest("users.get"));
        assertTrue(calls.get(calls.size() - 1), calls.get(calls.size() - 1).startsWith("onError"));
    }

    @Test
    public void shareDialogShowsTextAndReportsCancel() {
        // png() gives a 4x4 PNG in Base64, which the dialog can decode and show.
        VKSDKWrapper.ShowShareDialog("Hello", png(), listener());
        assertEquals("Hello", shownText(com.vk.sdk.R.id.shareText));

        // The cancel is reported as onVkShareCancel only after the main looper runs.
        shareDialog().getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onVkShareCancel"), calls);
    }

    @Test
    public void shareDialogWithLinkShowsLinkTitle() {
        VKSDKWrapper.ShowShareDialog("Hello", png(), "", "My game", "https://example.com", listener());
        assertEquals("My game", shownText(com.vk.sdk.R.id.linkTitle));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareDialogWithUndecodableImageShowsNothing() {
        VKSDKWrapper.ShowShareDialog("Hello", Base64.encodeToString("not a png".getBytes(), 0), listener());
        shadowOf(Looper.getMainLooper()).idle();
        // An undecodable image leads to no dialog fragment being added, and to an entry logged
        // under VK_ACTIVITY.
        assertNull(shareDialog());
        assertFalse(ShadowLog.getLogsForTag("VK_ACTIVITY").isEmpty());
    }

    private ShareDialogListener listener() {
        return new ShareDialogListener(Callbacks.recorder(IShareDialogListener.class, calls));
    }

    private static String png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), 0);
    }

    private DialogFragment shareDialog() {
        // Gives null when no share dialog fragment has been added.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG");
    }

    private String shownText(int id) {
        // Runs pending main-looper work so that the dialog fragment is added before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shareDialog().getDialog().isShowing());
        return ((TextView) shareDialog().getDialog().findViewById(id)).getText().toString();
    }

    private void execute(VKRequest request) throws InterruptedException {
        // Plain http lets the request reach the local server through the JVM's http proxy.
        request.secure = false;
        VKSDKWrapper.executeRequestWithListener(request, Callbacks.recorder(IRequestListener.class, calls));
        // Waits for the callback, which arrives on the main looper once the request's thread is
        // done.
        Callbacks.await(calls);
    }
}
