/*
 * Detects a notch on Huawei devices and reads its height. It loads HwNotchSizeUtil through the
 * window's class loader and invokes its no-argument methods by reflection. A null window, or
 * anything thrown, gives false or 0.
 */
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
            return (Boolean) callHwNotchSizeUtil(window, "hasNotchInScreen");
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
            return ((int[]) callHwNotchSizeUtil(window, "getNotchSize"))[1];
        } catch (Throwable e) {
            return 0;
        }
    }

    private static Object callHwNotchSizeUtil(Window window, String methodName) throws Exception {
        Class<?> HwNotchSizeUtil = window.getContext().getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
        // The Class object is passed as the receiver, which Java ignores for static methods, so
        // this works only for static methods.
        return HwNotchSizeUtil.getMethod(methodName).invoke(HwNotchSizeUtil);
    }
}
