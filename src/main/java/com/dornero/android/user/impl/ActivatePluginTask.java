/*
 * Logs the target plugin's simple class name and activates it. The constructor accepts any
 * PluginInterface, but run casts it to ActivatablePlugin, so a plugin that is not activatable
 * throws ClassCastException when the task runs.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.plugin.ext.api.ActivatablePlugin;
import com.s1.lib.plugin.interfaces.PluginInterface;

final class ActivatePluginTask implements Runnable {
    final UserPlugin plugin;

    final PluginInterface pluginInterface;

    ActivatePluginTask(UserPlugin plugin, PluginInterface pluginInterface) {
        this.plugin = plugin;
        this.pluginInterface = pluginInterface;
    }

    public final void run() {
        Log.d("UserPlugin", pluginInterface.getClass()
                .getSimpleName());
        ActivatablePlugin command = (ActivatablePlugin) pluginInterface;
        UserPlugin current = UserPlugin.instance;
        command.activate();
    }
}
