/*
 * Service that can only be started; onBind returns null, so binding clients receive no IBinder.
 */
package com.s1.lib.plugin.dynload.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 充值页面退到后台（其 Activity 停止）期间运行的服务，使应用在去别的应用支付时保持进程优先级；不提供绑定。
 */
public class F1Service extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
