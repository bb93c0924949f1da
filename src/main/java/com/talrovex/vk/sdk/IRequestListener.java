/*
 * Mirrors the callbacks of a VK API request listener so a caller can receive them without
 * subclassing; RequestListener forwards each one here.
 */
package com.talrovex.vk.sdk;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

public interface IRequestListener {
    void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts);

    void onComplete(VKResponse response);

    void onError(VKError error);

    void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal);
}
