/*
 * Delegate that runs invoke either directly or, through beginInvoke, inside an AsyncAction that
 * AsyncHelper.wrap turns into the returned AsyncResult.
 */
package com.belvovio.viewer.internal.delegates;

import com.belvovio.viewer.internal.core.common.runtime.support.async.AsyncAction;
import com.belvovio.viewer.internal.core.common.runtime.support.async.AsyncHelper;

public abstract class DelegateAction extends Delegate
{
	public abstract void invoke(AsyncResult ar);

	public final AsyncResult beginInvoke(final AsyncResult ar, DelegateAction cb, Object state)
	{
		return AsyncHelper.wrap(new AsyncAction(this, cb, state) {
                @Override
                public void execute() {
                	 // Passes the ar given to beginInvoke, not the result that wrap returns.
                	 DelegateAction.this.invoke(ar);
                }
             });
	}
}
