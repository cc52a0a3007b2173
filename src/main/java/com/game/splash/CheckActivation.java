/*
 * Startup task that checks activation with the configured need-activation flag and API domain,
 * then either finishes or shows the activation dialog and fails.
 */
package com.game.splash;

import com.game.Activation;
import com.game.CustomConfig;

import java.util.HashMap;

public class CheckActivation extends BaseStartTask {
    
    public CheckActivation(SplashBaseActivity slpashActivity) {
        super(slpashActivity);
    }

    @Override
    public void runTask(HashMap<String, Object> para) {
        if (!Activation.isActive(mSplashActivity, CustomConfig.isNeedActivation(), CustomConfig.getApiDomain())) {
            Activation.showDialogToActive(mSplashActivity);
            // Error code 1 reports that the startup flow stops until activation succeeds.
            onError(1, "流程中断，需要激活码激活", null);
        } else {
            onFinish(null);
        }
    }

}
