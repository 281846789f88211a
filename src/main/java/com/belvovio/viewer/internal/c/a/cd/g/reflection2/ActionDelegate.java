/*
 * Adds an asynchronous begin/end pair to a one-argument delegate whose invoke returns nothing.
 * beginInvoke wraps invoke(value) in an AsyncCall handed to AsyncDispatcher, and endInvoke passes
 * the returned AsyncResult back to the same dispatcher.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.vendor.lib.imaging.core.async.AsyncCall;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.async.AsyncDispatcher;
import com.belvovio.viewer.internal.delegates.AsyncResult;
import com.belvovio.viewer.internal.delegates.DelegateAction;
import com.belvovio.viewer.internal.vendor.lib.imaging.runtime.DelegateBase;

public abstract class ActionDelegate<T> extends DelegateBase
{
	public abstract void invoke(T value);

	public final AsyncResult beginInvoke(final T value, DelegateAction callback, Object state)
	{
		// The anonymous AsyncCall captures the final value and the enclosing delegate, so invoke
		// receives the argument given at begin time.
		return AsyncDispatcher.beginInvoke(new AsyncCall(this, callback, state) {
			@Override
			public void run() {
                ActionDelegate.this.invoke(value);
			}
		});
	}

	public final void endInvoke(AsyncResult asyncResult)
	{
		AsyncDispatcher.endInvoke(this, asyncResult);
	}
}
