/*
 * Acts as the single charge plugin instance: it loads charge resources and the method registry at
 * initialization, opens the charge activity, and reports the result of a charge to the handler
 * given when the page was opened. Each showChargeView call stores the extra info, server id,
 * handler, price and description in fields. Later orderCreated or onChargePageFinished calls read
 * those fields, so they describe the most recently opened page. Opening a page also sends a
 * help-content request, and HelpContentCallback writes its reply to private files that
 * getHelpContent reads.
 */
package com.dornero.android.charge.frame;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.s1.stat.StatTracker;
import com.google.gson.JsonObject;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.util.FileUtil;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.dornero.android.charge.frame.bean.ChargeNotice;
import com.dornero.android.charge.frame.ui.SkynetChargeActivity;
import com.dornero.android.charge.frame.ui.HelpDialog;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

public class ChargePlugin extends Plugin implements ChargeFrameInterface
{
  private static final int DEFAULT_FLAG = 1;
  private static final String TAG = "ChargePlugin";
  private static ChargePlugin instance;

  private ChargeMethodRegistry methodRegistry;
  ResourceManager resourceManager;
  private PluginResultHandler resultHandler;

  private boolean chargeOnce = true;
  private String extraInfo;
  private String serverId;
  private float price;
  private String desc;
  private boolean chargeSuccess = false;
  private long lastShowTime = 0;

  /**
   * The instance is created on the first call and reused on every call after that.
   */
  public static ChargePlugin getInstance()
  {
    if (null == instance) {
      instance = new ChargePlugin();
    }

    return instance;
  }

  @Override
  protected void onInitialize(Context context)
  {
    PluginManager pluginManager = PluginManager.getDefault(context);
    pluginManager.findPlugin("chargeUi");

    Log.i("ResourceManager", "begin to load resource");
    this.resourceManager = new ResourceManager(context);
    this.resourceManager.addDrawableDirs("skynet/charge", new String[] { "drawable-hdpi" });

    this.resourceManager.loadValues("skynet/charge", "color", "colors.xml");
    this.resourceManager.loadValueFiles("skynet/charge", "string", new String[] { "values.xml" });

    this.resourceManager.load();

    // Building the registry parses the charge config straight away, so a RuntimeException from it
    // propagates out of onInitialize.
    this.methodRegistry = new ChargeMethodRegistry(context);
  }

  private void requestHelpContent()
  {
    Context appContext = getApplicationContext();
    File helpVersion = appContext.getFileStreamPath("pay_help_version");
    String version = FileUtil.readFile(helpVersion);
    // The stored version is only checked to be an integer; the parsed value is discarded and the
    // original text is sent. A missing or empty file, or text such as "abc", falls back to "1",
    // while "3" is sent as "3".
    if (!TextUtils.isEmpty(version)) {
      try {
        Integer.parseInt(version);
      }
      catch (Exception e) {
        if (SkynetConfig.DEBUG_VERSION) {
          e.printStackTrace();
        }
        version = "1";
      }
    }
    else {
      version = "1";
    }

    HashMap params = new HashMap();
    params.put("version", version);
    params.put("auth_game_type", SkynetCache.get().getConfig("game_type"));
    params.put("cli_ver", SkynetCache.get().getConfig("sdk_version"));

    // HelpContentCallback receives the reply and rewrites the version file read above and the help
    // file read by getHelpContent.
    RequestHelper.request("GET", "paymentprofile/help", params, 1048832, null, new HelpContentCallback(this, appContext));
  }

  public String getHelpContent()
  {
    Context appContext = getApplicationContext();

    File helpFileDir = appContext.getFileStreamPath("pay_help.html");
    String help = "";
    // A downloaded copy takes precedence over the asset bundled with the app; if the asset cannot
    // be opened either, the method returns the empty string.
    if (helpFileDir.exists()) {
      help = FileUtil.readFile(helpFileDir);
    }
    else
    {
      try {
        InputStream inputStream = appContext.getAssets().open("skynet/charge/pay_help.html");
        help = FileUtil.readStream(inputStream, "UTF-8");
      }
      catch (Exception e) {
      }
    }
    return help;
  }

  @Override
  public Drawable getDrawable(String resourceId)
  {
    return this.resourceManager.getDrawable(resourceId);
  }

  @Override
  public String getString(String resourceId)
  {
    return this.resourceManager.getString(resourceId);
  }

  @Override
  public int getColor(String resourceId)
  {
    return this.resourceManager.getColor(resourceId);
  }

  public ChargeMethod getChargeMethod(int methodId)
  {
    return this.methodRegistry.getMethod(methodId);
  }

  public void callback(boolean success, String extraInfo, String serverId, String cpOrder) {
    // With no stored handler the result is dropped. Success sends OK with a JSON object holding
    // extra_info, server_id and order_id; failure sends CANCEL with no payload.
    if (this.resultHandler != null) {
      PluginResult result = null;
      if (success) {
        JsonObject resultJson = new JsonObject();
        resultJson.addProperty("extra_info", extraInfo);
        resultJson.addProperty("server_id", serverId);
        resultJson.addProperty("order_id", cpOrder);
        result = new PluginResult(PluginResult.Status.OK, resultJson);
      } else {
        result = new PluginResult(PluginResult.Status.CANCEL);
      }
      this.resultHandler.onHandlePluginResult(result);
    }
  }

