package com.dornero.android.user.bean;

/**
 * 账号流程上报的行为事件 id。
 */
public final class ActionEvents {
    /** 注册失败 */
    public static final int REGISTER_FAILURE = 1057;
}
