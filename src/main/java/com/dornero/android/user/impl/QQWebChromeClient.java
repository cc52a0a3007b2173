/*
 * Chrome client for the QQ login web view. It writes load progress into the panel's progress text
 * and hides it once loading completes. It also replaces JavaScript confirm() with a native
 * AlertDialog whose three listeners all answer the same JsResult.
 */
package com.dornero.android.user.impl;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class QQWebChromeClient extends WebChromeClient
{
	QQWebChromeClient(QQUserPlugin.QQLoginPanel panel)
	{
		this.panel = panel;
	}
	
	final QQUserPlugin.QQLoginPanel panel;
	
	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		try
        {
            // For progress 42 the format receives "42%"; if progressFormat does not accept that
            // argument, the catch shows the bare "42%".
            panel.progressText.setText(String.format(panel.progressFormat, new Object[] {
                    (new StringBuilder()).append(newProgress).append("%").toString()
                }));
        }
        catch(Exception e)
        {
            panel.progressText.setText((new StringBuilder()).append(newProgress).append("%").toString());
        }
        // At 100 the page has finished loading, so the indicator is removed from layout with GONE.
        if(newProgress >= 100)
            panel.progressText.setVisibility(View.GONE);
        super.onProgressChanged(view, newProgress);
	}
	
	@Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
    {
        String title = this.panel.plugin.res.getString("chat_tips");
        (new AlertDialog.Builder(this.panel.context)).setTitle(title).setMessage(message).setPositiveButton(this.panel.plugin.res.getString("chat_btn_sure"), new QQJsPositiveClickListener(this, result)).setNegativeButton(this.panel.plugin.res.getString("chat_cancel"), new QQJsNegativeClickListener(this, result)).setOnCancelListener(new QQJsCancelListener(this, result)).show();
        // Returning true tells WebView the dialog is handled here, so it shows none of its own and
        // waits for the JsResult.
        return true;
    }
}
