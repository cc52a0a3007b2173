/*
 * Shows a FeedbackDialog on click, but ignores taps that come within 500 ms of the last accepted
 * tap.
 */
package com.dornero.android.online.service.ui;

import android.view.View;

final class FeedbackClickListener
  implements View.OnClickListener
{
  final CustomerServiceView panel;

  FeedbackClickListener(CustomerServiceView panel)
  {
    this.panel = panel;
  }

  public final void onClick(View v)
  {
    long now = System.currentTimeMillis();
    // lastCheckTime is static and shared with OpenHelpClickListener, so a help tap at 1000 ms
    // blocks a feedback tap at 1300 ms; a rejected tap leaves the timestamp unchanged.
    if (now - CustomerServiceView.lastCheckTime < 500L)
      return;
    CustomerServiceView.lastCheckTime = now;
    new FeedbackDialog(panel.getContext()).show();
  }
}
