// Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here).
package com.hnjwuc.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
