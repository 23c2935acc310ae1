/*
 * Integer codes, one per kind of pop-up; the values run from 1 to 18 with no gaps or repeats.
 */
package com.syrezo.luyou.common.utils;

public class PopConstant {
    /**
     * GKUI弹窗
     */
    public static final int POP_GKUI_ERROR = 1;
    /**
     * 小米退出弹窗
     */
    public static final int POP_MI_LOGOUT = 2;

    /**
     * 超时弹窗
     */
    public static final int POP_TIMER_OUT = 3;
    /**
     * IM 6012
     */
    public static final int POP_IM_6012 = 4;
    /**
     * 确认退出app
     */
    public static final int POP_EXIT_APP = 5;
    /**
     * IM 6013
     */
    public static final int POP_IM_6013 = 6;

    /**
     * Like the constants around it, this value only has to differ from every other code here;
     * nothing in this class reads it.
     */
    public static final int POP_AUDIO_PERMISSION = 7;
    /**
     * 车辆类型选择器
     */
    public static final int POP_VEHICLE_TYPE = 8;
    /**
     * 外部存储权限
     */
    public static final int POP_EXTERNAL_STORAGE_PERMISSION = 9;
    /**
     * 位置权限
     */
    public static final int POP_LOCATION_PERMISSION = 10;

    /**
     * 相机权限
     */
    public static final int POP_CAMERA_PERMISSION = 11;
    /**
     * From here on the constants carry no doc comment but keep counting up by one. A new kind
     * should take the next free number so that comparisons against these ints never match two
     * kinds.
     */
    public static final int POP_LOG_OUT_ACCOUNT = 12;
    public static final int POP_DELETE_QUIT_TIP = 13;
    public static final int POP_DISMISS_TIP = 14;
    public static final int POP_DELETE_FRIEND = 15;
    public static final int POP_SERVER_PROTOCAL = 16;
    public static final int POP_DELETE_SHARE = 17;
    public static final int POP_UPDATE_VERSION = 18;

}
