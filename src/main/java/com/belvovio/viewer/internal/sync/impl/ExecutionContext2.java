/*
 * Keeps one current context per thread in a ThreadLocal and runs queued actions on TaskScheduler's
 * worker pool, passing the state through unchanged; the operation start and completion hooks do
 * nothing.
 */
package com.belvovio.viewer.internal.sync.impl;

public class ExecutionContext2 {

	static ThreadLocal<ExecutionContext2> currentContext = new ThreadLocal<ExecutionContext2>();

	public static ExecutionContext2 getCurrent() {
		return currentContext.get();
	}

	public void operationCompleted() {
	}

	public void operationStarted() {
	}

	public void enqueue(final InvokeAsyncAction action, final Object state) {
		TaskScheduler.runAsyncWithState(new StateAsyncAction() {

			@Override
			public void invoke(Object s) {
				action.invoke(s);
			}
		}, state);
	}

	public static void setCurrent(ExecutionContext2 currentContext) {
		ExecutionContext2.currentContext.set(currentContext);
	}

}
