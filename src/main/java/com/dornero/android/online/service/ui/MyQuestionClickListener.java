/*
 * Opens the my-question dialog. It uses the same shared 500 ms guard, so a fast double tap opens
 * only one dialog.
 */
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

  public final void onClick(View v)
  {
    long now = System.currentTimeMillis();
    if (now - CustomerServiceView.lastCheckTime < 500L)
      return;
    CustomerServiceView.lastCheckTime = now;
    // Each accepted click builds a new dialog, and each dialog sends its own request.
    new MyQuestionDialog(panel.getContext()).show();
  }
}
