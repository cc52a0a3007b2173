/*
 * Reports an event through CalbeDexAPI and opens the help dialog on click. It uses the same shared
 * 500 ms window as FeedbackClickListener.
 */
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

  public final void onClick(View v)
  {
    long now = System.currentTimeMillis();
    if (now - CustomerServiceView.lastCheckTime < 500L)
      return;
    CustomerServiceView.lastCheckTime = now;

    // The event is sent only for accepted taps, before the dialog opens.
    CalbeDexAPI.onActionReportEvent(3017);
    panel.showHelpDialog();
  }
}
