/*
 * Chooses, at startup, the set of server base URLs the SDK uses and publishes them in public
 * static fields for other code to read. checkConfig picks an environment number from one of two
 * sources. The first is a device-keyed encoded JSON file on external storage, accepted only when a
 * certain package is installed with a matching signature digest. The second is a fixed-key file in
 * the app's private files dir. If neither applies, it falls back to official. initSdkConfig then
 * loads the game type and SDK type from SkynetCache and assigns every URL field through one
 * switch. checkConfig is the only method that sets appContext, and both the version log and
 * ToastRunnable read it.
 */
package com.s1.lib.config;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.util.LogUtil;
import com.google.gson.Gson;
import com.s1.lib.device.UDIDUtil;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.util.AppUtils;
import com.s1.lib.util.FileUtil;
import com.s1.lib.util.StringCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * All state is static and shared by the whole process, so each call to checkConfig or
 * checkConfigIgnoreServer overwrites whatever URLs an earlier call chose.
 */
public class SkynetConfig {
    /**
     * The in1 set is the starting value of the service, feed and secure fields, and the
     * official-mode choice whenever the game type is not release.
     */
    private static final String IN1_SERVICE_URL = "https://in1.service.gamehub.example:443/";
    private static final String IN1_FEED_URL = "https://in1.feed.gamehub.example:443/";
    private static final String IN1_SECURE_URL = "https://in1.secure.gamehub.example:443/";
    /**
     * Starting value of APP_INIT_PREFIX; holds the same text as V1_FEED_URL_ALT, so switching to
     * official non-release mode leaves the prefix unchanged.
     */
    private static final String V1_FEED_URL = "http://v1-feed.portal.example/";

    private static final String V1_FEED_URL_ALT = "http://v1-feed.portal.example/";

    private static final String OL_SERVICE_URL = "https://ol.service.gamehub.example:443/";
    /**
     * Plain HTTP on port 80, unlike the HTTPS service and secure URLs beside it; used as the feed
     * URL for the release game type with the online SDK type.
     */
    private static final String OL_FEED_URL = "http://ol.feed.gamehub.example:80/";
    private static final String OL_SECURE_URL = "https://ol.secure.gamehub.example:443/";

    /**
     * Becomes APP_INIT_PREFIX in official mode for the release game type, whatever the SDK type.
     */
    private static final String OL_FEED_URL_ALT = "http://ol.feed.gamehub.example:80/";

    private static final String OL_FEED_SSL_URL = "https://ol.feed.gamehub.example:443/";

    private static final String SDK_PAYMENT_URL = "https://sdkpay.gamehub.example/";
    private static final String GS_SNS_URL = "http://sns.gs.gamehub.example/";

    /**
     * Official release URLs used when SDK_TYPE is SIMILAR_ONLINE_SDK_TYPE instead of
     * ONLINE_SDK_TYPE.
     */
    private static final String SOL_FEED_URL = "http://sol.feed.gamehub.example:80/";
    private static final String SOL_SECURE_URL = "https://sol.secure.gamehub.example:443/";

    // Test/dev URLs
    private static final String TEST_SERVICE_URL = "http://test.service.gamehub.example/";
    private static final String TEST_FEED_URL = "http://test.feed.gamehub.example/";
    private static final String TEST_SECURE_URL = "http://test.secure.gamehub.example/";

    /**
     * Feed and secure URLs used in DEBUG_TEST_MODE when the game type is release; the dev pair
     * below covers the other game type.
     */
    private static final String TEST_ONLINE_FEED_URL = "http://test.feed.online.devhub.example:81/";
    private static final String TEST_ONLINE_SECURE_URL = "http://test.secure.online.devhub.example:81/";

    private static final String TEST_SNS_SECURE_URL = "http://test.secure.sns.devhub.example:81/";

    // Dev/sandbox URLs
    private static final String DEV_SERVICE_URL = "http://test.service.devhub.example:81/";
    private static final String DEV_FEED_URL = "http://test.feed.devhub.example:81/";
    private static final String DEV_SECURE_URL = "http://test.secure.devhub.example:81/";

    /**
     * One payment base per environment: dev for debug test, sandbox for sandbox, test for test
     * mode, while official uses SDK_PAYMENT_URL.
     */
    private static final String DEV_PAYMENT_URL = "http://payv2.dev.devhub.example:81/";
    private static final String SANDBOX_PAYMENT_URL = "http://sb1.pay.gamehub.example/";
    private static final String TEST_PAYMENT_URL = "http://test.pay.gamehub.example/";

    /**
     * Serves as SKYNET_SNS_URL in all three non-official environments; only official mode switches
     * back to GS_SNS_URL.
     */
    private static final String DEV_SNS_URL = "http://dev.sns.sdk.devhub.example/";

