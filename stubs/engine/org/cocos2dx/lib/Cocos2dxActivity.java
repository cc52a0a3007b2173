/*
 * Stand-in for the cocos2d-x game engine (org.cocos2dx.lib.Cocos2dxActivity). The real class
 * hosts the GL view and the native game; this one only gives the activity its root FrameLayout
 * and runs "GL thread" work on the main looper, there being no GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    /** 根布局，游戏视图和加载界面都加在这里 */
    protected FrameLayout mFrameLayout = null;

    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    /**
     * Queues the work for the "GL thread": posted to the main looper, so it runs later, never
     * inside the caller.
     */
    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }
}
