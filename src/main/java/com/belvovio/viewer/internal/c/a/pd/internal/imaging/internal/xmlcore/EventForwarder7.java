/*
 * Calls every handler in the owner's invocation list, in list order, with the sender and arguments
 * this forwarder received.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import java.util.Iterator;

class EventForwarder7 extends EventDelegate
{
	final EventSource7 owner;

	EventForwarder7(EventSource7 owner)
	{
		this.owner = owner;
	}

	@Override
	public void invoke(Object sender, EventArgs args)
	{
		for (Iterator iterator = owner.invocationList.iterator(); iterator.hasNext(); )
		{
			EventDelegate handler = (EventDelegate) iterator.next();
			handler.invoke(sender, args);
		}
	}
}