    private static final String DEV_SNS_BACKUP_URL = "http://dev.sns.sdk.devhub.example/";

    private static final String DEV_SNS_FALLBACK_URL = "http://dev.sns.sdk.devhub.example/";

    // sns
    private static final String OL_SERVICE_URL_ALT = "https://ol.service.gamehub.example:443/";
    private static final String OL_SNS_FEED_URL = "https://ol.sns.feed.gamehub.example:80/";
    private static final String OL_SNS_SECURE_URL = "https://ol.sns.secure.gamehub.example:443/";

    private static final String IN1_SERVICE_URL_ALT = "https://in1.service.gamehub.example:443/";
    private static final String IN1_SNS_FEED_URL = "https://in1.sns.feed.gamehub.example:80/";
    private static final String IN1_SNS_SECURE_URL = "https://in1.sns.secure.gamehub.example:80/";

    /**
     * Environment numbers compared with the pf value from a config file. -1 means no config and
     * maps to OFFICIAL_MODE. Any other unlisted number matches no switch case, so every URL keeps
     * its previous value while CURRENT_MODE still records that number; for example, pf 7 leaves
     * the official URLs in place with CURRENT_MODE 7.
     */
    public static final int OFFICIAL_MODE = 1;
    private static final int SANDBOX_MODE = 2;
    private static final int DEBUG_TEST_MODE = 3;
    private static final int TEST_MODE = 4;

    /**
     * Read once at class load; the static block below creates this directory, and both the
     * override file and the back_d marker are looked up under it.
     */
    public static final String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/.skynet/v2/";
    private static final String CONFIG_FILE_NAME = "config.data";
    private static final String SERVER_CONFIG_FILE_NAME = "server_config.data";

    private static final String LOG_TAG = "Skynet";
    /**
     * Package-private so ToastRunnable can build its toast from it; assigned only in checkConfig.
     */
    static Context appContext;
    /**
     * Makes determineDebug scan the marker directory at most once per process, even if the
     * directory appears later.
     */
    private static boolean debugChecked;
    /**
     * Created lazily on the main looper, so toasts posted through it run on the UI thread whatever
     * thread called in.
     */
    private static Handler mainHandler;

    /**
     * Turned on only by determineDebug. It gates the logging of decoded config text and read
     * errors, and it is handed to LogUtil.setDebug.
     */
    public static boolean DEBUG_VERSION = false;
    /**
     * Set only through setTestMode.
     */
    public static boolean TEST_VERSION = false;

    static {
        // Runs when the class loads, after SDCARD_ROOT_DIR is initialized above it. The mkdirs
        // result is ignored; if creation fails, later reads of files in this directory fail and
        // checkConfig drops to its fallbacks.
        File rootDir = new File(SDCARD_ROOT_DIR);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
    }

    /**
     * Overwritten by initSdkConfig and applyServerMode with the pf they used, after -1 has been
     * mapped to OFFICIAL_MODE.
     */
    public static int CURRENT_MODE = OFFICIAL_MODE;

    /**
     * These starting values match what official mode assigns for the non-release game type, so
     * code that reads them before checkConfig runs still gets official endpoints.
     */
    public static String SKYNET_SERVICE_URL = IN1_SERVICE_URL;
    public static String SKYNET_FEED_URL = IN1_FEED_URL;
    public static String SKYNET_SECURE_URL = IN1_SECURE_URL;
    public static String APP_INIT_PREFIX = V1_FEED_URL;
    public static String SKYNET_PAYMENT_URL = SDK_PAYMENT_URL;
    public static String SKYNET_SNS_URL = GS_SNS_URL;
    /**
     * The final ones must each be assigned exactly once in the static block below; the DGC_*
     * fields are the public, currently selected versions that each environment switch reassigns.
     */
    private static final String API_AD_URL;
    private static final String DEV_AD_URL;
    private static final String TEST_AD_URL;
    private static final String STAT_AD_ANALYSIS_URL;
    private static final String TEST_STAT_URL;
    private static final String DEV_STAT_URL;
    private static String PUSH_URL;
    private static String TEST_PUSH_URL;
    private static String DEV_PUSH_URL;
    private static String PUSH_API_URL;
    private static String TEST_PUSH_API_URL;
    private static String DEV_PUSH_API_URL;
    public static String DGC_AD_URL;
    public static String DGC_AD_ANALYSIS_URL;
    public static String DGC_AD_PUSH_URL;
    public static String DGC_AD_PUSH_API_URL;

