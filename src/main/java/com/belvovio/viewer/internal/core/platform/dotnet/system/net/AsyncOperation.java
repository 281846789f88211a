/*
 * Tracks one asynchronous step: a handler starts the work, finish or finishWithError records the
 * outcome, and the callback is told at most once per reset. The completed flag and a lazily made
 * AutoResetEvent are kept under _lock, so other threads can block in awaitCompletion or awaitTimed
 * until a finish call signals the event. The success flag holds the completedSynchronously
 * argument, and runLocked uses it to decide whether the callback must take its lock again.
 */
package com.belvovio.viewer.internal.core.platform.dotnet.system.net;

import com.belvovio.viewer.internal.common.ported.runtime.lib.threading.AutoResetEvent;
import com.belvovio.viewer.internal.common.ported.runtime.lib.threading.WaitHandle;
import com.belvovio.viewer.internal.c.a.a.c.misc.ActionBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.IValueSource;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;

import java.util.concurrent.locks.ReentrantLock;

class AsyncOperation implements IValueSource {

	private AutoResetEvent waiter;
	private boolean success;
	private boolean completed;
	private AsyncCallback callback;
	private Object state;
	private boolean notified;
	private ExceptionBase error;
	private final Object _lock = new Object();

	private AsyncOperation(AsyncCallback callback) {
		this.callback = callback;
	}

	/**
	 * Wraps action as the callback and hands it this operation; a null action makes completion do
	 * nothing, and userState is what getValue returns.
	 */
	protected AsyncOperation(final ActionBase action, Object userState) {
		state = userState;
		callback = new AsyncCallback() {
			@Override
			public void onComplete(AsyncOperation operation) {
				if (action != null) {
					action.execute(AsyncOperation.this);
				}
			}
		};
	}

	/**
	 * A handler returning false finished inline, so finish(true) runs the callback on this thread;
	 * returning true leaves the finish call to the handler. A thrown ExceptionBase is recorded as
	 * a synchronous error.
	 */
	public static void run(AsyncStep handler, AsyncCallback callback) {
		AsyncOperation operation = new AsyncOperation(callback);
		try {
			if (!handler.tryRun(operation)) {
				operation.finish(true);
			}
		} catch (ExceptionBase ex) {
			operation.finishWithError(true, ex);
		}
	}

	/**
	 * Expects the caller to hold lock on entry. When the step goes pending the lock is released,
	 * and the completion locks it again around callback; an inline finish runs callback still
	 * holding the caller's lock and unlocks afterwards. On error the lock is released if still
	 * held, and callback runs without it.
	 */
	public static void runLocked(final ReentrantLock lock, final AsyncStep handler, final AsyncCallback callback) {
		run(new AsyncStep() {
			@Override
			public boolean tryRun(AsyncOperation operation) {
				boolean pending = handler.tryRun(operation);
				if (pending) {
					lock.unlock();
				}
				return pending;
			}
		}, new AsyncCallback() {
			@Override
			public void onComplete(AsyncOperation operation) {
				if (operation.hasError()) {
					if (operation.isSuccess()) {
						lock.unlock();
					}
					callback.onComplete(operation);
					return;
				}
				try {
					if (!operation.isSuccess()) {
						lock.lock();
					}
					callback.onComplete(operation);
				} finally {
					lock.unlock();
				}
			}
		});
	}

	protected void reset() {
		notified = false;
		error = null;
		synchronized (_lock) {
			completed = false;
			if (waiter != null) {
				waiter.resetSignal();
			}
		}
	}

	void finishWithError(boolean completedSynchronously, ExceptionBase error) {
		setResultWithError(completedSynchronously, error);
		notifyCallback();
	}

	void finish(boolean completedSynchronously) {
		setResult(completedSynchronously);
		notifyCallback();
	}

	protected void setResultWithError(boolean completedSynchronously, ExceptionBase error) {
		success = completedSynchronously;
		this.error = error;
		synchronized (_lock) {
			completed = true;
			if (waiter != null) {
				waiter.set();
			}
		}
	}

	protected void setResult(boolean completedSynchronously) {
		success = completedSynchronously;
		error = null;
		synchronized (_lock) {
			completed = true;
			if (waiter != null) {
				waiter.set();
			}
		}
	}

	/**
	 * notified keeps repeated finish calls to one callback invocation until reset clears it.
	 */
	private void notifyCallback() {
		if (notified) {
			return;
		}
		notified = true;
		if (callback == null) {
			return;
		}
		callback.onComplete(this);
	}

	protected void notifyIfNeeded() {
		if (!notified && callback != null) {
			notified = true;
			callback.onComplete(this);
		}
	}

	void awaitCompletion() {
		if (isValid()) {
			return;
		}
		getReference().waitOne();
	}

	boolean awaitTimed(int timeout, boolean exitAside) {
		if (isValid()) {
			return true;
		}
		return getReference().waitFor(timeout, exitAside);
	}

	public Object getValue() {
		return state;
	}

	/**
	 * A waiter created after completion starts signaled, so a late waitOne doesn't block.
	 */
	public WaitHandle getReference() {
		synchronized (_lock) {
			if (waiter == null) {
				waiter = new AutoResetEvent(completed);
			}
		}
		return waiter;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isValid() {
		synchronized (_lock) {
			return completed;
		}
	}

	boolean hasError() {
		return error != null;
	}

	ExceptionBase getError() {
		return error;
	}
}
