/*
 * Runs a subclass's invoke(ProgressHandler) through ActionRunner. beginInvoke wraps the call in an
 * ActionBase whose execute stores the return value with pushResult. endInvoke takes the
 * IAsyncResult that beginInvoke returned, calls ActionRunner.waitFor and then reads the stored
 * value back with peekResult, so results come out only through that begin/end pair.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.asynchronous;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.ActionBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.threading.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.CastHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class AsyncInvoker extends DelegateBase {
	/**
	 * The work itself; it receives the handler that was passed to beginInvoke.
	 */
	public abstract Object invoke(ProgressHandler progressHandler);

	public final IAsyncResult beginInvoke(final ProgressHandler handler, final AsyncCallback callback, Object state) {
		return ActionRunner.start(new ActionBase<Object>(this, callback, state) {
			@Override
			public void execute() {
				AsyncInvoker.this.pushResult(AsyncInvoker.this.invoke(handler));
			}
		});
	}

	public final Object endInvoke(IAsyncResult result) {
		ActionRunner.waitFor(this, result);
		return CastHelper.cast(peekResult(), Object.class);
	}
}
