/*
 * When run, delivers a registration error to the task's callback. RegisterTask posts it only for
 * ServerError results with a non-null callback.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;

final class RegisterErrorRunnable implements Runnable {

	final RegisterTask task;
	final Object error;
	
	RegisterErrorRunnable(RegisterTask task, Object error) {
		this.task = task;
		this.error = error;
	}
	
	@Override
	public void run() {
		this.task.callback.onFailure((ServerError) error);
	}
}
