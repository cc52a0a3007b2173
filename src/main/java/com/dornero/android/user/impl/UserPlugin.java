/*
 * Central login and account plugin, created once through getInstance and initialised before use.
 * Every login path sets loginType and gets a token (account, guest, register, saved or
 * third-party). The token is stored with saveToken, account info is fetched on the request
 * executor, and setTrackEvent asks for the game's login result, which LoginSuccessCallback
 * handles. Dialog and loading-bar work is posted, while requests go through RequestHelper. State
 * such as account, loginType and the handlers lives in package fields that the callback classes
 * read and write.
 */
package com.dornero.android.user.impl;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.calbedex.track.CalbeDexAPI;
import com.dornero.android.user.account.DpHelper;
import com.dornero.android.user.account.GuestAccountStore;
import com.dornero.android.user.account.LedouAccountManager;
import com.dornero.android.user.bean.Account;
import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.bean.LoginItem;
import com.dornero.android.user.bean.PrivacyInfo;
import com.dornero.android.user.bean.RegisterInfo;
import com.dornero.android.user.bean.SocialLoginId;
import com.dornero.android.user.preventInfatuate.PreventInfatuateManager;
import com.dornero.android.user.ui.ForumDialog;
import com.dornero.android.user.ui.LoginDialog;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.RequestSigner;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.internal.TokenRequest;
import com.s1.lib.plugin.MessageDispatcher;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户插件（插件id "user"）：登录面板、已保存账号的自动登录、注册、游客登录、找回密码、
 * 论坛与公会页面，以及防沉迷游戏时长。登录完成后把 open id、session id 交给游戏。
 */
public class UserPlugin extends Plugin implements UserInterface {
    /**
     * The single shared instance; SocialUserPlugin.activate and the helper tasks reach the plugin
     * through it.
     */
    static UserPlugin instance;

    /** loginType：账号密码登录 */
    static final int LOGIN_ACCOUNT = 1;
    /** loginType：已保存账号的登录 */
    static final int LOGIN_SAVED = 2;
    /** loginType：注册后登录 */
    static final int LOGIN_REGISTER = 3;
    /** loginType：游客登录 */
    static final int LOGIN_GUEST = 4;
    /** loginType：用当前令牌在后台登录（已保存账号的自动登录） */
    static final int LOGIN_BACKGROUND = 6;

    /** 后台登录失败后最多重试的次数 */
    private static final int MAX_BG_RETRIES = 3;

    private ResourceManager resourceManager;
    private UserHelper userHelper;
    private Activity activity;
    private BroadcastReceiver networkReceiver;
    /**
     * True while a background login runs; the network receiver starts a retry only when it is
     * false.
     */
    private boolean loginInProcess;
    /**
     * Touched only inside posted runnables. Null means no loading dialog is showing, which keeps
     * two from being stacked.
     */
    private ProgressDialog loadingBar;

    /**
     * Set when account info arrives or a login completes; isAuthorized, getExtendValue and
     * getCurrentPlayer read it.
     */
    Account account;
    public User user;
    boolean accountRetrieved;
    int bgLoginFailCount;
    /**
     * Holds one of the LOGIN_ constants for the login in progress; dlogLoginTrack reads it to
     * decide whether to start a session.
     */
    int loginType;
    /**
     * 1 for account and register logins, 0 for third-party logins.
     */
    int rememberAccount;
    String accountName;
    String extraInfo;
    GameSession gameSession;
    String guestId;
    boolean socialLoginFailed;
    List<LoginItem> loginItems = new ArrayList<LoginItem>();
    GradeInfo gradeInfo;
    PrivacyInfo privacyInfo;
    String loginToken;
    AccountCallback bgLoginCallback;
    public ForumDialog forumDialog;
    /**
     * Every LoginDialog that showLoginView shows is added here, so showMainPanel can reach the
     * visible ones.
     */
    public final List<Dialog> userLoginDialogs = new ArrayList<Dialog>();
    PluginResultHandler loginHandler;
    /**
     * Created on first use; each call to backgroundLogin(handler) appends its handler.
     */
    List<PluginResultHandler> backgroundHandlers;
    PluginResultHandler guestLoginHandler;
    /**
     * The game's handler for the current login, replaced by each startLogin; cancelLogin reports
     * to it.
     */
    PluginResultHandler pluginResultHandler;