  @Override
  public void showChargeView(String extraInfo, String serverId, PluginResultHandler resultHandler)
  {
    long now = System.currentTimeMillis();
    // ignore repeated calls within 3 seconds
    if (now - this.lastShowTime < 3000L) {
      return;
    }
    // The time is recorded only for calls that get through, and both overloads share it. A call at
    // 10000 ms therefore blocks either overload until 13000 ms, and ignored calls do not extend
    // the window. The first call always passes because lastShowTime starts at 0.
    this.lastShowTime = now;
    CalbeDexAPI.onActionReportEvent(Integer.valueOf(2001));
    // Sent when a page opens, not at init (init sends no request). This call does not wait for a
    // reply; getHelpContent returns whatever HelpContentCallback last stored.
    requestHelpContent();
    // A price of -1 and an empty description are what getPrice and getDesc return after this
    // overload; the other overload stores the product's values instead.
    this.price = -1.0F;
    this.desc = "";
    this.resultHandler = resultHandler;
    this.extraInfo = extraInfo;
    this.serverId = serverId;
    Intent intent = new Intent(getApplicationContext(), SkynetChargeActivity.class);
    // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, because
    // there is no calling activity whose task it could join.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("extral_info", extraInfo);
    intent.putExtra("server_id", serverId);
    getApplicationContext().startActivity(intent);

    // The flag is reset after the activity is launched, so it starts false for each page opened
    // here.
    setCharegeSuccess(false);
  }
  public float getPrice() {
    return this.price; } 
  public String getDesc() { return this.desc; }

  @Override
  public void showChargeView(float price, String productName, String extraInfo, String serverId, PluginResultHandler resultHandler)
  {
    long now = System.currentTimeMillis();
    // ignore repeated calls within 3 seconds
    if (now - this.lastShowTime < 3000L) {
      return;
    }
    this.lastShowTime = now;
    CalbeDexAPI.onActionReportEvent(Integer.valueOf(2201));
    requestHelpContent();
    this.price = price;
    this.desc = productName;
    this.extraInfo = extraInfo;
    this.serverId = serverId;
    this.resultHandler = resultHandler;
    Intent intent = new Intent(getApplicationContext(), SkynetChargeActivity.class);
    intent.putExtra("extral_info", extraInfo);
    intent.putExtra("server_id", serverId);
    intent.putExtra("product_name", productName);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getApplicationContext().startActivity(intent);

    setCharegeSuccess(false);
  }

  @Override
  public void orderCreated(String cpOrder)
  {
    // Reports success using the extra info and server id saved by the most recent showChargeView,
    // not values tied to this particular order.
    callback(true, this.extraInfo, this.serverId, cpOrder);
  }

  @Override
  public void onChargePageFinished()
  {
    // Closing the page is reported to the handler as CANCEL.
    callback(false, this.extraInfo, this.serverId, null);
  }

  @Override
  public void showHelpDialog(FragmentActivity activity, int type)
  {
    HelpDialog dialog = HelpDialog.newInstance(type);
    dialog.show(activity.getSupportFragmentManager(), "help_dialog");

    if (SkynetConfig.DEBUG_VERSION) {
      Log.i("ChargePlugin", "onRechargeEvent, type=2005");
    }
    // Reports event 2005 with the pay type to both CalbeDexAPI and StatTracker.
    HashMap<String, Object> parameters = new HashMap<>();
    parameters.put("type", Integer.valueOf(2005));
    parameters.put("pay_type", Integer.valueOf(type));
    CalbeDexAPI.onRechargeEvent(parameters);

    // StatTracker receives pay_type as a string, while CalbeDexAPI above receives it as an
    // Integer.
    HashMap map = new HashMap();
    map.put("pay_type", String.valueOf(type));
    StatTracker.onEvent("2005", map);
  }

  public void requestChargeNotice(PluginResultHandler resultHandler)
  {
    // ChargeNoticeCallback casts its success data to ChargeNotice, the class passed here.
    RequestHelper.request("GET", "get_charge_notice", null, 257, ChargeNotice.class, new ChargeNoticeCallback(this, resultHandler));
  }

  @Override
  public void setCharegeOnce(boolean flag)
  {
    this.chargeOnce = flag;
  }

  @Override
  public boolean getCharegeOnce()
  {
    return this.chargeOnce;
  }

  @Override
  public void setCharegeSuccess(boolean flag)
  {
    this.chargeSuccess = flag;
  }

  @Override
  public boolean getCharegeSuccess()
  {
    return this.chargeSuccess;
  }

  @Override
  public void purchaseProduct(String productId, float price, String productName, String extraInfo, String serverId, PluginResultHandler resultHandler)
  {
  }
}
