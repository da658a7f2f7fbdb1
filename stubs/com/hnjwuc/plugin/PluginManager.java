// Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here).
package com.hnjwuc.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private static final PluginManager instance = new PluginManager();
    private final Map<PluginNode, List<Plugin>> plugins = new EnumMap<PluginNode, List<Plugin>>(PluginNode.class);

    public static PluginManager getInstance() {
        return instance;
    }

    public synchronized void registerPlugin(PluginNode node, Plugin plugin) {
        if (!plugins.containsKey(node)) {
            plugins.put(node, new ArrayList<Plugin>());
        }
        plugins.get(node).add(plugin);
    }

    public synchronized void callPlugin(PluginNode node, Object... params) {
        if (plugins.containsKey(node)) {
            for (Plugin plugin : plugins.get(node)) {
                plugin.callPlugin(params);
            }
        }
    }
}
