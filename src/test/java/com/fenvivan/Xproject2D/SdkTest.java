/*
 * Tests the SDK path through JavaCSharpBridge and the demo Platform: login, logout, account
 * switch, role data, role events, pay and the return key. Every test starts the game and keeps
 * JavaCSharpBridge.platformSDKManager as sdk to read role fields. afterStartUp keeps only the
 * Unity messages after the last "resume", so start-up output is not counted. Game.idle runs work
 * posted to the main looper before the checks.
 */
package com.fenvivan.Xproject2D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.hnjwuc.Platform;
import com.hnjwuc.entity.UserInfo;
import com.qk.plugin.qkfx.Manager;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    /**
     * Full role data: createTime is a number, and isNewGameRole 1 is read as true.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"serverId\":\"s1\","
            + "\"serverName\":\"One\",\"vipLv\":\"3\",\"clanId\":\"c1\",\"clanName\":\"Clan\",\"money\":\"99\","
            + "\"createTime\":1700000000,\"gender\":\"f\",\"career\":\"mage\",\"fightPower\":\"500\",\"isNewGameRole\":1}";
    private BaseSDKManager sdk;

    @Before
    public void startGame() {
        Game.start(null);
        sdk = JavaCSharpBridge.platformSDKManager;
    }

    private List<String> afterStartUp() {
        List<String> unity = Game.unity();
        // With no "resume" message, lastIndexOf gives -1, so the whole list is returned.
        return unity.subList(unity.lastIndexOf("resume") + 1, unity.size());
    }

    @Test
    public void loginSignsInThroughTheSdk() throws Exception {
        JavaCSharpBridge.SDKLoginReq();
        Game.idle();
        List<String> unity = afterStartUp();
        assertEquals("Launcher.SetPFByApp(1)", unity.get(0));
        // LoginByApp carries userId#seconds#token. The seconds must be within 5 of now, and the
        // userId must match the SDK's success log for channel 1.
        Matcher login = Pattern.compile("Launcher\\.LoginByApp\\((\\w+)#(\\d+)#(\\w+)\\)").matcher(unity.get(1));
        assertTrue(login.matches());
        assertTrue(Math.abs(Long.parseLong(login.group(2)) - System.currentTimeMillis() / 1000) < 5);
        assertTrue(Game.log("demouser(sdk)").contains("登录成功  userId==" + login.group(1) + "    channelid==1"));

        JavaCSharpBridge.SDKSetLoginRoleData(ROLE);
        Game.idle();
        // Cancel and failure each clear the role and send SDKOutLogin. roleId is set again between
        // them to show the second one clears it too, which makes two messages.
        Platform.getInstance().getLoginNotifier().onCancel();
        assertNull(sdk.roleId);
        sdk.roleId = "r1";
        Platform.getInstance().getLoginNotifier().onFailed("no", "network");
        assertNull(sdk.roleId);
        assertEquals(2, Game.count("Launcher.SDKOutLogin()"));
    }

    @Test
    public void logoutAndAccountSwitch() {
        JavaCSharpBridge.SDKSetLoginRoleData(ROLE);
        JavaCSharpBridge.SDKLogOut();
        Game.idle();
        assertEquals(List.of("Launcher.SDKOutLogin()"), afterStartUp());
        assertNull(sdk.roleName);

        Platform.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u2", "t2", ""));
        List<String> unity = afterStartUp();
        // Index 0 is the SDKOutLogin from the earlier logout; the switch adds another and then
        // logs in as u2 with token t2.
        assertEquals("Launcher.SDKOutLogin()", unity.get(1));
        assertTrue(unity.get(2).matches("Launcher\\.LoginByApp\\(u2#\\d+#t2\\)"));
    }

    @Test
    public void roleDataIsStored() {
        JavaCSharpBridge.SDKSetLoginRoleData(ROLE);
        Game.idle();
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals("Hero", sdk.roleName);
        assertEquals("mage", sdk.career);
        assertEquals(1700000000, sdk.createTime);
        assertTrue(sdk.isNewGameRole);

        // Fields missing from this JSON keep their earlier values, such as roleLevel 12, and
        // serverId stays s1.
        JavaCSharpBridge.SDKSetLoginRoleData("{\"roleId\":\"r2\",\"roleName\":\"Other\",\"serverId\":\"s9\"}");
        Game.idle();
        assertEquals("r2", sdk.roleId);
        assertEquals("Other", sdk.roleName);
        assertEquals("12", sdk.roleLevel);
        assertEquals("s1", sdk.serverId);
    }

    @Test
    public void roleEventsReachThePlugin() {
        JavaCSharpBridge.SDKSetLoginRoleData(ROLE);
        // Type 2 updates level and money. Plugin entries are Arrays.toString of the parameters, so
        // each ends in the new-role flag: false for the update and true for the stored role.
        JavaCSharpBridge.logEvent("{\"userExtraDataType\":2,\"level\":\"13\",\"money\":\"120\"}");
        Game.idle();
        assertEquals("13", sdk.roleLevel);
        assertEquals("120", sdk.money);
        assertEquals("Clan", sdk.clanName);
        List<String> plugin = Game.log(Manager.TAG);
        assertEquals(3, plugin.size());
        assertTrue(plugin.get(1).contains("gameUserLevel=13") && plugin.get(1).endsWith(", false]"));
        assertTrue(plugin.get(2).contains("gameRoleID=r1") && plugin.get(2).endsWith(", true]"));

        // Types 3, 4 and 5 add two plugin entries in all, and type 5 also replaces roleId with r5.
        JavaCSharpBridge.logEvent("{\"userExtraDataType\":3,\"vipLv\":\"4\"}");
        JavaCSharpBridge.logEvent("{\"userExtraDataType\":4}");
        JavaCSharpBridge.logEvent("{\"userExtraDataType\":5,\"roleId\":\"r5\"}");
        Game.idle();
        assertEquals("r5", sdk.roleId);
        plugin = Game.log(Manager.TAG);
        assertEquals(5, plugin.size());
        assertTrue(plugin.get(3).contains("vipLevel=4") && plugin.get(4).endsWith(", false]"));
    }

    @Test
    public void payAsksTheSdkWhichAnswersUnpaid() {
        JavaCSharpBridge.SDKSetLoginRoleData(ROLE);
        // price 648 is shown as 6.48 for both amount and price, with count 1. The role part comes
        // from ROLE, and the demo SDK answers unpaid, which is logged as a failure.
        JavaCSharpBridge.SDKPay("{\"gameCno\":\"o1\",\"productId\":\"p1\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\","
                + "\"price\":648,\"mobileTrans\":\"extra\"}");
        Game.idle();
        assertEquals(List.of("pay OrderInfo{cpOrderID=o1, goodsID=p1, goodsName=Gems, goodsDesc=60 gems, count=1, amount=6.48, "
                + "price=6.48, extrasParams=extra} GameRoleInfo{serverID=s1, serverName=One, gameRoleName=Hero, gameRoleID=r1, "
                + "roleCreateTime=1700000000, gameUserLevel=12, vipLevel=3, gameBalance=99, partyName=Clan}"), Game.log("hnjwuc"));
        assertTrue(Game.log("demouser(sdk)").contains("支付失败 s=o1;s1=unpaid;s2="));
    }

    @Test
    public void paySuccessReachesItsHook() {
        List<String> paid = new ArrayList<String>();
        // A subclass replaces the manager to capture vnPaySuccess, which receives the raw JSON
        // unchanged.
        JavaCSharpBridge.platformSDKManager = new SDKManager(JavaCSharpBridge.xGame.activity, new Bundle()) {
            @Override
            public void vnPaySuccess(String LocString) {
                paid.add(LocString);
            }
        };
        JavaCSharpBridge.SDKPaySuccess("{\"gameCno\":\"o1\"}");
        Game.idle();
        assertEquals(List.of("{\"gameCno\":\"o1\"}"), paid);
    }

    @Test
    public void returnKeyUsesTheSdkExitDialogWhenItHasOne() {
        // Without an exit dialog the key is passed to Unity as OnReturnKey. With the SDK dialog it
        // ends in Quit. The flag is reset in finally because Platform is a shared singleton.
        JavaCSharpBridge.OnReturnKey();
        Game.idle();
        Platform.getInstance().setShowExitDialog(true);
        try {
            JavaCSharpBridge.OnReturnKey();
            Game.idle();
        } finally {
            Platform.getInstance().setShowExitDialog(false);
        }
        assertEquals(List.of("Launcher.OnReturnKey()", "Launcher.Quit()"), afterStartUp());
    }
}
