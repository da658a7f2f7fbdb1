/*
 * Checks that a role handed to the SDK's User.setGameRoleInfo reaches a plug-in. That call casts
 * the activity's application to GameApplication and passes the role and the create flag to every
 * plug-in registered for SET_GAME_ROLE.
 */
package com.qk.plugin.qkfx;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.hnjwuc.User;
import com.hnjwuc.entity.GameRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SetGameRolePluginTest {
    @Test
    public void roleSetThroughTheSdkReachesThePlugin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r7");
        User.getInstance().setGameRoleInfo(activity, role, true);
        assertEquals(2, ShadowLog.getLogsForTag(Manager.TAG).size());
        // The second entry carries the role's toString: "GameRoleInfo" plus its field map, which
        // holds only gameRoleID because that is the only setter called.
        assertEquals("setGameRole [GameRoleInfo{gameRoleID=r7}, true]", ShadowLog.getLogsForTag(Manager.TAG).get(1).msg);
    }
}
