package com.qk.plugin.qkfx;

import android.util.Log;

import com.hnjwuc.plugin.Plugin;

import java.util.Arrays;

/**
 * Called by the SDK on PluginNode.SET_GAME_ROLE with the role being set and whether it is new.
 */
public class SetGameRolePlugin implements Plugin {

    @Override
    public void callPlugin(Object... params) {
        Log.d(Manager.TAG, "setGameRole " + Arrays.toString(params));
    }
}
