/*
 * Loge logs key and value joined by two spaces, e.g. "a  b", at info level under tag target while
 * showLog is true.
 */
package com.fenvivan.Xproject2D;

import android.util.Log;

public class Utils {
    static String target="Xproject";
    static boolean showLog=true;
    public static void Loge(String key,String value)
    {
        if(showLog)
        {
            Log.i(target,key+"  "+value);
        }
    }
}