    static {
        // Builds the twelve ad, stat and push base URLs one character at a time in a single
        // 32-capacity builder that grows as needed. toString is taken after each URL, so each
        // field gets its own immutable copy.
        StringBuilder apiAd = new StringBuilder(32);
        apiAd.append('h');
        apiAd.append('t');
        apiAd.append('t');
        apiAd.append('p');
        apiAd.append(':');
        apiAd.append('/');
        apiAd.append('/');
        apiAd.append('a');
        apiAd.append('p');
        apiAd.append('i');
        apiAd.append('.');
        apiAd.append('a');
        apiAd.append('d');
        apiAd.append('n');
        apiAd.append('e');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('e');
        apiAd.append('x');
        apiAd.append('a');
        apiAd.append('m');
        apiAd.append('p');
        apiAd.append('l');
        apiAd.append('e');
        apiAd.append('/');
        API_AD_URL = apiAd.toString();

        // Clears the builder so the next URL does not start with the previous one's characters;
        // without it, DEV_AD_URL would begin with the whole of API_AD_URL.
        apiAd.setLength(0);
        apiAd.append('h');
        apiAd.append('t');
        apiAd.append('t');
        apiAd.append('p');
        apiAd.append(':');
        apiAd.append('/');
        apiAd.append('/');
        apiAd.append('d');
        apiAd.append('e');
        apiAd.append('v');
        apiAd.append('.');
        apiAd.append('a');
        apiAd.append('p');
        apiAd.append('i');
        apiAd.append('.');
        apiAd.append('a');
        apiAd.append('d');
        apiAd.append('n');
        apiAd.append('e');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('e');
        apiAd.append('x');
        apiAd.append('a');
        apiAd.append('m');
        apiAd.append('p');
        apiAd.append('l');
        apiAd.append('e');
        apiAd.append('/');
        DEV_AD_URL = apiAd.toString();

        apiAd.setLength(0);
        apiAd.append('h');
        apiAd.append('t');
        apiAd.append('t');
        apiAd.append('p');
        apiAd.append(':');
        apiAd.append('/');
        apiAd.append('/');
        apiAd.append('t');
        apiAd.append('e');
        apiAd.append('s');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('a');
        apiAd.append('p');
        apiAd.append('i');
        apiAd.append('.');
        apiAd.append('a');
        apiAd.append('d');
        apiAd.append('n');
        apiAd.append('e');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('e');
        apiAd.append('x');
        apiAd.append('a');
        apiAd.append('m');
        apiAd.append('p');
        apiAd.append('l');
        apiAd.append('e');
        apiAd.append('/');
        TEST_AD_URL = apiAd.toString();

        apiAd.setLength(0);
        apiAd.append('h');
        apiAd.append('t');
        apiAd.append('t');
        apiAd.append('p');
        apiAd.append(':');
        apiAd.append('/');
        apiAd.append('/');
        apiAd.append('s');
        apiAd.append('t');
        apiAd.append('a');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('a');
        apiAd.append('d');
        apiAd.append('n');
        apiAd.append('e');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('e');
        apiAd.append('x');
        apiAd.append('a');
        apiAd.append('m');
        apiAd.append('p');
        apiAd.append('l');
        apiAd.append('e');
        apiAd.append('/');
        STAT_AD_ANALYSIS_URL = apiAd.toString();

        apiAd.setLength(0);
        apiAd.append('h');
        apiAd.append('t');
        apiAd.append('t');
        apiAd.append('p');
        apiAd.append(':');
        apiAd.append('/');
        apiAd.append('/');
        apiAd.append('t');
        apiAd.append('e');
        apiAd.append('s');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('s');
        apiAd.append('t');
        apiAd.append('a');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('a');
        apiAd.append('d');
        apiAd.append('n');
        apiAd.append('e');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('e');
        apiAd.append('x');
        apiAd.append('a');
        apiAd.append('m');
        apiAd.append('p');
        apiAd.append('l');
        apiAd.append('e');
        apiAd.append('/');
        TEST_STAT_URL = apiAd.toString();

        apiAd.setLength(0);
        apiAd.append('h');
        apiAd.append('t');
        apiAd.append('t');
        apiAd.append('p');
        apiAd.append(':');
        apiAd.append('/');
        apiAd.append('/');
        apiAd.append('d');
        apiAd.append('e');
        apiAd.append('v');
        apiAd.append('.');
        apiAd.append('s');
        apiAd.append('t');
        apiAd.append('a');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('a');
        apiAd.append('d');
        apiAd.append('n');
        apiAd.append('e');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('e');
        apiAd.append('x');
        apiAd.append('a');
        apiAd.append('m');
        apiAd.append('p');
        apiAd.append('l');
        apiAd.append('e');
        apiAd.append('/');
        DEV_STAT_URL = apiAd.toString();

        apiAd.setLength(0);
        apiAd.append('h');
        apiAd.append('t');
        apiAd.append('t');
        apiAd.append('p');
        apiAd.append(':');
        apiAd.append('/');
        apiAd.append('/');
        apiAd.append('p');
        apiAd.append('u');
        apiAd.append('s');
        apiAd.append('h');
        apiAd.append('.');
        apiAd.append('a');
        apiAd.append('d');
        apiAd.append('n');
        apiAd.append('e');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('e');
        apiAd.append('x');
        apiAd.append('a');
        apiAd.append('m');
        apiAd.append('p');
        apiAd.append('l');
        apiAd.append('e');
        apiAd.append('/');
        PUSH_URL = apiAd.toString();

        apiAd.setLength(0);
        apiAd.append('h');
        apiAd.append('t');
        apiAd.append('t');
        apiAd.append('p');
        apiAd.append(':');
        apiAd.append('/');
        apiAd.append('/');
        apiAd.append('t');
        apiAd.append('e');
        apiAd.append('s');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('p');
        apiAd.append('8');
        apiAd.append('.');
        apiAd.append('a');
        apiAd.append('d');
        apiAd.append('n');
        apiAd.append('e');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('e');
        apiAd.append('x');
        apiAd.append('a');
        apiAd.append('m');
        apiAd.append('p');
        apiAd.append('l');
        apiAd.append('e');
        apiAd.append('/');
        TEST_PUSH_URL = apiAd.toString();

        apiAd.setLength(0);
        apiAd.append('h');
        apiAd.append('t');
        apiAd.append('t');
        apiAd.append('p');
        apiAd.append(':');
        apiAd.append('/');
        apiAd.append('/');
        apiAd.append('d');
        apiAd.append('e');
        apiAd.append('v');
        apiAd.append('.');
        apiAd.append('p');
        apiAd.append('8');
        apiAd.append('.');
        apiAd.append('a');
        apiAd.append('d');
        apiAd.append('n');
        apiAd.append('e');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('e');
        apiAd.append('x');
        apiAd.append('a');
        apiAd.append('m');
        apiAd.append('p');
        apiAd.append('l');
        apiAd.append('e');
        apiAd.append('/');
        DEV_PUSH_URL = apiAd.toString();

        apiAd.setLength(0);
        apiAd.append('h');
        apiAd.append('t');
        apiAd.append('t');
        apiAd.append('p');
        apiAd.append(':');
        apiAd.append('/');
        apiAd.append('/');
        apiAd.append('a');
        apiAd.append('p');
        apiAd.append('i');
        apiAd.append('.');
        apiAd.append('p');
        apiAd.append('8');
        apiAd.append('.');
        apiAd.append('a');
        apiAd.append('d');
        apiAd.append('n');
        apiAd.append('e');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('e');
        apiAd.append('x');
        apiAd.append('a');
        apiAd.append('m');
        apiAd.append('p');
        apiAd.append('l');
        apiAd.append('e');
        apiAd.append('/');
        PUSH_API_URL = apiAd.toString();

        apiAd.setLength(0);
        apiAd.append('h');
        apiAd.append('t');
        apiAd.append('t');
        apiAd.append('p');
        apiAd.append(':');
        apiAd.append('/');
        apiAd.append('/');
        apiAd.append('t');
        apiAd.append('e');
        apiAd.append('s');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('a');
        apiAd.append('p');
        apiAd.append('i');
        apiAd.append('.');
        apiAd.append('p');
        apiAd.append('8');
        apiAd.append('.');
        apiAd.append('a');
        apiAd.append('d');
        apiAd.append('n');
        apiAd.append('e');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('e');
        apiAd.append('x');
        apiAd.append('a');
        apiAd.append('m');
        apiAd.append('p');
        apiAd.append('l');
        apiAd.append('e');
        apiAd.append('/');
        TEST_PUSH_API_URL = apiAd.toString();

        apiAd.setLength(0);
        apiAd.append('h');
        apiAd.append('t');
        apiAd.append('t');
        apiAd.append('p');
        apiAd.append(':');
        apiAd.append('/');
        apiAd.append('/');
        apiAd.append('d');
        apiAd.append('e');
        apiAd.append('v');
        apiAd.append('.');
        apiAd.append('p');
        apiAd.append('8');
        apiAd.append('.');
        apiAd.append('a');
        apiAd.append('d');
        apiAd.append('n');
        apiAd.append('e');
        apiAd.append('t');
        apiAd.append('.');
        apiAd.append('e');
        apiAd.append('x');
        apiAd.append('a');
        apiAd.append('m');
        apiAd.append('p');
        apiAd.append('l');
        apiAd.append('e');
        apiAd.append('/');
        DEV_PUSH_API_URL = apiAd.toString();

        // Gives the public ad and push fields the official values at class load, the same ones
        // official mode assigns. Static initializers run in textual order, so these assignments
        // follow the builds above.
        DGC_AD_URL = API_AD_URL;
        DGC_AD_ANALYSIS_URL = STAT_AD_ANALYSIS_URL;
        DGC_AD_PUSH_URL = PUSH_URL;
        DGC_AD_PUSH_API_URL = PUSH_API_URL;
    }

