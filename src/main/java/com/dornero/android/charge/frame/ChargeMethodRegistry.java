/*
 * Reads the bundled charge configuration asset, turns its encrypted chunks back into XML text, and
 * parses that text once with SAX into a table of ChargeMethod entries keyed by methodId. All of
 * the work happens in the constructor: creating the registry creates the inner handler, which
 * loads, decrypts and parses before it returns. getMethod then only looks up what was built at
 * that point. A failure while loading or parsing surfaces as a RuntimeException from the
 * constructor.
 */
package com.dornero.android.charge.frame;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import org.apache.commons.codec.binary.Base64;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.util.RsaUtil;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.util.FileUtil;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ChargeMethodRegistry
{
  private Context context;
  private ChargeConfigHandler configHandler;

  public ChargeMethodRegistry(Context context)
  {
    this.context = context;
    this.configHandler = new ChargeConfigHandler();
  }

  /**
   * Returns null when no method element declared this id, because SparseArray.get yields null for
   * a missing key.
   */
  public final ChargeMethod getMethod(int type)
  {
    return this.configHandler.getMethods().get(type);
  }

  private final class ChargeConfigHandler extends DefaultHandler
  {
    private SparseArray<ChargeMethod> methodsById;
    private ArrayList<ChargeMethod> methodList;

    ChargeConfigHandler()
    {
      // The collections are created before parse runs because startElement fills them from inside
      // this constructor.
      this.methodsById = new SparseArray();
      this.methodList = new ArrayList();
      try {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        String configXml = loadConfig(ChargeMethodRegistry.this.context);
        InputSource inputSource = new InputSource(new StringReader(configXml));
        parser.parse(inputSource, this);
      } catch (Exception e) {
        e.printStackTrace();
        // Failures of every kind end here, including the empty string loadConfig returns when
        // reading or decrypting fails, because the SAX parser rejects a document with no root
        // element.
        throw new RuntimeException("charge_config.xml can not be parsed");
      }
    }

    // the config is stored as a JSON array of encrypted chunks, decrypted with the public key
    private String loadConfig(Context appContext)
    {
      String rsaConfig = "";
      try {
        rsaConfig = FileUtil.readStream(appContext.getAssets().open("skynet/charge/charge_config.xml"), "UTF-8");
      } catch (Exception e) {
        e.printStackTrace();
      }
      // If the asset could not be read, rsaConfig stays empty, decryption is skipped and the
      // method falls through to return the empty string.
      if (!rsaConfig.equals("")) {
        try {
          JSONArray content = new JSONArray(rsaConfig);
          String key = SkynetCache.get(appContext).getConfig("publicKey");
          StringBuffer decrpytData = new StringBuffer();
          int count = content.length();
          for (int i = 0; i < count; i++) {
            String data = content.getString(i);
            Base64 decoder = new Base64();
            byte[] decodedData = decoder.decode(data);
            byte[] buffer = RsaUtil.decrypt(decodedData, key);
            decrpytData.append(new String(buffer));
          }
          String result = decrpytData.toString();
          result = URLDecoder.decode(result);
          if (SkynetConfig.DEBUG_VERSION) {
            Log.i("RSA", "charge_config.xml: " + result);
          }
          return result;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      return "";
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
      super.startElement(uri, localName, qName, attributes);
      if (qName.equals("method")) {
        ChargeMethod method = new ChargeMethod();
        method.pluginName = attributes.getValue("pluginName");
        method.description = attributes.getValue("description");

        // methodId is required: if the attribute is missing, Integer.valueOf throws
        // NumberFormatException and the whole parse stops. A repeated id replaces the earlier
        // entry in methodsById, while methodList keeps both.
        method.methodId = Integer.valueOf(attributes.getValue("methodId"));
        method.helpStringKey = attributes.getValue("helpStringKey");
        String clickId = attributes.getValue("clickId");
        // clickId is optional; when it is absent or empty the field keeps its default value.
        if (!TextUtils.isEmpty(clickId)) {
          method.clickId = Integer.parseInt(clickId);
        }
        this.methodsById.put(method.methodId, method);
        this.methodList.add(method);
      }
    }

    public final SparseArray<ChargeMethod> getMethods() {
      return this.methodsById;
    }
  }
}
