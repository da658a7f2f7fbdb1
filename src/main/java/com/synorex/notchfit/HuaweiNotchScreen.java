package com.synorex.notchfit;

import android.view.Window;

import java.lang.reflect.Method;

/**
 * 适配华为
 */
class HuaweiNotchScreen extends NotchFitBase {
    @Override
    public boolean isNotchScreen(Window window, Method getPropertyMtd) {
        if (window == null) {
            return false;
        }
        // Any failure, including a missing HwNotchSizeUtil, means no notch.
        try {
            Class<?> HwNotchSizeUtil = window.getContext().getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (Boolean) method.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * getNotchSize gives {width, height}; the height is returned, or 0 on any failure.
     */
    @Override
    public int getNotchHeight(Window window) {
        if (window == null) {
            return 0;
        }
        try {
            Class<?> HwNotchSizeUtil = window.getContext().getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = HwNotchSizeUtil.getMethod("getNotchSize");
            return ((int[]) method.invoke(HwNotchSizeUtil))[1];
        } catch (Throwable e) {
            return 0;
        }
    }
}
