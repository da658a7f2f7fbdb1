/*
 * Detects a cutout from the decor view's root window insets, which exist from Android P, and
 * reports the top safe inset as the notch height.
 */
package com.synorex.notchfit;

import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
 * 适配9.0上面的手机，按照Android自带的DisplayCutout来判断
 */
class PFakeNotchScreen extends NotchFitBase {
    @Override
    public boolean isNotchScreen(Window window, Method getPropertyMtd) {
        View decorView = window.getDecorView();
        // getRootWindowInsets is null until the view is attached, so calls made too early report
        // no notch.
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            return false;
        }
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        return cutout != null && cutout.getBoundingRects() != null;
    }

    @Override
    public int getNotchHeight(Window window) {
        View decorView = window.getDecorView();
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            return 0;
        }
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        // Only the top safe inset is returned, so a cutout at another edge can count as a notch
        // with height 0.
        return (cutout != null && cutout.getBoundingRects() != null) ? cutout.getSafeInsetTop() : 0;
    }

}
