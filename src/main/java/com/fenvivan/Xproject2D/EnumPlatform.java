/*
 * Selectable channel platforms; NONE marks the empty default.
 */
package com.fenvivan.Xproject2D;

public enum EnumPlatform {
    NONE, //默认，空平台
    JJYX,
    YNVGP,
}
