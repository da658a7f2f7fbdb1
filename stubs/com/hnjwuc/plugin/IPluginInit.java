// Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here).
package com.hnjwuc.plugin;

public interface IPluginInit {
    void registerPlugins(PluginManager pluginManager);
}