    // check domain
    public static String SKYNET_DOMAIN_URL = "http://dl.gamehub.example/sdk/sdk-online-domain.dat";
    public static String DGC_CHECK_URL = "http://dl.gamehub.example/sdk/sdk-leisure-domain.dat";
    public static String DGC_DEFAULT_CHECK_URL;
    public static String DGC_GAME_CHECK_URL = "http://dl.gamehub.example/sdk/";

    /**
     * Game-type codes, separate from the environment modes even though they share the values 1 and
     * 2 with OFFICIAL_MODE and SANDBOX_MODE.
     */
    private static final int RELEASE_MODE = 1;
    private static final int SIMILAR_MODE = 2;

    public static final int ONLINE_SDK_TYPE = 1;
    public static final int SIMILAR_ONLINE_SDK_TYPE = 2;
    /**
     * Stays SIMILAR_MODE until initSdkConfig reads the cached "game_type" value.
     */
    private static int gameType = SIMILAR_MODE;
    public static int SDK_TYPE = ONLINE_SDK_TYPE;

    /**
     * True only after initSdkConfig has read a game_type of "1".
     */
    public static boolean isOnlineGame() {
        return (gameType == RELEASE_MODE);
    }

    /**
     * For a package named com.a.b this returns DGC_GAME_CHECK_URL followed by
     * "sdk-com.a.b-domain.dat".
     */
    public static String getCheckGameUrl(Context context) {
        return DGC_GAME_CHECK_URL + "sdk-" + context.getPackageName() + "-domain.dat";
    }

