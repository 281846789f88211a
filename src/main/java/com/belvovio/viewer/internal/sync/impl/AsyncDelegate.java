package com.belvovio.viewer.internal.sync.impl;

import com.belvovio.viewer.internal.core.common.drawing.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;

/**
 * Parameterless delegate. beginInvoke runs invoke through TaskRunner, and endInvoke waits on the
 * handle it returned.
 */
public abstract class AsyncDelegate
        extends com.belvovio.viewer.internal.sync.Delegate {
	/**
	 * Calls the method represented by the delegate.
	 */
	public abstract void invoke();

	/**
	 * Starts an asynchronous call of the delegate.
	 * 
	 * @param callback
	 *            The callback
	 * @param object
	 *            A object containing state for the call.
	 * @return asyncResult An asyncResult that represents status of asynchronous
	 *         delegate call.
	 */
	public final com.belvovio.viewer.internal.sync.TaskHandle beginInvoke(
			AsyncCallback callback, Object object) {
		// The action carries this delegate, the callback and the state. execute dispatches to the
		// subclass's invoke.
		return TaskRunner
				.begin(new com.belvovio.viewer.internal.core.common.drawing.internal.tasks.TaskAction(
						this, callback, object) {
					
					@Override
					public void execute() {
						AsyncDelegate.this.invoke();
					}
				});
	}

	/**
	 * Waits until delegate call is finished.
	 * 
	 * @param asyncResult
	 *            An asyncResult that represents status of asynchronous delegate
	 *            call.
	 */
	public final void endInvoke(
			com.belvovio.viewer.internal.sync.TaskHandle asyncResult) {
		TaskRunner.end(this, asyncResult);
	}
}
