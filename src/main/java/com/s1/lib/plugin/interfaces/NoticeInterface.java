/*
 * Notice plugin contract: a single call shows a notice and reports back through a
 * PluginResultHandler.
 */
package com.s1.lib.plugin.interfaces;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * 公告插件对外接口，插件id为 "notice"。
 */
public interface NoticeInterface extends PluginInterface {
    void showNotice(boolean force, int type, PluginResultHandler handler);
}
