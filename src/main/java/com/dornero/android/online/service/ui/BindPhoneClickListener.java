package com.dornero.android.online.service.ui;

import android.os.Message;
import android.view.View;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.plugin.MessageDispatcher;

final class BindPhoneClickListener
  implements View.OnClickListener
{
  final CustomerServiceView panel;

  BindPhoneClickListener(CustomerServiceView panel)
  {
    this.panel = panel;
  }

  public final void onClick(View paramView)
  {
    long l = System.currentTimeMillis();
    if (l - CustomerServiceView.lastCheckTime < 500L)
      return;
    CustomerServiceView.lastCheckTime = l;
    Message localMessage = new Message();
    localMessage.what = 8195;
    localMessage.obj = panel.getContext();
    MessageDispatcher.getInstance().sendMessage(localMessage);

    CalbeDexAPI.onActionReportEvent(4030);
  }
}