    /**
     * Takes a game-type code, not an environment mode; any value other than 1 or 2 yields null,
     * which callers must handle.
     */
    public static String getCommonCheckUrl(int flag) {
        if (flag == RELEASE_MODE)
            return SKYNET_DOMAIN_URL;
        else if (flag == SIMILAR_MODE)
            return DGC_CHECK_URL;

        return null;
    }

    /**
     * Runs the same switch as initSdkConfig but uses gameType and SDK_TYPE as they stand, so the
     * values from the last initSdkConfig apply. Sandbox mode touches neither the ad and push
     * fields nor APP_INIT_PREFIX, so they keep whatever an earlier switch set; for example, debug
     * test followed by sandbox keeps the dev ad URLs.
     */
    private static void applyServerMode(int pf) {
        if (pf == -1) {
            pf = OFFICIAL_MODE;
        }
        switch (pf) {
            case OFFICIAL_MODE:
                // Release game type: the SDK type decides between the OL and SOL feed and secure
                // pair, while the service URL and init prefix are the same for both.
                if (gameType == RELEASE_MODE) {
                    SKYNET_SERVICE_URL = OL_SERVICE_URL;
                    APP_INIT_PREFIX = OL_FEED_URL_ALT;
                    if (SDK_TYPE == ONLINE_SDK_TYPE) {
                        SKYNET_FEED_URL = OL_FEED_URL;
                        SKYNET_SECURE_URL = OL_SECURE_URL;
                    } else {
                        SKYNET_FEED_URL = SOL_FEED_URL;
                        SKYNET_SECURE_URL = SOL_SECURE_URL;
                    }

                } else {
                    SKYNET_SERVICE_URL = IN1_SERVICE_URL;
                    SKYNET_FEED_URL = IN1_FEED_URL;
                    SKYNET_SECURE_URL = IN1_SECURE_URL;
                    APP_INIT_PREFIX = V1_FEED_URL_ALT;
                }
                // Official mode resets the ad, stat, payment, sns and push URLs, undoing anything
                // a non-official mode set earlier.
                DGC_AD_URL = API_AD_URL;
                DGC_AD_ANALYSIS_URL = STAT_AD_ANALYSIS_URL;
                SKYNET_PAYMENT_URL = SDK_PAYMENT_URL;
                SKYNET_SNS_URL = GS_SNS_URL;
                DGC_AD_PUSH_URL = PUSH_URL;
                DGC_AD_PUSH_API_URL = PUSH_API_URL;
                break;
            case SANDBOX_MODE:
                // The sandbox service URL does not depend on game type; only the feed and secure
                // pair does.
                SKYNET_SERVICE_URL = "http://sb1.service.gamehub.example:80/";
                if (gameType == RELEASE_MODE) {
                    SKYNET_FEED_URL = "http://sb1.ol.feed.gamehub.example/";
                    SKYNET_SECURE_URL = "http://sb1.ol.secure.gamehub.example/";
                } else {
                    SKYNET_FEED_URL = "http://sb1.feed.gamehub.example/";
                    SKYNET_SECURE_URL = "http://sb1.secure.gamehub.example/";
                }
                SKYNET_PAYMENT_URL = SANDBOX_PAYMENT_URL;
                SKYNET_SNS_URL = DEV_SNS_URL;
                break;
            case DEBUG_TEST_MODE:
                // Lazily creates the main-looper handler so the test-environment toast can be
                // posted from whatever thread calls in.
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(new ToastRunnable("前方高能===========》这里是测试环境"));

                if (gameType == RELEASE_MODE) {
                    SKYNET_FEED_URL = TEST_ONLINE_FEED_URL;
                    SKYNET_SECURE_URL = TEST_ONLINE_SECURE_URL;
                } else {
                    SKYNET_FEED_URL = DEV_FEED_URL;
                    SKYNET_SECURE_URL = DEV_SECURE_URL;
                }

                // Unlike official mode, the service URL here does not depend on game type, and
                // APP_INIT_PREFIX keeps its previous value.
                SKYNET_SERVICE_URL = DEV_SERVICE_URL;
                DGC_AD_URL = DEV_AD_URL;
                DGC_AD_ANALYSIS_URL = DEV_STAT_URL;
                SKYNET_PAYMENT_URL = DEV_PAYMENT_URL;
                SKYNET_SNS_URL = DEV_SNS_URL;
                DGC_AD_PUSH_URL = DEV_PUSH_URL;
                DGC_AD_PUSH_API_URL = DEV_PUSH_API_URL;
                break;
            case TEST_MODE:
                // Test mode ignores both game type and SDK type and assigns one fixed set.
                SKYNET_SERVICE_URL = TEST_SERVICE_URL;
                SKYNET_FEED_URL = TEST_FEED_URL;
                SKYNET_SECURE_URL = TEST_SECURE_URL;
                DGC_AD_URL = TEST_AD_URL;
                DGC_AD_ANALYSIS_URL = TEST_STAT_URL;
                SKYNET_PAYMENT_URL = TEST_PAYMENT_URL;
                SKYNET_SNS_URL = DEV_SNS_URL;
                DGC_AD_PUSH_URL = TEST_PUSH_URL;
                DGC_AD_PUSH_API_URL = TEST_PUSH_API_URL;
                break;
        }
        // Records pf even when no case matched, so CURRENT_MODE can hold a number whose URLs were
        // never applied.
        CURRENT_MODE = pf;
    }

