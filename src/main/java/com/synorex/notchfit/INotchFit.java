package com.synorex.notchfit;

import android.view.Window;

import java.lang.reflect.Method;

/**
 * 判断是否是异形屏接口
 */
public interface INotchFit {

    /**
     * 判断是否为异形屏
     *
     * @param window         activity的window对象
     * @param getPropertyMtd 获取系统属性的Method
     * @return true:   是异形屏
     * false：是平面屏
     */
    boolean isNotchScreen(Window window, final Method getPropertyMtd);

    /**
     * 获取异形屏的高度。异形屏如果没有这个高度，会返回0
     *
     * @param window activity的window对象
     * @return 刘海屏高度。(单位是像素)
     */
    int getNotchHeight(Window window);
}
