/*
 * Handles the server reply for help content. On success it caches the HTML, its version and the
 * fetch time in private app files, then shows the HTML in the panel's help dialog. On failure it
 * shows a toast and falls back to the panel's local content.
 */
package com.dornero.android.online.service.ui;

import android.content.Context;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.FileUtil;
import com.dornero.android.online.service.impl.OnlineServicePlugin;

import org.json.JSONObject;

final class HelpContentCallback implements RequestCallback {
  final CustomerServiceView panel;

  HelpContentCallback(CustomerServiceView panel) {
    this.panel = panel;
  }

  public final void onSuccess(Object result) {
    String response = (String) result;
    try {
      JSONObject json = new JSONObject(response);
      // A reply whose code is not 200 is dropped silently, and the dialog keeps what it showed
      // before.
      if (json.getInt("code") != 200) {
        return;
      }

      int version = json.getInt("version");
      String content = json.getString("content");
      // All three files are written before the dialog is updated, so an IO or JSON error skips
      // setContent and ends in the empty catch.
      FileUtil.writeBytes(
          this.panel.getContext().openFileOutput("message_help.html", Context.MODE_PRIVATE),
          content.getBytes());
      FileUtil.writeBytes(
          this.panel.getContext().openFileOutput("message_help_version", Context.MODE_PRIVATE),
          String.valueOf(version).getBytes());
      FileUtil.writeBytes(
          this.panel.getContext().openFileOutput("message_help_time", Context.MODE_PRIVATE),
          String.valueOf(System.currentTimeMillis()).getBytes());
      panel.helpDialog.setContent(content);
    } catch (Exception e) {
    }
  }

  public final void onFailure(ServerError error) {
    OnlineServicePlugin.getInstance().makeToast(error.toString());
    panel.showLocalContent();
  }
}