    /**
     * Turns DEBUG_VERSION on when SDCARD_ROOT_DIR/back_d lists entries whose names parse as
     * integers summing to exactly 100; entries "40" and "60" qualify. The first name that fails to
     * parse ends the loop with the partial sum, and list() gives no fixed order, so "40", "x",
     * "60" may sum to 40 or 60. list() returns null for a non-directory, which skips the check.
     * debugChecked is set either way.
     */
    public static void determineDebug() {
        if (!debugChecked) {
            File backHappiness = new File(SDCARD_ROOT_DIR, "back_d");
            if (backHappiness.exists()) {
                String[] happiness = backHappiness.list();
                if (happiness != null) {
                    int happyDay = 0;
                    try {
                        for (String day : happiness) {
                            int t = Integer.parseInt(day);
                            happyDay += t;
                        }
                    } catch (NumberFormatException e) {
                    }
                    if (happyDay == 100) {
                        Log.i(LOG_TAG, "found another way to go to happiness or hell");
                        DEBUG_VERSION = true;
                    }
                }
            }
            debugChecked = true;
        }
    }

    /**
     * determineDebug runs first so LogUtil receives the final debug flag. The game_type and
     * sdk_type values must be loaded before the switch, because the official, sandbox and
     * debug-test branches read them.
     */
    private static void initSdkConfig(Context context, int pf) {
        determineDebug();

        LogUtil.setDebug(DEBUG_VERSION);
        String gt = SkynetCache.get(context).getConfig("game_type");
        int type;
        // An empty, unparseable or out-of-range game_type becomes SIMILAR_MODE; "1" gives release,
        // while "3" and "abc" both give 2.
        if (!TextUtils.isEmpty(gt)) {
            try {

                type = Integer.parseInt(gt);
                if (type != SIMILAR_MODE && type != RELEASE_MODE) {
                    type = SIMILAR_MODE;
                }
            } catch (Exception e) {
                e.printStackTrace();
                type = SIMILAR_MODE;
            }
        } else {
            type = SIMILAR_MODE;
        }
        gameType = type;

        String sdkType = SkynetCache.get(context).getConfig("sdk_type");
        int sdk_type;
        // Same rule for sdk_type, but the default is ONLINE_SDK_TYPE: "2" is kept, while "", "5"
        // and "x" become 1.
        if (!TextUtils.isEmpty(sdkType)) {
            try {
                sdk_type = Integer.parseInt(sdkType);
                if (sdk_type != ONLINE_SDK_TYPE && sdk_type != SIMILAR_ONLINE_SDK_TYPE) {
                    sdk_type = ONLINE_SDK_TYPE;
                }
            } catch (Exception e) {
                e.printStackTrace();
                sdk_type = ONLINE_SDK_TYPE;
            }
        } else {
            sdk_type = ONLINE_SDK_TYPE;
        }
        SDK_TYPE = sdk_type;

        // From here the code matches applyServerMode, now using the game and SDK types just
        // loaded.
        if (pf == -1) {
            pf = OFFICIAL_MODE;
        }
        switch (pf) {
            case OFFICIAL_MODE:
                if (gameType == RELEASE_MODE) {
                    SKYNET_SERVICE_URL = OL_SERVICE_URL;
                    APP_INIT_PREFIX = OL_FEED_URL_ALT;
                    if (SDK_TYPE == ONLINE_SDK_TYPE) {
                        SKYNET_FEED_URL = OL_FEED_URL;
                        SKYNET_SECURE_URL = OL_SECURE_URL;
                    } else {
                        SKYNET_FEED_URL = SOL_FEED_URL;
                        SKYNET_SECURE_URL = SOL_SECURE_URL;
                    }

                } else {
                    SKYNET_SERVICE_URL = IN1_SERVICE_URL;
                    SKYNET_FEED_URL = IN1_FEED_URL;
                    SKYNET_SECURE_URL = IN1_SECURE_URL;
                    APP_INIT_PREFIX = V1_FEED_URL_ALT;
                }
                DGC_AD_URL = API_AD_URL;
                DGC_AD_ANALYSIS_URL = STAT_AD_ANALYSIS_URL;
                SKYNET_PAYMENT_URL = SDK_PAYMENT_URL;
                SKYNET_SNS_URL = GS_SNS_URL;
                DGC_AD_PUSH_URL = PUSH_URL;
                DGC_AD_PUSH_API_URL = PUSH_API_URL;
                break;
            case SANDBOX_MODE:
                SKYNET_SERVICE_URL = "http://sb1.service.gamehub.example:80/";
                if (gameType == RELEASE_MODE) {
                    SKYNET_FEED_URL = "http://sb1.ol.feed.gamehub.example/";
                    SKYNET_SECURE_URL = "http://sb1.ol.secure.gamehub.example/";
                } else {
                    SKYNET_FEED_URL = "http://sb1.feed.gamehub.example/";
                    SKYNET_SECURE_URL = "http://sb1.secure.gamehub.example/";
                }
                SKYNET_PAYMENT_URL = SANDBOX_PAYMENT_URL;
                SKYNET_SNS_URL = DEV_SNS_URL;
                break;
            case DEBUG_TEST_MODE:
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(new ToastRunnable("前方高能===========》这里是测试环境"));

                if (gameType == RELEASE_MODE) {
                    SKYNET_FEED_URL = TEST_ONLINE_FEED_URL;
                    SKYNET_SECURE_URL = TEST_ONLINE_SECURE_URL;
                } else {
                    SKYNET_FEED_URL = DEV_FEED_URL;
                    SKYNET_SECURE_URL = DEV_SECURE_URL;
                }

                SKYNET_SERVICE_URL = DEV_SERVICE_URL;
                DGC_AD_URL = DEV_AD_URL;
                DGC_AD_ANALYSIS_URL = DEV_STAT_URL;
                SKYNET_PAYMENT_URL = DEV_PAYMENT_URL;
                SKYNET_SNS_URL = DEV_SNS_URL;
                DGC_AD_PUSH_URL = DEV_PUSH_URL;
                DGC_AD_PUSH_API_URL = DEV_PUSH_API_URL;
                break;
            case TEST_MODE:
                SKYNET_SERVICE_URL = TEST_SERVICE_URL;
                SKYNET_FEED_URL = TEST_FEED_URL;
                SKYNET_SECURE_URL = TEST_SECURE_URL;
                DGC_AD_URL = TEST_AD_URL;
                DGC_AD_ANALYSIS_URL = TEST_STAT_URL;
                SKYNET_PAYMENT_URL = TEST_PAYMENT_URL;
                SKYNET_SNS_URL = DEV_SNS_URL;
                DGC_AD_PUSH_URL = TEST_PUSH_URL;
                DGC_AD_PUSH_API_URL = TEST_PUSH_API_URL;
                break;
        }
        CURRENT_MODE = pf;

        Log.i("Skynet", "pf=" + CURRENT_MODE);
        Log.i(LOG_TAG, "gt=" + gameType);
        // Reads appContext instead of the context argument, so it depends on checkConfig having
        // already stored it.
        Log.i(LOG_TAG, "version=" + SkynetCache.get(appContext).getSdkVersion());
    }

