/*
 * Online-service plugin contract with a single no-argument call, showOnlineService.
 */
package com.s1.lib.plugin.interfaces;

/**
 * 在线客服插件对外接口，插件id为 "online_service"。
 */
public interface OnlineServiceInterface extends PluginInterface {
    void showOnlineService();
}
