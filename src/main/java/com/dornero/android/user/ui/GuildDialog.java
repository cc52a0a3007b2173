/*
 * Full-screen dialog that shows the guild web page for the current user. The constructor must
 * build the views before the web view, because initWebView uses the scroll view and content layout
 * that initViews creates. The tree is a light grey root holding a title bar whose back button
 * dismisses the dialog, with a scroll view below it whose content layout holds the web view. The
 * page address comes from cached config values plus the user's token.
 */
package com.dornero.android.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.calbedex.util.LogUtil;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.statebutton.HeadBarView;
import com.s1.lib.utils.DisplayHelper;
import com.dornero.android.user.account.DpHelper;
import com.dornero.android.user.impl.UserPlugin;

public final class GuildDialog extends Dialog {
    /**
     * Id given to the title bar so that the scroll view and content layout can be placed below it
     * with RelativeLayout rules.
     */
    private static final int GUILD_TITLE_ID = 10010;
    private Activity activity;
    private RelativeLayout contentLayout;
    private DpHelper dpHelper;
    private Plugin plugin;
    private ScrollView scrollView;
    private String tag;

    public GuildDialog(Activity activity, Plugin plugin) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        tag = getClass().getSimpleName();
        this.activity = activity;
        this.plugin = plugin;
        dpHelper = new DpHelper(activity, this.plugin);
        initViews();
        initWebView();
    }

    private void initViews() {                             
        RelativeLayout rootLayout = new RelativeLayout(activity);
        rootLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        setContentView(rootLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout bodyLayout = new RelativeLayout(activity);
        rootLayout.addView(bodyLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        HeadBarView headbarview = new HeadBarView(activity, plugin);
        headbarview.setId(GUILD_TITLE_ID);
        headbarview.setTitle(plugin.getResourceManager().getString("idreamsky_title_guild"));
        headbarview.setLeftButtonDrawable(
                DisplayHelper.createStateDrawable(plugin.getDrawable("dgc_image_back_normal.png"),
                        plugin.getDrawable("dgc_image_back_press.png")));
        headbarview.setLeftButtonListener(new GuildDialogCloseListener(this));
        headbarview.setRightButtonVisibility(View.GONE);
        bodyLayout.addView(headbarview);
        scrollView = new ScrollView(activity);
        scrollView.setVerticalScrollBarEnabled(false);
        // Adds 25 dp of side padding, converted to pixels for the screen density; initWebView
        // later clears it to zero.
        scrollView.setPadding(dpHelper.dpToPx(25F), 0, dpHelper.dpToPx(25F), 0);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        scrollParams.addRule(RelativeLayout.BELOW, GUILD_TITLE_ID);
        scrollParams.addRule(RelativeLayout.ABOVE, 181);
        bodyLayout.addView(scrollView, scrollParams);
        contentLayout = new RelativeLayout(activity);
        contentLayout.setId(10100);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.addRule(RelativeLayout.BELOW, GUILD_TITLE_ID);
        scrollView.addView(contentLayout, contentParams);
    }

    private void initWebView() {
        // Removes the 25 dp side padding set in initViews, so the page spans the full width.
        scrollView.setPadding(0, 0, 0, 0);
        LinearLayout linearlayout = new LinearLayout(activity);
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(linearlayout, layoutparams);
        WebView webview = new WebView(activity);
        webview.setFocusable(true);
        webview.requestFocus(View.FOCUS_DOWN);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        // Network images stay blocked until GuildWebViewClient turns them back on when a page
        // finishes.
        webview.getSettings().setBlockNetworkImage(true);
        webview.setWebViewClient(new GuildWebViewClient(this, webview));
        SkynetCache config = SkynetCache.get(getContext());
        // The token is read from the user plugin singleton when the dialog is built, so the page
        // gets whatever the helper returns at that moment.
        String token = UserPlugin.getInstance().getUserHelper().getToken();
        String gameType = config.getConfig("game_type");
        // The address is the guild_url config value with token and game_type appended as query
        // parameters. For example, a base ending in /guild, token abc and game type 2 give
        // /guild?token=abc&game_type=2. The values are appended without URL encoding.
        String  guildUrl = config.getConfig("guild_url") + "?token=" + token
                + "&game_type=" + gameType;
        // the logged address leaves out the login token
        LogUtil.debug("gamesdk", (new StringBuilder()).append(tag).append(":")
                .append(config.getConfig("guild_url")).toString());
        webview.loadUrl(guildUrl);
        linearlayout.addView(webview, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
