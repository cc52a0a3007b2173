package com.dornero.android.online.service.ui;

import android.view.View;

final class FeedbackClickListener
  implements View.OnClickListener
{
  final HelpFragment panel;

  FeedbackClickListener(HelpFragment paramHelpFragment)
  {
    this.panel = paramHelpFragment;
  }

  public final void onClick(View paramView)
  {
    long l = System.currentTimeMillis();
    if (l - HelpFragment.lastCheckTime < 500L)
      return;
    HelpFragment.lastCheckTime = l;
    new FeedbackDialog(panel.getContext()).show();
  }
}
