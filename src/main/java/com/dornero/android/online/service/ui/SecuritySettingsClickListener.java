/*
 * Security-settings entry. A click within 500 ms of the last accepted one is ignored. Otherwise it
 * posts message 8196, carrying the panel's context, to the dispatcher and reports event 4040.
 */
package com.dornero.android.online.service.ui;

import android.os.Message;
import android.view.View;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.plugin.MessageDispatcher;

final class SecuritySettingsClickListener
  implements View.OnClickListener
{
  final CustomerServiceView panel;

  SecuritySettingsClickListener(CustomerServiceView panel)
  {
    this.panel = panel;
  }

  public final void onClick(View v)
  {
    long now = System.currentTimeMillis();
    if (now - CustomerServiceView.lastCheckTime < 500L)
      return;
    // The time is recorded before dispatch, so a second tap while the message is handled is also
    // ignored.
    CustomerServiceView.lastCheckTime = now;

    Message message = new Message();
    message.what = 8196;
    message.obj = panel.getContext();
    MessageDispatcher.getInstance().sendMessage(message);

    CalbeDexAPI.onActionReportEvent(4040);
  }
}
