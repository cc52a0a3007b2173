package com.dornero.android.online.service.ui;

import android.view.View;

import com.calbedex.track.CalbeDexAPI;

final class OpenHelpClickListener
  implements View.OnClickListener
{
  final HelpFragment panel;

  OpenHelpClickListener(HelpFragment paramHelpFragment)
  {
    this.panel = paramHelpFragment;
  }

  public final void onClick(View paramView)
  {
    long l = System.currentTimeMillis();
    if (l - HelpFragment.lastCheckTime < 500L)
      return;
    HelpFragment.lastCheckTime = l;

    CalbeDexAPI.onActionReportEvent(Integer.valueOf(3017));
    panel.showHelpDialog();
  }
}