    public static synchronized UserPlugin getInstance() {
        if (instance == null) {
            instance = new UserPlugin();
        }
        return instance;
    }

    @Override
    protected void onInitialize(Context context) {
        // gameSession must exist before setTrackEvent or getExtendValue("GID") run, since both
        // read gameSession.game.id.
        gameSession = new GameSession();
        gameSession.game = new GameSession.Game();
        gameSession.game.id = SkynetCache.get(context).getConfig("key_online_game_dlog_gid");
        // backgroundLogin uses this callback, so it relies on initialisation having run first.
        bgLoginCallback = new AccountRetrieveCallback(this);
        registerAccountReceivers();
    }

    @Override
    public ResourceManager getResourceManager() {
        if (resourceManager == null) {
            // Built once, on the first call: the directories and string values are registered
            // before load, and the loaded manager is cached.
            ResourceManager manager = new ResourceManager(getApplicationContext());
            manager.addDrawableDirs("skynet/user", new String[] { "drawable-hdpi" });
            manager.loadValues("skynet/user", "string", "values.xml");
            manager.load();
            resourceManager = manager;
        }
        return resourceManager;
    }

    public UserHelper getUserHelper() {
        if (userHelper == null) {
            userHelper = new UserHelper(SkynetCache.get(getApplicationContext()));
        }
        return userHelper;
    }

    public DpHelper getUiTool() {
        // Each call makes a new DpHelper bound to the activity current at that moment.
        return new DpHelper(activity, this);
    }

    public Activity getActivity() {
        return activity;
    }

    Account getAccount() {
        return account;
    }

    // ---------------------------------------------------------------- UserInterface

    @Override
    public PluginResult getSkynetUser() {
        // ERROR is returned when no user has been set.
        return user != null ? PluginResult.from(user) : new PluginResult(PluginResult.Status.ERROR);
    }

    @Override
    public void setPreventInfatuateListener(PluginResultHandler handler) {
        // Uses the cache's current activity, falling back to the one from the last login call.
        PreventInfatuateManager manager = PreventInfatuateManager.getInstance(currentActivity());
        manager.setResultHandler(handler);
        manager.checkGameTime();
    }

    @Override
    public void commitGameTime() {
        PreventInfatuateManager.getInstance(currentActivity()).submitPlayTime();
    }

    /**
     * 有保存的账号时显示自动登录对话框，否则显示登录面板。
     */
    @Override
    public void showLoginView(Activity activity, String extraInfo, PluginResultHandler handler) {
        // startLogin runs first so the dialogs below use the new activity and handler.
        startLogin(activity, extraInfo, handler);
        // With no saved accounts the full login panel is shown; otherwise the auto-login dialog is
        // posted with its login button disabled.
        if (LedouAccountManager.getInstance().loadAccounts().isEmpty()) {
            showLoginView();
        } else {
            post(new ShowAutoLoginDialogTask(this, activity, true));
        }
    }

    /**
     * 切换账号：总是显示登录面板。
     */
    @Override
    public void switchAccount(Activity activity, String extraInfo, PluginResultHandler handler) {
        startLogin(activity, extraInfo, handler);
        // Unlike showLoginView, this ignores saved accounts.
        showLoginView();
    }

    /**
     * 游客登录：本机保存过的游客令牌直接复用，否则向服务器取一个。
     */
    @Override
    public void guestLogin(Activity activity, String extraInfo, PluginResultHandler handler) {
        startLogin(activity, extraInfo, handler);
        // Kept beside pluginResultHandler, which startLogin has just set to the same handler.
        guestLoginHandler = handler;
        // Goes straight to the guest path, and no login dialog is shown here.
        ledouGuestLogin();
    }

    @Override
    public void showGuildView(Activity activity) {
        post(new ShowGuildDialogTask(this, activity));
    }

