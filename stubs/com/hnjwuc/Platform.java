// Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here).
// Holds the notifiers the game sets; the SDK answers through them.
package com.hnjwuc;

import com.hnjwuc.notifier.ExitNotifier;
import com.hnjwuc.notifier.InitNotifier;
import com.hnjwuc.notifier.LoginNotifier;
import com.hnjwuc.notifier.LogoutNotifier;
import com.hnjwuc.notifier.PayNotifier;
import com.hnjwuc.notifier.SwitchAccountNotifier;

public class Platform {
    private static final Platform instance = new Platform();
    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private PayNotifier payNotifier;
    private ExitNotifier exitNotifier;
    private boolean showExitDialog;

    public static Platform getInstance() {
        return instance;
    }

    public void setInitNotifier(InitNotifier n) { initNotifier = n; }
    public void setLoginNotifier(LoginNotifier n) { loginNotifier = n; }
    public void setLogoutNotifier(LogoutNotifier n) { logoutNotifier = n; }
    public void setSwitchAccountNotifier(SwitchAccountNotifier n) { switchAccountNotifier = n; }
    public void setPayNotifier(PayNotifier n) { payNotifier = n; }
    public void setExitNotifier(ExitNotifier n) { exitNotifier = n; }

    public InitNotifier getInitNotifier() { return initNotifier; }
    public LoginNotifier getLoginNotifier() { return loginNotifier; }
    public LogoutNotifier getLogoutNotifier() { return logoutNotifier; }
    public SwitchAccountNotifier getSwitchAccountNotifier() { return switchAccountNotifier; }
    public PayNotifier getPayNotifier() { return payNotifier; }
    public ExitNotifier getExitNotifier() { return exitNotifier; }

    /** False unless a test sets it. */
    public boolean isShowExitDialog() {
        return showExitDialog;
    }

    public void setShowExitDialog(boolean showExitDialog) {
        this.showExitDialog = showExitDialog;
    }
}
