/*
 * Handles the positive button of the native confirm dialog by confirming the page's JsResult and
 * closing the dialog.
 */
package com.dornero.android.user.impl;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class QQJsPositiveClickListener implements android.content.DialogInterface.OnClickListener
{
	QQJsPositiveClickListener(QQWebChromeClient chromeClient, JsResult result)
	{
		this.chromeClient = chromeClient;
		this.result = result;
	}
	
	final QQWebChromeClient chromeClient;
	final JsResult result;
	
	public void onClick(DialogInterface dialog, int which)
    {
        // confirm() makes the page's pending confirm() call return true, which unblocks the page's
        // script.
        result.confirm();
        dialog.dismiss();
    }
}
