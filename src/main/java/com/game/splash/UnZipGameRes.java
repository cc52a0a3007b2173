/*
 * Startup task slot for unpacking game resources; its runTask body is empty and ignores the
 * parameter map.
 */
package com.game.splash;

import java.util.HashMap;

/**
 * 资源解压任务，目前不执行任何操作。
 */
public class UnZipGameRes extends BaseStartTask {
    
    public UnZipGameRes(SplashBaseActivity slpashActivity) {
        super(slpashActivity);
    }

    @Override
    public void runTask(HashMap<String, Object> para) {
    }

}
