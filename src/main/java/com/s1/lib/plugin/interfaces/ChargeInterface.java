/*
 * Declares what each payment-method plugin provides: a back-key hook, a show check, and a page
 * wrapped in FragmentCallback, which holds the Fragment plus a settable reference back to its
 * ChargeInterface.
 */
package com.s1.lib.plugin.interfaces;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 单个支付方式插件的接口，插件id为充值配置里的 pluginName。
 */
public interface ChargeInterface extends PluginInterface {
    /**
     * @return true 表示支付页自己处理了返回键
     */
    boolean goBack();

    FragmentCallback getChargeFragment(Bundle args);

    boolean isSupportShow();

    /**
     * 支付方式的页面
     */
    public interface FragmentCallback {
        Fragment getFragment();

        void setCallback(ChargeInterface callback);

        ChargeInterface getCallback();
    }
}
