/*
 * Answers the page's pending JavaScript confirm() as cancelled when its native dialog is cancelled
 * rather than closed by a button, then dismisses the dialog.
 */
package com.dornero.android.user.impl;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class QQJsCancelListener implements android.content.DialogInterface.OnCancelListener
{
	QQJsCancelListener(QQWebChromeClient chromeClient, JsResult result)
	{
		this.chromeClient = chromeClient;
		this.result = result;
	}
	
	final QQWebChromeClient chromeClient;
	final JsResult result;

	public void onCancel(DialogInterface dialog)
    {
        // The JsResult has to be answered, or the page stays blocked inside confirm(); cancel()
        // makes confirm() return false.
        result.cancel();
        dialog.dismiss();
    }
}
