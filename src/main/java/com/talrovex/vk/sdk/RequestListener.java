/*
 * Adapts the SDK's request listener to the IRequestListener interface, forwarding each of its four
 * callbacks, with the same arguments, to the wrapped listener.
 */
package com.talrovex.vk.sdk;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

public class RequestListener extends VKRequest.VKRequestListener {
    /**
     * Set once in the constructor; if it is null, each callback throws NullPointerException when
     * it fires.
     */
    private IRequestListener m_listener;

    public RequestListener(IRequestListener listener) {
        this.m_listener = listener;
    }

    @Override
    public void onComplete(VKResponse response) {
        this.m_listener.onComplete(response);
    }

    @Override
    public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        this.m_listener.attemptFailed(request, attemptNumber, totalAttempts);
    }

    @Override
    public void onError(VKError error) {
        this.m_listener.onError(error);
    }

    @Override
    public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
        this.m_listener.onProgress(progressType, bytesLoaded, bytesTotal);
    }
}
