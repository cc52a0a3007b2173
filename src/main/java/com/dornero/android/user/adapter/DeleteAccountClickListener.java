/*
 * Deletes one saved account when its delete button is clicked.
 */
package com.dornero.android.user.adapter;

import android.view.View;

import com.dornero.android.user.account.LedouAccountManager;

/**
 * 删除列表里的一个保存的账号。
 */
final class DeleteAccountClickListener implements View.OnClickListener {
    final AccountListAdapter adapter;
    final String username;

    DeleteAccountClickListener(AccountListAdapter adapter, String username) {
        this.adapter = adapter;
        this.username = username;
    }

    @Override
    public void onClick(View v) {
        // The stored copy is removed first, then the row in the adapter, both keyed by the same
        // username.
        LedouAccountManager.getInstance().removeAccount(username, null);
        adapter.removeAccount(username);
    }
}
