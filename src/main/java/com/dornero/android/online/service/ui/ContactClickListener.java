package com.dornero.android.online.service.ui;

import android.view.View;

final class ContactClickListener
  implements View.OnClickListener
{
  final HelpFragment panel;

  ContactClickListener(HelpFragment paramHelpFragment)
  {
    this.panel = paramHelpFragment;
  }

  public final void onClick(View paramView)
  {
    long l = System.currentTimeMillis();
    if (l - HelpFragment.lastCheckTime < 500L)
      return;
    HelpFragment.lastCheckTime = l;
    new ContactDialog(panel.getContext()).show();
  }
}
