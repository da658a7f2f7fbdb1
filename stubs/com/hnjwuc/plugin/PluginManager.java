// Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here).
package com.hnjwuc.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

// One per application: GameApplication's start fills it.
public class PluginManager {
    private final Map<PluginNode, List<Plugin>> plugins = new EnumMap<PluginNode, List<Plugin>>(PluginNode.class);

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
