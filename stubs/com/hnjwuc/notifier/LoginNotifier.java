// Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here).
package com.hnjwuc.notifier;

import com.hnjwuc.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
