package com.dornero.android.user.bean;

/**
 * 登录面板上报的行为事件 id。
 */
public final class TrackEvents {
    /** 点击客服电话 */
    public static final int CALL_SERVICE = 1055;
    /** 打开论坛 */
    public static final int OPEN_FORUM = 1056;
}
