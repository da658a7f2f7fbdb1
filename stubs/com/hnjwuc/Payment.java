// Stand-in for the channel SDK (a sign-in and billing service, not rebuilt here).
// Billing is not rebuilt: pay logs the order and always answers unpaid through the pay notifier.
package com.hnjwuc;

import android.app.Activity;
import android.util.Log;

import com.hnjwuc.entity.GameRoleInfo;
import com.hnjwuc.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        Log.i(Sdk.TAG, "pay " + orderInfo + " " + gameRoleInfo);
        Platform.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "");
    }
}
