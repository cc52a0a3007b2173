/*
 * Splash screen contract covering loading progress, tip text, running the startup workflow and
 * opening the login center.
 */
package com.game.splash;

/**
 * 公共工程阶段
 */
public interface ISplashActivity {
    
    public void setLoadingProgress(int progress);
    
    public int getLoadingProgress();
    
    public void runWorkflow();

    public void updateProgressTips(String msg);
    
    public void jumpToLoginCenterActivity();
    
}
