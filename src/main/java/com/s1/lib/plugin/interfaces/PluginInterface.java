package com.s1.lib.plugin.interfaces;

/**
 * 所有插件的公共类型，PluginManager.findPlugin 返回的对象都实现它。
 */
public interface PluginInterface {
}
