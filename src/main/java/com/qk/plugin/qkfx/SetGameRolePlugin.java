package com.qk.plugin.qkfx;

import android.util.Log;

import com.hnjwuc.plugin.Plugin;

/**
 * Called by the SDK on PluginNode.SET_GAME_ROLE with the role being set.
 */
public class SetGameRolePlugin implements Plugin {

    @Override
    public void callPlugin(Object... params) {
        Log.d(Manager.TAG, "setGameRole " + (params.length > 0 ? params[0] : null));
    }
}