    public static void setTestMode(boolean test) {
        TEST_VERSION = test;
    }

    /**
     * Honors only the local override file and skips the server-written file, so without a valid
     * override it goes straight to official mode. It does not set appContext. The override needs a
     * package to be installed, its signature digest to equal the fixed hex string
     * case-insensitively, and config.data to exist; the file is decoded with the device identifier
     * as key.
     */
    public static void checkConfigIgnoreServer(final Context context) {
        File cr = new File(SDCARD_ROOT_DIR, CONFIG_FILE_NAME);

        String flag = new StringBuilder().append("co").append("m.sk").append("yne").append("t.con")
                .append("fig").toString();
        boolean result = AppUtils.isInstalled(context, flag);
        String toast1 = AppUtils.getSignatureMd5(context, flag);
        StringBuilder alal = new StringBuilder().append("952f6e9586887").append("fcd3cb1ed7f2")
                .append("4eb919e");

        // The conditions short-circuit from left to right, so the file is read only after the
        // package checks pass.
        if (result && !TextUtils.isEmpty(toast1) && toast1.toLowerCase().equals(alal.toString())
                && cr.exists()) {
            // stored encoded with the device's identifier, as checkConfig reads it
            String config = new StringCipher(UDIDUtil.getDeviceIdentifier(context)).decrypt(FileUtil.readFile(cr));

            InitConfig initConfig = (new Gson()).fromJson(config, InitConfig.class);

            initSdkConfig(context, initConfig.pf);
        } else {
            initSdkConfig(context, -1);
        }
    }

