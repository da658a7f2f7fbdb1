// Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here).
// login signs in a guest it makes; setGameRoleInfo hands the role to the SET_GAME_ROLE plug-ins.
package com.hnjwuc;

import android.app.Activity;

import com.hnjwuc.entity.GameRoleInfo;
import com.hnjwuc.entity.UserInfo;
import com.hnjwuc.plugin.PluginNode;

import java.util.UUID;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        String uid = "guest" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L);
        String token = UUID.randomUUID().toString().replace("-", "");
        Platform.getInstance().getLoginNotifier().onSuccess(new UserInfo(uid, token, ""));
    }

    public void logout(Activity activity) {
        Platform.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole) {
        ((GameApplication) activity.getApplication()).getPluginManager().callPlugin(PluginNode.SET_GAME_ROLE, gameRoleInfo, isCreateRole);
    }
}
