/*
 * Base for splash startup steps. Each task receives the shared parameter map in runTask and
 * reports back through onFinish or onError, which forward to the owning SplashBaseActivity to
 * advance or stop the sequence.
 */
package com.game.splash;

import java.util.HashMap;

/**
 * 启动流程中的一个任务。任务结束时必须调用 onFinish（流程继续）或 onError（流程中断）之一。
 */
public abstract class BaseStartTask {

    protected SplashBaseActivity mSplashActivity;

    public BaseStartTask(SplashBaseActivity splashActivity) {
        mSplashActivity = splashActivity;
    }

    /**
     * @param para 流程中各任务共用的参数表
     */
    public abstract void runTask(HashMap<String, Object> para);

    /**
     * 任务完成，流程进入下一个任务。
     */
    protected void onFinish(Object result) {
        mSplashActivity.onTaskFinish(this, result);
    }

    /**
     * 任务出错，流程在此停止。
     */
    protected void onError(int code, String message, Object result) {
        mSplashActivity.onTaskError(this, code, message, result);
    }
}
