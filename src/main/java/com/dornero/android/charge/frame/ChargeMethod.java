package com.dornero.android.charge.frame;

/**
 * One &lt;method&gt; entry of charge_config.xml: the plugin that shows the method, its server id
 * (methodId), the help string key and the click event reported when the method is selected
 * (clickId, -1 when the config has none).
 */
public class ChargeMethod
{
  public String pluginName;
  public String description;
  public int methodId;
  public String helpStringKey;
  public int clickId = -1;
}
