// Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here).
// init answers success for a non-empty product code and key; exit answers the exit notifier;
// life-cycle calls do nothing.
package com.hnjwuc;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public class Sdk {
    public static final String TAG = "hnjwuc";
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
            Platform.getInstance().getInitNotifier().onFailed("empty product code or key", "");
        } else {
            Platform.getInstance().getInitNotifier().onSuccess();
        }
    }

    public void exit(Activity activity) {
        Platform.getInstance().getExitNotifier().onSuccess();
    }

    public void onCreate(Activity activity) {}
    public void onStart(Activity activity) {}
    public void onRestart(Activity activity) {}
    public void onResume(Activity activity) {}
    public void onPause(Activity activity) {}
    public void onStop(Activity activity) {}
    public void onDestroy(Activity activity) {}
    public void onNewIntent(Intent intent) {}
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
}
