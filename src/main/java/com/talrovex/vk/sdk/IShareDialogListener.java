/*
 * Share-dialog outcome callbacks; the error callback carries no error object.
 */
package com.talrovex.vk.sdk;

public interface IShareDialogListener {
    void onVkShareCancel();

    void onVkShareComplete(int postId);

    void onVkShareError();
}
