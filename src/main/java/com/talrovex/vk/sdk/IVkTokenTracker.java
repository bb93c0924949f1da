/*
 * Notified with the old and the new access token, either of which may be null.
 */
package com.talrovex.vk.sdk;

import android.support.annotation.Nullable;

import com.vk.sdk.VKAccessToken;

public interface IVkTokenTracker {
    void onVKAccessTokenChanged(@Nullable VKAccessToken oldToken, @Nullable VKAccessToken newToken);
}
