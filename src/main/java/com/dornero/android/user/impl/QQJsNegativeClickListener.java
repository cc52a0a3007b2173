/*
 * Handles the negative button of the native confirm dialog by answering the page's JsResult with
 * cancel and closing the dialog.
 */
package com.dornero.android.user.impl;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class QQJsNegativeClickListener implements android.content.DialogInterface.OnClickListener
{
	QQJsNegativeClickListener(QQWebChromeClient chromeClient, JsResult result)
	{
		this.chromeClient = chromeClient;
		this.result = result;
	}
	
	final QQWebChromeClient chromeClient;
	final JsResult result;

	public void onClick(DialogInterface dialog, int which)
    {
        // cancel() makes the page's confirm() return false; the dialog is dismissed only after the
        // result has been answered.
        result.cancel();
        dialog.dismiss();
    }
}
