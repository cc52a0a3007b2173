/*
 * Handles the reply to the charge-notice request made by ChargePlugin.requestChargeNotice,
 * treating the success data as a ChargeNotice. A notice with text is cached and passed to the
 * caller's handler. An empty notice or a server error is only logged in debug builds, so in those
 * cases the handler hears nothing.
 */
package com.dornero.android.charge.frame;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.charge.frame.bean.ChargeNotice;

final class ChargeNoticeCallback
  implements RequestCallback
{
  final ChargePlugin plugin;
  final PluginResultHandler handler;

  ChargeNoticeCallback(ChargePlugin plugin, PluginResultHandler handler)
  {
    this.plugin = plugin;
    this.handler = handler;
  }

  @Override
  public final void onSuccess(Object data) {
    ChargeNotice chargeNotice = (ChargeNotice)data;
    CharSequence content = chargeNotice.content;
    if ((SkynetConfig.DEBUG_VERSION) && (content != null)) {
      Log.d("ChargePlugin", content.toString());
    }
    if (!TextUtils.isEmpty(chargeNotice.content)) {
      // The notice is cached before the handler runs, so code that reads key_charge_notice from
      // SkynetCache during or after the handler sees this notice.
      SkynetCache.get().put("key_charge_notice", chargeNotice);
      this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, chargeNotice));
    } else if (SkynetConfig.DEBUG_VERSION)
      Log.e("ChargePlugin", "支付公告内容为空");
  }

  @Override
  public final void onFailure(ServerError error)
  {
    CharSequence message = error.err_detail;
    if ((SkynetConfig.DEBUG_VERSION) && (message != null))
      Log.e("ChargePlugin", message.toString());
  }
}
