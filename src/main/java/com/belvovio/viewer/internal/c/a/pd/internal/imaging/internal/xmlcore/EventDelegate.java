package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.delegates.ActionBase;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.delegates.ActionRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DelegateBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.IAsyncResult;

/**
 <summary>
 Event handler receiving a sender and event arguments.
 </summary>
 */
public abstract class EventDelegate extends DelegateBase
{
	/**
	 <summary>
	 Handles the event.
	 </summary>
	 <param name="sender">The sender of this event.</param>
	 <param name="args">The data associated with the event.</param>
	 */
	public abstract void invoke(Object sender, EventArgs args);

	/**
	 * Captures sender and args by reference and runs invoke later through ActionRunner. Pass the
	 * returned result to endInvoke on this same delegate.
	 */
	public final IAsyncResult beginInvoke(final Object sender, final EventArgs args, final AsyncCallback callback, final Object asyncState)
	{
		return ActionRunner.beginInvoke(new ActionBase(this, callback, asyncState)
		{
			@Override
			public void run()
			{
				EventDelegate.this.invoke(sender, args);
			}
		});
	}

	public final void endInvoke(IAsyncResult result)
	{
		ActionRunner.endInvoke(this, result);
	}
}
