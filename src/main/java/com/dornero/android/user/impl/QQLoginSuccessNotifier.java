/*
 * Runnable that QQLoginTask posts to the UI helper to hand a successful parse result to the task's
 * callback.
 */
package com.dornero.android.user.impl;

final class QQLoginSuccessNotifier implements Runnable
{
	QQLoginSuccessNotifier(QQLoginTask task, Object result)
	{
		this.task = task;
		this.result = result;
	}
	
	final QQLoginTask task;
	final Object result;

	public void run()
    {
		task.callback.onSuccess(result);
    }
}
