/*
 * Manages the accounts that have logged in, kept in two stores. The main store is a file under
 * SDCARD_ROOT_DIR holding a JSON array of Gson-serialized LedouAccounts, encrypted as a whole with
 * a fixed-key cipher; saveAccount, removeAccount, updateAccount, findAccount and loadAccounts all
 * go through readAccountsFile and writeAccountsFile. The private store is an app-private file of
 * the same name holding plain JSON in which only each entry's secret is encrypted, used by the
 * Private methods. migrateLegacyAccounts copies entries from an older UDID-keyed file and
 * "token;secret" preferences into both stores.
 */
package com.dornero.android.user.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.util.FileUtil;
import com.dornero.android.user.bean.LedouAccounts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;

public final class LedouAccountManager {
  /**
   * Created lazily in getInstance; the constructor reads the UDID and the application context from
   * SkynetCache.
   */
  private static LedouAccountManager instance;
  private static final String LEGACY_FILE_NAME = "ledou.data";

  private static final String FILE_NAME = "ledou_new.data";

  private static Object lock = new Object();
  public static String SHARE_CONTENT_PREF = "multi_accounts_share_content";
 
  private String TAG = "MultiUserManager";
  /**
   * legacyFile and legacyCipher are read only by migrateLegacyAccounts.
   */
  private File legacyFile;
  private com.s1.lib.util.StringCipher legacyCipher;

  private File newFile;
  /**
   * Holds "token;secret" strings keyed by username, the format written by saveCredentials and read
   * during migration.
   */
  private SharedPreferences sharedPrefs;
  private com.s1.lib.util.StringCipher cipher;

  private LedouAccountManager() {
    legacyFile = new File(SkynetConfig.SDCARD_ROOT_DIR, LEGACY_FILE_NAME);
    
    // The legacy key mixes in the device UDID, unlike the fixed key used for the current files.
    String enPassword = SkynetCache.get().getNewUDID() + "ledou_accounts";
    legacyCipher = new com.s1.lib.util.StringCipher(enPassword);
    
    newFile = new File(SkynetConfig.SDCARD_ROOT_DIR, FILE_NAME);
    
    Context ctx = SkynetCache.get().getApplicationContext();
    sharedPrefs = ctx.getSharedPreferences(SHARE_CONTENT_PREF, Context.MODE_PRIVATE);
    
    // The current key is a constant assembled from string pieces, identical on every device.
    String password ="le" +
        "dou" +
        "_" +
        "acc" +
        "oun" +
        "ts" +
        "+!" +
        "@#$" +
        "%^";
    cipher = new com.s1.lib.util.StringCipher(password);
  }
  
