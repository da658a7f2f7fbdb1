// Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here).
package com.hnjwuc.plugin;

public enum PluginNode {
    SET_GAME_ROLE,
}
