package com.syrezo.luyou.immersionbar;

/**
 * Which system bars to hide.
 */
public enum BarHide {
    FLAG_HIDE_NAVIGATION_BAR
}
