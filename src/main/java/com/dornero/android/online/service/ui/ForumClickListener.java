/*
 * Opens the forum by starting a VIEW intent on the cached forum_url config value; the system picks
 * the app that shows it.
 */
package com.dornero.android.online.service.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.s1.lib.internal.SkynetCache;

/**
 * 打开配置项 forum_url 指向的论坛页面。
 */
final class ForumClickListener implements View.OnClickListener {
    final CustomerServiceView panel;

    ForumClickListener(CustomerServiceView panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        Uri uri = Uri.parse(SkynetCache.get().getConfig("forum_url"));
        // Started from the panel's context, which is the hosting activity, so no NEW_TASK flag is
        // needed.
        panel.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
