/*
 * Runnable that RenRenLoginTask posts to the UI helper to hand the parsed SocialLoginInfo to the
 * task's callback.
 */
package com.dornero.android.user.impl;

final class RenRenLoginSuccessNotifier implements Runnable
{
	RenRenLoginSuccessNotifier(RenRenLoginTask task, Object result)
	{
		this.task = task;
		this.result = result;
	}
	
	final RenRenLoginTask task;
	final Object result;

	@Override
	public void run()
    {
		task.callback.onSuccess(result);
    }
}
