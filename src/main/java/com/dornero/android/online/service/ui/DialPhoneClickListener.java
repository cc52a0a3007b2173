/*
 * Opens the system dialer, pre-filled with the contact number that OnlineServicePlugin returns for
 * "dgc_chat_contact_tel", when the bound view is clicked.
 */
package com.dornero.android.online.service.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornero.android.online.service.impl.OnlineServicePlugin;

final class DialPhoneClickListener
  implements View.OnClickListener
{
  final CustomerServiceView panel;

  DialPhoneClickListener(CustomerServiceView panel)
  {
    this.panel = panel;
  }

  public final void onClick(View v)
  {
    Uri uri = Uri.parse("tel:" + OnlineServicePlugin.getInstance().getString("dgc_chat_contact_tel"));
    // ACTION_DIAL only fills in the number, and the user still has to start the call.
    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
    // NEW_TASK is needed because the activity is started from the application context rather than
    // from an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    OnlineServicePlugin.getInstance().getApplicationContext().startActivity(intent);
  }
}
