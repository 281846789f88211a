/*
 * Adds an asynchronous begin/end pair to a one-argument delegate that returns boolean. The
 * AsyncCall stores invoke's result through pushResult. endInvoke first finishes the call with
 * AsyncDispatcher and then reads that stored result with peekResult.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.vendor.lib.imaging.core.async.AsyncCall;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.async.AsyncDispatcher;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.AsyncResult;
import com.belvovio.viewer.internal.delegates.DelegateAction;
import com.belvovio.viewer.internal.vendor.lib.imaging.runtime.DelegateBase;

public abstract class FuncDelegate<T> extends DelegateBase
{
	public abstract boolean invoke(T value);

	public final AsyncResult beginInvoke(final T value, DelegateAction callback, Object state)
	{
		return AsyncDispatcher.beginInvoke(new AsyncCall(this, callback, state) {
			@Override
			public void run() {
				// The boolean is boxed and stored on the delegate, where endInvoke later finds it.
				FuncDelegate.this.pushResult(FuncDelegate.this.invoke(value));
			}
		});
	}

	public final boolean endInvoke(AsyncResult asyncResult)
	{
		AsyncDispatcher.endInvoke(this, asyncResult);
		// This runs after the dispatcher's endInvoke so the result is read once the call is
		// finished; unbox turns it back into a primitive boolean.
		return TypeHelper.unbox(peekResult(), boolean.class).booleanValue();
	}
}
