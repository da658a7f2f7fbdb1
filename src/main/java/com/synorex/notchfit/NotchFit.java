/*
 * Singleton that decides once whether the screen has a notch and how tall it is. The first
 * isNotchScreen call with a non-null window picks an INotchFit by SDK level, then by manufacturer
 * string or by system properties read through reflection on android.os.SystemProperties. It caches
 * both the choice and the answer. getNotchHeight reuses them and asks the implementation only when
 * a notch was found; later windows never trigger recomputation.
 */
package com.synorex.notchfit;

import android.os.Build;
import android.text.TextUtils;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * 刘海判断工具类
 */
public class NotchFit {
    public static final int VERSION_P = Build.VERSION_CODES.P;
    private static final int CURRENT_SDK = Build.VERSION.SDK_INT;

    private INotchFit ifit;
    private Method method = null;
    private static NotchFit notchFit;

    /**
     * The lock is taken on every call, so the instance is created at most once across threads.
     */
    public static NotchFit getNotchFit() {
        synchronized (NotchFit.class) {
            if (notchFit == null) {
                notchFit = new NotchFit();
            }
        }
        return notchFit;
    }

    private boolean hasJudge = false;
    private boolean isNotchScreen = false;

    /**
     * 是否是异形屏。
     *
     * @param window activity的window对象
     * @return true: 是异形屏
     * false：不是异形屏
     */
    public boolean isNotchScreen(Window window) {
        if (window == null) {
            return false;
        }

        // hasJudge is set before detection, so a false or failed detection is also cached for the
        // life of the instance.
        if (!hasJudge) {
            hasJudge = true;
            ifit = getNotchFit(window);
            if (ifit == null) {
                isNotchScreen = false;
                return isNotchScreen;
            }
            // method holds the reflected SystemProperties.get, or null if it was not found. Below
            // Android 8 initSystemProp never runs, so method is null then.
            isNotchScreen = ifit.isNotchScreen(window, method);
        }

        return isNotchScreen;
    }

    /**
     * 获取刘海的高度
     *
     * @param window activity的window对象
     * @return 刘海高度(单位是像素)。如果是无刘海屏的话，永远是返回0
     */
    public int getNotchHeight(Window window) {
        // A null window leaves hasJudge false and returns 0, so the next call tries detection
        // again.
        if (!hasJudge) {
            isNotchScreen(window);
        }
        if (window != null && isNotchScreen && ifit != null) {
            return ifit.getNotchHeight(window);
        }
        return 0;
    }

    /**
     * Below P, the checks run in a fixed order and the first match wins, so a device that passes
     * several checks gets the earliest class. From P on, only an isHuaWei match selects
     * PVersionNotchScreen, and every other device uses PFakeNotchScreen.
     */
    private INotchFit getNotchFit(Window window) {
        if (CURRENT_SDK < Build.VERSION_CODES.O) {
            //Android8.0以下的系统，无刘海屏
            return new CommonNotchScreen();
        }
        initSystemProp();

        if (CURRENT_SDK < VERSION_P) {//除P
            if (isHuaWei()) {
                return new HuaweiNotchScreen();
            } else if (isXiaoMi()) {
                return new XiaoMiNotchScreen();
            } else if (isVivo()) {
                return new VivoNotchScreen();
            } else if (isOppo()) {
                return new OppoNotchScreen();
            } else if (isSamsung()) {
                return new SamsungNotchScreen();
            }else {
                return new CommonNotchScreen();
            }

        } else {
            //P及以上版本按照原生API判断
            if (isHuaWei()) {
                return new PVersionNotchScreen();
            }

            return new PFakeNotchScreen();
        }
    }

    /**
     * 是否是华为系统的手机
     *
     * @return 是华为手机：true 非华为：false
     */
    private boolean isHuaWei() {
        final String manufacturer = Build.MANUFACTURER;

        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }

        // This is a case-sensitive substring match on Build.MANUFACTURER, unlike isOppo and
        // isSamsung, which compare the whole string ignoring case.
        return manufacturer.contains("HUAWEI");
    }

    /**
     * 是否是小米系统的手机
     *
     * @return 是小米手机：true 非小米：false
     */
    private boolean isXiaoMi() {
        // Detection uses a system property rather than the manufacturer string. A null or empty
        // value means no match.
        String miUI = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(miUI);
    }

    /**
     * 是否是VIVO系统的手机
     *
     * @return 是VIVO系统的手机：true 非VIVO手机：false
     */
    private boolean isVivo() {
        String vivoOs = getSystemProperty("ro.vivo.os.name");
        return !TextUtils.isEmpty(vivoOs);
    }

    /**
     * 是否是OPPO系统的手机
     *
     * @return true：是OPPO手机   false：非OPPO手机
     */
    private boolean isOppo() {
        if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    /**
     * 是否三星手机
     *
     * @return true：是三星手机   false：非三星手机
     */
    private boolean isSamsung() {
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }


    /**
     * Returns null when the reflected getter or the name is missing, or when get returns null.
     * Returns an empty string if the call throws, and the trimmed value otherwise.
     */
    private String getSystemProperty(String propName) {
        initSystemProp();

        String value = null;
        if (method != null && propName != null) {
            value = "";
            try {
                value = (String) method.invoke(null, propName);
                if (value != null) {
                    value = value.trim();
                }
            } catch (Exception e) {
                // property could not be read
            }
        }
        return value;
    }

    /**
     * Looks up the class by name, then through the system class loader, and caches its get(String)
     * in method. Once found, later calls return at once, but a failed lookup is retried on every
     * call.
     */
    private void initSystemProp() {
        if (method != null) {
            return;
        }
        Class<?> clz = null;
        try {
            clz = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            clz = null;
        }

        if (clz == null) {
            try {
                clz = ClassLoader.getSystemClassLoader().loadClass("android.os.SystemProperties");
            } catch (ClassNotFoundException e) {
                clz = null;
            }
        }

        if (clz != null) {
            try {
                method = clz.getMethod("get", String.class);
            } catch (Exception e) {
                method = null;
            }
        }
    }
}
