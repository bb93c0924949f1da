/*
 * Exposes the VK SDK to Unity through static methods that act on the current Unity activity.
 * initialize stores the application context and records whether custom initialization returned an
 * SDK instance. CheckUserInstall passes that stored context, so initialize must run first. Each
 * login call installs a fresh LoginListener before starting authorization. The share dialogs
 * decode a Base64 PNG into a bitmap and show on the activity's support fragment manager, so that
 * activity must be a FragmentActivity.
 */
package com.talrovex.vk.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;
import com.vk.sdk.payments.VKPaymentsCallback;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class VKSDKWrapper {
    /**
     * Turns a login result into onReceiveNewToken or onAccessDenied on an IListener; reassigned by
     * login and by the constructor.
     */
    public static VKCallback<VKAccessToken> LoginListener;
    private static Context applicationContext;
    /**
     * True only when the latest initialize call got a non-null SDK instance back.
     */
    private static boolean sIsInitialized = false;
    /**
     * Last result of CheckUserInstall; stays false until that callback fires.
     */
    public static boolean IsVkUser = false;

    private VKSDKWrapper(final IListener listener) {
        LoginListener = new VKCallback<VKAccessToken>() {
            public void onResult(VKAccessToken res) {
                listener.onReceiveNewToken(res);
            }

            public void onError(VKError error) {
                listener.onAccessDenied(error);
            }
        };
        applicationContext = UnityPlayer.currentActivity.getApplicationContext();
    }

    public static void initialize() {
        applicationContext = UnityPlayer.currentActivity.getApplicationContext();
        VKSdk vkSdk = VKSdk.customInitialize(applicationContext, 0, "");
        sIsInitialized = vkSdk != null;
    }

    public static void initialize(String appId) {
        applicationContext = UnityPlayer.currentActivity.getApplicationContext();
        // appId must be a decimal integer string: "51234" parses to 51234, while anything else
        // throws NumberFormatException before the SDK is touched and leaves sIsInitialized
        // unchanged.
        VKSdk vkSdk = VKSdk.customInitialize(applicationContext, Integer.parseInt(appId), "");
        sIsInitialized = vkSdk != null;
    }

    public static boolean isInitialized() {
        return sIsInitialized;
    }

    public static VKAccessToken getAccessToken() {
        return VKAccessToken.currentToken();
    }

    public static String getUid() {
        // Requires a current token, because userId is read from it directly.
        return VKAccessToken.currentToken().userId;
    }

    public static void CheckUserInstall(final IVkCheckUserInstallListener listener) {
        VKSdk.requestUserState(applicationContext, new VKPaymentsCallback() {
            public void onUserState(boolean isVkUser) {
                Log.e("VKSDKWRAPPER", "android lib isVkUser: " + isVkUser);
                // Stored before the listener runs, so the listener can already read IsVkUser.
                VKSDKWrapper.IsVkUser = isVkUser;
                listener.onUserState(isVkUser);
            }
        });
    }

    public static void login(final IListener listener, String... scope) {
        // Replaced on every call, so only the latest caller's IListener is bound.
        LoginListener = new VKCallback<VKAccessToken>() {
            public void onResult(VKAccessToken res) {
                listener.onReceiveNewToken(res);
            }

            public void onError(VKError error) {
                listener.onAccessDenied(error);
            }
        };
        VKSdk.login(UnityPlayer.currentActivity, scope);
    }

    public static void executeRequestWithListener(VKRequest request, IRequestListener listener) {
        request.executeWithListener(new RequestListener(listener));
    }

    // Decodes a Base64 string into a bitmap; returns null when decoding fails.
    private static Bitmap ConvertToImage(String image) {
        try {
            // Bad Base64 throws and is caught; bytes that are not an image make decodeStream
            // return null, so both cases give null.
            InputStream stream = new ByteArrayInputStream(Base64.decode(image.getBytes(), Base64.DEFAULT));
            return BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            return null;
        }
    }

    public static void ShowShareDialog(String message, String b64pngimg, VKShareDialog.VKShareDialogListener listener) {
        Bitmap myBitmap = ConvertToImage(b64pngimg);
        // If decoding fails, nothing is shown and the listener is never called; only a warning is
        // logged.
        if (myBitmap != null) {
            new VKShareDialog().setText(message).setAttachmentImages(new VKUploadImage[]{new VKUploadImage(myBitmap, VKImageParameters.pngImage())}).setShareDialogListener(listener).show(((FragmentActivity) UnityPlayer.currentActivity).getSupportFragmentManager(), "VK_SHARE_DIALOG");
        } else {
            Log.w("VK_ACTIVITY", "myBitmap == null");
        }
    }

    public static void ShowShareDialog(String message, String b64pngimg, String postedPhotoId, String urlMessage, String url, VKShareDialog.VKShareDialogListener listener) {
        // The link is always attached. The photo id and the image are each added only when their
        // string is non-empty, so postedPhotoId "" and b64pngimg "" give a dialog with just the
        // text and the link.
        VKShareDialog dialog = new VKShareDialog().setText(message).setShareDialogListener(listener).setAttachmentLink(urlMessage, url);
        if (postedPhotoId.length() > 0) {
            VKPhotoArray photoArray = new VKPhotoArray();
            photoArray.add(new VKApiPhoto(postedPhotoId));
            dialog.setUploadedPhotos(photoArray);
        }
        if (b64pngimg.length() > 0) {
            dialog.setAttachmentImages(new VKUploadImage[]{new VKUploadImage(ConvertToImage(b64pngimg), VKImageParameters.pngImage())});
        }
        dialog.show(((FragmentActivity) UnityPlayer.currentActivity).getSupportFragmentManager(), "VK_SHARE_DIALOG");
    }
}
