/*
 * Runnable that QQLoginTask posts to the UI helper to hand a failed login's ServerError to the
 * task's callback.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;

final class QQLoginErrorNotifier implements Runnable
{
	QQLoginErrorNotifier(QQLoginTask task, Object result)
	{
		this.task = task;
		this.result = result;
	}
	
	final QQLoginTask task;
	final Object result;
	
	public void run()
    {
		// The cast holds because the task posts this notifier only when the parsed data is a
		// ServerError.
		task.callback.onFailure((ServerError)result);
    }
}
