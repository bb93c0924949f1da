/*
 * Callbacks for access-token events. VKSDKWrapper's login callback reports a new token through
 * onReceiveNewToken and a login error through onAccessDenied.
 */
package com.talrovex.vk.sdk;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKError;

public interface IListener {
    void onAcceptUserToken(VKAccessToken token);

    void onAccessDenied(VKError error);

    void onCaptchaError(VKError error);

    void onReceiveNewToken(VKAccessToken token);

    void onRenewAccessToken(VKAccessToken token);

    void onTokenExpired(VKAccessToken token);
}
