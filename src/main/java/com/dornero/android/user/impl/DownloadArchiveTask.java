/*
 * Fetches a saved game archive in two steps: it asks the server for the archive URL under the key
 * name, then downloads the bytes from that URL. The handler gets OK with the byte array only when
 * every step succeeds. A server error, a URL that fails to parse or validate, or a null download
 * each give ERROR with false. With a null handler the work still runs, but nothing is reported.
 */
package com.dornero.android.user.impl;

import android.webkit.URLUtil;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.net.HttpResponse;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

final class DownloadArchiveTask implements Runnable {
    final UserPlugin plugin;

    final String keyName;

    final PluginResultHandler handler;

    DownloadArchiveTask(UserPlugin plugin, String keyName,
            PluginResultHandler handler) {
        this.plugin = plugin;
        this.keyName = keyName;
        this.handler = handler;
    }

    public final void run() {
        HashMap params = new HashMap();
        params.put("keyname", keyName);
        HttpResponse response = RequestHelper.request("GET",
                "players/get_game_archive_url", params, 257);
        // Parsing yields either a ServerError or a value that is cast to String below for URL
        // extraction.
        Object result = new ResponseParser(response).parse(null);
        if ((result instanceof ServerError)) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(
                        PluginResult.Status.ERROR, false));
            }
            return;
        }
        String url;
        try {
            url = plugin.getUrlFromJson((String) result);
        } catch (Exception e) {
            if (SkynetConfig.DEBUG_VERSION) {
                e.printStackTrace();
            }
            url = null;
        }
        // A null URL from a failed extraction is handled the same way as one that URLUtil rejects.
        if ((url == null) || (!URLUtil.isValidUrl(url))) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(
                        PluginResult.Status.ERROR, false));
            }
            return;
        }
        byte[] data = plugin.downloadFile(url);
        // When the handler is null the downloaded bytes are dropped.
        if ((handler != null) && data != null) {
            handler.onHandlePluginResult(new PluginResult(
                    PluginResult.Status.OK, data));
            return;
        }
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(
                    PluginResult.Status.ERROR, false));
        }
    }
}
