/*
 * Adapts a handler that takes a sender and an EventPayload to the ActionRunner begin/end pattern.
 * Subclasses supply invoke; beginInvoke wraps a call to it, with the captured sender and payload,
 * in an ActionBase for ActionRunner, and endInvoke hands the returned IAsyncResult back to
 * ActionRunner together with this delegate.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.delegates.ActionBase;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.delegates.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

public abstract class ArgsEventDelegate extends DelegateBase
{
	public abstract void invoke(Object sender, EventPayload args);

	public final IAsyncResult beginInvoke(final Object sender, final EventPayload args, final AsyncCallback callback, final Object asyncState)
	{
		return ActionRunner.beginInvoke(new ActionBase(this, callback, asyncState)
		{
			@Override
			public void run()
			{
				ArgsEventDelegate.this.invoke(sender, args);
			}
		});
	}

	public final void endInvoke(IAsyncResult result)
	{
		ActionRunner.endInvoke(this, result);
	}
}
