// Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here).
package com.hnjwuc.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
