/*
 * Names used to reach FloatViewPlugin through the plugin manager: its plugin id and the names of
 * its show and dismiss methods.
 */
package com.dornero.android;

/**
 * 游戏浮层插件的id及其方法名。
 */
public final class ToolExtra {
    /** 插件id */
    public static final String ACTION_NAME = "tool_extra";
    /** showGameApp(Activity, boolean left)：在游戏界面左侧或右侧显示浮层按钮 */
    public static final String SHOW_GAME_APP = "showGameApp";
    /** dismissGameApp(Activity)：移除浮层按钮 */
    public static final String DIMISS_GAME_APP = "dismissGameApp";

    private ToolExtra() {
    }
}
