/*
 * Adapts the SDK share-dialog listener to IShareDialogListener, passing each outcome straight to
 * the wrapped listener.
 */
package com.talrovex.vk.sdk;

import com.vk.sdk.api.VKError;
import com.vk.sdk.dialogs.VKShareDialog;

public class ShareDialogListener implements VKShareDialog.VKShareDialogListener {
    private IShareDialogListener m_listener;

    public ShareDialogListener(IShareDialogListener listener) {
        this.m_listener = listener;
    }

    @Override
    public void onVkShareComplete(int postId) {
        this.m_listener.onVkShareComplete(postId);
    }

    @Override
    public void onVkShareCancel() {
        this.m_listener.onVkShareCancel();
    }

    @Override
    public void onVkShareError(VKError error) {
        // The VKError is dropped, since IShareDialogListener.onVkShareError takes no argument.
        this.m_listener.onVkShareError();
    }
}
