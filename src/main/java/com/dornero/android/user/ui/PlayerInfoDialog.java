/*
 * Shows the current player's nickname and id as two read-only rows in the shared user center
 * frame. With no current player an empty Player is used, so each row shows only its label, and a
 * null field likewise becomes an empty string instead of "null".
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;

import com.dornero.android.user.bean.Player;
import com.dornero.android.user.impl.UserPlugin;
import com.s1.lib.plugin.PluginResult;

/**
 * 玩家信息：当前登录玩家的昵称和玩家 id（未登录时为空）。
 */
public class PlayerInfoDialog extends Dialog {

    public PlayerInfoDialog(Activity activity, UserPlugin plugin) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        LinearLayout body = UserCenterDialog.buildFrame(this, activity, plugin, "string_player_info");
        PluginResult current = plugin.getCurrentPlayer();
        Player player = current != null ? (Player) current.asObject(Player.class) : new Player();
        UserCenterDialog.addRow(body, plugin.getString("string_nick_name") + (player.nick_name != null ? player.nick_name : ""), null);
        UserCenterDialog.addRow(body, plugin.getString("string_player_id") + (player.id != null ? player.id : ""), null);
    }
}