  public static LedouAccountManager getInstance() {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new LedouAccountManager();
        }
      }
    }
    return instance;
  }
  
  /**
   * 保存账号
   * 
   * @param dggAccounts
   */
  public void saveAccount(LedouAccounts dggAccounts) {
    if (SkynetConfig.DEBUG_VERSION) {
      Log.d(TAG, "saveLedouAccounts" + dggAccounts.username);
    }
    try {
      JSONArray accountsJson = readAccountsFile();
      
      // The new array starts with the saved account and then copies every other entry except one
      // with the same username, so the list stays most-recent-first: [A, B] saved with B becomes
      // [B, A].
      JSONArray accountsJsonNew = new JSONArray();
      
      Gson gson = new Gson();
      accountsJsonNew.put(gson.toJson(dggAccounts));
      
      if (accountsJson != null) {

        for (int i = 0; i < accountsJson.length(); i++) {

          // Each entry is a JSON string holding a serialized account, hence optString followed by
          // fromJson; any parse or null-username failure aborts the save before the file is
          // rewritten.
          LedouAccounts accounts = gson.fromJson(accountsJson.optString(i),
              LedouAccounts.class);

          if (!accounts.username.equals(dggAccounts.username)) {

            accountsJsonNew.put(gson.toJson(accounts));
          }
        }
      }
      
      writeAccountsFile(accountsJsonNew);
      
    } catch (Exception e) {
      if (SkynetConfig.DEBUG_VERSION) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * 获取已登陆过的账号
   */
  
  public List<LedouAccounts> loadAccounts() {
    // Returns an empty list when the file is missing or cannot be decrypted and parsed, since
    // readAccountsFile then gives null.
    List<LedouAccounts> cache = new ArrayList<LedouAccounts>();
    
    JSONArray accountsJson = readAccountsFile();
    if (accountsJson != null) {

      Gson gson = new Gson();

      for (int i = 0; i < accountsJson.length(); i++) {
        LedouAccounts accounts = gson.fromJson(accountsJson.optString(i),
            LedouAccounts.class);

        cache.add(accounts);
      }
    }

    return cache;
  }
  
  /**
   * 移除帐号信息
   * 
   * @param username
   */

  public void removeAccount(String username, StatusCallback callback) {
    
    try {

      JSONArray accountsJson = readAccountsFile();
      if (accountsJson != null) {
        JSONArray accountsJsonNew = new JSONArray();
        
        // With two or more entries the file is rewritten without every entry for that username,
        // giving an empty array if all match. With exactly one entry the file is deleted only when
        // that entry matches.
        if (accountsJson.length() > 1) {

          Gson gson = new Gson();

          for (int i = 0; i < accountsJson.length(); i++) {

            LedouAccounts accounts = gson.fromJson(accountsJson.optString(i),
                LedouAccounts.class);

            if (!accounts.username.equals(username)) {

              // put with the current length as index appends, the same as put(value).
              accountsJsonNew.put(accountsJsonNew.length(),
                  gson.toJson(accounts));
            }
          }
          
          writeAccountsFile(accountsJsonNew);
          
        } else if (username.equals(new Gson().fromJson(accountsJson.optString(0),
            LedouAccounts.class).username)) {
          
          newFile.delete();
        }

      } else if (SkynetConfig.DEBUG_VERSION) {
        Log.e("MulLoginDialog", "file does not exist");
      }
    } catch (Exception e) {
      if (SkynetConfig.DEBUG_VERSION) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * 
   * 根据username更新帐号token信息
   */
  
  public void updateAccount(LedouAccounts dggAccounts) {

    try {

      JSONArray accountsJson = readAccountsFile();

      if (accountsJson != null) {

        Gson gson = new Gson();

        for (int i = 0; i < accountsJson.length(); i++) {

          LedouAccounts accounts = gson.fromJson(accountsJson.optString(i),
              LedouAccounts.class);

          // The matching entry is replaced in place and keeps its position, unlike saveAccount,
          // which moves it to the front. The file is rewritten once per match and left untouched
          // when nothing matches.
          if (accounts.username.equals(dggAccounts.username)) {

            accountsJson.put(i, gson.toJson(dggAccounts));
            writeAccountsFile(accountsJson);
          }
        }

      } else if (SkynetConfig.DEBUG_VERSION) {
        Log.e("MulLoginDialog", "file does not exist");
      }
    } catch (Exception e) {
      if (SkynetConfig.DEBUG_VERSION) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * 查询帐号信息
   * 
   * @param username
   * 
   * @return LedouAccounts
   */

  public LedouAccounts findAccount(String username) {

    // Returns the first entry whose username matches, or null when none does or the file is
    // unreadable.
    JSONArray accountsJson = readAccountsFile();

    if (accountsJson != null) {

      Gson gson = new Gson();

      for (int i = 0; i < accountsJson.length(); i++) {

        LedouAccounts accounts = gson.fromJson(accountsJson.optString(i),
            LedouAccounts.class);

        if (accounts.username.equals(username)) {

          return accounts;
        }
      }
    }

    return null;
  }

  public JSONArray readAccountsFile() {
    JSONArray accountsJson = null;
    // Returns null both when the file is absent and when decryption or parsing fails; the error is
    // only printed.
    if (newFile.exists()) {
      String content = FileUtil.readFile(newFile);
      try {
        accountsJson = new JSONArray(cipher.decrypt(content));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return accountsJson;
  }

  public void writeAccountsFile(JSONArray accountsJson) {
    // The old file is deleted, then written in full with the encrypted JSON text of the whole
    // array, so accountsJson must not be null.
    newFile.delete();
    String encrypted = cipher.encrypt(accountsJson.toString());
    FileUtil.writeBytes(newFile, encrypted.getBytes());
  }

  // Moves the accounts of the old SD card file into the new account storage.
  public void migrateLegacyAccounts(Context ctx) {
    // For each legacy entry, the credentials stored under its username in sharedPrefs are copied
    // into the private store when both parts exist.
    if (legacyFile.exists()) {
      if (SkynetConfig.DEBUG_VERSION) {
        Log.d(TAG, "转移账号信息");
      }
      String content = FileUtil.readFile(legacyFile);
      try {
        JSONArray accountsJson = new JSONArray(legacyCipher.decrypt(content));
        ArrayList<LedouAccounts> newByOldAccounts = new ArrayList<LedouAccounts>();
        Gson gson = new Gson();
        for (int i = 0; i < accountsJson.length(); i++) {
          LedouAccounts accounts = gson.fromJson(accountsJson.optString(i),
              LedouAccounts.class);

          // stored as "token;secret"
          String accountInfo = sharedPrefs.getString(accounts.username, null);
          String[] dsAccount;
          if (accountInfo != null) {
            // Element 0 is the token and element 1 the secret.
            dsAccount = accountInfo.split(";");

          } else {
            dsAccount = null;
          }

          String ds_token = null;
          String ds_secret = null;
          if (dsAccount != null) {
            ds_token = dsAccount[0];
            ds_secret = dsAccount[1];
          }

          // newFile is checked on each pass, but queued entries are written only after the loop,
          // so either every legacy account is queued or none is; queued entries carry only
          // username and consumer key.
          if (!newFile.exists()) {
            LedouAccounts newByoldAccounts = new LedouAccounts();
            newByoldAccounts.username = accounts.username;
            newByoldAccounts.appkey = SkynetCache.get().getConsumerKey();
            newByoldAccounts.openid = null;
            newByoldAccounts.token = null;

            newByOldAccounts.add(newByoldAccounts);
          } else if (SkynetConfig.DEBUG_VERSION) {
            Log.d(TAG, "新版账号文件已存在");
          }

          if (ds_token != null && ds_secret != null) {
            LedouAccounts newAccounts = new LedouAccounts();
            newAccounts.username = accounts.username;
            newAccounts.token = ds_token;
            newAccounts.secret = ds_secret;
            savePrivateAccount(ctx, newAccounts);
          }
        }

        // Each saveAccount call puts its account first, so legacy [A, B] ends up as [B, A] in the
        // new file.
        if (!newByOldAccounts.isEmpty()) {
          for (LedouAccounts account : newByOldAccounts) {
            saveAccount(account);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (SkynetConfig.DEBUG_VERSION) {
      Log.d(TAG, "旧版账号文件不存在");
    }
  }

  private void saveCredentials(String username, String token,
      String secret) {
    // Nothing is stored when either part is null; the ";" separator matches what loadCredentials
    // and migrateLegacyAccounts split on.
    if (token != null && secret != null) {
      SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
      sharedPrefsEditor.putString(username, token + ";" + secret);
      sharedPrefsEditor.commit();
    } else if (SkynetConfig.DEBUG_VERSION) {
      Log.e(TAG, "token或者secret为空");
    }
  }

  private void removeCredentials(String key) {
    SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
    sharedPrefsEditor.remove(key);
    sharedPrefsEditor.commit();
  }

  /**
   * Returns null for a missing key; otherwise returns the stored string split on ";".
   */
  private String[] loadCredentials(String key) {
    String value = sharedPrefs.getString(key, null);
    if (value != null) {
      return value.split(";");

    }
    return null;

  }

  /**
   * Both helpers use cipher, the same fixed-key cipher as the main file, and apply it only to the
   * secret field of private entries.
   */
  private String decryptLegacy(String encryptedString) {
    return cipher.decrypt(encryptedString);
  }

  private String encryptLegacy(String stringToEncrypt) {
    return cipher.encrypt(stringToEncrypt);
  }

  /**
   * 保存账号
   * 
   * @param dggAccounts
   */
  public void savePrivateAccount(Context context, LedouAccounts dggAccounts) {
    if (SkynetConfig.DEBUG_VERSION) {
      Log.d(TAG, "savePrivateCache" + dggAccounts.username);
    }
    try {
      // A missing private file makes readFile return null, so the store then starts with just this
      // account.
      String str = readFile(context, "ledou_new.data");

      JSONArray accountsJson = null;
      if (str != null) {
        accountsJson = new JSONArray(str);
      }

      JSONArray accountsJsonNew = new JSONArray();

      // The caller's object is changed, and its secret field holds the encrypted value after this
      // call; ordering is most-recent-first, as in saveAccount.
      dggAccounts.secret = encryptLegacy(dggAccounts.secret);
      Gson gson = new Gson();
      accountsJsonNew.put(gson.toJson(dggAccounts));

      if (accountsJson != null) {
        for (int i = 0; i < accountsJson.length(); i++) {

          LedouAccounts accounts = gson.fromJson(accountsJson.optString(i),
              LedouAccounts.class);

          if (!accounts.username.equals(dggAccounts.username)) {

            accountsJsonNew.put(gson.toJson(accounts));
          }
        }
      }

      writeFile(context, "ledou_new.data", accountsJsonNew.toString());

    } catch (Exception e) {
      if (SkynetConfig.DEBUG_VERSION) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 移除帐号信息
   * 
   * @param id
   */

  public void removePrivateAccount(Context context, String id,
      StatusCallback callback) {
    try {

      // A missing file makes openFileInput throw, and the catch turns the call into a no-op.
      String str = FileUtil.readStream(context.openFileInput("ledou_new.data"));
      JSONArray accountsJson = new JSONArray(str);
      JSONArray accountsJsonNew = new JSONArray();
      // Applies the same one-versus-many rules as removeAccount to the private file.
      if (accountsJson.length() > 1) {

        Gson gson = new Gson();

        for (int i = 0; i < accountsJson.length(); i++) {

          LedouAccounts accounts = gson.fromJson(accountsJson.optString(i),
              LedouAccounts.class);

          if (!accounts.username.equals(id)) {

            accountsJsonNew.put(gson.toJson(accounts));
          }
        }

        writeFile(context, "ledou_new.data", accountsJsonNew.toString());
      } else if (id.equals(new Gson().fromJson(accountsJson.optString(0),
          LedouAccounts.class).username)) {
        context.deleteFile("ledou_new.data");

      }

    } catch (Exception e) {
      if (SkynetConfig.DEBUG_VERSION) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 查询帐号信息
   * 
   * @param username
   * 
   * @return LedouAccounts
   */

  public LedouAccounts findPrivateAccount(Context context, String username) {
    try {
      String str = FileUtil.readStream(context.openFileInput("ledou_new.data"));
      JSONArray accountsJson = new JSONArray(str);
      Gson gson = new Gson();

      for (int i = 0; i < accountsJson.length(); i++) {

        LedouAccounts accounts = gson.fromJson(accountsJson.optString(i),
            LedouAccounts.class);

        if (accounts.username.equals(username)) {
          // Only the matched entry's secret is decrypted; the method returns null when nothing
          // matches or on any read or parse error.
          accounts.secret = decryptLegacy(accounts.secret);
          return accounts;
        }
      }
    } catch (Exception e) {
      if (SkynetConfig.DEBUG_VERSION) {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  public List<LedouAccounts> loadPrivateAccounts(Context context) {

    List<LedouAccounts> cache = new ArrayList<LedouAccounts>();

    try {

      // A missing file gives an empty list, and an error part-way through still returns the
      // entries decoded before it.
      String str = FileUtil.readStream(context.openFileInput("ledou_new.data"));
      JSONArray accountsJson = new JSONArray(str);
      Gson gson = new Gson();

      for (int i = 0; i < accountsJson.length(); i++) {

        LedouAccounts accounts = gson.fromJson(accountsJson.optString(i),
            LedouAccounts.class);
        // Secrets come back decrypted, reversing the encryption done in savePrivateAccount.
        accounts.secret = decryptLegacy(accounts.secret);
        cache.add(accounts);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return cache;
  }
  
  
  private static void writeFile(Context ctx, String name, String data) {

    // MODE_PRIVATE replaces any existing content, and try-with-resources closes the stream even
    // when write throws; errors are only printed.
    try (FileOutputStream fos = ctx.openFileOutput(name, Context.MODE_PRIVATE)) {

      fos.write(data.getBytes());
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
  
  private static String readFile(Context ctx, String name) {
    String res = null;
    try {
      FileInputStream fin = ctx.openFileInput(name);
      // The buffer is sized from available() and filled with one read, then decoded as UTF-8; a
      // missing file or IO error yields null.
      int length = fin.available();
      byte[] buffer = new byte[length];
      fin.read(buffer);
      fin.close();
      res = EncodingUtils.getString(buffer, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }

    return res;
  }
  
  /**
   * A non-static inner class, so each instance needs an enclosing LedouAccountManager; onResult
   * does nothing unless a subclass overrides it.
   */
  public class StatusCallback {
    /**
     * 1 成功
     */
    public static final int RESULT_SUCCESS = 1;
   
    public void onResult(int statusCode) {};
  }
}
