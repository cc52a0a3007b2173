/*
 * Stores the help content fetched by ChargePlugin.requestHelpContent. A reply with code 200
 * overwrites pay_help.html and pay_help_version, which getHelpContent serves and the next request
 * sends. Any other code, an unparsable reply, an exception or a request failure is silently
 * ignored.
 */
package com.dornero.android.charge.frame;

import android.content.Context;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.util.FileUtil;

import org.json.JSONObject;

final class HelpContentCallback
  implements RequestCallback
{
  final ChargePlugin plugin;
  final Context context;

  HelpContentCallback(ChargePlugin plugin, Context context)
  {
    this.plugin = plugin;
    this.context = context;
  }

  @Override
  public final void onSuccess(Object data)
  {
    String resultJsonStr = (String)data;
    try
    {
      JSONObject resultJson = new JSONObject(resultJsonStr);
      int code = resultJson.getInt("code");
      if (code == 200) {
        int version = resultJson.getInt("version");
        String content = resultJson.getString("content");
        // The content is written before the version, so if the version write fails, the old
        // version is still sent next time.
        FileUtil.writeBytes(this.context.openFileOutput("pay_help.html", Context.MODE_PRIVATE), content.getBytes());
        FileUtil.writeBytes(this.context.openFileOutput("pay_help_version", Context.MODE_PRIVATE), String.valueOf(version).getBytes());
      }
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final void onFailure(ServerError error)
  {
  }
}
