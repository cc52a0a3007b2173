package com.s1.lib.plugin.dynload.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 充值页面显示期间运行的后台服务，使应用在充值时保持前台进程优先级；不提供绑定。
 */
public class F1Service extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
