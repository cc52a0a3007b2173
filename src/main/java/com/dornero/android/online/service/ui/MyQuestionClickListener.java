package com.dornero.android.online.service.ui;

import android.view.View;

final class MyQuestionClickListener
  implements View.OnClickListener
{
  final CustomerServiceView panel;

  MyQuestionClickListener(CustomerServiceView panel)
  {
    this.panel = panel;
  }

  public final void onClick(View paramView)
  {
    long l = System.currentTimeMillis();
    if (l - CustomerServiceView.lastCheckTime < 500L)
      return;
    CustomerServiceView.lastCheckTime = l;
    new MyQuestionDialog(panel.getContext()).show();
  }
}
