/*
 * Runnable that, when run, sets its view to GONE, so the view is hidden and stops taking up layout
 * space.
 */
package com.dornero.android.user.preventInfatuate;

import android.view.View;

/**
 * 延时隐藏一个视图。
 */
final class HideViewTask implements Runnable {
    final PreventInfatuateManager manager;
    final View view;

    HideViewTask(PreventInfatuateManager manager, View view) {
        this.manager = manager;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
