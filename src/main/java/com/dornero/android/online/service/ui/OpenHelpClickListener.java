package com.dornero.android.online.service.ui;

import android.view.View;

import com.calbedex.track.CalbeDexAPI;

final class OpenHelpClickListener
  implements View.OnClickListener
{
  final CustomerServiceView panel;

  OpenHelpClickListener(CustomerServiceView panel)
  {
    this.panel = panel;
  }

  public final void onClick(View paramView)
  {
    long l = System.currentTimeMillis();
    if (l - CustomerServiceView.lastCheckTime < 500L)
      return;
    CustomerServiceView.lastCheckTime = l;

    CalbeDexAPI.onActionReportEvent(3017);
    panel.showHelpDialog();
  }
}
