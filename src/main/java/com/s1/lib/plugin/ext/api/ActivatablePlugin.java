/*
 * Contract with a single activate() call for plugins that need activation first.
 */
package com.s1.lib.plugin.ext.api;

/**
 * 需要在使用前激活的插件（如第三方登录）。
 */
public interface ActivatablePlugin {
    void activate();
}