    /**
     * Fixed-key decoder for the server-written file, unlike the override file, whose key is the
     * device identifier.
     */
    private static StringCipher configDecoder = new StringCipher("initconfig");

    /**
     * Stores the context first so toasts and version logging can use it. It tries three sources in
     * order: a device-keyed override file on external storage, gated by the package and signature
     * check; the fixed-key server file in the app's files dir; and finally official mode.
     */
    public static void checkConfig(final Context context) {
        appContext = context;
        File cr = new File(SDCARD_ROOT_DIR, CONFIG_FILE_NAME);

        String config = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            // A missing or unreadable file throws here; the catch below swallows it and config
            // stays null, which sends control to the server-file fallback.
            br = new BufferedReader(new FileReader(cr));
            String line = null;
            while ((line = br.readLine()) != null) {
                // Lines are joined without separators, so a value wrapped over several lines is
                // decoded as one string.
                sb.append(line);
            }
            config = sb.toString();
            if (!TextUtils.isEmpty(config)) {
                StringCipher rd = new StringCipher(UDIDUtil.getDeviceIdentifier(context));
                config = rd.decrypt(config);
                if (DEBUG_VERSION && config != null) {
                    Log.e(LOG_TAG, config);
                }
            } else {
                config = null;
            }
        } catch (Exception e) {
            if (DEBUG_VERSION && e != null) {
                Log.e(LOG_TAG, "读取切换环境配制出错", e);
            }
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {

                }
            }
        }

        String flag = new StringBuilder().append("co").append("m.sk").append("yne").append("t.con")
                .append("fig").toString();
        boolean result = AppUtils.isInstalled(context, flag);
        String toast1 = AppUtils.getSignatureMd5(context, flag);
        StringBuilder alal = new StringBuilder().append("952f6e9586887").append("fcd3cb1ed7f2")
                .append("4eb919e");

        // The override is used only when the package is installed, its signature digest matches,
        // the decoded config is non-empty and the file exists. If any check fails, even with a
        // readable file, control moves to the server file.
        if (result && !TextUtils.isEmpty(config) && !TextUtils.isEmpty(toast1)
                && toast1.toLowerCase().equals(alal.toString()) && cr.exists()) {
            InitConfig initConfig = new Gson().fromJson(config, InitConfig.class);
            initSdkConfig(context, initConfig.pf);
            return;
        }

        // Written to the app's private files dir and encoded with the fixed "initconfig" key. Only
        // its pf picks the environment; down_url and fake are just logged.
        File originalSetting = new File(context.getFilesDir(), SERVER_CONFIG_FILE_NAME);

        if (originalSetting.exists()) {
            String oc = FileUtil.readFile(originalSetting);
            if (!TextUtils.isEmpty(oc)) {
                oc = configDecoder.decrypt(oc);
                InitConfig c = (new Gson()).fromJson(oc, InitConfig.class);
                String msg = new StringBuilder().append(c.pf).append(", ").append(c.down_url).append(", ")
                        .append(c.fake).toString();
                if (DEBUG_VERSION && msg != null) {
                    Log.e(LOG_TAG, msg);
                }
                initSdkConfig(context, c.pf);
            } else {
                // An empty server file, like a missing one, falls back to official mode through
                // the -1 sentinel.
                initSdkConfig(context, -1);
            }
        } else {
            initSdkConfig(context, -1);
        }
    }

    /**
     * Posts through the shared main-looper handler, creating it on first use; the toast itself
     * depends on appContext having been set.
     */
    private static void showToast(String text) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new ToastRunnable(text));
    }
}
