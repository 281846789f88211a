/*
 * Runs a boolean test either directly or through AsyncInvoker. testAsync queues test on an
 * AsyncWork that stores the outcome with pushResult. awaitResult must be given the AsyncResult
 * from testAsync; it waits through endInvoke and then reads the stored value with peekResult.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncInvoker;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncWork;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.system.TypedBase;

public abstract class AsyncPredicate<T> extends TypedBase {
	public abstract boolean test(T value);

	public final AsyncResult testAsync(final T value, AsyncCallback callback, Object state) {
		return AsyncInvoker.beginInvoke(new AsyncWork(this, callback, state) {
			@Override
			public void execute() {
				AsyncPredicate.this.pushResult(AsyncPredicate.this.test(value));
			}
		});
	}

	public final boolean awaitResult(AsyncResult r) {
		AsyncInvoker.endInvoke(this, r);
		return TypeHelper.castTo(peekResult(), boolean.class).booleanValue();
	}
}
