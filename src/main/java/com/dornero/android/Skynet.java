/*
 * Exposes the game-facing SDK calls as static methods that forward to plugins found by name
 * through PluginManager. initialize creates one background HandlerThread, whose Handler
 * sApiHandler runs most later calls. It also caches the key, secret and channel parameters, loads
 * all plugins, and posts the plugin-side setup that sets sHasInitializingDone and notifies the
 * InitListener. Login, account switch, charge, float view and service calls first call checkInit
 * and then post their plugin call to that same thread, so they run after the setup task queued
 * earlier. Login results are flattened from a JSON object into a Bundle for the shared
 * LoginListener, and the optional dlog calls are wrapped so that failures only log.
 */
package com.dornero.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.s1.lib.plugin.interfaces.OnlineServiceInterface;
import com.s1.lib.plugin.interfaces.UserInterface;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * SDK 对外接口：初始化、登录、充值、悬浮窗及Activity生命周期回调。
 * <p>
 * 使用其它方法前，必须先调用initialize方法初始化。
 */

public abstract class Skynet {
    /**
     * Set to true only at the end of the task that initialize posts to the background thread. It
     * stays false between initialize returning and that task finishing, and getSkynetUser returns
     * null during that window.
     */
    static boolean sHasInitializingDone = false;
    /**
     * Created once by initialize and never cleared. checkInit treats a non-null value as proof
     * that initialize ran. Every post in this class goes to this one looper, which runs tasks one
     * at a time in the order they were posted.
     */
    static Handler sApiHandler;
   

