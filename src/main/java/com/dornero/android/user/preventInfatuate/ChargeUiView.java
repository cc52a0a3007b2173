package com.dornero.android.user.preventInfatuate;

import android.view.View;

/**
 * 延时隐藏一个视图。
 */
final class ChargeUiView implements Runnable {
    final PreventInfatuateManager manager;
    final View view;

    ChargeUiView(PreventInfatuateManager manager, View view) {
        this.manager = manager;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
