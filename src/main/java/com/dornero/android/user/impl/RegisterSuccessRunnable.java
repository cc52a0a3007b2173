/*
 * When run, delivers a parsed registration result to the task's callback. RegisterTask posts it
 * through the plugin.
 */
package com.dornero.android.user.impl;

final class RegisterSuccessRunnable implements Runnable {

	final RegisterTask task;
	final Object result;
	
	RegisterSuccessRunnable(RegisterTask task, Object result) {
		this.task = task;
		this.result = result;
	}
	
	@Override
	public void run() {
		this.task.callback.onSuccess(result);
	}
}