    @Override
    public Object getExtendValue(String key) {
        // Unknown keys give null, and NICK_NAME is null until an account is known.
        if ("LAST_LOGIN_USER_ID".equals(key)) {
            return getUserHelper().getUserId();
        } else if ("LAST_LOGIN_NICK_NAME".equals(key)) {
            return getUserHelper().getUserName();
        } else if ("GID".equals(key)) {
            return gameSession.game.id;
        } else if ("NICK_NAME".equals(key)) {
            return account != null ? account.player.nick_name : null;
        }
        return null;
    }

    @Override
    public boolean isAuthorized() {
        // Either flag is enough; account is set once account info arrives.
        return accountRetrieved || account != null;
    }

    private void startLogin(Activity activity, String extraInfo, PluginResultHandler handler) {
        this.activity = activity;
        this.extraInfo = extraInfo;
        // Overwrites the previous login's activity, extra info and handler.
        this.pluginResultHandler = handler;
    }

    private Activity currentActivity() {
        Activity current = SkynetCache.get().getCurrentActivity();
        return current != null ? current : activity;
    }

    // ---------------------------------------------------------------- 登录界面

    /**
     * 显示登录面板（在主线程）。
     */
    public void showLoginView() {
        post(new Runnable() {
            @Override
            public void run() {
                LoginDialog dialog = new LoginDialog(activity, UserPlugin.this);
                // The dialog is added before show so showMainPanel can find it as soon as it is
                // showing.
                userLoginDialogs.add(dialog);
                dialog.show();
            }
        });
    }

    /**
     * 用户关掉了登录界面：游戏得到 CANCEL。
     */
    public void cancelLogin() {
        // If no login call has set a handler, cancelling reports nothing.
        if (pluginResultHandler != null) {
            pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
        }
    }

    /**
     * 在登录面板上列出可用的登录方式。
     */
    void showMainPanel(List<LoginItem> items) {
        for (Dialog dialog : userLoginDialogs) {
            // Only showing LoginDialogs get the items; dismissed ones stay in the list but are
            // skipped.
            if (dialog instanceof LoginDialog && dialog.isShowing()) {
                ((LoginDialog) dialog).showLoginItems(items);
            }
        }
    }

    /**
     * 向服务器查询开放的第三方登录方式，结果经 SocialLoginCallback 显示在面板上。
     */
    public void requestLoginTypes(List<LoginItem> candidates) {
        // The list is cleared before the request, and SocialLoginCallback handles the server's
        // answer together with the candidates.
        loginItems.clear();
        RequestHelper.request("GET", "sns/login_types", null, 0, ArrayList.class,
                new SocialLoginCallback(this, candidates));
    }

