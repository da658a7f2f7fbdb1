// Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here).
// At start it loads the plug-in initializer that the manifest names under "com.hnjwuc.plugin.init".
package com.hnjwuc;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.hnjwuc.plugin.IPluginInit;
import com.hnjwuc.plugin.PluginManager;

public class GameApplication extends Application {
    private final PluginManager pluginManager = new PluginManager();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String initializer = info.metaData == null ? null : info.metaData.getString("com.hnjwuc.plugin.init");
            if (initializer != null) {
                IPluginInit init = (IPluginInit) Class.forName(initializer).getDeclaredConstructor().newInstance();
                init.registerPlugins(pluginManager);
            }
        } catch (Exception e) {
            Log.e(Sdk.TAG, "plug-in initializer failed", e);
        }
    }
}
