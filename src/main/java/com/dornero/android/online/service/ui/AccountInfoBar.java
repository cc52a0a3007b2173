package com.dornero.android.online.service.ui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 客服页面标题下的账号条，背景由 CustomerServiceView 设置。
 */
final class AccountInfoBar extends RelativeLayout {

    AccountInfoBar(Context context) {
        super(context);
    }
}
