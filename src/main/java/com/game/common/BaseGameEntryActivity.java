package com.game.common;

import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主 Activity 基类。onCreate 先建好引擎的根布局，再让子类注册 SDK 回调，最后显示加载界面。
 */
public abstract class BaseGameEntryActivity extends Cocos2dxActivity {

    /**
     * 区服信息。只作为 pay 的参数类型使用。
     */
    public static class ServerInfo {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before Lua can call jniCall, which needs what the subclass sets up here.
        initSDKCallBack();
        showLoading(mFrameLayout);
    }

    /**
     * 子类在此创建与 SDK 交互的对象。
     */
    public abstract void initSDKCallBack();

    /**
     * 支付。基类不处理，由子类覆盖。
     */
    public void pay(LdsgPayBean bean, ServerInfo info) {
    }

    /**
     * 在根布局上显示加载界面。基类不显示任何东西。
     */
    protected void showLoading(FrameLayout framelayout) {
    }
}
