/*
 * Contract for the charge page plugin. Three entry points open the page or buy a product and
 * report back through a PluginResultHandler, and paired setters and getters hold two boolean
 * flags. The last four methods match Plugin's public signatures, so a Plugin subclass implementing
 * this interface inherits their implementations.
 */
package com.s1.lib.plugin.interfaces;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * 充值页面插件对外接口，插件id为 "charge"。
 */
public interface ChargeFrameInterface extends PluginInterface {
    void showChargeView(String extraInfo, String serverId, PluginResultHandler handler);

    void showChargeView(float price, String productName, String extraInfo, String serverId,
            PluginResultHandler handler);

    void purchaseProduct(String productId, float price, String productName, String extraInfo,
            String serverId, PluginResultHandler handler);

    void setCharegeOnce(boolean chargeOnce);

    boolean getCharegeOnce();

    void setCharegeSuccess(boolean success);

    boolean getCharegeSuccess();

    void orderCreated(String orderId);

    void onChargePageFinished();

    void showHelpDialog(FragmentActivity activity, int methodId);

    int getColor(String resourceId);

    String getString(String resourceId);

    Drawable getDrawable(String resourceId);

    void makeToast(String text);
}
