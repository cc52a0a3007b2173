/*
 * Keeps a token and secret per key in the "Guest_account_info" preferences, stored as
 * "token-secret" and encrypted with a cipher keyed on the SkynetCache UDID; loadAccount undoes
 * saveAccount. The single instance keeps the context from the first getInstance call and ignores
 * later ones.
 */
package com.dornero.android.user.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.SkynetCache;

import java.util.HashMap;
import java.util.Map;

public final class GuestAccountStore {
  private static com.s1.lib.util.StringCipher cipher;

  private static String TAG = "AccountUtil";
  private static byte[] lock = new byte[0];

  public static final String GUEST_ACCOUNT_INFO = "Guest_account_info";
  private SharedPreferences prefs;
  private static GuestAccountStore instance;

  public static GuestAccountStore getInstance(Context context) {
    if (instance == null)
      synchronized (lock) {
        if (instance == null)
          instance = new GuestAccountStore(context);
      }
    return instance;
  }

  private GuestAccountStore(Context context) {
    prefs = context.getSharedPreferences(GUEST_ACCOUNT_INFO, Context.MODE_PRIVATE);
    // The static cipher is set here, which happens once because only getInstance reaches this
    // constructor.
    cipher = new com.s1.lib.util.StringCipher(SkynetCache.get().getNewUDID());
  }

  public final void saveAccount(String key, String token, String secret) {
    String accountInfo = token + "-" + secret;
    String encryptedString = cipher.encrypt(accountInfo);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, encryptedString);
    // commit writes the change to disk before returning.
    editor.commit();
  }

  public final Map<String, String> loadAccount(String key) {
    // The result stays null when the key is missing or decryption returns null.
    Map<String, String> map = null;
    String str = prefs.getString(key, null);

    if (str != null) {
      String decrypted = cipher.decrypt(str);

      if (decrypted != null) {
        // Limit 2 splits at the first "-" only, so "abc-d-e" gives token "abc" and secret "d-e".
        String[] t = decrypted.split("-", 2);
        map=new HashMap<String, String>();
        map.put("token",t[0]);
        map.put("secret",t[1]);
      }
    }
    
    return map;
  }
}
