package com.s1.lib.config;

/**
 * 切换服务器环境的配置文件内容（JSON）。
 */
class InitConfig {
    /** 服务器环境，见 SkynetConfig 的 *_MODE */
    int pf = -1;
    String down_url;
    String fake;
}