    final static Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Called at the start of most public methods. It tests only sApiHandler, so it passes once
     * initialize has created the thread, even if the posted setup task has not run yet.
     */
    static void checkInit() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
    }

    

    /**
     * Looks up the plugin with the default PluginManager loaded in initialize, then invokes the
     * named method with the given parameter types and values. Any exception from the lookup or the
     * call is passed to the caller. That is why callers that treat a plugin as optional wrap this
     * in try/catch and only log.
     */
    static Object invokePluginMethod(String plugId,String method,Class<?>[] parameterTypes,Object[] parameterValues) {
        return PluginManager.getDefault(null).findPlugin(
                plugId).invoke(method, parameterTypes, parameterValues);
    }

    /**
     * Read only inside the posted setup task, so a listener set after initialize returns but
     * before that task runs is still notified.
     */
    static  InitListener mInitListener = null;

    public static void setInitListener(InitListener listener) {
        mInitListener = listener;
    }

    /**
     * 初始化SDK，应在主Activity的OnCreate方法中调用
     * 
     * @param activity
     *            MainActivity
     * @param settings
     *            初始化相关设置，包括OAuth key、OAuth secret及渠道参数
     */

    public static void initialize(final Activity activity,
            final SkynetSettings settings) {
        // Only the first call creates the thread, so repeated initialize calls reuse one
        // background queue and start no extra threads.
        if (sApiHandler == null) {
            HandlerThread thread = new HandlerThread("api_call_thread",
                    Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            sApiHandler = new Handler(thread.getLooper());
        }

        // Runs synchronously on the caller's thread, before anything is cached or any plugin is
        // loaded.
        SkynetConfig.checkConfig(activity);

        // The key, secret and channel parameters are committed before loadAllPlugins runs. They
        // are also committed before the dlog arguments below are read back through
        // SkynetCache.get().
        SkynetCache cache = SkynetCache.get(activity);
        cache.put("consumer_key", settings.key);
        cache.put("consumer_secret", settings.secret);
         cache.put("channel_params", settings.getParams());
       

        cache.commit();

        // Stores the launching activity synchronously. setCurrentActivity replaces it later, but
        // on the background thread.
        cache.setCurrentActivity(activity);

        // A false result aborts initialize with a RuntimeException: no setup task is posted and
        // sHasInitializingDone stays false. sApiHandler already exists by then, so checkInit will
        // still pass.
        if (!PluginManager.getDefault(activity).loadAllPlugins()) {
            throw new RuntimeException("See logs above");
        }
        
        /*
         * dlog 初始化
         */
        try {
			// dlog setup runs synchronously on the caller's thread. Its six arguments must match
			// the declared signature in order: the application context, the
			// key_online_game_dlog_gid config value, the consumer key, the channel id, getNewUDID
			// and the SDK version. A missing plugin only logs.
			invokePluginMethod("dlog", "initDlogSdk", new Class<?>[] { Context.class, String.class,
					String.class, String.class, String.class,
					String.class }, new Object[] {
					activity.getApplicationContext(),
					SkynetCache.get().getConfig("key_online_game_dlog_gid"), settings.key,
					SkynetCache.get().getChannelId(),
					SkynetCache.get().getNewUDID(),
					SkynetCache.get().getSdkVersion() });

		} catch (Exception e) {
			Log.i("Skynet", "==no find dlog plugin==");
		}

        try
        {
        	// The app-collect plugin is started with the application context in the same optional
        	// way, after dlog.
        	invokePluginMethod("appcoll","start",new Class<?>[]{Context.class},new Object[]{activity.getApplicationContext()});
        }
        catch(Exception e)
        {
        	Log.i("Skynet", "==no find app collect plugin==");
        }

        // The rest of the setup is queued, so initialize returns before statistics and the skynet
        // plugin are set up. The queue is serial, so any API call posted after this runs after
        // this task.
        sApiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (SkynetConfig.DEBUG_VERSION)
                    Log.i("Skynet", "SDK_VERSION=" + SkynetCache.get().getSdkVersion());
                /*
                 * 数据统计初始化
                 */
                String channel = SkynetCache.get().getChannelId();
                // Statistics are set up with the consumer key and with the channel id and SDK
                // version read back from the cache.
                CalbeDexAPI.initApi(activity.getApplicationContext(), settings.key, channel,
                        SkynetCache.get().getSdkVersion());

                // The skynet plugin gets the activity, key, secret, a null result handler and
                // false for its boolean parameter, so no result is awaited here. This call is not
                // wrapped like the dlog calls: an exception ends the task before the flag is set
                // and the listener is called.
                invokePluginMethod("skynet", "initialize",
                        new Class<?>[]{Activity.class, String.class, String.class,
                                PluginResultHandler.class, boolean.class},
                        new Object[]{activity, settings.key, settings.secret,
                                null, false});
                // The flag flips and onSuccess runs only after both setup calls return. Both
                // happen on the background thread, not the main thread.
                sHasInitializingDone = true;
                /*
                 * 回调初始化监听
                 */
                if (mInitListener != null)
                    mInitListener.onSuccess();
            }
        });
    }


    /**
     * 是否需要显示切换/登录账户按钮
     *
     * @return 总是返回true
     */
    public static boolean isNeedChangeAccountButton() {
        // Fixed answer: the change-account button is always wanted.
        return true;
    }

    /**
     * 是否需要显示进入游戏页按钮
     *
     * @return 总是返回false
     */
    public static boolean isNeedEnterGameCenterButton() {
        // Fixed answer: the game-center button is never wanted.
        return false;
    }

    /**
     * Shared by showLoginView, changeAccount and guestLogin. It is read when each plugin result
     * arrives, not when the call is made. Replacing it therefore redirects results of requests
     * already in flight, and a null value drops them without notice.
     */
    static LoginListener mLoginListener = null;

    /**
     * 设置登录接口监听
     */
    public static void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    /**
     * Runs synchronously on the caller's thread, unlike most methods here. It returns null while
     * the setup task has not finished or when the user plugin's status is not OK. Otherwise it
     * converts the plugin result to a SkynetUser.
     */
    private static SkynetUser getSkynetUser() {
        checkInit();

        if (!sHasInitializingDone)
            return null;

        PluginResult result = ((UserInterface) PluginManager.getDefault(null).findPlugin(
                "user")).getSkynetUser();
        return result.getStatus() == PluginResult.Status.OK ? (SkynetUser) result
                .asObject(SkynetUser.class) : null;
    }

    /**
     * The left flag is forwarded to the tool plugin's show action. The public overload always
     * passes true.
     */
    private static void showFloatView(final Activity activity, final boolean left) {
        checkInit();

           sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    invokePluginMethod(ToolExtra.ACTION_NAME, ToolExtra.SHOW_GAME_APP,new Class<?>[]{Activity.class, boolean.class},new Object[]{activity, left});
                }
            });
    }

    /*
     * 显示悬浮窗口
     */
    public static void showFloatView(final Activity activity) {
        // Always places the float view on the left side, through the private overload.
        showFloatView(activity, true);
    }

    /**
     * 移除游戏浮层
     *
     * @param activity 当前游戏Activity
     */
    public static void dismissFloatView(final Activity activity) {
        // Posts the tool plugin's dismiss action for the given activity. As with showing, no
        // result is reported back to the caller.
        checkInit();

            sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    invokePluginMethod(ToolExtra.ACTION_NAME, ToolExtra.DIMISS_GAME_APP,new Class<?>[]{Activity.class},new Object[]{activity});
                }
            });
    }

    /*
     * 退出游戏回调接口
     */
    public static interface OnGameExitCallBack {
        /**
         * exit only ever calls onNoConfirmDialogExit. onGameExit is not called from this class.
         */
        public void onNoConfirmDialogExit();

        public void onGameExit();

    }

    public static void exit(Activity activity, OnGameExitCallBack callBack)
    {
    	// Runs synchronously without checkInit. It reports the exit event to statistics, tells the
    	// optional dlog plugin, then calls the callback directly, so no confirmation dialog is
    	// shown. A null callback is skipped.
    	CalbeDexAPI.onExitEvent(activity);
    	
    	try {
			invokePluginMethod("dlog", "onExit",new Class<?>[]{},new Object[]{});

		} catch (Exception e) {
			Log.i("Skynet", "==no find dlog plugin==");
		}
    	
    	if (callBack != null)
    		callBack.onNoConfirmDialogExit();
    }

    /**
     * 充值回调接口
     */
    public static interface ChargeCallback {
        /**
         * @param extraInfo 充值附加信息
         * @param serverId 游戏服务器id
         * @param orderId  充值订单id
         */
        public void onOrderCreated(String extraInfo, String serverId,
                                   String orderId);

        /**
         * Called for every status other than OK, so cancellation and failure both arrive here,
         * without an order id.
         */
        public void onChargePageFinished();
    }

    public static class OrderInfo {
        public String orderId;

        public OrderStatus status;

        public static enum OrderStatus {
            /**
             * The constructor discards its argument, so these numbers cannot be read back from the
             * constants. Only the enum identity tells the states apart.
             */
            OK(0), FAILED(1), WAITING(3);

            OrderStatus(int flag) {

            }
        }
    }

    /**
     * 查询订单状态的回调接口
     */
    public static interface OrderCallback {
        public void onOrderStatusGot(ArrayList<OrderInfo> orders);

        public void onOrderStatusGotFailed(String errMsg);
    }

    private static interface TimeListener {
        void finish();
    }

    /**
     * Registers a handler through the user plugin's setPreventInfatuateListener. The handler calls
     * finish on every result, whatever its status. Registration happens synchronously on the
     * caller's thread.
     */
    private static void setTimeListener(final TimeListener listener) {
        checkInit();

        ((UserInterface) PluginManager.getDefault(null).findPlugin("user"))
                .setPreventInfatuateListener(new PluginResultHandler() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        listener.finish();
                    }
                });
    }

    /**
     * Synchronous forward to the user plugin after checkInit. Nothing reports back.
     */
    private static void commitGameTime() {
        checkInit();

        ((UserInterface) PluginManager.getDefault(null).findPlugin("user")).commitGameTime();
    }

    /**
     * 显示登录界面
     *
     * @param activity  当前游戏Activity
     * @param extraInfo 附加信息
     */
    public static void showLoginView(final Activity activity, final String extraInfo) {
        checkInit();

            // The lookup and the login view call both run on the background thread, after any
            // setup task posted earlier.
            sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserInterface userPlugin = (UserInterface) PluginManager.getDefault(null).findPlugin("user");
                    // The result decides the outcome. A JsonObject raw message counts as a login;
                    // anything else, including null, is reported as USER_CANCEL.
                    userPlugin.showLoginView(activity, extraInfo, new PluginResultHandler() {
                        @Override
                        public void onHandlePluginResult(PluginResult result) {
                            if (mLoginListener != null) {
                                Object rawMessage = result.getRawMessage();
                                if (rawMessage instanceof JsonObject) {
                                    Set<Map.Entry<String, JsonElement>> entries = ((JsonObject) rawMessage).entrySet();
                                    Bundle bundle = new Bundle();
                                    for (Map.Entry<String, JsonElement> entry : entries) {
                                        // Each JSON value is stored as a string, so numbers become
                                        // their text. Gson's getAsString throws for nested
                                        // objects, JSON null and arrays not holding exactly one
                                        // element. That would end the callback before the listener
                                        // is told.
                                        bundle.putString(entry.getKey(), entry.getValue().getAsString());
                                    }
                                    // login_code is put after the copy, so it overwrites a
                                    // same-named key from the plugin. Example: a result with
                                    // open_id "a" and session_id "s" gives a Bundle with those two
                                    // strings plus login_code 6 (USER_LOGIN).
                                    bundle.putInt(LoginListener.EXTRAS_LOGIN_CODE, LoginListener.USER_LOGIN);
                                    mLoginListener.onUserLoggedIn(bundle);
                                    try {
                                        // Tracking is reported only after the listener returns,
                                        // and only for a successful login.
                                        invokePluginMethod("dlog", "onPlayerLogin", new Class<?>[]{Context.class},
                                                new Object[]{activity.getApplicationContext()});
                                    } catch (Exception e) {
                                        Log.i("Skynet", "==no find dlog plugin==");
                                    }
                                } else {
                                    mLoginListener.onCallBack(LoginListener.USER_CANCEL);
                                }
                            }
                        }
                    });
                }
            });
    }

    /**
     * 切换账号
     *
     * @param activity  当前游戏Activity
     * @param extraInfo 附加信息
     */
    public static void changeAccount(final Activity activity, final String extraInfo) {
        checkInit();

            sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserInterface userPlugin = (UserInterface) PluginManager.getDefault(null).findPlugin("user");
                    userPlugin.switchAccount(activity, extraInfo, new PluginResultHandler() {
                        @Override
                        public void onHandlePluginResult(PluginResult result) {
                            if (mLoginListener != null) {
                                Object rawMessage = result.getRawMessage();
                                if (rawMessage instanceof JsonObject) {
                                    Set<Map.Entry<String, JsonElement>> entries = ((JsonObject) rawMessage).entrySet();
                                    Bundle bundle = new Bundle();
                                    for (Map.Entry<String, JsonElement> entry : entries) {
                                        bundle.putString(entry.getKey(), entry.getValue().getAsString());
                                    }
                                    // Same flattening as in showLoginView, but the code is
                                    // USER_SWITCH_ACCOUNT (2), so the game can tell a switch from
                                    // a first login.
                                    bundle.putInt(LoginListener.EXTRAS_LOGIN_CODE, LoginListener.USER_SWITCH_ACCOUNT);
                                    mLoginListener.onUserLoggedIn(bundle);
                                    // 切换账号时先上报登出，再上报登录
                                    try {
                                        // Both tracking calls share one try block. If the logout
                                        // report throws, the login report is skipped too.
                                        invokePluginMethod("dlog", "onPlayerLogout", new Class<?>[]{Context.class},
                                                new Object[]{activity.getApplicationContext()});
                                        invokePluginMethod("dlog", "onPlayerLogin", new Class<?>[]{Context.class},
                                                new Object[]{activity.getApplicationContext()});
                                    } catch (Exception e) {
                                        Log.i("Skynet", "==no find dlog plugin==");
                                    }
                                } else {
                                    mLoginListener.onCallBack(LoginListener.USER_CANCEL);
                                }
                            }
                        }
                    });
                }
            });
    }

    /**
     * 显示充值界面
     *
     * @param extraInfo   充值附加信息
     * @param serverId    目前游戏服务器Id
     * @param productName 商品名称
     * @param cb          充值状态的回调接口
     */
    @SuppressWarnings("deprecation")
    public static void showChargePage(final String extraInfo,
                                      final String serverId, final String productName, final ChargeCallback cb) {
        checkInit();

       
            // Runs on the background thread. This overload passes only extraInfo and serverId to
            // the charge plugin.
            sApiHandler.post(new Runnable() {
                @Override
                public void run() {

                    ChargeFrameInterface chargePlugin = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin(
                            "charge");
                    chargePlugin.showChargeView(extraInfo, serverId,
                            new PluginResultHandler() {
                                @Override
                                public void onHandlePluginResult(
                                        PluginResult result) {
                                    // An OK result must carry a JsonObject with extra_info,
                                    // order_id and server_id. The values given to onOrderCreated
                                    // come from this result, not from the method's arguments; the
                                    // locals shadow those parameters.
                                    if (result.getStatus() == PluginResult.Status.OK) {
                                        JsonObject resultObj = (JsonObject) result
                                                .getRawMessage();
                                        String extraInfo = resultObj.get(
                                                "extra_info")
                                                .getAsString();
                                        String orderId = resultObj.get(
                                                "order_id")
                                                .getAsString();
                                        String serverId = resultObj.get(
                                                "server_id")
                                                .getAsString();
                                        if (cb != null)
                                            cb.onOrderCreated(extraInfo,
                                                    serverId, orderId);
                                    } else {
                                        // A null callback is skipped silently, so the result is
                                        // dropped.
                                        if (cb != null)
                                            cb.onChargePageFinished();
                                    }
                                }
                            });
                }
            });
    }

    /**
     * Handles results the same way as the overload above, but also passes amount and productName
     * to the plugin. The plugin call is wrapped, so an exception is printed instead of propagating
     * out of the background looper.
     */
    @SuppressWarnings("deprecation")
    public static void showChargePage(final String extraInfo,
                                      final String serverId, final float amount,
                                      final String productName, final ChargeCallback cb) {
        checkInit();

     
            sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    PluginResultHandler paymentHandler = new PluginResultHandler() {

                        @Override
                        public void onHandlePluginResult(PluginResult result) {
                            // The cast and the three field reads assume the same JSON shape as the
                            // other overload. A missing field fails before the callback is
                            // reached.
                            if (result.getStatus() == PluginResult.Status.OK) {
                                JsonObject resultObj = (JsonObject) result
                                        .getRawMessage();
                                String extraInfo = resultObj.get(
                                        "extra_info")
                                        .getAsString();
                                String orderId = resultObj.get(
                                        "order_id")
                                        .getAsString();
                                String serverId = resultObj.get(
                                        "server_id")
                                        .getAsString();
                                if (cb != null)
                                    cb.onOrderCreated(extraInfo, serverId, orderId);
                            } else {
                                if (cb != null)
                                    cb.onChargePageFinished();
                            }

                        }
                    };
                    try {
                        ((ChargeFrameInterface) PluginManager.getDefault(null).findPlugin(
                                "charge")).showChargeView(amount,
                                productName, extraInfo, serverId, paymentHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
    }

    /**
     * 设置只允许支付一次
     */
    public static void setCharegeOnce(final boolean chargeOnce) {
        checkInit();

            // The setting is posted like the charge calls, so it reaches the plugin in queue order
            // relative to any showChargePage posted before or after it.
            sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ChargeFrameInterface chargePlugin = (ChargeFrameInterface) PluginManager.getDefault(null).findPlugin(
                            "charge");
                    chargePlugin.setCharegeOnce(chargeOnce);
                }
            });
    }

    /**
     * 获取最后一次登录游戏的user id
     */
    public static String getUserId() {
        checkInit();

        // Synchronous. It returns whatever the user plugin holds under LAST_LOGIN_USER_ID, cast to
        // String, and the cast throws if the value has another type.
        return (String) ((UserInterface) PluginManager.getDefault(null).findPlugin(
                "user")).getExtendValue(
                "LAST_LOGIN_USER_ID");
    }

    public static String getChannelId() {
        checkInit();
        // Reads the channel id that initialize cached on the caller's thread, so it is available
        // before the posted setup task finishes.
        return SkynetCache.get().getChannelId();

    }

    private static void guestLogin(final Activity activity, final String extraInfo) {
        checkInit();

            sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserInterface userPlugin = (UserInterface) PluginManager.getDefault(null).findPlugin("user");
                    // Same flow as showLoginView, except that no login_code is added and no dlog
                    // login is reported. The listener's Bundle holds only the plugin's own keys.
                    userPlugin.guestLogin(activity, extraInfo, new PluginResultHandler() {
                        @Override
                        public void onHandlePluginResult(PluginResult result) {
                            if (mLoginListener != null) {
                                Object rawMessage = result.getRawMessage();
                                if (rawMessage instanceof JsonObject) {
                                    Set<Map.Entry<String, JsonElement>> entries = ((JsonObject) rawMessage).entrySet();
                                    Bundle bundle = new Bundle();
                                    for (Map.Entry<String, JsonElement> entry : entries) {
                                        bundle.putString(entry.getKey(), entry.getValue().getAsString());
                                    }
                                    mLoginListener.onUserLoggedIn(bundle);
                                } else {
                                    mLoginListener.onCallBack(LoginListener.USER_CANCEL);
                                }
                            }
                        }
                    });
                }
            });
    }

    public static void logout(Context context) throws NoSuchFunctionException {
        // Always throws, so callers must catch NoSuchFunctionException.
        throw new NoSuchFunctionException("没有实现此功能");
    }

    public static void showDashboard(Context context, OnCallBack callBack) {

        // Ignores both arguments and opens the online service page. The callback is never called.
        showOnlineServicePage();
    }

    /**
     * 显示官方社区
     *
     * @param activity 当前游戏Activity
     */
    private static void showGuildPage(final Activity activity) {
        checkInit();


            // Posted to the background thread like the other view calls, with the user plugin's
            // guild view.
            sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((UserInterface) PluginManager.getDefault(null).findPlugin(
                            "user")).showGuildView(activity);
                }
            });
    }

  

    /**
     * 显示在线客服页面
     */
    private static void showOnlineServicePage() {
        checkInit();

            sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Looks up the online_service plugin on the background thread, then shows it;
                    // there are no arguments or callback.
                    OnlineServiceInterface plugin = (OnlineServiceInterface) PluginManager.getDefault(null).findPlugin("online_service");
                    plugin.showOnlineService();
                }
            });
    }

    public interface OnCallBack {
        void onComplete();
    }

    public static class NoSuchFunctionException extends Exception {
        private static final long serialVersionUID = 1L;

        public NoSuchFunctionException() {
            super();
        }

        public NoSuchFunctionException(String errMsg) {
            super(errMsg);
        }
    }

    public static void setCurrentActivity(final Activity activity) {
        // Logs before checkInit, so in debug builds the line appears even when the call then
        // throws.
        if (SkynetConfig.DEBUG_VERSION)
            Log.d("Skynet", "setCurrentActivity invoke");
        checkInit();

            // The cache update is queued. A synchronous read made right after this call on the
            // caller's thread may still see the previous activity.
            sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    SkynetCache.get().setCurrentActivity(activity);

                }
            });
    }

    /**
     * Empty. Of the lifecycle hooks, only onCreate, onResume and onPause do anything.
     */
    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        //dlog添加
        try {
            
			// Skips checkInit. Any exception, such as from an absent plugin, is only logged.
			invokePluginMethod("dlog", "onResume", new Class<?>[]{Context.class},new Object[]{activity.getApplicationContext()});
		} catch (Exception e) {

			Log.i("Skynet", "==no find dlog plugin==");
		}
    };

    public static void onPause(Activity activity) {
      //dlog添加
        try {
        	// Mirrors onResume with the dlog onPause method.
        	invokePluginMethod("dlog", "onPause", new Class<?>[]{Context.class},new Object[]{activity.getApplicationContext()});
		} catch (Exception e) {

			Log.i("Skynet", "==no find dlog plugin==");
		}
    };

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void setExtraObject(Object object) {
    }

    public static void setExtraBundle(Bundle mBundle) {
    }

    public static void releaseSdkResource(Context context) {
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        // Starts the push plugin with the activity. Unlike the other optional plugins, a failure
        // here is swallowed without logging.
        try {
            invokePluginMethod("push", "initPushSdk",
                    new Class[]{Activity.class}, new Object[]{activity});
        } catch (Exception e) {
        }
    }

    public static void onSaveInstanceState(Activity activity,
                                           Bundle outState) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode,
                                        int resultCode, Intent data) {
    }

    public static void setGamePauseHandler(Activity activity, OnCallBack callBack)
            throws NoSuchFunctionException {
        // Always throws, like logout.
        throw new NoSuchFunctionException("没有实现此功能");
    }

    public static void attachBaseContext(Context mContext, String jointName) {
    }

    /**
     * 登录状态监听接口
     */
    public interface LoginListener {
        /**
         * login_code is the only key this class adds itself. The other extras keys name entries
         * that appear only if the plugin's JSON contains them.
         */
        String EXTRAS_EXTRA_INFO = "extra_info";
        String EXTRAS_GAME_ID = "game_id";
        String EXTRAS_LOGIN_CODE = "login_code";
        String EXTRAS_OPEN_ID = "open_id";
        String EXTRAS_SESSION_ID = "session_id";
        /**
         * Of these codes, this class sends only USER_CANCEL, USER_LOGIN and USER_SWITCH_ACCOUNT.
         */
        int USER_CANCEL = 1;
        int USER_ERROR = 5;
        int USER_LOGIN = 6;
        int USER_LOGOUT = 3;
        int USER_LOGOUT_CANCEL = 4;
        int USER_SWITCH_ACCOUNT = 2;

        void onCallBack(int code);

        void onUserLoggedIn(Bundle extras);
    }

    /**
     * 初始化结果监听接口
     */
    public interface InitListener {
        void onError(String errMsg);

        /**
         * Called on the background thread at the end of the setup task posted by initialize.
         */
        void onSuccess();
    }

}