    /**
     * 登录请求进行中显示的等待框。
     */
    void showLoadingBar() {
        post(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown when there is no activity yet or a bar is already up.
                if (loadingBar == null && activity != null) {
                    loadingBar = new ProgressDialog(activity);
                    loadingBar.setMessage(getString("string_logining"));
                    loadingBar.show();
                }
            }
        });
    }

    void closeLoadingBar() {
        post(new Runnable() {
            @Override
            public void run() {
                if (loadingBar != null) {
                    loadingBar.dismiss();
                    // Resetting the field lets the next showLoadingBar create a fresh dialog.
                    loadingBar = null;
                }
            }
        });
    }

    /**
     * 统一用户名的写法：去掉首尾空白。
     */
    public String uniteUserName(String name) {
        // Null stays null, and " abc " becomes "abc".
        return name == null ? null : name.trim();
    }

    // ---------------------------------------------------------------- 令牌与账号

    /**
     * 保存当前用户的令牌：请求层用它签名（RequestSigner），下次启动仍可用。
     */
    void saveToken(String accessToken, String tokenSecret) {
        // The pair is kept in this field and in the cache under the RequestSigner keys; commit
        // makes it survive a restart.
        loginToken = accessToken;
        SkynetCache cache = SkynetCache.get();
        cache.put(RequestSigner.KEY_TOKEN, accessToken);
        cache.put(RequestSigner.KEY_TOKEN_SECRET, tokenSecret);
        cache.commit();
    }

    /**
     * 在后台线程取账号信息（account/basic_info）。
     */
    void getAccountInfo(AccountCallback callback, boolean isInit, boolean allowTokenRetry) {
        // isInit and allowTokenRetry are passed to FetchAccountInfoTask unchanged.
        RequestHelper.getExecutor().execute(new FetchAccountInfoTask(this, isInit, allowTokenRetry, callback));
    }

    /**
     * 取令牌：params 为账号密码或游客设备标识，结果交给 callback。
     */
    void requestToken(String path, Map<String, String> params, final TokenRequest.TokenCallback callback) {
        // The caller's map is changed in place, so it must be mutable; channel_id and nudid are
        // added to every token request.
        params.put("channel_id", SkynetCache.get().getChannelId());
        params.put("nudid", SkynetCache.get().getNewUDID());
        RequestHelper.request("POST", path, params, 4352, RegisterInfo.class, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                RegisterInfo info = (RegisterInfo) response;
                // Only token_key and token_secret from the RegisterInfo reply are passed on.
                callback.onSuccess(info.token_key, info.token_secret);
            }

            @Override
            public void onFailure(ServerError error) {
                callback.onFail(error);
            }
        });
    }

    /**
     * 账号信息取到后：记下最近登录的用户，再取隐私信息、等级和支付分组。
     */
    void onAccountRetrieveSucceeded(Account account) {
        this.account = account;
        // The user is saved before the follow-up requests, which are sent together and may finish
        // in any order.
        getUserHelper().saveUser(account.player.nick_name, account.player.id);
        RequestHelper.request("GET", "account/privacy_info", null, 257, PrivacyInfo.class,
                new PrivacyInfoCallback(this, account.player));
        RequestHelper.request("GET", "account/grade_info", null, 257, GradeInfo.class, new GradeInfoCallback(this));
        RequestHelper.request("GET", "account/payment_group", null, 257, null, new PaymentGroupCallback(this));
    }

    /**
     * 登录完成：记下账号，向服务器取游戏的 open id 与 session id，由 LoginSuccessCallback 交给游戏。
     *
     * @param registered 是否刚注册
     */
    void setTrackEvent(Account account, boolean registered) {
        this.account = account;
        // Registration switches loginType to LOGIN_REGISTER, which makes dlogLoginTrack skip its
        // session event.
        if (registered) {
            loginType = LOGIN_REGISTER;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", gameSession.game.id);
        // LoginSuccessCallback receives the player and handles the reply.
        RequestHelper.request("GET", "account/login_result", params, 257, SocialLoginId.class,
                new LoginSuccessCallback(this, account.player));
    }

    void dlogRegisterTrack(String playerId, String openId, String gameId) {
        // playerId must be a decimal int string, or Integer.valueOf throws NumberFormatException.
        CalbeDexAPI.onRegisterEvent(Integer.valueOf(playerId));
    }

    /**
     * 开始玩家会话；注册（PidRegisterTask）和后台登录（AccountRetrieveCallback）已开始过，不再重复。
     */
    void dlogLoginTrack(String playerId, String openId, String gameId) {
        // For example, LOGIN_ACCOUNT (1) or LOGIN_GUEST (4) starts a session, while LOGIN_REGISTER
        // (3) or LOGIN_BACKGROUND (6) does not.
        if (loginType != LOGIN_REGISTER && loginType != LOGIN_BACKGROUND) {
            CalbeDexAPI.onSessionStartEvent(Integer.valueOf(playerId));
        }
    }

    /**
     * 结果已交给游戏：关闭所有登录对话框。
     */
    void invokeOnLoginListener() {
        post(new DismissLoginDialogsTask(this));
    }

    // ---------------------------------------------------------------- 后台登录

    /**
     * 用保存的令牌在后台登录。
     */
    void backgroundLogin() {
        // Marked before the request so a network broadcast in the meantime does not start a second
        // one.
        loginInProcess = true;
        getAccountInfo(bgLoginCallback, true, false);
    }

    /**
     * 用保存的令牌在后台登录，handler 得到结果；成功时登录结果也交给游戏。
     */
    public void backgroundLogin(PluginResultHandler handler) {
        // loginHandler is replaced on every call, while backgroundHandlers keeps growing by one
        // entry per call.
        loginType = LOGIN_BACKGROUND;
        if (backgroundHandlers == null) {
            backgroundHandlers = new ArrayList<PluginResultHandler>();
        }
        backgroundHandlers.add(handler);
        loginHandler = new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                // Reads the account field when the result arrives, not when the handler was
                // created.
                setTrackEvent(account, false);
            }
        };
        backgroundLogin();
    }

    /**
     * 用已保存账号的令牌登录（不经过账号密码）。
     */
    public void loginDirectly(final AccountCallback callback, LedouAccounts saved) {
        loginType = LOGIN_SAVED;
        // The saved pair is stored before the fetch, so the account request uses this account's
        // token.
        saveToken(saved.token, saved.secret);
        getAccountInfo(new AccountCallback() {
            @Override
            public void onSuccess(Account account) {
                // The login-result request starts before the caller is told of success.
                setTrackEvent(account, false);
                callback.onSuccess(account);
            }

            @Override
            public void onFail(ServerError error) {
                callback.onFail(error);
            }
        }, true, false);
    }

    /**
     * 后台登录失败：次数未满时，等网络连上后再试。
     */
    void retryBgLogin() {
        // Returns early once bgLoginFailCount reaches MAX_BG_RETRIES or a receiver is already
        // registered, so at most one receiver exists at a time.
        if (bgLoginFailCount >= MAX_BG_RETRIES || networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                // getActiveNetworkInfo is null with no network, and a login that is already
                // running is not started twice.
                if (info != null && info.isConnected() && !loginInProcess) {
                    backgroundLogin();
                }
            }
        };
        // Registered on the application context so it outlives any activity; unregisterReceiver
        // removes it.
        getApplicationContext().registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    void unregisterReceiver() {
        if (networkReceiver != null) {
            getApplicationContext().unregisterReceiver(networkReceiver);
            // Cleared so retryBgLogin may register a receiver again later.
            networkReceiver = null;
        }
    }

    void notifyLoginProcessStatus(boolean inProcess) {
        // Lets other code open or close the gate that the network receiver checks.
        loginInProcess = inProcess;
    }

    // ---------------------------------------------------------------- 游客

    /**
     * 游客登录：复用本机保存的游客令牌，没有时向服务器取。
     */
    void ledouGuestLogin() {
        loginType = LOGIN_GUEST;
        // The new UDID is the key of the stored guest account, while the server request below
        // sends the old UDID as device_identifier.
        guestId = SkynetCache.get().getNewUDID();
        TokenLoginCallback callback = new TokenLoginCallback(this);
        Map<String, String> saved = GuestAccountStore.getInstance(getApplicationContext()).loadAccount(guestId);
        if (saved != null) {
            // A stored pair is used straight away on the calling thread, with no network request.
            callback.onSuccess(saved.get("token"), saved.get("secret"));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_identifier", SkynetCache.get().getOldUDID());
        requestToken("account/guest_token", params, callback);
    }

    // ---------------------------------------------------------------- 注册

    /**
     * 注册账号，成功后登录；结果交给 listener。
     */
    public void register(String account, String password, LoginResultListener listener) {
        loginType = LOGIN_REGISTER;
        // Sets the same state as an account login, but loginType LOGIN_REGISTER makes the later
        // session event skip.
        rememberAccount = 1;
        accountName = account;
        showLoadingBar();
        RegisterRequest request = new RegisterRequest();
        request.callback = listener;
        RequestHelper.getExecutor().execute(
                new RegisterTask(this, "", account, null, password, new RegisterCallback(this, request)));
    }

    // ---------------------------------------------------------------- 用户中心、存档、成就、分数、轨迹

    /** 客服面板发来的消息：修改密码、绑定手机、密保设置，都打开账号对话框（msg.obj 为所在的 Activity） */
    static final int MSG_MODIFY_PASSWORD = 8194;
    static final int MSG_BIND_PHONE = 8195;
    static final int MSG_SECURITY_SETTINGS = 8196;

    private void registerAccountReceivers() {
        // One callback serves all three message ids; msg.obj must be an Activity or the cast
        // throws.
        Handler.Callback receiver = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The task runs directly on the dispatching thread rather than being posted.
                new ShowAccountDialogTask(UserPlugin.this, (Activity) msg.obj).run();
                // Returning true marks the message as handled.
                return true;
            }
        };
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        dispatcher.registerReceiver(MSG_MODIFY_PASSWORD, receiver);
        dispatcher.registerReceiver(MSG_BIND_PHONE, receiver);
        dispatcher.registerReceiver(MSG_SECURITY_SETTINGS, receiver);
    }

    /**
     * 用户中心（浮层按钮点开）。
     */
    public void showUserCenter(Activity activity) {
        post(new ShowUserCenterDialogTask(this, activity));
    }

    public void showAccountView(Activity activity) {
        post(new ShowAccountDialogTask(this, activity));
    }

    public void showPlayerInfoView(Activity activity) {
        post(new ShowPlayerInfoDialogTask(this, activity));
    }

    public void showForumView(Activity activity) {
        post(new ShowForumDialogTask(this, activity));
    }

    /**
     * 账号安全等级（0 到 100）：设了密码 40 分，绑定了手机 30 分，设了密保问题 30 分；隐私信息未取到时为 0。
     */
    public int caculateSafeLevel() {
        if (privacyInfo == null) {
            // For example, a password and a mobile but no question give 40 + 30 = 70.
            return 0;
        }
        int level = 0;
        if (privacyInfo.has_password) {
            level += 40;
        }
        if (privacyInfo.has_mobile) {
            level += 30;
        }
        if (privacyInfo.has_question) {
            level += 30;
        }
        return level;
    }

    /**
     * @return 当前登录的玩家（Player），未登录时为 null
     */
    public PluginResult getCurrentPlayer() {
        // Returns null rather than an ERROR result when there is no account, unlike getSkynetUser.
        return account != null ? PluginResult.from(account.player) : null;
    }

    /**
     * 上传游戏存档；handler 得到 OK，或 ERROR 与错误信息。
     */
    public void uploadArchive(String keyName, byte[] data, PluginResultHandler handler) {
        RequestHelper.getExecutor().execute(new UploadArchiveTask(this, keyName, data, handler));
    }

    /**
     * 下载游戏存档；handler（在后台线程）得到 OK 与存档字节，或 ERROR。
     */
    public void downloadArchive(String keyName, PluginResultHandler handler) {
        RequestHelper.getExecutor().execute(new DownloadArchiveTask(this, keyName, handler));
    }

    /**
     * 解锁成就（progress 为 0 到 1 的进度）；失败时成就留在离线缓存里。
     */
    public void unlockAchievement(String achievementId, String unlockKey, float progress, boolean silent) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("achievement_id", achievementId);
        params.put("unlock_key", unlockKey);
        // The progress is sent as text, so 0.5f becomes "0.5".
        params.put("progress", String.valueOf(progress));
        RequestHelper.request("POST", "players/unlock_achievement", params, 4353, null,
                new AchievementCallback(this, progress, silent, achievementId, unlockKey));
    }

    /**
     * 更新排行榜分数。
     */
    public void updateScore(String leaderboardId, long score, boolean silent) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("leaderboard_id", leaderboardId);
        // The score is sent as decimal text.
        params.put("score", String.valueOf(score));
        RequestHelper.request("POST", "players/update_score", params, 4353, null,
                new ScoreUpdateCallback(this, silent));
    }

    /**
     * 上传本机保存的当前玩家的游戏轨迹（文件 trace_current_time_properties）。
     */
    public void uploadTrace() {
        RequestHelper.getExecutor().execute(new TraceUploadTask(this));
    }

    /**
     * 存档地址应答 {"url":"..."} 里的地址。
     */
    String getUrlFromJson(String json) throws JSONException {
        // Throws JSONException when the url key is missing.
        return new JSONObject(json).getString("url");
    }

    /**
     * 同步下载 url 的内容；失败时为 null。
     */
    byte[] downloadFile(String url) {
        // This is a blocking network read, so it must run off the main thread. A response other
        // than 200, or an IOException, gives null.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in 4096-byte chunks until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            // The connection is released on every path once opened, including the early return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static Object unSerializable(InputStream in) throws IOException, ClassNotFoundException {
        ObjectInputStream objects = new ObjectInputStream(in);
        try {
            // Closing the object stream also closes in.
            return objects.readObject();
        } finally {
            objects.close();
        }
    }

    static void serializable(OutputStream out, Object value) throws IOException {
        ObjectOutputStream objects = new ObjectOutputStream(out);
        objects.writeObject(value);
        // Closing flushes the object data and closes out as well.
        objects.close();
    }

    // ---------------------------------------------------------------- 第三方登录

    /** loginType：第三方登录（QQ、人人、新浪微博） */
    static final int LOGIN_SOCIAL = 5;

    /**
     * 第三方登录插件交回的结果：OK（Map {token_key, token_secret}）时用令牌对登录；
     * 取消时登录界面得到取消（游戏得到 CANCEL），登录对话框关闭。
     */
    final PluginResultHandler socialLoginHandler = new PluginResultHandler() {
        @Override
        public void onHandlePluginResult(PluginResult result) {
            // Any status other than OK is treated as a cancel. The raw message must be a Map
            // holding the two token strings.
            if (result.getStatus() == PluginResult.Status.OK) {
                Map<?, ?> tokens = (Map<?, ?>) result.getRawMessage();
                loginWithToken((String) tokens.get("token_key"), (String) tokens.get("token_secret"));
            } else {
                cancelLogin();
                // The dismissal is posted, like the other dialog work here.
                post(new DismissLoginDialogsTask(UserPlugin.this));
            }
        }
    };

    /**
     * 用第三方登录插件（插件id "social_" + 类型）登录：经 ActivatePluginTask 激活它；没有这个插件时提示。
     */
    void loginWithSocialPlugin(int type) {
        // For example, type 8 gives plugin id "social_8".
        String id = "social_" + type;
        PluginManager manager = PluginManager.getDefault(null);
        if (manager.existsPlugin(id)) {
            // Activation is posted, and a missing plugin only shows a toast.
            post(new ActivatePluginTask(this, manager.findPlugin(id)));
        } else {
            makeToast(getString("chat_service_error"));
        }
    }

    /**
     * 用第三方登录换来的令牌对登录：取账号信息，再经 LoginDialogListener 把登录结果交给游戏。
     */
    void loginWithToken(String tokenKey, String tokenSecret) {
        loginType = LOGIN_SOCIAL;
        // Set to 0 here, while account logins set 1.
        rememberAccount = 0;
        showLoadingBar();
        // Stored before the fetch so account info is requested with the new pair;
        // LoginDialogListener handles the result.
        saveToken(tokenKey, tokenSecret);
        getAccountInfo(new LoginDialogListener(this), true, false);
    }

    // ---------------------------------------------------------------- nested types

    /**
     * 当前登录的用户（按字段名转换成 SkynetUser）。
     */
    public static class User {
        public String avatarUrl;
        public String username;
        public String userID;
    }

    /**
     * 用户等级信息。
     */
    public class GradeInfo {
    }

    /**
     * 服务器开放的一种第三方登录方式。
     */
    public static class SocialLoginBean {
        public int type;
    }

    /**
     * 当前游戏：登录结果里的 game_id。
     */
    static class GameSession {
        /**
         * game.id is read from config at initialisation and sent as game_id.
         */
        Game game;

        static class Game {
            String id;
        }
    }

    /**
     * 账号信息（account/basic_info）的结果。
     */
    public interface AccountCallback {
        void onSuccess(Account account);

        void onFail(ServerError error);
    }

    /**
     * 登录结果：1 与 "" 表示成功，-1 与错误信息表示失败。
     */
    public interface LoginResultListener {
        void onLoginResult(int code, String message);
    }

    /**
     * 一次账号密码登录的结果去处。
     */
    public static class LoginListener {
        /**
         * UserLoginManager.login sets this to the manager itself.
         */
        public LoginResultListener callback;
    }

    /**
     * 一次注册的结果去处。
     */
    public static class RegisterRequest {
        /**
         * register stores its listener here before the task starts.
         */
        public LoginResultListener callback;
    }
}
