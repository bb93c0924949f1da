/*
 * Receives the user-state result that VKSDKWrapper.CheckUserInstall obtains.
 */
package com.talrovex.vk.sdk;

public interface IVkCheckUserInstallListener {
    void onUserState(boolean isVkUser);
}
